// Stand-in for RongCloud IMKit's io.rong.imkit.conversationlist.model.BaseUiConversation: a conversation as a row of the list.
package io.rong.imkit.conversationlist.model;

import io.rong.imlib.model.Conversation;

public class BaseUiConversation {
    public final Conversation mCore;

    public BaseUiConversation(Conversation conversation) {
        mCore = conversation;
    }
}
