// Stand-in for RongCloud IMKit's io.rong.imkit.config.ConversationListConfig: row providers, data processor and listener of the conversation list.
package io.rong.imkit.config;

import io.rong.imkit.conversationlist.model.BaseUiConversation;
import io.rong.imkit.conversationlist.provider.PrivateConversationProvider;
import io.rong.imkit.widget.adapter.ProviderManager;
import io.rong.imlib.model.Conversation;

public class ConversationListConfig {
    private final ProviderManager<BaseUiConversation> providerManager = new ProviderManager<>();
    private DataProcessor<Conversation> dataProcessor;
    private ConversationListBehaviorListener behaviorListener;

    ConversationListConfig() {
        // Only private conversations get a row provider here; IMKit's list config also registers
        // providers for group and other conversation types.
        providerManager.addProvider(new PrivateConversationProvider());
    }

    public ProviderManager<BaseUiConversation> getProviderManager() {
        return providerManager;
    }

    public DataProcessor<Conversation> getDataProcessor() {
        return dataProcessor;
    }

    public void setDataProcessor(DataProcessor<Conversation> processor) {
        dataProcessor = processor;
    }

    public ConversationListBehaviorListener getBehaviorListener() {
        return behaviorListener;
    }

    public void setBehaviorListener(ConversationListBehaviorListener listener) {
        behaviorListener = listener;
    }
}
