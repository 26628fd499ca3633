/*
 * Embeds RongIM's ConversationListFragment as a child and filters its rows through a DataProcessor
 * set on the global RongConfigCenter config. That config is shared, so the processor is registered
 * again and the list reloaded on each onResume. Unread counts for private and system conversations
 * go to whatever listener the host sets. The observer is added in initView and removed in
 * onDestroyView, matching the view's lifetime.
 */
package com.valvarex.pro.like.ui.fragment

import android.content.Intent
import android.view.View

import com.valvarex.pro.like.R
import com.valvarex.pro.like.base.SampleApplicationLike
import com.valvarex.pro.like.other.setOnClickDelay
import com.valvarex.pro.like.ui.activity.IntimateContactsActivity
import com.valvarex.pro.like.ui.base.BaseFragmentX

import io.rong.imkit.RongIM
import io.rong.imkit.config.DataProcessor
import io.rong.imkit.config.RongConfigCenter
import io.rong.imkit.conversationlist.ConversationListFragment
import io.rong.imkit.manager.UnReadMessageManager
import io.rong.imlib.model.Conversation

/**
 * 消息页：融云会话列表（系统消息合并为一行），亲密联系人的会话收在“亲密联系人”入口里。
 */
class MessageListFragment : BaseFragmentX() {

    /**
     * Null until initView creates it.
     */
    var mConversationListFragment: ConversationListFragment? = null

    /**
     * The filter reads this field each time it runs, so a replaced list applies from the next
     * reload; the same list is passed to IntimateContactsActivity.
     */
    private var mIntimateContactsIdList = ArrayList<String>()

    private var mUnreadCountChangeListener: ((Int) -> Unit)? = null

    /**
     * Kept in a field so the same instance can be removed in onDestroyView; counts that arrive
     * before a listener is set are dropped.
     */
    private val mUnreadObserver = UnReadMessageManager.IUnReadMessageObserver { count ->
        mUnreadCountChangeListener?.invoke(count)
    }

    fun setUnreadCountChangeListener(listener: (Int) -> Unit) {
        mUnreadCountChangeListener = listener
    }

    fun setMIntimateContactsIdList(list: ArrayList<String>) {
        mIntimateContactsIdList = list
    }

    override fun getFragmentLayoutID(): Int = R.layout.fragment_message_list

    override fun initView() {
        mConversationListFragment = ConversationListFragment()
        // replace leaves only one list fragment in the container.
        childFragmentManager.beginTransaction()
            .replace(R.id.fl_conversation_list, mConversationListFragment!!)
            .commit()
        view?.findViewById<View>(R.id.layout_intimate_contacts)?.setOnClickDelay {
            val intent = Intent(context, IntimateContactsActivity::class.java)
            intent.putStringArrayListExtra("INTENT_EXTRA_INTIMATE_CONTACTS_LIST", mIntimateContactsIdList)
            startActivity(intent)
        }
        // The count covers only PRIVATE and SYSTEM conversations.
        RongIM.getInstance().addUnReadMessageCountChangedObserver(mUnreadObserver,
            Conversation.ConversationType.PRIVATE, Conversation.ConversationType.SYSTEM)
    }

    override fun initData() {
    }

    override fun onResume() {
        super.onResume()
        // 亲密联系人页会换成自己的过滤规则，回到这里时重新设置
        registerListDataProcessor()
        mConversationListFragment?.mConversationListViewModel?.getConversationList(false)
    }

    private fun registerListDataProcessor() {
        RongConfigCenter.conversationListConfig().setDataProcessor(object : DataProcessor<Conversation?> {
            override fun isGathered(type: Conversation.ConversationType): Boolean {
                // All SYSTEM conversations are gathered into one row.
                return type == Conversation.ConversationType.SYSTEM
            }

            override fun supportedTypes(): Array<Conversation.ConversationType> {
                return arrayOf(Conversation.ConversationType.PRIVATE, Conversation.ConversationType.SYSTEM)
            }

            // 去掉亲密联系人的会话和与自己的会话
            override fun filtered(data: MutableList<Conversation?>?): MutableList<Conversation?>? {
                // Removes only PRIVATE rows whose targetId is in the intimate list or equals the
                // current user's id; null entries and system rows stay. With no current user the
                // id text is "null", which matches no real target.
                data?.removeAll {
                    it != null && it.conversationType == Conversation.ConversationType.PRIVATE
                            && (mIntimateContactsIdList.contains(it.targetId)
                            || SampleApplicationLike.mCurrentUser?.id.toString() == it.targetId)
                }
                return data
            }
        })
    }

    override fun onDestroyView() {
        // The observer is removed before super.onDestroyView.
        RongIM.getInstance().removeUnReadMessageCountChangedObserver(mUnreadObserver)
        super.onDestroyView()
    }
}
