// Stand-in for RongCloud IMKit's io.rong.imkit.config.ConversationConfig: message providers and click listener of conversations.
package io.rong.imkit.config;

import android.content.Context;
import android.text.Spannable;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import io.rong.imkit.conversation.messgelist.provider.IMessageProvider;
import io.rong.imkit.conversation.messgelist.provider.InformationNotificationMessageItemProvider;
import io.rong.imkit.conversation.messgelist.provider.TextMessageItemProvider;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.widget.adapter.IViewProvider;
import io.rong.imkit.widget.adapter.ProviderManager;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;

/** Starts with the kit's text and notice providers; a message goes to the latest added provider that takes it. */
public class ConversationConfig {
    private final ProviderManager<UiMessage> providers = new ProviderManager<>();
    private ConversationClickListener conversationClickListener;
    private boolean enableReadReceipt = true;
    private final Set<Conversation.ConversationType> readReceiptTypes = new HashSet<>();

    ConversationConfig() {
        providers.addProvider(new TextMessageItemProvider());
        providers.addProvider(new InformationNotificationMessageItemProvider());
    }

    /**
     * Nothing in this stub reads this flag or the type set below, while IMKit uses them to decide
     * where read receipts are sent and shown.
     */
    public void setEnableReadReceipt(boolean enable) {
        enableReadReceipt = enable;
    }

    public void setSupportReadReceiptConversationType(Conversation.ConversationType... types) {
        readReceiptTypes.clear();
        readReceiptTypes.addAll(Arrays.asList(types));
    }

    /**
     * The stub registers only the text and notice providers, whereas IMKit's conversation config
     * also registers providers for its other built-in message types, such as images, voice and
     * files; any other message falls to no provider here.
     */
    public void addMessageProvider(IMessageProvider<?> provider) {
        providers.addProvider(provider);
    }

    public void replaceMessageProvider(Class<?> oldProviderClass, IMessageProvider<?> provider) {
        providers.replaceProvider(oldProviderClass, provider);
    }

    public ProviderManager<UiMessage> getMessageListProvider() {
        return providers;
    }

    /** What the conversation list shows for a message body: its provider's summary, or null. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public Spannable getMessageSummary(Context context, MessageContent content) {
        for (int i = providers.getProviders().size() - 1; i >= 0; i--) {
            IViewProvider<UiMessage> provider = providers.getProviders().get(i);
            if (provider instanceof IMessageProvider && ((IMessageProvider) provider).isSummaryType(content)) {
                return ((IMessageProvider) provider).getSummarySpannable(context, content);
            }
        }
        return null;
    }

    public ConversationClickListener getConversationClickListener() {
        return conversationClickListener;
    }

    public void setConversationClickListener(ConversationClickListener listener) {
        conversationClickListener = listener;
    }
}
