/*
 * Shows one message that the list screen put in the hosting activity's intent under "message": its
 * title, relative update date and body. If the message's read status is 0, it asks the server once
 * to mark it read, and nothing on screen changes with the reply.
 */
package com.solmero.salesapp.ui.message;

import android.os.Bundle;
import android.widget.TextView;

import com.solmero.salesapp.R;
import com.solmero.salesapp.base.BaseFragment;
import com.solmero.salesapp.common.viewholder.Res;
import com.solmero.salesapp.net.JSONDeserializable;
import com.solmero.salesapp.net.api.APIResponse;
import com.solmero.salesapp.net.api.content.MessagesContent;

import unnamed.FormatUtils;
import unnamed.ResponseCallback;
import unnamed.UpdateReadStatusRequest;

public class MessageDetailFragment extends BaseFragment {
    
    @Res(R.id.tvTitle)
    private TextView tvTitle;
    @Res(R.id.tvDate)
    private TextView tvDate;
    @Res(R.id.tvContent)
    private TextView tvContent;
    
    private void markAsRead(long messageId) {
        // The reply is not used, so this screen looks the same whether or not the update succeeds.
        request(new UpdateReadStatusRequest(messageId), new ResponseCallback<JSONDeserializable>() {

            @Override
            public void onResponse(APIResponse<JSONDeserializable> response) {
                
            }
        });
    }

    @Override
    protected int getContentLayout() {
        return R.layout.fragment_message_detail;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Without the extra, the three text views keep their layout defaults and no request is
        // sent.
        if (getActivity().getIntent().getSerializableExtra("message") != null) {
            MessagesContent.Message message = (MessagesContent.Message) getActivity().getIntent().getSerializableExtra("message");
            tvTitle.setText(message.getTitle());
            tvDate.setText(FormatUtils.formatDateRelative(message.getUpdateD()));
            tvContent.setText(message.getMsgDetail());

            // 0 is the unread value, the same test the list uses to show its unread marker; read
            // messages send no request.
            if (message.getReadStatus() == 0) {
                markAsRead(message.getMessageId());
            }
        }
    }

}
