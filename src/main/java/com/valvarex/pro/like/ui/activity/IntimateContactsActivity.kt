/*
 * Shows a conversation list limited to private chats with the user ids passed in the intent.
 * onCreate first commits a ConversationListFragment, then reads the id list, then sets a
 * DataProcessor on the config from RongConfigCenter.conversationListConfig(). That processor reads
 * mIntimateContactsIdList each time it filters, so the list's contents decide which conversations
 * stay.
 */
package com.valvarex.pro.like.ui.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import com.valvarex.pro.like.R
import com.valvarex.pro.like.base.BaseActivity
import com.valvarex.pro.like.base.SampleApplicationLike
import com.valvarex.pro.like.other.setGone
import com.valvarex.pro.like.other.setOnClickDelay
import io.rong.imkit.config.DataProcessor
import io.rong.imkit.config.RongConfigCenter
import io.rong.imkit.conversationlist.ConversationListFragment
import io.rong.imlib.model.Conversation
import kotlinx.android.synthetic.main.activity_intimate_contacts.*

/**
 * 描述：亲密联系人
 */
class IntimateContactsActivity : BaseActivity() {

    private var mConversationListFragment: ConversationListFragment? = null

    // Starts empty, and stays empty if the intent has no id list. In that case every private
    // conversation is filtered out.
    private var mIntimateContactsIdList = mutableListOf<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_intimate_contacts)
        initView()
        initData()
        initClick()

    }

    @SuppressLint("PrivateResource")
    private fun initView() {
        initFragment()
            // Hides container after 600 ms. The runnable is posted to the looper of the thread
            // running initView.
            Handler().postDelayed({
                container.setGone(true)
            },600)
        }

    private fun initClick() {
        iv_back.setOnClickDelay {
            onBackPressed()
        }
    }

    private fun initFragment() {
        mConversationListFragment = ConversationListFragment()
        val transaction = supportFragmentManager.beginTransaction()
        // The target id comes from the io.rong.callkit R class. replace removes any fragment
        // already held in that container.
        transaction.replace(io.rong.callkit.R.id.container, mConversationListFragment!!)
        transaction.commit()
    }

    private fun initData() {
        val intent = intent
        if (intent.hasExtra("INTENT_EXTRA_INTIMATE_CONTACTS_LIST")) {
            // A missing or null extra falls back to an empty list.
            mIntimateContactsIdList =
                intent.getStringArrayListExtra("INTENT_EXTRA_INTIMATE_CONTACTS_LIST") ?: mutableListOf()
        }
        registerListDataProcessor()
    }

    private fun registerListDataProcessor() {
        val config = RongConfigCenter.conversationListConfig()
        config.setDataProcessor(object : DataProcessor<Conversation?> {
            override fun isGathered(type: Conversation.ConversationType): Boolean {
                // Returns true only for SYSTEM conversations.
                return type == Conversation.ConversationType.SYSTEM
            }

            override fun supportedTypes(): Array<Conversation.ConversationType> {
                // Declares PRIVATE as the only supported conversation type.
                return arrayOf(Conversation.ConversationType.PRIVATE)
            }

            override fun filtered(data: MutableList<Conversation?>?): MutableList<Conversation?>? {
                // A null or empty list is returned unchanged.
                if (data == null || data.isEmpty()) {
                    return data
                }
                val iterator = data.iterator()
                while (iterator.hasNext()) {
                    // The !! throws if the list holds a null entry.
                    val conversation = iterator.next()!!
                    //只保留和亲密联系人的会话，并去掉和自己的会话
                    if (conversation.conversationType == Conversation.ConversationType.PRIVATE
                        && (!mIntimateContactsIdList.contains(conversation.targetId)
                            || SampleApplicationLike.mCurrentUser?.id.toString() == conversation.targetId)) {
                        // Removes items from the list passed in, so that list must be mutable; the
                        // same list object is then returned.
                        iterator.remove()
                    }
                }
                return data
            }
        })
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }
}
