/*
 * Creates an IWXAPI client in onCreate and passes each delivered intent to handleIntent, which
 * calls back onResp. A type 5 response is posted on the default EventBus as a "wx_pay"
 * MessageEvent carrying its error code, and then the activity closes.
 */
package com.zalvavik.pro.like.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import app.meltenix.kwa.common.util.MessageEvent

import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import org.greenrobot.eventbus.EventBus

class WXPayEntryActivity : Activity(), IWXAPIEventHandler {

    private lateinit var api: IWXAPI

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        api = WXAPIFactory.createWXAPI(this, "WECHAT_APP_ID_PLACEHOLDER")
        api.handleIntent(intent, this)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent keeps getIntent current, and api is already set because onCreate ran first.
        setIntent(intent)
        api.handleIntent(intent, this)
    }

    override fun onReq(req: BaseReq) {

    }

    override fun onResp(resp: BaseResp) {
        if (resp.type == 5) {
            // 发送消息
            EventBus.getDefault().post(MessageEvent("wx_pay", resp.errCode))
            // Other response types leave the activity open.
            finish()
        }
    }

}
