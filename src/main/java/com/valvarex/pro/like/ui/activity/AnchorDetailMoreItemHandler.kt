/*
 * Routes a tap on one entry of a bottom action list for a shown user: the tapped entry's title is
 * compared with localized strings, and it either calls UserHelper.blackUser with true or false or
 * opens ComplaintsActivity for that user.
 */
package com.valvarex.pro.like.ui.activity

import com.valvarex.pro.like.R
import com.valvarex.pro.like.helper.UserHelper
import com.valvarex.pro.like.model.BottomListModel
import com.valvarex.pro.like.model.UserDetailBean

class AnchorDetailMoreItemHandler(
        private val activity: AnchorDetailActivity,
        private val items: MutableList<BottomListModel>,
        private val data: UserDetailBean
): (Int) -> Unit {
    override fun invoke(index: Int) {
        // index must be a valid position in items, or this throws.
        val title = items[index].title
        // Matching is by display text, so a title that equals none of the three strings does
        // nothing.
        when (title) {
            activity.getString(R.string.add_black) -> {
                UserHelper.blackUser(data.id.toString(), true,
                        ShowMoreDialogBlockCallback(data))
            }

            activity.getString(R.string.remove_black) -> {
                UserHelper.blackUser(data.id.toString(), false,
                        ShowMoreDialogUnblockCallback(data))
            }

            activity.getString(R.string.complaints) -> {
                ComplaintsActivity.startActivity(activity, data.nickName, data.id)
            }
        }
    }
}
