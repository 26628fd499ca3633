/*
 * A RongCloud IMKit message provider that claims every InformationNotificationMessage in a
 * conversation. For each one it inflates item_im_msg_tip and writes the message text into tv_text.
 * getSummarySpannable returns the same text, unstyled, as the message summary.
 */
package com.valvarex.pro.like.im.custom.tip;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valvarex.pro.like.R;

import java.util.List;

import io.rong.imkit.conversation.messgelist.provider.BaseNotificationMessageItemProvider;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imlib.model.MessageContent;
import io.rong.message.InformationNotificationMessage;

/**
 * 提示消息: shows the text of an InformationNotificationMessage as a centred notice.
 */
public class TipMessageProvider extends BaseNotificationMessageItemProvider<InformationNotificationMessage> {

    @Override
    protected ViewHolder onCreateMessageContentViewHolder(ViewGroup viewGroup, int i) {
        // Passing false for attachToRoot leaves adding the row to the list adapter, which takes
        // the returned holder.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_im_msg_tip, viewGroup, false);
        return new ViewHolder(viewGroup.getContext(), view);
    }

    @Override
    protected boolean isMessageViewType(MessageContent messageContent) {
        // IMKit uses this test to pick the provider for each message. instanceof also matches
        // subclasses of InformationNotificationMessage.
        return messageContent instanceof InformationNotificationMessage;
    }

    @Override
    protected void bindMessageContentViewHolder(ViewHolder holder,
                                                ViewHolder parentHolder,
                                                InformationNotificationMessage message,
                                                UiMessage uiMessage,
                                                int position,
                                                List<UiMessage> list,
                                                IViewProviderListener<UiMessage> listener) {
        TextView tvText = holder.getView(R.id.tv_text);
        // Holders are reused across rows, so the text is set on every bind to replace the previous
        // message's text.
        tvText.setText(message.getMessage());
    }

    @Override
    public Spannable getSummarySpannable(Context context, InformationNotificationMessage message) {
        // A plain SpannableString with no spans, so the summary shows the text without styling.
        return new SpannableString(message.getMessage());
    }
}
