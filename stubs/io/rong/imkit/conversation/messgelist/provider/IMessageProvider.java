// Stand-in for RongCloud IMKit's io.rong.imkit.conversation.messgelist.provider.IMessageProvider: shows one kind of message.
package io.rong.imkit.conversation.messgelist.provider;

import android.content.Context;
import android.text.Spannable;

import java.util.List;

import io.rong.imkit.model.UiMessage;
import io.rong.imkit.widget.adapter.IViewProvider;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imlib.model.MessageContent;

public interface IMessageProvider<T extends MessageContent> extends IViewProvider<UiMessage> {
    /** Whether getSummarySpannable describes this content (in the conversation list). */
    boolean isSummaryType(MessageContent content);

    Spannable getSummarySpannable(Context context, T content);

    /** A tap on the row; true when handled. */
    boolean onItemClick(ViewHolder holder, UiMessage uiMessage, int position, List<UiMessage> list,
                        IViewProviderListener<UiMessage> listener);
}
