/*
 * Shows an anchor's profile from an AnchorDetailModel that newInstance stores in the arguments
 * bundle under "params". initView reads the model back into mAnchorDetail and then calls bindView,
 * which fills the text fields, the tag list and the comment list. If no model was passed, nothing
 * is bound.
 */
package com.valvarex.pro.like.ui.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.valvarex.pro.like.R
import com.valvarex.pro.like.adapter.TagAdapter
import com.valvarex.pro.like.adapter.UserCommentAdapter
import com.valvarex.pro.like.model.AnchorDetailModel
import com.valvarex.pro.like.other.judgeNull
import com.valvarex.pro.like.ui.base.BaseFragmentX
import kotlinx.android.synthetic.main.fragment_anchor_info.*

class AnchorInfoFragment : BaseFragmentX() {

    // Null until initView restores it from the arguments bundle.
    private var mAnchorDetail: AnchorDetailModel? = null

    companion object {
        @JvmStatic
        fun newInstance(data: AnchorDetailModel): AnchorInfoFragment {
            return AnchorInfoFragment().apply {
                arguments = Bundle().apply {
                    // The key "params" must match the one initView reads.
                    putSerializable("params", data)
                }
            }
        }
    }

    override fun initData() {
    }

    override fun getFragmentLayoutID(): Int {
        return R.layout.fragment_anchor_info
    }

    override fun initView() {
        arguments?.getSerializable("params")?.let {
            mAnchorDetail = it as AnchorDetailModel
        }
        // Runs after the restore, so bindView sees the model when one was passed.
        bindView()
    }

    private fun bindView() {
        mAnchorDetail?.let {
            tv_height.text = getString(R.string.d_height, it.height)//基本数据，身高
            // Weight is shown with one decimal, e.g. 52.36 becomes "52.4".
            tv_weight.text = getString(R.string.d_weight, String.format("%.1f", it.weight))//基本数据，体重
            tv_constellation.text = it.constellation// 基本数据，星座
            tv_last_login_time.text = it.lastLoginTime// 基本数据，最近登录时间
            tv_sign.text = judgeNull(it.signature, "太懒了,啥也没写~")// 每日一签
            rv_skill_tag.adapter = TagAdapter(it.tags)// tag
            tv_desc.text = judgeNull(it.synopsis, "太懒了,啥也没写~")// 简介
            // A null comment list is replaced on the model itself, so the adapter always gets a
            // list and can show its empty view.
            if (it.anchorEvaluateVos == null) {
                it.anchorEvaluateVos = arrayListOf()
            }
            val adapter = UserCommentAdapter(it.anchorEvaluateVos)// 评论
            val emptyView: View = layoutInflater.inflate(R.layout.empty_tv_wrap, null)
            emptyView.findViewById<TextView>(com.zalvavik.pro.like.R.id.tv).text = getString(R.string.no_user_comment)
            adapter.emptyView = emptyView
            rv_user_comment.adapter = adapter
        }
    }

}
