/*
 * Shows a toast for responses of type 5, chosen by error code (0, -1, -2 or anything else), and
 * hands every other response to the parent callback activity.
 */
package com.zalvavik.pro.like.wxapi

import com.valvarex.pro.like.other.toast
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.umeng.socialize.weixin.view.WXCallbackActivity

class WXEntryActivity : WXCallbackActivity() {

    override fun onResp(resp: BaseResp) {
        if (resp.type == 5) {
            when (resp.errCode) {
                0 -> toast("支付成功！")
                -1 -> toast("支付失败！")
                -2 -> toast("支付取消！")
                else -> toast("支付出错！")
            }
        } else {
            super.onResp(resp)
        }
    }

}
