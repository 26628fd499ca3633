/*
 * Helper functions that each open one screen. Most build an explicit Intent, put their arguments
 * as extras and start it from the caller's Context. The extra keys ("id", "params", "position",
 * "name", "title", "type") are plain literals, so they must match what each target activity reads.
 * startUserDetailActivity builds its Intent from pairs with Anko's startActivity. Chat goes
 * through RongIM's RouteUtils instead of an Intent. Recharge uses startActivityForResult, so its
 * result goes back to the given Activity.
 */
package com.valvarex.pro.like.other

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.valvarex.pro.like.ui.activity.AnchorDetailActivity
import com.valvarex.pro.like.ui.activity.AnchorOrderActivity
import com.valvarex.pro.like.ui.activity.FullPlayActivity
import com.valvarex.pro.like.ui.activity.LoginActivity
import com.valvarex.pro.like.ui.activity.MultiPicActivity
import com.valvarex.pro.like.ui.activity.PersonUserInfoActivity
import com.valvarex.pro.like.ui.activity.RechargeActivity
import com.valvarex.pro.like.ui.activity.SetDealPwdActivity
import com.valvarex.pro.like.ui.activity.TopicDetailActivity
import com.valvarex.pro.like.ui.activity.TrendDetailActivity
import com.valvarex.pro.like.ui.activity.UserOrderActivity
import com.valvarex.pro.like.ui.activity.VideoDetailActivity
import com.valvarex.pro.like.ui.activity.VipCenterActivity
import com.valvarex.pro.like.ui.activity.WebActivity
import io.rong.imkit.utils.RouteUtils
import io.rong.imlib.model.Conversation
import org.jetbrains.anko.startActivity

object ActivityBuilder {
    fun startLoginActivity(context: Context) {
        context.startActivity(Intent(context, LoginActivity::class.java))
    }

    fun startSetDealActivity(context: Context) {
        context.startActivity(Intent(context, SetDealPwdActivity::class.java))
    }

    fun startUserInfoActivity(context: Context) {
        context.startActivity(Intent(context, PersonUserInfoActivity::class.java))
    }

    /**
     * When newTask is true, flags is set to FLAG_ACTIVITY_NEW_TASK, which replaces any flags
     * already set. Android needs this flag when the context is not an Activity, such as the
     * application context, or the start call throws.
     */
    fun startTrendDetailActivity(context: Context, id: String, newTask: Boolean = false) {
        val intent = Intent(context, TrendDetailActivity::class.java)
        intent.putExtra("id", id)
        if (newTask) {
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }
        context.startActivity(intent)
    }

    fun startTopicDetailActivity(context: Context, topicName: String) {
        val intent = Intent(context, TopicDetailActivity::class.java)
        intent.putExtra("params", topicName)
        context.startActivity(intent)
    }

    /**
     * The username default is the empty string, and it is still sent as the "name" extra.
     */
    fun startUserDetailActivity(context: Context, userId: String, username: String = "") {
        context.startActivity<AnchorDetailActivity>("id" to userId, "name" to username)
    }

    /**
     * position goes in as a Long extra, so the receiver has to read it with getLongExtra.
     */
    fun starFullPlayActivity(context: Context, url: String, position: Long = 0) {
        val intent = Intent(context, FullPlayActivity::class.java)
        intent.putExtra("params", url)
        intent.putExtra("position", position)
        context.startActivity(intent)
    }

    fun starVideoDetailActivity(context: Context, id: String) {
        val intent = Intent(context, VideoDetailActivity::class.java)
        intent.putExtra("id", id)
        context.startActivity(intent)
    }

    /**
     * An ArrayList<String> matches the Serializable overload of putExtra, so the receiver reads
     * the list with getSerializableExtra.
     */
    fun startBigPicActivity(context: Context, photos: ArrayList<String>, position: Int = 0) {
        val intent = Intent(context, MultiPicActivity::class.java)
        intent.putExtra("params", photos)
        intent.putExtra("position", position)
        context.startActivity(intent)
    }

    /**
     * Always opens a PRIVATE conversation. An empty id calls toast and returns without navigating.
     * Otherwise id is passed both as the route target and as "targetId" in the bundle.
     */
    fun startChatActivity(context: Context, id: String) {
        val type = Conversation.ConversationType.PRIVATE
        val bundle = Bundle()
        if (!TextUtils.isEmpty(id))
            bundle.putString("targetId", id)
        else {
            toast("ID 为空")
            return
        }
        RouteUtils.routeToConversationActivity(context, type, id, bundle)
    }

    fun startVipCenterActivity(context: Context) {
        context.startActivity(Intent(context, VipCenterActivity::class.java))
    }

    /**
     * The result returns to activity.onActivityResult with requestCode, which is 0 unless the
     * caller gives one.
     */
    fun startRechargeActivity(activity: Activity, requestCode: Int = 0) {
        activity.startActivityForResult(Intent(activity, RechargeActivity::class.java), requestCode)
    }

    /**
     * A null context returns without doing anything. isAnchor picks AnchorOrderActivity or
     * UserOrderActivity, and both receive the order number under "id".
     */
    fun startOrderActivity(context: Context?, orderNo: String, isAnchor: Boolean) {
        if (context == null) return
        val intent = if (isAnchor)
            Intent(context, AnchorOrderActivity::class.java)
        else
            Intent(context, UserOrderActivity::class.java)
        intent.putExtra("id", orderNo)
        context?.startActivity(intent)
    }

    /**
     * type goes in as an Int extra, and the page body or address goes under "params".
     */
    fun startWebActivity(context: Context, type: Int, title: String, content: String) {
        val intent = Intent(context, WebActivity::class.java)
        intent.putExtra("title", title)
        intent.putExtra("type", type)
        intent.putExtra("params", content)
        context.startActivity(intent)
    }

}
