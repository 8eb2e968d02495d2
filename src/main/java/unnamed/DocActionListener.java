package unnamed;

import com.solmero.salesapp.service.mcaSvDocuments.MCADocumentsEntity;

/**
 * Told when the delete mark of a document cell is tapped.
 */
public interface DocActionListener {
    void onDocAction(MCADocumentsEntity.Doc doc, int position);
}
