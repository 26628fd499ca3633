/*
 * Draws each conversation list row with the app's own layout, on top of the kit's
 * private-conversation binding. The portrait loads from the conversation's URL, or else falls back
 * to a drawable chosen by conversation type. System conversations get a distinct title colour and
 * an official badge. A like marker is shown or hidden for each row from a list of user ids kept in
 * local preferences. isItemViewType accepts every conversation, so this provider handles rows of
 * every type.
 */
package com.valvarex.pro.like.im.custom.conversationlist;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valvarex.pro.like.R;
import com.valvarex.pro.like.utils.SPUtils;

import io.rong.imkit.config.RongConfigCenter;
import io.rong.imkit.conversationlist.model.BaseUiConversation;
import io.rong.imkit.conversationlist.provider.PrivateConversationProvider;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imlib.model.Conversation;

import java.util.List;

public class CustomConversationListProvider extends PrivateConversationProvider {

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The custom layout must keep the view ids this class looks up, such as
        // rc_conversation_portrait, rc_conversation_title, iv_official and layout_like.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_conversationlist_item, parent, false);
        return ViewHolder.createViewHolder(parent.getContext(), itemView);
    }

    @Override
    public void bindViewHolder(ViewHolder holder, BaseUiConversation baseUiConversation, int position, List<BaseUiConversation> list, final IViewProviderListener<BaseUiConversation> listener) {
        // The parent binding runs first, so the portrait and title styling below overrides
        // whatever it set.
        super.bindViewHolder(holder, baseUiConversation, position, list, listener);
        if (!TextUtils.isEmpty(baseUiConversation.mCore.getPortraitUrl())) {
            RongConfigCenter.featureConfig().getKitImageEngine().loadConversationListPortrait(holder.getContext(),
                    baseUiConversation.mCore.getPortraitUrl(), (ImageView) holder.getView(R.id.rc_conversation_portrait));
        } else {
            // Conversation types not matched below keep the kit's generic rc_default_portrait.
            int defaultResource = R.drawable.rc_default_portrait;
            if (baseUiConversation.mCore.getConversationType().equals(Conversation.ConversationType.SYSTEM)) {
                defaultResource = R.drawable.ic_system_message;
            } else if (baseUiConversation.mCore.getConversationType().equals(Conversation.ConversationType.PRIVATE)) {
                defaultResource = R.drawable.ic_default_avatar;
            } else if (baseUiConversation.mCore.getConversationType().equals(Conversation.ConversationType.GROUP)) {
                defaultResource = R.drawable.rc_default_group_portrait;
            } else if (baseUiConversation.mCore.getConversationType().equals(Conversation.ConversationType.CHATROOM) || baseUiConversation.mCore.getConversationType().equals(Conversation.ConversationType.CUSTOMER_SERVICE)) {
                defaultResource = R.drawable.rc_default_chatroom_portrait;
            }
            holder.setImageResource(R.id.rc_conversation_portrait, defaultResource);
        }

        // System conversations get the official badge and a special title colour. Every other type
        // hides the badge and resets the colour to black.
        if (baseUiConversation.mCore.getConversationType().equals(Conversation.ConversationType.SYSTEM)) {
            holder.setTextColorRes(R.id.rc_conversation_title, R.color.color_8E6F41);
            holder.setVisible(R.id.iv_official, true);
        } else {
            holder.setVisible(R.id.iv_official, false);
            holder.setTextColorRes(R.id.rc_conversation_title, R.color.black);
        }
        // Last fallback: if the portrait view still holds no drawable at this point, the default
        // avatar is shown.
        if (((ImageView) holder.getView(R.id.rc_conversation_portrait)).getDrawable() == null) {
            holder.setImageResource(R.id.rc_conversation_portrait, R.drawable.ic_default_avatar);
        }
        updateUserLikeStatus(holder, baseUiConversation);

    }

    private void updateUserLikeStatus(ViewHolder holder, BaseUiConversation baseUiConversation) {
        View layout_like = holder.getView(R.id.layout_like);

        // Reads the list stored under the key userLikeTagList. When nothing is stored, the like
        // view's visibility is not changed.
        List<String> userIds = (List<String>) SPUtils.getSerializableEntity("userLikeTagList");
        if (userIds != null) {
            if (userIds.contains(baseUiConversation.mCore.getTargetId())) {
                layout_like.setVisibility(View.VISIBLE);
            } else {
                layout_like.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public boolean isItemViewType(BaseUiConversation baseUiConversation) {
        // Always true, so once this provider replaces the private one, every conversation row goes
        // through it.
        return true;
    }

}
