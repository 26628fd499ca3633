// Stand-in for RongCloud IMKit's io.rong.imkit.conversationlist.ConversationListFragment: the list of stored conversations.
package io.rong.imkit.conversationlist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.IMCenter;
import io.rong.imkit.config.ConversationListBehaviorListener;
import io.rong.imkit.config.RongConfigCenter;
import io.rong.imkit.conversationlist.model.BaseUiConversation;
import io.rong.imkit.conversationlist.viewmodel.ConversationListViewModel;
import io.rong.imkit.utils.RouteUtils;
import io.rong.imkit.widget.adapter.ProviderManager;
import io.rong.imkit.widget.adapter.ViewHolder;

/**
 * Rows come from the providers of RongConfigCenter.conversationListConfig(); a tap goes to its
 * behaviour listener and, unless handled there, opens the conversation. The list reloads whenever the
 * stored messages or known users change.
 */
public class ConversationListFragment extends Fragment {
    public ConversationListViewModel mConversationListViewModel = new ConversationListViewModel();
    private final Runnable onDataChanged = () -> mConversationListViewModel.getConversationList(false);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView list = new RecyclerView(inflater.getContext());
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        list.setAdapter(new Adapter());
        return list;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Adapter adapter = (Adapter) ((RecyclerView) view).getAdapter();
        mConversationListViewModel.getConversationListLiveData().observe(getViewLifecycleOwner(), adapter::setItems);
        IMCenter.getInstance().addOnDataChangedListener(onDataChanged);
        mConversationListViewModel.getConversationList(false);
    }

    @Override
    public void onDestroyView() {
        IMCenter.getInstance().removeOnDataChangedListener(onDataChanged);
        super.onDestroyView();
    }

    private static class Adapter extends RecyclerView.Adapter<ViewHolder> {
        private final ProviderManager<BaseUiConversation> providers = RongConfigCenter.conversationListConfig().getProviderManager();
        private List<BaseUiConversation> items = new ArrayList<>();

        void setItems(List<BaseUiConversation> items) {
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
            BaseUiConversation item = items.get(position);
            providers.getProvider(viewType).bindViewHolder(holder, item, position, items, null);
            // Any tap on the row goes to onConversationClick, so onConversationPortraitClick is
            // never called here; IMKit sends portrait taps to onConversationPortraitClick.
            holder.itemView.setOnClickListener(v -> {
                ConversationListBehaviorListener listener = RongConfigCenter.conversationListConfig().getBehaviorListener();
                if (listener == null || !listener.onConversationClick(v.getContext(), v, item)) {
                    RouteUtils.routeToConversationActivity(v.getContext(), item.mCore.getConversationType(),
                            item.mCore.getTargetId(), null);
                }
            });
            // An unhandled long press does nothing in this stub, while IMKit then shows its
            // conversation menu, with actions such as pinning or deleting the conversation.
            holder.itemView.setOnLongClickListener(v -> {
                ConversationListBehaviorListener listener = RongConfigCenter.conversationListConfig().getBehaviorListener();
                return listener != null && listener.onConversationLongClick(v.getContext(), v, item);
            });
        }
    }
}
