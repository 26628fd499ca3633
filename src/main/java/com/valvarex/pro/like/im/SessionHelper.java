/*
 * Registers the app's custom message types and their display providers with the Rong IM kit, then
 * swaps several stock conversation-list and message providers for custom ones. init is the only
 * public entry point and delegates to registerViewHolders. All registration goes through the kit's
 * static config and the client's static registry, so it affects the kit process-wide.
 */
package com.valvarex.pro.like.im;

import com.valvarex.pro.like.im.custom.conversationlist.CustomConversationListProvider;
import com.valvarex.pro.like.im.custom.gift.CustomGiftMessage;
import com.valvarex.pro.like.im.custom.gift.GiftMessageProvider;
import com.valvarex.pro.like.im.custom.order.CustomOrderMessage;
import com.valvarex.pro.like.im.custom.order.OrderMessageProvider;
import com.valvarex.pro.like.im.custom.text.CustomTextMessage;
import com.valvarex.pro.like.im.custom.text.TextMessageProvider;
import com.valvarex.pro.like.im.custom.text.TextSystemMessageProvider;
import com.valvarex.pro.like.im.custom.tip.TipMessageProvider;

import io.rong.imkit.config.RongConfigCenter;
import io.rong.imkit.conversation.messgelist.provider.InformationNotificationMessageItemProvider;
import io.rong.imkit.conversation.messgelist.provider.TextMessageItemProvider;
import io.rong.imkit.conversationlist.provider.PrivateConversationProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.MessageContent;

import java.util.ArrayList;
import java.util.List;

public class SessionHelper {

    public static void init() {
        registerViewHolders();
    }

    /**
     * 注册自定义消息和消息展示模板
     */
    private static void registerViewHolders() {
        RongConfigCenter.conversationConfig().addMessageProvider(new TextMessageProvider());
        RongConfigCenter.conversationConfig().addMessageProvider(new TextSystemMessageProvider());
        RongConfigCenter.conversationConfig().addMessageProvider(new GiftMessageProvider());
        RongConfigCenter.conversationConfig().addMessageProvider(new TipMessageProvider());
        RongConfigCenter.conversationConfig().addMessageProvider(new OrderMessageProvider());
        // Only the text, gift and order content classes are registered with the client, so
        // incoming payloads carrying their message tags can be decoded into these classes.
        List<Class<? extends MessageContent>> messageTypes = new ArrayList<>();
        messageTypes.add(CustomTextMessage.class);
        messageTypes.add(CustomGiftMessage.class);
        messageTypes.add(CustomOrderMessage.class);
        RongIMClient.registerMessageType(messageTypes);


        // Private conversation rows use the custom list provider. Information-notification and
        // plain text messages are drawn by new instances of the tip and system-text providers,
        // separate from the instances added above.
        RongConfigCenter.conversationListConfig().getProviderManager().replaceProvider(PrivateConversationProvider.class, new CustomConversationListProvider());
        RongConfigCenter.conversationConfig().replaceMessageProvider(InformationNotificationMessageItemProvider.class, new TipMessageProvider());
        RongConfigCenter.conversationConfig().replaceMessageProvider(TextMessageItemProvider.class, new TextSystemMessageProvider());
    }

}
