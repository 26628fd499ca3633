// Stand-in for RongCloud IMKit's io.rong.imkit.config.DataProcessor: chooses what the conversation list shows.
package io.rong.imkit.config;

import java.util.List;

import io.rong.imlib.model.Conversation;

public interface DataProcessor<T> {
    /** The conversation types the list shows. */
    Conversation.ConversationType[] supportedTypes();

    List<T> filtered(List<T> data);

    /** Whether all conversations of this type show as one row. */
    boolean isGathered(Conversation.ConversationType type);
}
