/*
 * Lists the user's withdrawal accounts from the server and lets them pick exactly one, delete one,
 * or add one through AddDrawcashAccountActivity. mList backs the adapter directly, so every change
 * to it is followed by a notify or an adapter call. Confirm returns the checked model to the
 * caller as the "params" extra with RESULT_OK.
 */
package com.valvarex.pro.like.ui.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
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

class DrawCashAccountActivity : BaseTitleActivity() {
    /**
     * Assigned in initAdapter. It must exist before setAdapter, onActivityResult or deleteAccount
     * touch it.
     */
    lateinit var mAdapter: BaseQuickAdapter<DrawcashAccountModel, BaseViewHolder>
    /**
     * The adapter reads this list itself, so any mutation needs a notify to reach the screen.
     */
    val mList = ArrayList<DrawcashAccountModel>()

    override fun getContentId(): Int {
        return R.layout.simple_rv
    }

    override fun initView() {
        findViewById<RecyclerView>(R.id.rv).setBackgroundColor(Color.WHITE)
        initTitle()
        initAdapter()
    }

    private fun initTitle() {
        setGone(findViewById<TextView>(R.id.tv_title_right), true)
        findViewById<TextView>(R.id.tv_title_right).text = getString(R.string.confirm)
        findViewById<TextView>(R.id.tv_title_right).setOnClickListener {
            confirm()
        }
    }

    private fun initAdapter() {
        mAdapter = object :
            BaseQuickAdapter<DrawcashAccountModel, BaseViewHolder>(
                R.layout.item_drawcash_account,
                mList
            ) {
            override fun convert(helper: BaseViewHolder, item: DrawcashAccountModel?) {
                // Throws if the adapter ever hands in a null item.
                helper.setText(com.zalvavik.pro.like.R.id.tv_name, item!!.realName)
                helper.setText(com.zalvavik.pro.like.R.id.tv_num, item.accountNumber)
                helper.addOnClickListener(R.id.layout_delete)
                // BaseViewHolder.setGone shows the view when the flag is true, so only the checked
                // row displays its check mark.
                helper.setGone(R.id.layout_checked, item.checked)
                if (item.checked) {
                    helper.setBackgroundRes(R.id.ll_bg, R.drawable.bg_stroke_primary_r12)
                } else {
                    helper.setBackgroundRes(R.id.ll_bg, R.drawable.bg_stroke_dd_r12)
                }
            }
        }
        // The add request uses REQUEST_ADD, so its result is routed to onActivityResult.
        val footView = layoutInflater.inflate(R.layout.item_foot_add_account, null)
        footView.setOnClickListener {
            startActivityForResult(
                Intent(
                    this,
                    AddDrawcashAccountActivity::class.java
                ), REQUEST_ADD
            )
        }
        // Single selection: every item is cleared first, then the tapped one is checked. For
        // example, if row 0 was checked and row 2 is tapped, row 0 ends unchecked and row 2
        // checked. A full refresh then redraws both backgrounds.
        mAdapter.setOnItemClickListener { adapter, _, position ->
            val item = adapter.getItem(position) as DrawcashAccountModel
            for (i in mList) {
                i.checked = false
            }
            item.checked = true
            mAdapter.notifyDataSetChanged()
        }
        // Only layout_delete has a child click listener (added in convert), so it is the only id
        // handled here.
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            val item = adapter.getItem(position) as DrawcashAccountModel
            when (view.id) {
                R.id.layout_delete -> {
                    deleteAccount(item)
                }
            }
        }
        // Added as a footer, so the add button always sits after the last account.
        mAdapter.addFooterView(footView)
        findViewById<RecyclerView>(R.id.rv).adapter = mAdapter
    }

    override fun initData() {
        loadData()
    }

    private fun loadData() {
        NetClient.api.getDrawcashAccountList()
            .compose(NetworkScheduler.compose())
            .bindToLifecycle(this)
            .subscribe(object :
                NetResponse<RestResult<List<DrawcashAccountModel>>>(this) {
                override fun success(data: RestResult<List<DrawcashAccountModel>>) {
                    // A server-side failure only shows its message and leaves the current list
                    // untouched.
                    if (data.isSuccess) {
                        setAdapter(data.data)
                    } else {
                        toast(data.message)
                    }
                }

                override fun failure(statusCode: Int, errorModel: ErrorModel) {
                    toast(errorModel.message)
                }
            })
    }

    /**
     * A null or empty response still clears the list, so stale accounts do not stay on screen.
     */
    private fun setAdapter(response: List<DrawcashAccountModel>?) {
        mList.clear()
        if (response != null && response.isNotEmpty()) {
            mList.addAll(response)
        }
        mAdapter.notifyDataSetChanged()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A returned account is inserted at the top without being selected and without reloading
        // from the server.
        if (requestCode == REQUEST_ADD && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                val params = data.getSerializableExtra("params")
                // The is check also rejects a missing extra or one of another type.
                if (params != null && params is DrawcashAccountModel) {
                    mList.add(0, params)
                    mAdapter.notifyDataSetChanged()
                }
            }
        }
    }

    private fun deleteAccount(model: DrawcashAccountModel) {
        NetClient.api.deleteDrawcashAccount(model.id.toString())
            .compose(NetworkScheduler.compose())
            .bindToLifecycle(this)
            .subscribe(object : NetResponse<RestResult<Any>>(this) {
                override fun success(data: RestResult<Any>) {
                    if (data.isSuccess) {
                        // The row is found again by indexOf when the response arrives, because
                        // positions may have shifted since the tap.
                        mAdapter.remove(mList.indexOf(model))
                    } else {
                        toast(data.message)
                    }
                }

                override fun failure(statusCode: Int, errorModel: ErrorModel) {
                    toast(errorModel.message)
                }
            })
    }

    private fun confirm() {
        var checkedModel: DrawcashAccountModel? = null
        // If more than one item is checked, the last one in the list wins.
        for (i in mList) {
            if (i.checked) {
                checkedModel = i
            }
        }
        // This also covers an empty list.
        if (checkedModel == null) {
            toast(R.string.pls_sel_account)
            return
        }
        val intent = Intent().apply {
            // Uses the same "params" key that AddDrawcashAccountActivity uses for its result here.
            putExtra("params", checkedModel)
        }
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    companion object {
        /**
         * The private setter keeps outside code from changing the request code it passes in.
         */
        var REQUEST_ADD = 1
            private set
    }
}
