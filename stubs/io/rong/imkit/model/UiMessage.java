// Stand-in for RongCloud IMKit's io.rong.imkit.model.UiMessage: a message as a row of the message list.
package io.rong.imkit.model;

import android.text.Spannable;

import io.rong.imlib.model.Message;

public class UiMessage {
    private final Message message;
    private Spannable contentSpannable;

    public UiMessage(Message message) {
        this.message = message;
    }

    public Message getMessage() {
        return message;
    }

    public int getMessageId() {
        return message.getMessageId();
    }

    public Spannable getContentSpannable() {
        return contentSpannable;
    }

    public void setContentSpannable(Spannable contentSpannable) {
        this.contentSpannable = contentSpannable;
    }
}
