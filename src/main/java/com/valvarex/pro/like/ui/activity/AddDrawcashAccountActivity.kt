/*
 * Collects a withdrawal account (Alipay or bank) from a form and posts it to addDrawcashAccount.
 * The radio group sets mType and toggles the two bank-only containers. The title-bar action runs
 * commit, which validates the fields in order and builds the request map, and then addAccount
 * sends it. A created account is returned to the caller in the result Intent with RESULT_OK.
 */
package com.valvarex.pro.like.ui.activity

import android.app.Activity
import android.content.Intent
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import com.valvarex.pro.like.R
import com.valvarex.pro.like.base.BaseTitleActivity
import com.valvarex.pro.like.http.ErrorModel
import com.valvarex.pro.like.http.NetClient
import com.valvarex.pro.like.http.NetResponse
import com.valvarex.pro.like.http.NetworkScheduler
import com.valvarex.pro.like.http.RestResult
import com.valvarex.pro.like.model.DrawcashAccountModel
import com.valvarex.pro.like.other.setGone
import com.valvarex.pro.like.other.toast
import com.trello.rxlifecycle3.kotlin.bindToLifecycle

class AddDrawcashAccountActivity : BaseTitleActivity() {

    /**
     * Holds TYPE_ALI or TYPE_BANK. It is sent as accountType and decides whether commit requires
     * the bank fields.
     */
    private var mType: Int = TYPE_ALI

    companion object {
        const val TYPE_ALI = 0
        const val TYPE_BANK = 1
    }

    override fun getContentId(): Int {
        return R.layout.activity_add_drawcash_account
    }

    override fun initView() {
        // Each branch sets mType and calls setGone on both bank containers with opposite flags, so
        // the visible fields follow the chosen type.
        findViewById<RadioGroup>(R.id.rg_type).setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                com.zalvavik.pro.like.R.id.rb_alipay -> {
                    mType = TYPE_ALI
                    findViewById<FrameLayout>(R.id.layout_open_bank).setGone(false)
                    findViewById<FrameLayout>(R.id.layout_bank_name).setGone(false)
                }
                R.id.rb_bank -> {
                    mType = TYPE_BANK
                    findViewById<FrameLayout>(R.id.layout_open_bank).setGone(true)
                    findViewById<FrameLayout>(R.id.layout_bank_name).setGone(true)
                }
            }
        }
        // This is checked after the listener is attached, so the group reports the initial
        // selection to it.
        findViewById<RadioButton>(R.id.rb_alipay).isChecked = true
        findViewById<TextView>(R.id.tv_title_right).setGone(true)
        findViewById<TextView>(R.id.tv_title_right).text = getString(R.string.confirm)

        findViewById<TextView>(R.id.tv_title_right).setOnClickListener {
            commit()
        }
    }

    /**
     * Fields are checked in order, and the first empty one shows its own hint as a toast and
     * returns, so no request is sent. Only emptiness is tested, so whitespace passes. Example:
     * with the bank type chosen and the open-bank field empty, realName and accountNumber go into
     * the map, then the et_open_bank hint is shown and addAccount is never called.
     */
    private fun commit() {
        val params = HashMap<String, Any>()
        params["accountType"] = mType

        val realName = findViewById<EditText>(R.id.et_realname).text.toString()
        if(realName.isEmpty()) {
            toast(findViewById<EditText>(R.id.et_realname).hint)
            return
        }
        params["realName"] = realName

        val accountNumber = findViewById<EditText>(R.id.et_account).text.toString()
        if(accountNumber.isEmpty()) {
            toast(findViewById<EditText>(R.id.et_account).hint)
            return
        }
        params["accountNumber"] = accountNumber

        // Open bank and bank name are read and required only for TYPE_BANK. For Alipay they stay
        // out of the map even if filled.
        if(mType == TYPE_BANK) {
            val openBank = findViewById<EditText>(R.id.et_open_bank).text.toString()
            if(openBank.isEmpty()) {
                toast(findViewById<EditText>(R.id.et_open_bank).hint)
                return
            }
            params["openBank"] = openBank

            val bankName = findViewById<EditText>(R.id.et_bank_name).text.toString()
            if(bankName.isEmpty()) {
                toast(findViewById<EditText>(R.id.et_bank_name).hint)
                return
            }
            params["bankName"] = bankName
        }

        addAccount(params)
    }

    /**
     * The request goes through the shared scheduler transform and is bound to this activity's
     * lifecycle.
     */
    private fun addAccount(params: HashMap<String, Any>) {
        NetClient.api.addDrawcashAccount(params)
                .compose(NetworkScheduler.compose())
                .bindToLifecycle(this)
                .subscribe(object : NetResponse<RestResult<DrawcashAccountModel>>(this) {
                    override fun success(data: RestResult<DrawcashAccountModel>) {
                        // Both the success flag and a non-null payload are needed. Otherwise the
                        // server message is shown and the form stays open for another try.
                        if(data.isSuccess && data.data != null) {
                            val intent = Intent()
                            // The created account is handed back under the "params" key for a
                            // caller that started this screen for a result.
                            intent.putExtra("params", data.data!!)
                            setResult(Activity.RESULT_OK, intent)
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

    override fun initData() {
    }
}
