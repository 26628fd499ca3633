/*
 * Routes child-view clicks in a list of TrendModel rows to the owning activity. A click can expand
 * or collapse the post text, open the comment input, show the more menu, or start full-screen
 * playback. All handling runs inside ClickHelper.click. The row's model and both text views are
 * read from the adapter by position before the view id picks an action.
 */
package com.valvarex.pro.like.ui.activity

import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.valvarex.pro.like.R
import com.valvarex.pro.like.helper.ClickHelper
import com.valvarex.pro.like.helper.UserHelper
import com.valvarex.pro.like.model.CommentConfig
import com.valvarex.pro.like.model.TrendModel
import com.valvarex.pro.like.other.ActivityBuilder
import com.valvarex.pro.like.other.OtherUtil

class RecyclerItemChildClickListener(private val activity: AnchorDetailActivity) : BaseQuickAdapter.OnItemChildClickListener {
    override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
        ClickHelper.click {
            val model = adapter.getItem(position) as TrendModel
            val tv_content = (adapter.getViewByPosition(position, R.id.tv_content) as TextView)
            val tv_find_all_content = (adapter.getViewByPosition(position, R.id.tv_find_all_content) as TextView)

            when (view.id) {
                R.id.tv_find_all_content -> {
                    // More than three lines counts as expanded. So maxLines 99 collapses to 3, and
                    // 3 expands to 99, with the button label swapped each way.
                    if (tv_content.maxLines > 3){
                        tv_content.maxLines = 3
                        tv_find_all_content.text = activity.getString(R.string.find_totoal_content)
                    }else{
                        tv_content.maxLines = 99
                        tv_find_all_content.text = activity.getString(R.string.shouqi)
                    }
                }
                R.id.tv_comment -> {
                    // Comment and more-menu actions run only when UserHelper.checkLogin returns
                    // true for the activity.
                    if (UserHelper.checkLogin(activity)) {
                        // Builds a CommentConfig from the row position alone, unlike the reply
                        // config built elsewhere.
                        activity.updateEditTextBodyVisible(CommentConfig(position))
                    }
                }
                R.id.layout_more -> {
                    if (UserHelper.checkLogin(activity)) {
                        activity.showMorePop(view, model)
                    }
                }
                R.id.iv_play -> {
                    // Only the first parsed resource URL plays, from position 0. An empty list
                    // leaves the click with no effect.
                    val urls = OtherUtil.getSourceUrls(model.resourceUrl)
                    if (urls.isNotEmpty()) {
                        ActivityBuilder.starFullPlayActivity(activity, urls[0], 0L)
                    }
                }
            }

        }
    }
}
