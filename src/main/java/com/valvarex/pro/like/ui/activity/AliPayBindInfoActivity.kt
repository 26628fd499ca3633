/*
 * Shows or binds the user's Alipay withdrawal account. With no "KEY_DRAW_ACCOUNT" extra, the
 * number field is editable and the bind action posts a TYPE_ALI account. With the extra, both
 * fields are disabled and show masked copies of the passed account. The real name always comes
 * from UserHelper's stored user info, and a successful bind only closes the screen without
 * returning a result.
 */
package com.valvarex.pro.like.ui.activity

import android.widget.EditText
import android.widget.TextView

import app.meltenix.kwa.common.util.StringUtil

import com.valvarex.pro.like.R
import com.valvarex.pro.like.base.BaseTitleActivity
import com.valvarex.pro.like.helper.UserHelper
import com.valvarex.pro.like.http.ErrorModel
import com.valvarex.pro.like.http.NetClient
import com.valvarex.pro.like.http.NetResponse
import com.valvarex.pro.like.http.NetworkScheduler
import com.valvarex.pro.like.http.RestResult
import com.valvarex.pro.like.model.DrawcashAccountModel
import com.valvarex.pro.like.other.setGone
import com.valvarex.pro.like.other.toast
import com.valvarex.pro.like.utils.HideDataUtils
import com.trello.rxlifecycle3.kotlin.bindToLifecycle

class AliPayBindInfoActivity : BaseTitleActivity() {

    override fun getContentId(): Int {
        return R.layout.activity_alipay_bind_info
    }

    override fun initView() {
     findViewById<TextView>(R.id.tv_bind).setOnClickListener {
         val num = findViewById<EditText>(R.id.tv_num).text.toString()
         // Only emptiness is checked, so any non-empty text is sent as the account number.
         if (num.isEmpty()) {
             toast("请输入支付宝账号")
         } else {
             val params = HashMap<String, Any>()
             params["accountType"] = AddDrawcashAccountActivity.TYPE_ALI
             params["accountNumber"] = num
             // The name comes from stored user info, not from the name field, which may hold a
             // masked copy.
             params["realName"] = UserHelper.getUserInfo()!!.realName
             addAccount(params)
         }
     }
    }

    /**
     * Set only when an existing account arrives in the intent extra; otherwise it stays null.
     */
    private var mDrawcashAccountModel: DrawcashAccountModel? = null

    override fun initData() {
     // The name is prefilled and locked in both modes. The bound-account branch below replaces the
     // text with a masked name.
     findViewById<EditText>(R.id.tv_name).setText(UserHelper.getUserInfo()!!.realName)
     findViewById<EditText>(R.id.tv_name).isEnabled = false

        val obj = intent.getSerializableExtra("KEY_DRAW_ACCOUNT")
        // No extra means bind mode: the number field gets the editable background and is enabled,
        // and the two bind views get the opposite setGone flags from the bound branch.
        if(obj == null) {
         findViewById<EditText>(R.id.tv_num).background = getDrawable(R.drawable.bg_item_shadow_radius)
            findViewById<EditText>(R.id.tv_num).isEnabled = true

            findViewById<TextView>(R.id.tv_bind).setGone(true)
            findViewById<TextView>(R.id.tv_bind_label).setGone(false)
        } else {
            mDrawcashAccountModel = obj as DrawcashAccountModel
            findViewById<EditText>(R.id.tv_name).setText(HideDataUtils.acctName(mDrawcashAccountModel!!.realName))
            // Email is tested before mobile. A number matching neither leaves the field's text
            // unchanged, because only these two forms are masked.
            if(StringUtil.isEmail(mDrawcashAccountModel!!.accountNumber)) {
                findViewById<EditText>(R.id.tv_num).setText(HideDataUtils.hideEmail(mDrawcashAccountModel!!.accountNumber))
            } else if(StringUtil.isMobile(mDrawcashAccountModel!!.accountNumber)) {
                findViewById<EditText>(R.id.tv_num).setText(HideDataUtils.hidePhoneNo(mDrawcashAccountModel!!.accountNumber))
            }

            findViewById<EditText>(R.id.tv_num).isEnabled = false

            findViewById<EditText>(R.id.tv_name).background = getDrawable(R.drawable.bg_item_gray)
            findViewById<EditText>(R.id.tv_num).background = getDrawable(R.drawable.bg_item_gray)
            findViewById<TextView>(R.id.tv_bind).setGone(false)
            findViewById<TextView>(R.id.tv_bind_label).setGone(true)
        }
    }

    private fun addAccount(params: HashMap<String, Any>) {
        NetClient.api.addDrawcashAccount(params)
            .compose(NetworkScheduler.compose())
            .bindToLifecycle(this)
            .subscribe(object : NetResponse<RestResult<DrawcashAccountModel>>(this) {
                override fun success(data: RestResult<DrawcashAccountModel>) {
                    // This uses the same success test as the add screen, but nothing is passed
                    // back and the screen just finishes.
                    if(data.isSuccess && data.data != null) {
                        toast(R.string.add_suc)
                        finish()
                    } else {
                        toast(data.message)
                    }
                }

                override fun failure(statusCode: Int, errorModel: ErrorModel) {
                    toast(errorModel.message)
                }

            })
    }
}
