/*
 * Shows the comments of one loan in a vertical list. init sets a linear layout manager and builds
 * a LoanIdentifier from the hosting activity's intent. When that intent exists, loadComments sends
 * one LoanCommentsRequest, or leaves the screen when the id is 0. The response callback sets a
 * LoanAppCommentsAdapter over the returned comments on the list, and each row's
 * LoanAppCommentViewHolder fills a date view and a description view.
 */
package com.solmero.salesapp.ui.loanauth;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solmero.salesapp.R;
import com.solmero.salesapp.base.BaseFragment;
import com.solmero.salesapp.common.viewholder.Res;
import com.solmero.salesapp.net.api.APIResponse;
import com.solmero.salesapp.net.api.content.LoanCommentsContent;

import java.util.List;

import unnamed.FormatUtils;
import unnamed.LoanCommentsRequest;
import unnamed.LoanIdentifier;
import unnamed.ResponseCallback;
import unnamed.ViewInjector;

public class LoanAppCommentsFragment extends BaseFragment {

    @Res(R.id.listView)
    private RecyclerView listView;

    /**
     * Set only in init when the activity has an intent; loadComments reads it without a null
     * check, so it must run after this is assigned.
     */
    private LoanIdentifier loanArgs;

    @Override
    protected int getContentLayout() {
        return R.layout.fragment_loan_comments;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        listView.setLayoutManager(manager);
        // The loan comes from the activity's intent, not from fragment arguments; with a null
        // intent nothing is requested and the list stays empty.
        Intent intent = getActivity().getIntent();
        if (intent != null) {
            loanArgs = new LoanIdentifier(intent);
            loadComments();
        }
    }

    private void loadComments() {
        // An id of 0 means there is no loan to load, so the screen is closed through the
        // activity's back handling.
        if (loanArgs.getId() == 0) {
            super.getActivity().onBackPressed();
        } else {
            showProgress();
            LoanCommentsRequest request = new LoanCommentsRequest(loanArgs.getId());
            loanArgs.writeTo(request);
            request(request, new ResponseCallback<LoanCommentsContent>() {
                @Override
                public void onResponse(APIResponse<LoanCommentsContent> response) {
                    hideDialog(true);
                    // A null content leaves the list without an adapter, so nothing is shown.
                    LoanCommentsContent commentsContainer = response.getContent();
                    if (commentsContainer != null) {
                        List<LoanCommentsContent.Comments> comments = commentsContainer.getComments();
                        if (commentsContainer != null) {
                            LoanAppCommentsAdapter adapter = new LoanAppCommentsAdapter(getContext(), comments);
                            listView.setAdapter(adapter);
                        }
                    }
                }
            });
        }
    }

    /**
     * Every position uses the same row layout and view holder, because getItemViewType is not
     * overridden.
     */
    class LoanAppCommentsAdapter extends RecyclerView.Adapter {

        private Context context;
        private List<LoanCommentsContent.Comments> comments;

        public LoanAppCommentsAdapter(Context context, List<LoanCommentsContent.Comments> comments) {
            this.context = context;
            this.comments = comments;
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero rows.
            return comments == null ? 0 : comments.size();
        }

        public LoanAppCommentViewHolder createCommentHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.list_loan_coments_item, parent, false);
            return new LoanAppCommentViewHolder(view);
        }


        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // onCreateViewHolder only builds holders through createCommentHolder, so every holder
            // arriving here is a LoanAppCommentViewHolder.
            LoanAppCommentViewHolder commentViewHolder = (LoanAppCommentViewHolder) holder;
            bindCommentHolder(commentViewHolder, position);
        }

        public void bindCommentHolder(LoanAppCommentViewHolder holder, int position) {
            LoanCommentsContent.Comments comment = comments.get(position);
            holder.bindComment(comment);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createCommentHolder(parent, viewType);
        }
    }

    class LoanAppCommentViewHolder extends RecyclerView.ViewHolder {

        @Res(R.id.tvDate)
        private TextView tvDate;

        @Res(R.id.tvDesc)
        private TextView tvDesc;

        public LoanAppCommentViewHolder(View itemView) {
            super(itemView);
            // Must run in the constructor because bindComment writes to tvDate and tvDesc.
            ViewInjector.inject(this, itemView);
        }

        public void bindComment(LoanCommentsContent.Comments comment) {
            // A null entry leaves a recycled row showing whatever it last displayed.
            if (comment != null) {
                tvDate.setText(FormatUtils.formatDateMinute(comment.getCreateD()));
                tvDesc.setText(comment.getDescription());
            }
        }
    }
}
