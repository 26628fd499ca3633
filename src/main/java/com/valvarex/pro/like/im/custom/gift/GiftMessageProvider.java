/*
 * Renders CustomGiftMessage items in a chat as a gift card, showing the gift name after a send
 * label, its cover image and a quantity badge. The kit picks this provider through
 * isMessageViewType. The conversation summary shows a fixed gift label instead of the gift
 * details.
 */
package com.valvarex.pro.like.im.custom.gift;

import android.content.Context;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvarex.pro.like.R;
import com.valvarex.pro.like.model.GiftModel;

import io.rong.callkit.util.GlideUtils;
import io.rong.imkit.conversation.messgelist.provider.BaseMessageItemProvider;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imlib.model.MessageContent;

import java.util.List;

public class GiftMessageProvider extends BaseMessageItemProvider<CustomGiftMessage> {


    public GiftMessageProvider() {

    }

    /**
     * Prefix joined to the gift's cover value to form the image URL.
     */
    private static final String IMG_PRE_URL = "http://cdn.example/";

    @Override
    protected ViewHolder onCreateMessageContentViewHolder(ViewGroup parent, int i) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_im_msg_gift, parent,false);
        ViewHolder baseViewHolder = new ViewHolder(parent.getContext(), view);
        return baseViewHolder;
    }

    @Override
    protected void bindMessageContentViewHolder(ViewHolder contentViewHolder, ViewHolder parentHolder, CustomGiftMessage giftMessage, UiMessage message, int i, List<UiMessage> list, IViewProviderListener<UiMessage> iViewProviderListener) {

        GiftModel content = giftMessage.content;
        // Without a gift model, the row's views are left as they are.
        if (content == null) return;

        TextView tv_msg = contentViewHolder.getView(R.id.tv_gift_name);
        ImageView iv_gift = contentViewHolder.getView(R.id.iv_gift_img);

        TextView tv_gift_num = contentViewHolder.getView(R.id.tv_gift_num);
        tv_msg.setText("送出 " + content.getShowName());


        // 设置礼物图片
        if (TextUtils.isEmpty(content.getCover())) {
            iv_gift.setImageResource(R.mipmap.ic_default_gift);
        } else {
            GlideUtils.showBlurTransformation(contentViewHolder.getContext(),
                    iv_gift, Uri.parse(IMG_PRE_URL + content.getCover()));
        }

        // 设置礼物数量
        int num = content.getNumber() * content.getCombo();
        if (num > 1) {
            tv_gift_num.setVisibility(View.VISIBLE);
        } else {
            tv_gift_num.setVisibility(View.GONE);
        }

        tv_gift_num.setText("X " + num);
        setTextColor();
    }

    @Override
    protected boolean isMessageViewType(MessageContent messageContent) {
        if (messageContent instanceof CustomGiftMessage) {
            return true;
        }
        return false;
    }

    @Override
    protected boolean onItemClick(ViewHolder viewHolder, CustomGiftMessage message, UiMessage uiMessage, int i, List<UiMessage> list, IViewProviderListener<UiMessage> iViewProviderListener) {
        // Clicks on a gift card do nothing here and return false.
        return false;
    }

    @Override
    public Spannable getSummarySpannable(Context context, CustomGiftMessage message) {
        return new SpannableString("[礼物消息]");
    }

    private void setTextColor() {
    }


}
