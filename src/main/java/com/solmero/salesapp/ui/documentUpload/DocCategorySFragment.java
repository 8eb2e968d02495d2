/*
 * Lists a loan's top-level document categories, loading them from one of two APIs chosen by the
 * loan source type read from the launching intent. A finish button marks the loan's documents
 * complete through the matching API. API results and button clicks reach private handlers through
 * the static forward* entry points; those handlers feed onDataLoaded, show an error or close the
 * screen. getContentLayout fills loanInfo, sourceType and the cached texts and colours that
 * loadPage, initListView and the row holder read, so it must have run before them. Tapping a row
 * opens the sub-category screen for that category.
 */
package com.solmero.salesapp.ui.documentUpload;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.solmero.android.network.EmptyEntity;
import com.solmero.salesapp.R;
import com.solmero.salesapp.base.BaseListFragment;
import com.solmero.salesapp.base.BlankActivity;
import com.solmero.salesapp.common.viewholder.AutomaticViewHolder;
import com.solmero.salesapp.common.viewholder.Res;
import com.solmero.salesapp.service.mcaSvDocuments.MCADoculmentsTypeEntity;

import java.util.List;

import unnamed.McaCategoryClick;
import unnamed.McaCategoryError;
import unnamed.McaCategorySuccess;
import unnamed.OfflineCategoryClick;
import unnamed.OfflineCategoryError;
import unnamed.OfflineCategorySuccess;
import unnamed.OfflineCategoryTypesLoaded;
import unnamed.McaCategoryTypesLoaded;
import unnamed.DocumentsV5Api;
import unnamed.LoanIdentifier;
import unnamed.LoanTypeIntent;
import unnamed.McaDocumentsApi;

public class DocCategorySFragment extends BaseListFragment<MCADoculmentsTypeEntity.DOC> {

    @Res(R.id.layoutNeedDocs)
    private View layoutNeedDocs;
    @Res(R.id.tvFinishDesc)
    private TextView tvFinishDesc;
    @Res(R.id.btnFinish)
    private Button btnFinish;
    private LoanIdentifier loanInfo;// 标的ID
    /**
     * Row status texts and colours are resolved once in getContentLayout, so binding a row needs
     * no resource lookups.
     */
    private String uploadedText;
    private String needUploadText;
    private String uploadText;
    private int okColor;
    private int warnColor;
    private String loanStatus;//标的状态
    /**
     * When the value is MCA_GREENLANE_OFFLINE, DocumentsV5Api and the offline handlers are used;
     * any other value, null included, uses McaDocumentsApi and the MCA handlers.
     */
    private String sourceType;

    public DocCategorySFragment() {
        super(false, R.layout.layout_doc_category_list_item);
    }

    private void onMcaFinishClicked(final View v) {
        completeMcaDocuments();
    }

    /**
     * Finish action for the non-offline source. The progress shown here is hidden only by the MCA
     * success or MCA error handler.
     */
    private void completeMcaDocuments() {
        showProgress();
        McaDocumentsApi api = retrofit.create(McaDocumentsApi.class);
        // Sends the loan's id and id type, as read from the activity intent in getContentLayout.
        request(api, api.completeMcaDocument(loanInfo.getId(), loanInfo.getIdType()),
                McaCategorySuccess.create(this),
                McaCategoryError.create(this));
    }

    /**
     * Each static forward* method only delegates to the matching private instance method, giving
     * code outside the class a way into these handlers.
     */
    public static void forwardOfflineFinish(final DocCategorySFragment fragment, final View view) {
        fragment.onOfflineFinishClicked(view);
    }

    private void onOfflineFinishClicked(final View v) {
        completeOfflineDocuments();
    }

    public static void forwardOfflineDocTypes(final DocCategorySFragment fragment, final int offset, final long requestTime, final MCADoculmentsTypeEntity type) {
        fragment.onOfflineDocTypes(offset, requestTime, type);
    }

    /**
     * Finish action for the offline source. Its result goes to the OfflineCategorySuccess and
     * OfflineCategoryError handlers.
     */
    private void completeOfflineDocuments() {
        showProgress();
        DocumentsV5Api api = retrofit.create(DocumentsV5Api.class);
        request(api, api.completeDocuments(loanInfo.getId(), loanInfo.getIdType()),
                OfflineCategorySuccess.create(this),
                OfflineCategoryError.create(this));

    }

    public static void forwardOfflineFinishSuccess(final DocCategorySFragment fragment, final EmptyEntity response) {
        fragment.handleOfflineFinishSuccess(response);
    }

    public static void forwardMcaFinishSuccess(final DocCategorySFragment fragment, final EmptyEntity response) {
        fragment.handleMcaFinishSuccess(response);
    }

    /**
     * The finish area is disabled before leaving via back press, so it cannot start a second
     * completion while the screen closes.
     */
    private void handleOfflineFinishSuccess(EmptyEntity response) {
        hideProgress();
        layoutNeedDocs.setEnabled(false);
        getActivity().onBackPressed();
    }

    /**
     * Has the same effect as the offline success path: hide progress, disable the finish area, go
     * back.
     */
    private void handleMcaFinishSuccess(EmptyEntity response) {
        hideProgress();
        layoutNeedDocs.setEnabled(false);
        getActivity().onBackPressed();
    }

    public static void forwardOfflineError(final DocCategorySFragment fragment, final Throwable tr) {
        fragment.showOfflineError(tr);
    }

    public static void forwardMcaError(final DocCategorySFragment fragment, final Throwable tr) {
        fragment.showMcaError(tr);
    }

    /**
     * Shows the throwable's message in an error dialog and leaves the list and finish button as
     * they were, so the user can press finish again.
     */
    private void showOfflineError(Throwable tr) {
        hideProgress();
        showErrorDialog(tr.getMessage());
    }

    private void showMcaError(Throwable tr) {
        hideProgress();
        showErrorDialog(tr.getMessage());
    }

    /**
     * Shared by both sources. A null response closes the screen, and a null list is passed on with
     * count 0. Otherwise the count is the list size, e.g. a list of 5 categories gives count 5.
     */
    private void showDocTypes(int offset, long requestTime, MCADoculmentsTypeEntity type) {
        if (type != null) {
            List<MCADoculmentsTypeEntity.DOC> docTypeList = type.getDocTypeList();
            long count = 0;
            if (docTypeList != null) {
                count = docTypeList.size();
            }
            onDataLoaded(count, docTypeList, offset, requestTime, false);
        } else {
            getActivity().onBackPressed();
        }
    }

    public static void forwardMcaDocTypes(final DocCategorySFragment fragment, final int offset, final long requestTime, final MCADoculmentsTypeEntity type) {
        fragment.onMcaDocTypes(offset, requestTime, type);
    }

    private void onMcaDocTypes(int offset, long requestTime, MCADoculmentsTypeEntity type) {
        showDocTypes(offset, requestTime, type);
    }

    public static void forwardMcaFinish(final DocCategorySFragment fragment, final View view) {
        fragment.onMcaFinishClicked(view);
    }

    private void onOfflineDocTypes(int offset, long requestTime, MCADoculmentsTypeEntity type) {
        showDocTypes(offset, requestTime, type);
    }

    @Override
    protected int getContentLayout() {
        // Besides returning the layout, reads the loan identity, status and source type from the
        // launching intent. If there is no intent, these fields stay null.
        final Intent i = getActivity().getIntent();
        if (null != i) {
            loanInfo = new LoanIdentifier(i);
            loanStatus = i.getStringExtra("loanStatus");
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
        // pageSize is not sent; each request takes only the loan id and id type. offset and
        // requestTime travel with the result handler so they can be passed on to onDataLoaded.
        if ("MCA_GREENLANE_OFFLINE".equals(sourceType)) {
            DocumentsV5Api api = retrofit.create(DocumentsV5Api.class);
            request(api,
                    api.getDocumentTypes(loanInfo.getId(), loanInfo.getIdType()),
                    OfflineCategoryTypesLoaded.create(this, offset, requestTime));
        } else {// 根据请求参数，获取MCA信息
            McaDocumentsApi api = retrofit.create(McaDocumentsApi.class);
            request(api, api.getMcaDocumentTypes(loanInfo.getId(), loanInfo.getIdType()),
                    McaCategoryTypesLoaded.create(this, offset, requestTime));
        }
    }

    @Override
    public void bindView(final Context context, final View view, final MCADoculmentsTypeEntity.DOC t, final int position) {
        // The holder is stored in the view's tag, so a reused row view keeps its holder and only a
        // new view creates one.
        DocCategoryViewHolder holder = (DocCategoryViewHolder) view.getTag();
        if (holder == null) {
            holder = new DocCategoryViewHolder(view);
            view.setTag(holder);
        }
        holder.bind(t);
    }

    @Override
    protected void initListView(ListView view) {
        super.initListView(view);
        // The offline source gets the upload-finish texts and the offline click handler; every
        // other source gets the MCA texts and handler.
        if ("MCA_GREENLANE_OFFLINE".equals(sourceType)) {
            tvFinishDesc.setText(R.string.docCategorys_tipUpload);
            btnFinish.setText(R.string.docCategorys_uploadFinish);

            btnFinish.setOnClickListener(OfflineCategoryClick.create(this));
        } else {
            tvFinishDesc.setText(R.string.docCategorys_tip);
            btnFinish.setText(R.string.docCategorys_finish);
            btnFinish.setOnClickListener(McaCategoryClick.create(this));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloads every time the fragment starts, so coming back from a sub-category screen shows
        // updated statuses.
        refresh();
    }

    class DocCategoryViewHolder extends AutomaticViewHolder implements View.OnClickListener {
        @Res(R.id.tvTitle)
        private TextView tvTitle;
        @Res(R.id.tvDesc)
        private TextView tvDesc;
        @Res(R.id.tvOptional)
        private TextView tvOptional;
        private MCADoculmentsTypeEntity.DOC doc;

        public DocCategoryViewHolder(View view) {
            super(view);
            view.setOnClickListener(this);
        }

        /**
         * Status 0 shows the upload text and 1 the uploaded text, both in the ok colour; 2 shows
         * the need-upload text in the warn colour. Any other value leaves tvDesc unchanged.
         */
        public void bind(MCADoculmentsTypeEntity.DOC t) {
            if (t != null) {
                doc = t;
                tvTitle.setText(t.getLabel());
                byte status = t.getStatus();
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
            // Opens BlankActivity with the sub-category layout. It passes the loan identity (as
            // loanId and through writeToIntent), the status, the source type, and this row's type
            // as parentType, which DocSubCategorySFragment uses to choose the sub types.
            if (doc != null) {
                Intent i = new Intent(getContext(), BlankActivity.class);
                i.putExtra("layoutId", R.layout.activity_doc_sub_categorys);
                i.putExtra("loanId", loanInfo.getId());
                loanInfo.writeToIntent(i);
                i.putExtra("title", DocCategorySFragment.this.getString(R.string.xmlDocCategorys_title));
                i.putExtra("loanStatus", loanStatus);
                LoanTypeIntent.setLoanType(i, sourceType);
                i.putExtra("parentType", doc.getType());
                DocCategorySFragment.this.startActivity(i);
            }
        }
    }

}
