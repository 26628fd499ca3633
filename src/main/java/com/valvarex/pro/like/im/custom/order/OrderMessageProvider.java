/*
 * Shows CustomOrderMessage items in the chat list as notice rows, inflating item_im_msg_tip for
 * each and using the fixed label "[提示消息]" as the conversation summary, whatever the order says.
 * getClickSpan builds a blue, underlined link span that opens RechargeActivity when its text
 * equals LINE_CONTENT. That span depends on mContext, which is set only when a view holder is
 * created, so it needs onCreateMessageContentViewHolder to have run first.
 */
package com.valvarex.pro.like.im.custom.order;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.valvarex.pro.like.R;
import com.valvarex.pro.like.ui.activity.RechargeActivity;

import io.rong.imkit.conversation.messgelist.provider.BaseNotificationMessageItemProvider;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imlib.model.MessageContent;

import java.util.List;

/**
 *  订单提示消息
 */
public class OrderMessageProvider extends BaseNotificationMessageItemProvider<CustomOrderMessage> {
    /**
     * Holds the parent's context from the most recent holder creation; it stays null until the
     * first holder is made, and the click span reads it on both drawing and clicking.
     */
    private Context mContext = null;
    /**
     * The only span text that starts navigation in getClickSpan.
     */
    private static final String LINE_CONTENT = "前去充值>>>";

    @Override
    protected ViewHolder onCreateMessageContentViewHolder(ViewGroup viewGroup, int i) {

        mContext = viewGroup.getContext();
        // attachToRoot is false so the list adapter, not the inflater, adds the view to its
        // parent.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_im_msg_tip, viewGroup,false);
        return new ViewHolder(viewGroup.getContext(), view);
    }

    @Override
    protected boolean isMessageViewType(MessageContent messageContent) {
        // Claims every CustomOrderMessage, burn-after-read ones included, unlike the text
        // providers, which leave those out.
        return messageContent instanceof CustomOrderMessage;
    }

    @Override
    protected void bindMessageContentViewHolder(ViewHolder viewHolder,
                                                ViewHolder parentHolder,
                                                CustomOrderMessage message,
                                                UiMessage uiMessage,
                                                int i,
                                                List<UiMessage> list,
                                                IViewProviderListener<UiMessage> listener) {
    }

    @Override
    public Spannable getSummarySpannable(Context context, CustomOrderMessage message) {
        String string = "[提示消息]";
        Spannable spannable = new SpannableString(string);
        return spannable;
    }

    private ClickableSpan getClickSpan(String content){
        ClickableSpan clickSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {

                // Matches on the text the span was built with; any text other than LINE_CONTENT
                // does nothing on click.
                switch (content){

                    case LINE_CONTENT:
                        /** 前去充值 **/
                        Intent intent = new Intent(mContext, RechargeActivity.class);
                        mContext.startActivity(intent);
                        break;
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                // The color is set both as the paint color and as linkColor so the link shows the
                // same blue whichever one the text view draws with.
                ds.setColor(ContextCompat.getColor(mContext,R.color.color_0D8EFF));
                ds.setUnderlineText(true);
                ds.linkColor = ContextCompat.getColor(mContext,R.color.color_0D8EFF);
            }
        };

        return clickSpan;
    }
}
