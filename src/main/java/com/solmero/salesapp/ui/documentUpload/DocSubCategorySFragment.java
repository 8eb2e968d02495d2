/*
 * Lists the sub-document types under one parent category, named by the parentType extra. It
 * fetches the same category response as the parent screen, from the API that matches the source
 * type. showSubTypes then finds the entry whose type equals parentType and loads that entry's
 * subTypes into the list. Tapping a row opens DocUploadActivity for that sub type.
 * getContentLayout fills the fields that loadPage and the row holder read.
 */
package com.solmero.salesapp.ui.documentUpload;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.solmero.salesapp.R;
import com.solmero.salesapp.base.BaseListFragment;
import com.solmero.salesapp.common.viewholder.AutomaticViewHolder;
import com.solmero.salesapp.common.viewholder.Res;
import com.solmero.salesapp.service.mcaSvDocuments.MCADoculmentsTypeEntity;

import java.util.List;

import unnamed.DocumentsV5Api;
import unnamed.LoanIdentifier;
import unnamed.LoanTypeIntent;
import unnamed.McaDocumentsApi;
import unnamed.OfflineSubCategoryTypesLoaded;
import unnamed.McaSubCategoryTypesLoaded;

public class DocSubCategorySFragment extends BaseListFragment<MCADoculmentsTypeEntity.DOC> {

    @Res(R.id.layoutNeedDocs)
    private View layoutNeedDocs;
    private String parentType;
    private LoanIdentifier loanInfo;
    private String uploadedText;
    private String needUploadText;
    private String uploadText;
    private int okColor;
    private int warnColor;
    private String sourceType;

    public DocSubCategorySFragment() {
        super(false, R.layout.layout_doc_category_list_item);
    }

    //请求成功
    private void showSubTypes(int offset, long requestTime, MCADoculmentsTypeEntity type) {
        if (type != null) {
            List<MCADoculmentsTypeEntity.DOC> typesList = type.getDocTypeList();
            if (!(typesList != null && typesList.size() > 0)) {
                getActivity().onBackPressed();
                return;
            }
            for (int i = 0; i < typesList.size(); i++) {
                MCADoculmentsTypeEntity.DOC doc = typesList.get(i);
                if(!TextUtils.isEmpty(parentType) && parentType.equals(doc.getType())){
                    List<MCADoculmentsTypeEntity.DOC> subTypes = doc.getSubTypes();
                    onDataLoaded(subTypes != null ? subTypes.size() : 0, subTypes, offset, requestTime, false);
                    return;
                }
            }
        } else {
            getActivity().onBackPressed();
        }
    }

    /**
     * Like the other forward methods, this only delegates to the private handler of the same
     * source.
     */
    public static void forwardOfflineSubTypes(final DocSubCategorySFragment fragment, final int offset, final long requestTime, final MCADoculmentsTypeEntity type) {
        fragment.onOfflineSubTypes(offset, requestTime, type);
    }

    private void onMcaSubTypes(int offset, long requestTime, MCADoculmentsTypeEntity type) {
        showSubTypes(offset, requestTime, type);
    }

    public static void forwardMcaSubTypes(final DocSubCategorySFragment fragment, final int offset, final long requestTime, final MCADoculmentsTypeEntity type) {
        fragment.onMcaSubTypes(offset, requestTime, type);
    }

    private void onOfflineSubTypes(int offset, long requestTime, MCADoculmentsTypeEntity type) {
        showSubTypes(offset, requestTime, type);
    }

    @Override
    protected int getContentLayout() {
        final Intent i = getActivity().getIntent();
        if (null != i) {
            loanInfo = new LoanIdentifier(i);
            parentType = i.getStringExtra("parentType");
            sourceType = LoanTypeIntent.getLoanType(i);
        }
        uploadedText = getString(R.string.docCategorys_uploaded);
        needUploadText = getString(R.string.docCategorys_needUpload);
        uploadText = getString(R.string.docCategorys_upload);
        okColor = ContextCompat.getColor(getContext(), R.color.c3);
        warnColor = ContextCompat.getColor(getContext(), R.color.c6);
        return R.layout.fragment_doc_categorys;
    }

    @Override
    protected void loadPage(int offset, int pageSize, long requestTime) {

        // Both branches fetch the whole category list for the loan; narrowing to parentType
        // happens afterwards in showSubTypes.
        if ("MCA_GREENLANE_OFFLINE".equals(sourceType)) {
            DocumentsV5Api api = retrofit.create(DocumentsV5Api.class);
            request(api, api.getDocumentTypes(loanInfo.getId(), loanInfo.getIdType()),
                    OfflineSubCategoryTypesLoaded.create(this, offset, requestTime));
        } else {
            McaDocumentsApi api = retrofit.create(McaDocumentsApi.class);
            request(api, api.getMcaDocumentTypes(loanInfo.getId(), loanInfo.getIdType()),
                    McaSubCategoryTypesLoaded.create(this, offset, requestTime));
        }
    }

    @Override
    public void bindView(final Context context, final View view, final MCADoculmentsTypeEntity.DOC t, final int position) {
        // The holder is cached in the view's tag, so a reused row view does not create a new
        // holder.
        SubCategoryViewHolder holder = (SubCategoryViewHolder) view.getTag();
        if (holder == null) {
            holder = new SubCategoryViewHolder(view);
            view.setTag(holder);
        }

        holder.bind(t);
    }

    @Override
    protected void initListView(ListView view) {
        super.initListView(view);
        // Hides the finish area, so completing the documents is offered only on the parent
        // category screen.
        layoutNeedDocs.setVisibility(View.GONE);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloads on every start, so statuses are current after returning from the upload screen.
        refresh();
    }

    class SubCategoryViewHolder extends AutomaticViewHolder implements View.OnClickListener {
        @Res(R.id.tvTitle)
        private TextView tvTitle;
        @Res(R.id.tvDesc)
        private TextView tvDesc;
        @Res(R.id.tvOptional)
        private TextView tvOptional;
        private MCADoculmentsTypeEntity.DOC doc;

        public SubCategoryViewHolder(View view) {
            super(view);
            view.setOnClickListener(this);
        }

        public void bind(MCADoculmentsTypeEntity.DOC t) {
            if (t != null) {
                doc = t;
                tvTitle.setText(t.getLabel());
                byte status = t.getStatus();
                // Status 0 maps to the upload text and 1 to uploaded, both in the ok colour; 2
                // maps to need-upload in the warn colour, and other values leave tvDesc unchanged.
                if (status == 0) {
                    tvDesc.setText(uploadText);
                    tvDesc.setTextColor(okColor);
                } else if (status == 1) {
                    tvDesc.setText(uploadedText);
                    tvDesc.setTextColor(okColor);
                } else if (status == 2) {
                    tvDesc.setText(needUploadText);
                    tvDesc.setTextColor(warnColor);
                }
                tvOptional.setVisibility("OTHER_INFORMATION".equals(t.getType()) ? View.VISIBLE : View.GONE);
            }
        }

        @Override
        public void onClick(View v) {
            // Sends the sub type's type, label and description as the image category, category
            // value and description, together with the loan identity and source type.
            if (doc != null) {
                Intent i = new Intent(getContext(), DocUploadActivity.class);
                i.putExtra("imageCategory", doc.getType());
                i.putExtra("imageCategoryValue", doc.getLabel());
                i.putExtra("imgDesc", doc.getDesc());
                i.putExtra("loanId", loanInfo.getId());
                loanInfo.writeToIntent(i);
                LoanTypeIntent.setLoanType(i, sourceType);
                DocSubCategorySFragment.this.startActivity(i);
            }
        }
    }

}
