// Stand-in for RongCloud IMKit's io.rong.imkit.conversationlist.viewmodel.ConversationListViewModel: loads the conversation list.
package io.rong.imkit.conversationlist.viewmodel;

import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import io.rong.imkit.IMCenter;
import io.rong.imkit.config.DataProcessor;
import io.rong.imkit.config.RongConfigCenter;
import io.rong.imkit.conversationlist.model.BaseUiConversation;
import io.rong.imkit.userinfo.RongUserInfoManager;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

/**
 * The stored conversations, latest first, narrowed by the configured DataProcessor: only its supported
 * types, one row (the latest) per gathered type, then its filter. A conversation's portrait is its
 * target's.
 */
public class ConversationListViewModel {
    private final MutableLiveData<List<BaseUiConversation>> conversations = new MutableLiveData<>();

    public LiveData<List<BaseUiConversation>> getConversationListLiveData() {
        return conversations;
    }

    /** Reloads the whole list, so loadMore changes nothing. */
    public void getConversationList(boolean loadMore) {
        List<Conversation> list = IMCenter.getInstance().getConversationList();
        DataProcessor<Conversation> processor = RongConfigCenter.conversationListConfig().getDataProcessor();
        if (processor != null) {
            Conversation.ConversationType[] types = processor.supportedTypes();
            Set<Conversation.ConversationType> gathered = new HashSet<>();
            for (Iterator<Conversation> it = list.iterator(); it.hasNext(); ) {
                Conversation.ConversationType type = it.next().getConversationType();
                if ((types != null && !Arrays.asList(types).contains(type))
                        || (processor.isGathered(type) && !gathered.add(type))) {
                    it.remove();
                }
            }
            list = processor.filtered(list);
        }
        List<BaseUiConversation> result = new ArrayList<>();
        if (list != null) {
            for (Conversation conversation : list) {
                UserInfo user = RongUserInfoManager.getInstance().getUserInfo(conversation.getTargetId());
                if (user != null && user.getPortraitUri() != null) {
                    conversation.setPortraitUrl(user.getPortraitUri().toString());
                }
                result.add(new BaseUiConversation(conversation));
            }
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            conversations.setValue(result);
        } else {
            conversations.postValue(result);
        }
    }
}
