/*
 * Shows the paged inbox list and lets the user mark all messages read from the action bar. Each
 * page response from loadPage updates the shared unreadCount, which drives both the title text and
 * whether the menu item is enabled. Menu creation and page loads can arrive in either order, so
 * both call updateReadMenuItem. Rows bind through a MessageViewHolder cached in the view's tag.
 * Tapping a row opens BlankActivity with the message as the "message" extra for the detail screen,
 * and marking all read reloads the list through refresh().
 */
package com.solmero.salesapp.ui.message;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.Html;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solmero.salesapp.R;
import com.solmero.salesapp.base.BaseListFragment;
import com.solmero.salesapp.base.BlankActivity;
import com.solmero.salesapp.common.viewholder.AutomaticViewHolder;
import com.solmero.salesapp.common.viewholder.Res;
import com.solmero.salesapp.net.JSONDeserializable;
import com.solmero.salesapp.net.api.APIResponse;
import com.solmero.salesapp.net.api.content.MessagesContent;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.List;

import unnamed.FormatUtils;
import unnamed.MessagesRequest;
import unnamed.ResponseCallback;
import unnamed.UpdateAllReadRequest;

public class MessagesFragment extends BaseListFragment<MessagesContent.Message> {

    private MenuItem readMenuItem;
    /**
     * Unread total from the most recent page response; it starts at 0, so the menu item is
     * disabled until a page arrives.
     */
    private int unreadCount;

    public MessagesFragment() {
        super(true, R.layout.list_messages_item, "sp/v1/inbox/messages");
        // Needed so onCreateOptionsMenu runs and sets readMenuItem, which updateReadMenuItem
        // updates on every page load once it exists.
        setHasOptionsMenu(true);
    }
    
    private void markAllRead() {
        // The callback hides progress and reloads without looking at the reply, so the read
        // markers, title and menu item are rebuilt from fresh pages.
        showProgress();
        request(new UpdateAllReadRequest(), new ResponseCallback<JSONDeserializable>() {

            @Override
            public void onResponse(APIResponse<JSONDeserializable> response) {
                hideProgress();
                refresh();
            }
        });
    }
    
    /**
     * The mark-all-read item is enabled only while unreadCount is nonzero. A page that arrives
     * before onCreateOptionsMenu leaves it to the menu's creation.
     */
    private void updateReadMenuItem() {
        if (readMenuItem != null) {
            readMenuItem.setEnabled(unreadCount != 0);
        }
    }
  

    @Override
    protected int getTitleResId() {
        return R.string.messages_title;
    }
    
    @Override
    protected void loadPage(final int offset, final int limit, final long requestId) {
        // Every page, not only the first, refreshes the unread count and title, so the header
        // follows the server's latest total.
        request(new MessagesRequest(offset, limit), new ResponseCallback<MessagesContent>() {

            @Override
            public void onResponse(APIResponse<MessagesContent> response) {
                MessagesContent content = response.getContent();
                if (content != null) {
                    unreadCount = content.getUnreadTotalRecords();
                    // Html.fromHtml lets the title strings carry markup; with unread messages the
                    // count is passed as the format argument of messages_titleWithUnRead.
                    setTitle(Html.fromHtml(unreadCount == 0 ?
                            getString(R.string.messages_title) :
                            getString(R.string.messages_titleWithUnRead, unreadCount)));
                    updateReadMenuItem();

                    List<MessagesContent.Message> list = content.getMessageList();
                    // The total record count, the page, and the caller's offset and requestId are
                    // passed through unchanged, together with whether the response came from
                    // cache.
                    onDataLoaded(content.getTotalRecords(), list, offset, requestId, response.isCached());
                } else {
                    // A response with no content closes the screen instead of showing an empty
                    // list.
                    getActivity().onBackPressed();
                }
            }
        });
    }

    @Override
    public void bindView(Context context, View view, MessagesContent.Message item, int position) {
        // Rows are recycled: the holder is created once per row view and kept in its tag, so later
        // binds only reassign fields.
        MessageViewHolder holder = (MessageViewHolder) view.getTag();
        if (holder == null) {
            holder = new MessageViewHolder(view);
            view.setTag(holder);
        }

        holder.bind(item);
    }

    /**
     * Holds the row's views and the message last bound to it, and also serves as the row's click
     * listener.
     */
    class MessageViewHolder extends AutomaticViewHolder implements View.OnClickListener {
        @Res(R.id.imgUnread) private ImageView imgUnread;
        @Res(R.id.tvTitle) private TextView tvTitle;
        @Res(R.id.tvDate) private TextView tvDate;
        @Res(R.id.tvContent) private TextView tvContent;
        
        private MessagesContent.Message message;
        
        public MessageViewHolder(View itemView) {
            super(itemView);

            itemView.setOnClickListener(this);
        }
        
        public void bind(MessagesContent.Message message) {
            // A null item returns before message is replaced, so the row keeps its previous text
            // and click target.
            if (message == null) {
                return;
            }
            
            this.message = message;
            if (message.getReadStatus() == 0) {
                imgUnread.setVisibility(View.VISIBLE);
                // setTextAppearance(int) exists from API 23, and older versions need the Context
                // overload. Both branches set a style explicitly because a recycled row may still
                // carry the other one.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    tvTitle.setTextAppearance(R.style.boldText);
                } else {
                    tvTitle.setTextAppearance(getActivity(), R.style.boldText);
                }
            } else {
                imgUnread.setVisibility(View.INVISIBLE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    tvTitle.setTextAppearance(R.style.normalText);
                } else {
                    tvTitle.setTextAppearance(getActivity(), R.style.normalText);
                }
            }
            
            tvTitle.setText(message.getTitle());
            tvDate.setText(FormatUtils.formatDateRelative(message.getUpdateD()));
            tvContent.setText(message.getMsgDetail());
        }

        @Override
        @Instrumented
        public void onClick(View v) {
            // Reports the click to the GrowingIO agent before handling it.
            VdsAgent.onClick(this, v);
            if (message == null) {
                return;
            }
            
            // BlankActivity is given the detail layout and an empty title. The message goes in as
            // a Serializable extra under "message", the key MessageDetailFragment reads back.
            Intent intent = new Intent(getActivity(), BlankActivity.class);
            intent.putExtra("layoutId", R.layout.activity_message_detail);
            intent.putExtra("title", "");
            intent.putExtra("message", message);

            startActivity(intent);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_message, menu);
        readMenuItem = menu.findItem(R.id.actionbar_menu_read);
        // Applies an unread count that arrived before the menu was built.
        updateReadMenuItem();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.actionbar_menu_read) {
            markAllRead();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void loadIfEmpty() {
        // Reloads through refresh() after the base behaviour, even when the list already holds
        // data.
        super.loadIfEmpty();
        refresh();
    }
}
