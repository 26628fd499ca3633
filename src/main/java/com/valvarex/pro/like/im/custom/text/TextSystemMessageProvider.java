/*
 * Draws plain TextMessage items, except burn-after-read ones, as system notices using
 * item_im_system_msg_text, binding them the same way as the custom text provider: RTL alignment, a
 * cached spannable, MoonUtil emoji faces, link routing through the app-wide listener and then the
 * web page, and clicks forwarded to the parent. The text shown comes from getContent rather than
 * straight from the message. When the message's extra JSON marks it as a review notice, getContent
 * shows the content of the embedded ExamineMsgModel instead. The bubble text and the chat-list
 * summary both go through getContent, so the two always agree.
 */
package com.valvarex.pro.like.im.custom.text;

import android.content.Context;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import androidx.core.text.TextUtilsCompat;
import androidx.core.view.ViewCompat;

import app.meltenix.kwa.common.util.GsonUtil;

import com.blankj.utilcode.util.StringUtils;
import com.valvarex.pro.like.R;
import com.valvarex.pro.like.base.AppContext;
import com.valvarex.pro.like.im.widget.emoji.MoonUtil;
import com.valvarex.pro.like.model.ExamineMsgModel;
import com.valvarex.pro.like.push.MsgTypeEnum;

import io.rong.imkit.config.RongConfigCenter;
import io.rong.imkit.conversation.messgelist.provider.BaseMessageItemProvider;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.utils.RouteUtils;
import io.rong.imkit.utils.TextViewUtils;
import io.rong.imkit.widget.LinkTextViewMovementMethod;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imlib.model.MessageContent;
import io.rong.message.TextMessage;

import java.util.List;
import java.util.Locale;

/**
 *  系统通知消息
 */
public class TextSystemMessageProvider extends BaseMessageItemProvider<TextMessage> {

    @Override
    protected ViewHolder onCreateMessageContentViewHolder(ViewGroup viewGroup, int i) {

        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_im_system_msg_text, viewGroup,false);
        return new ViewHolder(viewGroup.getContext(), view);
    }

    @Override
    protected void bindMessageContentViewHolder(
            ViewHolder holder,
            ViewHolder parentHolder,
            TextMessage message,
            UiMessage uiMessage,
            int position,
            List<UiMessage> list,
            IViewProviderListener<UiMessage> listener
    ) {
        final TextView tv_text = (TextView) holder.getView(R.id.tv_text);
        if (TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == ViewCompat.LAYOUT_DIRECTION_RTL) {
            // Only a right-to-left default locale changes the alignment.
            tv_text.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_END);
        }
        // The message id tag lets the async callback check that the view has not been rebound to
        // another message.
        tv_text.setTag(uiMessage.getMessageId());
        // Built once and cached on the UiMessage. It is built from the text resolved by
        // getContent.
        if (uiMessage.getContentSpannable() == null) {
            Spannable spannable = TextViewUtils.getSpannable(getContent(message), (name) -> {
                uiMessage.setContentSpannable(name);
                // A mismatched tag means the view now shows another message, so the late spannable
                // is only stored and not displayed; post runs the update on the UI thread.
                if (tv_text.getTag().equals(uiMessage.getMessageId())) {
                    tv_text.post(() -> tv_text.setText(uiMessage.getContentSpannable()));
                }
            });
            uiMessage.setContentSpannable(spannable);
        }
        // getContent parses the extra JSON again here, so the spannable and the emoji text always
        // come from the same resolved string.
        MoonUtil.identifyFaceExpression(AppContext.context,tv_text, getContent(message), 0);

        //超链接显示
        tv_text.setMovementMethod(new LinkTextViewMovementMethod(s -> {
            boolean result = false;
            // A true result from the app-wide listener consumes the tap before the default routing
            // below.
            if (RongConfigCenter.conversationConfig().getConversationClickListener() != null) {
                result =
                        RongConfigCenter.conversationConfig()
                                .getConversationClickListener()
                                .onMessageLinkClick(holder.getContext(), s, uiMessage.getMessage());
            }
            if (result) {
                return true;
            }
            // Matching is done on the lowercased link, so any case of http or https opens the web
            // page, and other schemes return false.
            String link = s.toLowerCase();
            if (link.startsWith("http") || link.startsWith("https")) {
                RouteUtils.routeToWebActivity(tv_text.getContext(), s);
                result = true;
            }
            return result;
        }));
        // Forwarding to the parent lets the item-level click and long-click handlers run even
        // though the TextView received the touch.
        tv_text.setOnClickListener(v -> {
            ViewParent parent = v.getParent();
            if (parent instanceof View) {
                ((View) parent).performClick();
            }
        });

        tv_text.setOnLongClickListener(
                v -> {
                    ViewParent parent = v.getParent();
                    if (parent instanceof View) {
                        return ((View) parent).performLongClick();
                    }
                    return false;
                });
    }

    @Override
    protected boolean isMessageViewType(MessageContent messageContent) {
        // Claims every non-burn TextMessage, not only those carrying a review extra; getContent
        // falls back to the plain text for the rest.
        return messageContent instanceof TextMessage && !messageContent.isDestruct();
    }

    @Override
    public Spannable getSummarySpannable(Context context, TextMessage messageContent) {
        // The summary uses the same resolved text as the bubble.
        return MoonUtil.replaceEmoticons(context, getContent(messageContent), 0.2f, 0);
    }

    /**
     * Resolves the text to show: with an empty extra, or a customMsgType that does not match
     * EXAMINE_MSG's code ignoring case, the message's own content is returned. On a match, the
     * "data" field is parsed as ExamineMsgModel and its content is used. If that parse gives null,
     * it falls back to the message text.
     */
    private String getContent(TextMessage messageContent) {
        if (!StringUtils.isEmpty(messageContent.getExtra())) {
            String customMsgType = GsonUtil.getJson(messageContent.getExtra(), "customMsgType");
            // equalsIgnoreCase returns false for a null argument, so an extra without
            // customMsgType takes the fallback branch.
            if (MsgTypeEnum.EXAMINE_MSG.getCode().equalsIgnoreCase(customMsgType)) {
                String data = GsonUtil.getJson(messageContent.getExtra(), "data");
                ExamineMsgModel examineMsgModel = GsonUtil.fromJson(data, ExamineMsgModel.class);
                if (examineMsgModel != null)
                    return examineMsgModel.getContent();
                else
                    return messageContent.getContent();
            } else
                return messageContent.getContent();
        }
        return messageContent.getContent();
    }

    @Override
    protected boolean onItemClick(
            ViewHolder viewHolder,
            TextMessage message,
            UiMessage uiMessage,
            int i,
            List<UiMessage> list,
            IViewProviderListener<UiMessage> listener
    ) {
        return false;
    }
}
