/*
 * Draws CustomTextMessage bubbles, except burn-after-read ones, in a TextView from
 * item_im_msg_text. On bind it aligns text to the view's end under a right-to-left default locale,
 * builds the message's spannable once and caches it on the UiMessage, and passes the raw text to
 * MoonUtil for emoji faces. Link taps go first to the app-wide conversation click listener, and if
 * that does not consume them, http and https links open in the SDK's web page. Plain clicks and
 * long clicks on the text are passed up to the parent view, and the chat-list summary is built
 * from the raw text by MoonUtil.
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

import com.valvarex.pro.like.R;
import com.valvarex.pro.like.base.AppContext;
import com.valvarex.pro.like.im.widget.emoji.MoonUtil;

import io.rong.imkit.config.RongConfigCenter;
import io.rong.imkit.conversation.messgelist.provider.BaseMessageItemProvider;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.utils.RouteUtils;
import io.rong.imkit.utils.TextViewUtils;
import io.rong.imkit.widget.LinkTextViewMovementMethod;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imlib.model.MessageContent;

import java.util.List;
import java.util.Locale;

/**
 *  自定义文本消息
 */
public class TextMessageProvider extends BaseMessageItemProvider<CustomTextMessage> {

    @Override
    protected ViewHolder onCreateMessageContentViewHolder(ViewGroup viewGroup, int i) {

        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_im_msg_text, viewGroup,false);
        return new ViewHolder(viewGroup.getContext(), view);
    }

    @Override
    protected void bindMessageContentViewHolder(
            ViewHolder holder,
            ViewHolder parentHolder,
            CustomTextMessage message,
            UiMessage uiMessage,
            int position,
            List<UiMessage> list,
            IViewProviderListener<UiMessage> listener
    ) {
        final TextView tv_text = (TextView) holder.getView(R.id.tv_text);
        // Alignment is changed only when the default locale reads right to left; other locales
        // keep the layout's alignment.
        if (TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == ViewCompat.LAYOUT_DIRECTION_RTL) {
            tv_text.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_END);
        }
        // The message id is stored on the view so the async callback below can tell whether this
        // recycled view still shows the same message.
        tv_text.setTag(uiMessage.getMessageId());
        // The spannable is built only once per UiMessage; later binds reuse the cached one unless
        // the callback has replaced it.
        if (uiMessage.getContentSpannable() == null) {
            Spannable spannable = TextViewUtils.getSpannable(message.getContent(), (name) -> {
                uiMessage.setContentSpannable(name);
                // If the view has been rebound to another message in the meantime, the tags differ
                // and the update is dropped; post queues the setText on the view's UI thread.
                if (tv_text.getTag().equals(uiMessage.getMessageId())) {
                    tv_text.post(() -> tv_text.setText(uiMessage.getContentSpannable()));
                }
            });
            uiMessage.setContentSpannable(spannable);
        }
        // Runs on every bind with the raw message text, after the cached spannable has been
        // prepared.
        MoonUtil.identifyFaceExpression(AppContext.context, tv_text, message.getContent(), 0);
        //超链接显示
        tv_text.setMovementMethod(new LinkTextViewMovementMethod(s -> {
            boolean result = false;
            // The app-wide listener gets the first chance, and a true result stops the default
            // link handling.
            if (RongConfigCenter.conversationConfig().getConversationClickListener() != null) {
                result =
                        RongConfigCenter.conversationConfig()
                                .getConversationClickListener()
                                .onMessageLinkClick(holder.getContext(), s, uiMessage.getMessage());
            }
            if (result) {
                return true;
            }
            String link = s.toLowerCase();
            if (link.startsWith("http") || link.startsWith("https")) {
                RouteUtils.routeToWebActivity(tv_text.getContext(), s);
                result = true;
            }
            return result;
        }));
        // Clicks on the text would otherwise be used up by the TextView, so they are forwarded to
        // the parent bubble, whose handlers then run.
        tv_text.setOnClickListener(v -> {
            ViewParent parent = v.getParent();
            if (parent instanceof View) {
                ((View) parent).performClick();
            }
        });
        tv_text.setOnLongClickListener(
                v -> {
                    ViewParent parent = v.getParent();
                    // The long-click result of the parent is returned, so the event counts as
                    // consumed only if the parent consumed it.
                    if (parent instanceof View) {
                        return ((View) parent).performLongClick();
                    }
                    return false;
                });
    }

    @Override
    protected boolean isMessageViewType(MessageContent messageContent) {
        // Burn-after-read messages are left for another provider to draw.
        return messageContent instanceof CustomTextMessage && !messageContent.isDestruct();
    }

    @Override
    public Spannable getSummarySpannable(Context context, CustomTextMessage messageContent) {
        return MoonUtil.replaceEmoticons(context, messageContent.getContent(), 0.2f, 0);
    }

    @Override
    protected boolean onItemClick(
            ViewHolder viewHolder,
            CustomTextMessage message,
            UiMessage uiMessage,
            int i,
            List<UiMessage> list,
            IViewProviderListener<UiMessage> listener
    ) {
        return false;
    }
}
