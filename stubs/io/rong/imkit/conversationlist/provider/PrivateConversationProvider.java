// Stand-in for RongCloud IMKit's io.rong.imkit.conversationlist.provider.PrivateConversationProvider: the list row of a private conversation.
package io.rong.imkit.conversationlist.provider;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.text.DateFormat;
import java.util.List;

import io.rong.imkit.config.RongConfigCenter;
import io.rong.imkit.conversationlist.model.BaseUiConversation;
import io.rong.imkit.userinfo.RongUserInfoManager;
import io.rong.imkit.widget.adapter.IViewProvider;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

/**
 * Binds the views of the app's resource ids rc_conversation_portrait, rc_conversation_title
 * (the target's name, else its id), rc_conversation_content (the latest message's summary) and
 * rc_conversation_date, each one the row has.
 */
public class PrivateConversationProvider implements IViewProvider<BaseUiConversation> {

    @Override
    public boolean isItemViewType(BaseUiConversation item) {
        return item.mCore.getConversationType() == Conversation.ConversationType.PRIVATE;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        // The row is built in code rather than inflated from IMKit's layout, and it has no
        // unread-count badge, unlike IMKit's conversation row; a name that the app's resources
        // don't define leaves its view with View.NO_ID, so the bind step skips that view.
        LinearLayout row = new LinearLayout(context);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        row.setPadding(padding, padding, padding, padding);
        ImageView portrait = new ImageView(context);
        portrait.setId(id(context, "rc_conversation_portrait"));
        row.addView(portrait, new LinearLayout.LayoutParams(padding * 6, padding * 6));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setPadding(padding, 0, padding, 0);
        texts.addView(textView(context, "rc_conversation_title"));
        texts.addView(textView(context, "rc_conversation_content"));
        row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        row.addView(textView(context, "rc_conversation_date"));
        return ViewHolder.createViewHolder(context, row);
    }

    @Override
    public void bindViewHolder(ViewHolder holder, BaseUiConversation item, int position, List<BaseUiConversation> list,
                               IViewProviderListener<BaseUiConversation> listener) {
        Context context = holder.getContext();
        Conversation conversation = item.mCore;
        UserInfo user = RongUserInfoManager.getInstance().getUserInfo(conversation.getTargetId());
        TextView title = find(holder, "rc_conversation_title");
        if (title != null) {
            title.setText(user != null && user.getName() != null ? user.getName() : conversation.getTargetId());
        }
        Message latest = conversation.getLatestMessage();
        TextView content = find(holder, "rc_conversation_content");
        if (content != null) {
            content.setText(latest == null ? null
                    : RongConfigCenter.conversationConfig().getMessageSummary(context, latest.getContent()));
        }
        TextView date = find(holder, "rc_conversation_date");
        if (date != null) {
            date.setText(latest == null ? null : DateUtils.formatSameDayTime(latest.getSentTime(),
                    System.currentTimeMillis(), DateFormat.SHORT, DateFormat.SHORT));
        }
        ImageView portrait = find(holder, "rc_conversation_portrait");
        if (portrait != null && !TextUtils.isEmpty(conversation.getPortraitUrl())) {
            RongConfigCenter.featureConfig().getKitImageEngine()
                    .loadConversationListPortrait(context, conversation.getPortraitUrl(), portrait);
        }
    }

    private static int id(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "id", context.getPackageName());
        return id == 0 ? View.NO_ID : id;
    }

    private static TextView textView(Context context, String idName) {
        TextView view = new TextView(context);
        view.setId(id(context, idName));
        view.setSingleLine();
        return view;
    }

    private static <T extends View> T find(ViewHolder holder, String name) {
        int id = id(holder.getContext(), name);
        return id == View.NO_ID ? null : holder.<T>getView(id);
    }
}
