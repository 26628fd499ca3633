// Stand-in for RongCloud IMKit's io.rong.imkit.conversation.messgelist.provider.TextMessageItemProvider: the kit's row for a TextMessage.
package io.rong.imkit.conversation.messgelist.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import io.rong.imkit.model.UiMessage;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imlib.model.MessageContent;
import io.rong.message.TextMessage;

public class TextMessageItemProvider extends BaseMessageItemProvider<TextMessage> {
    @Override
    protected ViewHolder onCreateMessageContentViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent.getContext(), new TextView(parent.getContext()));
    }

    /**
     * Only the raw text is set; IMKit's text row also turns emoji and links into spans, and a
     * tapped link goes to onMessageLinkClick, which this stub never calls.
     */
    @Override
    protected void bindMessageContentViewHolder(ViewHolder holder, ViewHolder parentHolder, TextMessage message,
                                                UiMessage uiMessage, int position, List<UiMessage> list,
                                                IViewProviderListener<UiMessage> listener) {
        ((TextView) holder.itemView).setText(message.getContent());
    }

    @Override
    protected boolean onItemClick(ViewHolder holder, TextMessage message, UiMessage uiMessage, int position,
                                  List<UiMessage> list, IViewProviderListener<UiMessage> listener) {
        return false;
    }

    @Override
    protected boolean isMessageViewType(MessageContent messageContent) {
        return messageContent instanceof TextMessage;
    }

    @Override
    public Spannable getSummarySpannable(Context context, TextMessage message) {
        return new SpannableString(message.getContent() == null ? "" : message.getContent());
    }
}
