/*
 * When the activity's user details are loaded, a click opens a purchase dialog priced from them.
 * Confirming it records a statistic and then starts the purchase for that user's id.
 */
package com.valvarex.pro.like.ui.activity

import android.view.View

import com.valvarex.pro.like.ui.dialog.BuyWechatDialog
import com.valvarex.pro.like.utils.UmengStatistical

class BuyWechatClickListener(private val activity: AnchorDetailActivity) : Function1<View, Unit> {
    override fun invoke(it: View) {
        val bean = activity.mUserDetailBean
        // Before the details load, the click does nothing.
        if (bean != null) {
            BuyWechatDialog(activity, bean.weChatCodePrice) {
                UmengStatistical.clickPayWechat(activity)
                //支付逻辑
                activity.beyWeChat(bean.id)
            }.show()
        }
    }
}
