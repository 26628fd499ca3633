// Stand-in for RongCloud IMKit's io.rong.imkit.conversation.ConversationFragment: one conversation's messages and a text input.
package io.rong.imkit.conversation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import io.rong.imkit.IMCenter;
import io.rong.imkit.RongIM;
import io.rong.imkit.config.ConversationClickListener;
import io.rong.imkit.config.RongConfigCenter;
import io.rong.imkit.conversation.messgelist.provider.IMessageProvider;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.widget.adapter.ProviderManager;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

/**
 * The conversation is the host activity's extras "ConversationType" (a type name, PRIVATE when absent)
 * and "targetId", as RouteUtils sets them. Messages show through the providers of
 * RongConfigCenter.conversationConfig() (a message no provider takes is not shown); a tap goes to the
 * click listener and, unless handled there, to the message's provider. The button sends the input as a
 * TextMessage.
 */
public class ConversationFragment extends Fragment {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Runnable reload = this::reload;
    private final Runnable onDataChanged = () -> {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            reload.run();
        } else {
            mainHandler.post(reload);
        }
    };
    private Conversation.ConversationType conversationType;
    private String targetId;
    private RecyclerView messageList;
    private Adapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intent intent = requireActivity().getIntent();
        String type = intent.getStringExtra("ConversationType");
        conversationType = type == null ? Conversation.ConversationType.PRIVATE
                : Conversation.ConversationType.valueOf(type.toUpperCase(Locale.ROOT));
        targetId = intent.getStringExtra("targetId");

        Context context = inflater.getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        messageList = new RecyclerView(context);
        messageList.setLayoutManager(new LinearLayoutManager(context));
        adapter = new Adapter();
        messageList.setAdapter(adapter);
        root.addView(messageList, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        // The input bar holds only a text field and a send button; IMKit's input panel also offers
        // voice, emoji and plugin entries.
        LinearLayout inputBar = new LinearLayout(context);
        EditText input = new EditText(context);
        Button send = new Button(context);
        send.setText("发送");
        send.setOnClickListener(v -> sendText(input));
        inputBar.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        inputBar.addView(send);
        root.addView(inputBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        IMCenter.getInstance().addOnDataChangedListener(onDataChanged);
        reload();
    }

    @Override
    public void onDestroyView() {
        IMCenter.getInstance().removeOnDataChangedListener(onDataChanged);
        mainHandler.removeCallbacks(reload);
        super.onDestroyView();
    }

    private void sendText(EditText input) {
        String text = input.getText().toString();
        if (targetId == null || text.trim().isEmpty()) {
            return;
        }
        Message message = Message.obtain(targetId, conversationType, TextMessage.obtain(text));
        RongIM.getInstance().sendMessage(message, null, null, new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message message) {
            }

            @Override
            public void onSuccess(Message message) {
                input.setText("");
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
            }
        });
    }

    private void reload() {
        if (getView() == null || targetId == null) {
            return;
        }
        List<UiMessage> items = new ArrayList<>();
        for (Message message : IMCenter.getInstance().getHistoryMessages(conversationType, targetId)) {
            items.add(new UiMessage(message));
        }
        adapter.setItems(items);
        if (!items.isEmpty()) {
            messageList.scrollToPosition(items.size() - 1);
        }
    }

    private static class Adapter extends RecyclerView.Adapter<ViewHolder> {
        private final ProviderManager<UiMessage> providers = RongConfigCenter.conversationConfig().getMessageListProvider();
        private List<UiMessage> items = new ArrayList<>();

        void setItems(List<UiMessage> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public int getItemViewType(int position) {
            return providers.getProviderIndex(items.get(position));
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType < 0) {
                View empty = new View(parent.getContext());
                empty.setLayoutParams(new RecyclerView.LayoutParams(0, 0));
                return new ViewHolder(parent.getContext(), empty);
            }
            return providers.getProvider(viewType).onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            int viewType = getItemViewType(position);
            if (viewType < 0) {
                return;
            }
            UiMessage item = items.get(position);
            IMessageProvider<?> provider = (IMessageProvider<?>) providers.getProvider(viewType);
            provider.bindViewHolder(holder, item, position, items, null);
            // Every tap on a row goes to onMessageClick, and onUserPortraitClick is never called,
            // since rows carry no sender portrait; IMKit shows portraits and routes their taps to
            // onUserPortraitClick.
            holder.itemView.setOnClickListener(v -> {
                ConversationClickListener listener = RongConfigCenter.conversationConfig().getConversationClickListener();
                if (listener == null || !listener.onMessageClick(v.getContext(), v, item.getMessage())) {
                    provider.onItemClick(holder, item, holder.getAdapterPosition(), items, null);
                }
            });
            // An unhandled long press does nothing here, whereas IMKit then opens its message
            // action menu, with actions such as copy and delete.
            holder.itemView.setOnLongClickListener(v -> {
                ConversationClickListener listener = RongConfigCenter.conversationConfig().getConversationClickListener();
                return listener != null && listener.onMessageLongClick(v.getContext(), v, item.getMessage());
            });
        }
    }
}
