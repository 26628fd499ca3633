/*
 * Lets the user pick tags from a server-loaded list and returns the checked ones to the caller.
 * initData fills mSelList from the incoming "params" extra, requests the tag list, then builds the
 * adapter over mAllTagList. When tags arrive, those found in mSelList are marked checked and added
 * to that shared list. Each tap toggles a tag's checked flag, up to a cap of four. The confirm
 * button collects the checked tags from mAllTagList and sends them back under the same "params"
 * key with RESULT_OK.
 */
package com.valvarex.pro.like.ui.activity

import android.app.Activity
import android.content.Intent
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.valvarex.pro.like.R
import com.valvarex.pro.like.base.BaseTitleActivity
import com.valvarex.pro.like.http.ErrorModel
import com.valvarex.pro.like.http.NetClient
import com.valvarex.pro.like.http.NetResponse
import com.valvarex.pro.like.http.NetworkScheduler
import com.valvarex.pro.like.http.RestResult
import com.valvarex.pro.like.model.TagModel
import com.valvarex.pro.like.other.setGone
import com.valvarex.pro.like.other.toast
import com.valvarex.pro.like.ui.widget.HighLightTextView
import com.trello.rxlifecycle3.kotlin.bindToLifecycle
import kotlinx.android.synthetic.main.activity_select_tags.*

class SelectTagsActivity : BaseTitleActivity() {
    /**
     * 已经选中的标签
     */
    private val mSelList by lazy {
        // Only used to pre-check incoming tags in handleData; the result is rebuilt from checked
        // flags, so taps never update this list.
        ArrayList<TagModel>()
    }

    /**
     * 这个list必须和adapter绑定，否则不会立即变动
     */
    private val mAllTagList = ArrayList<TagModel>()

    private lateinit var mAllTagAdapter: BaseQuickAdapter<TagModel, BaseViewHolder>

    override fun getContentId(): Int {
        return R.layout.activity_select_tags
    }

    override fun initView() {
        initTitle()
        tv_tip.text = getString(R.string.select_tag_tip)
    }

    private fun initTitle() {
        tv_title_right.setGone(true)
        tv_title_right.text = getString(R.string.confirm)
        tv_title_right.setOnClickListener {
            returnData()
        }
    }

    // An empty selection keeps the screen open with a toast; the ArrayList goes into the intent as
    // a Serializable extra.
    private fun returnData() {
        val list = getSelTags()
        if (list.isEmpty()) {
            toast(R.string.pls_sel_skill_tag)
            return
        }
        val intent = Intent()
        intent.putExtra("params", list)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun initData() {
        // Unchecked cast; a missing extra gives null and leaves nothing preselected.
        val list = intent.getSerializableExtra("params") as ArrayList<TagModel>?
        if (list != null) {
            mSelList.addAll(list)
        }
        // The response callback calls mAllTagAdapter, so it depends on arriving after initAdapter
        // below has assigned it.
        loadTags()
        initAdapter()
    }

    private fun initAdapter() {
        mAllTagAdapter = object : BaseQuickAdapter<TagModel, BaseViewHolder>(R.layout.item_tag2, mAllTagList) {
            override fun convert(helper: BaseViewHolder, data: TagModel?) {
                val tv = helper.getView<HighLightTextView>(R.id.tv_tag)
                tv.text = data!!.label
                tv.setShowHighLight(false)
                tv.setChecked(data.checked)
                // Both branches set the background because item views are reused across positions,
                // and a stale checked background would otherwise remain.
                if (data.checked) {
                    tv.setBackgroundResource(R.drawable.bg_tag_color)
                    tv.setBackColor(data.color)
                } else {
                    tv.setBackgroundResource(R.drawable.bg_tag_normal)
                }
            }
        }
        mAllTagAdapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
            @Suppress("NAME_SHADOWING")
            val adapter = adapter as BaseQuickAdapter<TagModel, BaseViewHolder>
            val model = adapter.getItem(position)
            val isReadyCheck = !model!!.checked
            // The cap applies only when checking: with four tags checked, tapping a fifth shows
            // the toast and changes nothing, while tapping a checked one still unchecks it.
            if (isReadyCheck && getSelTags().size >= 4) {
                toast(getString(R.string.max_sel_d_tag, 4))
                return@OnItemClickListener
            }
            model.checked = isReadyCheck
            mAllTagAdapter.notifyDataSetChanged()
        }
        rv.adapter = mAllTagAdapter
    }

    private fun loadTags() {
        val model = NetClient.api.getTags("0")
        model.compose(NetworkScheduler.compose())
                .bindToLifecycle(this)
                .subscribe(object : NetResponse<RestResult<List<TagModel>>>(this) {
                    override fun success(result: RestResult<List<TagModel>>) {
                        if (result.isSuccess && result.data != null) {
                            handleData(result.data!!)
                            mAllTagAdapter.notifyDataSetChanged()
                        } else {
                            toast(result.message)
                        }
                    }

                    override fun failure(statusCode: Int, errorModel: ErrorModel) {
                        toast(errorModel.message)
                    }
                })
    }

    private fun handleData(skill: List<TagModel>) {
        skill.forEach {
            // contains compares with TagModel's equals, so a preselected tag is recognized on the
            // freshly loaded instance only when equals matches the two.
            if (mSelList.contains(it)) {
                it.checked = true
            }
        }
        // Appends rather than replaces, so each call adds to whatever the adapter already shows.
        mAllTagList.addAll(skill)
    }

    // Scans every loaded tag on each call, so the count used for the cap and the returned list
    // follow the current checked flags.
    private fun getSelTags(): ArrayList<TagModel> {
        val list = ArrayList<TagModel>()
        mAllTagList.forEach {
            if (it.checked) {
                list.add(it)
            }
        }
        return list
    }
}
