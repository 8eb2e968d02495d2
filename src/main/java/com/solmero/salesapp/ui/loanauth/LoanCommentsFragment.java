/*
 * Shows up to five comments on a loan and, when the loan has more, a final row that opens the full
 * comment list in another screen. init builds a LoanIdentifier from the fragment arguments, and
 * loadComments requests the comments or closes the screen when there is no loan. The response
 * drives two things: the visibility of a new-comments marker looked up in the hosting activity's
 * views, and a LoanCommentsAdapter whose view types separate comment rows from the more row.
 * Clicking the more row starts BlankActivity with the loan's data, a title and a comments layout.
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
import com.solmero.salesapp.base.BlankActivity;
import com.solmero.salesapp.common.viewholder.Res;
import com.solmero.salesapp.net.api.APIResponse;
import com.solmero.salesapp.net.api.content.LoanCommentsContent;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.List;

import unnamed.FormatUtils;
import unnamed.LoanCommentsRequest;
import unnamed.LoanIdentifier;
import unnamed.ResponseCallback;
import unnamed.ViewInjector;

public class LoanCommentsFragment extends BaseFragment {

    @Res(R.id.listView)
    private RecyclerView listView;

    private LoanIdentifier loanArgs;

    @Override
    protected int getContentLayout() {
        return R.layout.fragment_loan_comments;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        listView.setLayoutManager(manager);
        Bundle args = getArguments();
        if (args != null) {
            loanArgs = new LoanIdentifier(args);
        }
        // Called even without arguments, so the null check in loadComments decides whether to
        // leave.
        loadComments();
    }

    private void loadComments() {
        // No arguments or an id of 0 means no loan was passed, so the screen is left instead of
        // sending a request.
        if (loanArgs == null || loanArgs.getId() == 0) {
            super.getActivity().onBackPressed();
        } else {
            showProgress();
            LoanCommentsRequest request = new LoanCommentsRequest(loanArgs.getId());
            loanArgs.writeTo(request);
            request(request, new ResponseCallback<LoanCommentsContent>() {
                @Override
                public void onResponse(APIResponse<LoanCommentsContent> response) {
                    hideProgress();
                    LoanCommentsContent commentsContainer = response.getContent();
                    if (commentsContainer != null) {
                        // The marker is looked up in the activity's views rather than this
                        // fragment's, and it is updated before the list is filled.
                        setNewCommentsVisible(commentsContainer.isHasNewComments());
                        List<LoanCommentsContent.Comments> comments = commentsContainer.getComments();
                        if (commentsContainer != null) {
                            LoanCommentsAdapter adapter = new LoanCommentsAdapter(getContext(), comments);
                            listView.setAdapter(adapter);
                        }
                    }
                }
            });
        }
    }

    /**
     * loanArgs is non-null here, because the more row only exists after a request made with it has
     * returned.
     */
    private void openAllComments() {
        Intent intent = new Intent(getContext(), BlankActivity.class);
        intent.putExtra("title", getString(R.string.loanDetail_risk));
        intent.putExtra("layoutId", R.layout.activity_loan_app_comments);
        loanArgs.writeToIntent(intent);
        intent.putExtra("loanId", loanArgs.getId());
        startActivity(intent);
    }

    private void setNewCommentsVisible(boolean visible) {
        // Searched in the activity's view tree; when that layout has no such view, nothing
        // changes.
        View vNewComments = getActivity().findViewById(R.id.viewHasNewComments);
        if (vNewComments != null) {
            vNewComments.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    class LoanCommentsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private Context context;
        private List<LoanCommentsContent.Comments> comments;

        public LoanCommentsAdapter(Context context, List<LoanCommentsContent.Comments> comments) {
            this.context = context;
            this.comments = comments;
        }

        // At most five comments, followed by one "more" entry when there are more than five.
        @Override
        public int getItemCount() {
            return comments == null ? 0 : (comments.size() > 5 ? 6 : comments.size());
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Type 1 is the more row, which needs no binding because its click handler is set in
            // its constructor.
            int type = getItemViewType(position);
            if (type == 0) {
                ((LoanCommentViewHolder) holder).bindComment(comments.get(position));
            }
        }

        @Override
        public int getItemViewType(int position) {
            // Positions 0 to 4 are comments and position 5 is the more row; for example, 8
            // comments give 6 rows with types 0, 0, 0, 0, 0, 1.
            return position < 5 ? 0 : 1;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Type 0 uses the comment row layout, and any other type uses the more-row layout.
            return viewType == 0 ? new LoanCommentViewHolder(LayoutInflater.from(context)
                    .inflate(R.layout.list_loan_coments_item, parent, false)) :
                    new LoanCommentsMoreHolder(LayoutInflater.from(context)
                            .inflate(R.layout.layout_loan_comments_item, parent, false));
        }
    }

    class LoanCommentsMoreHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public LoanCommentsMoreHolder(View itemView) {
            super(itemView);
            // The holder is its own click listener, so a tap anywhere on the row opens the full
            // list.
            itemView.setOnClickListener(this);
        }

        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            openAllComments();
        }

    }

    class LoanCommentViewHolder extends RecyclerView.ViewHolder {

        @Res(R.id.tvDate)
        private TextView tvDate;

        @Res(R.id.tvDesc)
        private TextView tvDesc;

        public LoanCommentViewHolder(View itemView) {
            super(itemView);
            ViewInjector.inject(this, itemView);
        }

        public void bindComment(LoanCommentsContent.Comments comment) {
            // A null comment leaves the row's previous text in place.
            if (comment != null) {
                tvDate.setText(FormatUtils.formatDateMinute(comment.getCreateD()));
                tvDesc.setText(comment.getDescription());
            }
        }
    }
}
