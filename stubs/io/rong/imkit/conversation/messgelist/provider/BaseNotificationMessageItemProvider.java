// Stand-in for RongCloud IMKit's io.rong.imkit.conversation.messgelist.provider.BaseNotificationMessageItemProvider: a centred notice row.
package io.rong.imkit.conversation.messgelist.provider;

import android.view.Gravity;

import java.util.List;

import io.rong.imkit.model.UiMessage;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imlib.model.MessageContent;

public abstract class BaseNotificationMessageItemProvider<T extends MessageContent> extends BaseMessageItemProvider<T> {
    @Override
    int rowGravity() {
        return Gravity.CENTER_HORIZONTAL;
    }

    /** Notices take no taps. */
    @Override
    protected boolean onItemClick(ViewHolder holder, T message, UiMessage uiMessage, int position,
                                  List<UiMessage> list, IViewProviderListener<UiMessage> listener) {
        return false;
    }
}
