/*
 * Routes taps on the profile page's function list to their screens. Each tap first calls
 * OtherUtil.clearMineAllRedAccessoriesCache and setGone(false) on the tapped row's
 * tv_new_function, then sends users without a token to login. For a logged-in user, the item's
 * name is compared with string resources to pick the target. Most items open an activity directly.
 * Recording and dynamics are gated for unauthenticated users with sex 1, beauty settings waits for
 * camera permission through BeautyCameraCallback, and help opens a web page with one extra.
 */
package com.valvarex.pro.like.ui.fragment

import android.content.Intent
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.valvarex.pro.like.R
import com.valvarex.pro.like.common.webview.AgenWebViewActivity
import com.valvarex.pro.like.helper.PermissionHelper
import com.valvarex.pro.like.helper.UserHelper
import com.valvarex.pro.like.model.FunctionModel
import com.valvarex.pro.like.other.ActivityBuilder
import com.valvarex.pro.like.ui.activity.AnliActivity
import com.valvarex.pro.like.ui.activity.AuthenticationActivity
import com.valvarex.pro.like.ui.activity.ChargingSettingActivity
import com.valvarex.pro.like.ui.activity.MyRecordAudioListActivity
import com.valvarex.pro.like.ui.activity.SettingActivity
import com.valvarex.pro.like.ui.activity.TrendsListActivity
import com.valvarex.pro.like.utils.DialogUtil
import android.view.View
import android.widget.TextView
import com.valvarex.pro.like.other.setGone
import com.valvarex.pro.like.other.OtherUtil

/**
 * BeautyCameraCallback reads mineFragment from this listener to start its activity, so the
 * property must stay visible.
 */
class MineItemClickListener(val mineFragment: MineFragment) : BaseQuickAdapter.OnItemChildClickListener {

    override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
        // The cast assumes every adapter row is a FunctionModel; any other item type throws
        // ClassCastException here.
        val item = adapter.getItem(position) as FunctionModel
        OtherUtil.clearMineAllRedAccessoriesCache()
        // findViewById returns null for rows lacking tv_new_function, and then the call is
        // skipped; it runs before the token check, so it applies to logged-out taps too.
        view.findViewById<TextView>(R.id.tv_new_function)?.setGone(false)
        val userToken = UserHelper.getUserToken()
        // A null token and an empty token both count as logged out; then no item action runs and
        // only the login screen opens.
        if (userToken.isNullOrEmpty()) {
            val context = mineFragment.context!!
            ActivityBuilder.startLoginActivity(context)
        } else {
            val name = item.name
            // Items are matched by displayed name against localized strings, so a model name and
            // its resource must change together; a name matching none of the branches does
            // nothing.
            if (name == mineFragment.getString(R.string.my_recording)) {
                // Only unauthenticated users whose sex is 1 get the dialog and stay here; others,
                // including those with null user info, fall through and open the list.
                if (!UserHelper.isAuthentication()) {
                    if (UserHelper.getUserInfo()?.sex == 1) {
                        DialogUtil.showUnAuthenticationDialogCancelable(mineFragment.activity!!, RecordAuthCallback)
                        return
                    }
                }
                mineFragment.startActivity(Intent(mineFragment.context!!, MyRecordAudioListActivity::class.java))
            } else if (name == mineFragment.getString(R.string.my_dynamic)) {
                if (!UserHelper.isAuthentication()) {
                    if (UserHelper.getUserInfo()?.sex == 1) {
                        DialogUtil.showUnAuthenticationDialogCancelable(mineFragment.activity!!, DynamicAuthCallback)
                        return
                    }
                }
                // Opens the trends list for the current user's own id and name.
                TrendsListActivity.startActivity(mineFragment.context, 6, UserHelper.getUserId().toString(), UserHelper.getUsername())
            } else if (name == mineFragment.getString(R.string.invitation_with_prizes))
                mineFragment.startActivity(Intent(mineFragment.context!!, AnliActivity::class.java))
            else if (name == mineFragment.getString(R.string.i_want_to_authenticate))
                mineFragment.startActivity(Intent(mineFragment.context!!, AuthenticationActivity::class.java))
            else if (name == mineFragment.getString(R.string.charging_settings))
                mineFragment.startActivity(Intent(mineFragment.context!!, ChargingSettingActivity::class.java))
            else if (name == mineFragment.getString(R.string.beauty_settings))
                // The activity opens only when PermissionHelper reports success to
                // BeautyCameraCallback; a denied request opens nothing.
                PermissionHelper.requestCamera(mineFragment.activity!!, BeautyCameraCallback(this@MineItemClickListener))
            else if (name == mineFragment.getString(R.string.help)) {
                // Each pair in this list is copied into the intent extras by the loop below, so
                // more extras can be added here.
                val params = arrayListOf("requstCode" to "kefu_type")
                // Opens the customer service web page only while attached to an activity
                mineFragment.activity?.let { activity ->
                    val intent = Intent(activity, AgenWebViewActivity::class.java)
                    for ((key, value) in params) {
                        intent.putExtra(key, value)
                    }
                    mineFragment.startActivity(intent)
                }
            } else if (name == mineFragment.getString(R.string.system_setting))
                mineFragment.startActivity(Intent(mineFragment.context!!, SettingActivity::class.java))
        }
    }

}
