/*
 * Shows the signed-in user's profile header together with their phone-binding and real-name (face)
 * verification status, and sends taps to the binding or face screens. A UserInfoModel is loaded
 * once in initData. updateUIStatus redraws it on every resume and after each handled result, and
 * onActivityResult changes it when a phone is bound. Face verification needs a bound phone, so a
 * face tap without one starts phone binding under its own request code, and a successful bind then
 * goes straight on to face verification.
 */
package com.valvarex.pro.like.ui.activity

import android.app.Activity
import android.content.Intent
import com.valvarex.pro.like.R
import com.valvarex.pro.like.base.BaseTitleActivity
import com.valvarex.pro.like.base.SampleApplicationLike
import com.valvarex.pro.like.helper.UserHelper
import com.valvarex.pro.like.model.UserInfoModel
import com.valvarex.pro.like.other.loadAvatar
import com.valvarex.pro.like.other.setOnClickDelay
import com.valvarex.pro.like.other.toast
import com.valvarex.pro.like.utils.HideDataUtils
import kotlinx.android.synthetic.main.activity_authentication.*

class AuthenticationActivity : BaseTitleActivity() {

    // Two request codes let onActivityResult tell a plain bind apart from a bind started by the
    // face row, which must then go on to face verification.
    private val BIND_PHONE_REQUEST_CODE = 10008
    private val AUTHENTICATION_REQUEST_CODE = 10009
    // Holds the cached profile. The click handlers and onActivityResult dereference it with !!, so
    // they assume initData has already set it.
    private var mUserInfoModel: UserInfoModel? = null

    override fun getContentId() = R.layout.activity_authentication

    override fun initView() {
        initClicks()
    }

    // Redraws on each resume so that status changes made elsewhere appear when the user returns,
    // such as those from the face screen, which is started without asking for a result.
    override fun onResume() {
        super.onResume()
        updateUIStatus()
    }

    override fun initData() {
        mUserInfoModel = UserHelper.getUserInfo()!!
    }

    private fun updateUIStatus() {
        // Guards only the redraw; a null model leaves the views as they were laid out.
        if (mUserInfoModel == null) return

        tv_nike_name.text = mUserInfoModel!!.getNickName()
        iv_avatar.loadAvatar(mUserInfoModel!!.getAvatar())
        tv_id.text = "牵手ID：" + (mUserInfoModel!!.getId())
        // Verification status is read from UserHelper, not from the cached model.
        if (UserHelper.isAuthentication()) {
            tv_authentication_face_result.text = "已认证"
            tv_bind_face_desc.text = "已通过实名认证"
            tv_is_authentication.setEnabled(true)
            tv_is_authentication.text = "已实名认证"
        } else {
            tv_authentication_face_result.text = ""
            tv_is_authentication.setEnabled(false)
            tv_is_authentication.text = "未实名认证"

        }

        // An empty phone string counts as unbound. A bound number is shown masked through
        // HideDataUtils.
        if (mUserInfoModel!!.getPhone().isNotEmpty()) {
            tv_authentication_phone_result.text = "已绑定"
            tv_bind_phone_desc.text =
                "已绑定" + HideDataUtils.hidePhoneNo(mUserInfoModel?.getPhone())

        } else {
            tv_authentication_phone_result.text = ""
        }
    }

    private fun initClicks() {
        layout_authentication_phone.setOnClickDelay {
            if (mUserInfoModel!!.getPhone().isNotEmpty()) {
                toast("已绑定" + HideDataUtils.hidePhoneNo(mUserInfoModel?.getPhone()))
            } else {
                startActivityForResult(
                    Intent(this, BindPhoneActivity::class.java),
                    BIND_PHONE_REQUEST_CODE
                )
            }
        }

        layout_authentication_face.setOnClickDelay {
            // Face verification is only offered once a phone is bound.
            if (mUserInfoModel!!.getPhone().isNotEmpty()) {
                if (!UserHelper.isAuthentication()) {
                    startActivity(Intent(this, AliFaceAuthenticationActivity::class.java))
                } else {
                    toast("已通过实名认证")
                }
            } else {
                toast("请先绑定手机号")
                // Opens the same bind screen as the phone row, but this request code makes a
                // successful result continue into face verification.
                startActivityForResult(
                    Intent(this, BindPhoneActivity::class.java),
                    AUTHENTICATION_REQUEST_CODE
                )
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (BIND_PHONE_REQUEST_CODE == requestCode) {
            if (resultCode == Activity.RESULT_OK) {
                // The bound number arrives in the KEY_PHONE extra. A result other than RESULT_OK,
                // or a missing extra, leaves everything unchanged.
                if (data != null && data.hasExtra("KEY_PHONE")) {
                    val phone = data.getStringExtra("KEY_PHONE")
                    // The new phone is written to the local model and to the app-wide current
                    // user, and UserHelper is asked to refresh, so this screen and the rest of the
                    // app agree.
                    mUserInfoModel!!.setPhone(phone)
                    UserHelper.refreshUserInfo()
                    if (SampleApplicationLike.mCurrentUser != null) {
                        SampleApplicationLike.mCurrentUser?.setPhone(phone)
                    }
                    updateUIStatus()
                }
            }
        } else if (AUTHENTICATION_REQUEST_CODE == requestCode) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null && data.hasExtra("KEY_PHONE")) {
                    val phone = data.getStringExtra("KEY_PHONE")
                    mUserInfoModel!!.setPhone(phone)
                    UserHelper.refreshUserInfo()
                    if (SampleApplicationLike.mCurrentUser != null) {
                        SampleApplicationLike.mCurrentUser?.setPhone(phone)
                    }
                    updateUIStatus()
                    // Continues the flow started from the face row only if the user is still
                    // unverified.
                    if (!UserHelper.isAuthentication()) {
                        startActivity(Intent(this, AliFaceAuthenticationActivity::class.java))
                    }
                }
            }
        }
    }

    override fun onBackPressed() {
        finish()
    }
}
