/*
 * Shows a radar-style matching screen for one-tap random chat. On creation it starts several
 * looping decorative animations and an avatar shuffle in RandomAvatarView. When that view reports
 * its animation has ended, the screen checks the current user's coins. With enough coins it
 * requests a match from the server and, on success, places an audio call to the returned user;
 * otherwise it opens recharge. Every outcome of the match request closes the screen, and onDestroy
 * cancels each animator started here.
 */
package com.valvarex.pro.like.ui.activity

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.os.Bundle
import android.view.animation.AccelerateInterpolator
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.BarUtils
import com.lihang.ShadowLayout
import com.valvarex.pro.like.R
import com.valvarex.pro.like.base.BaseActivity
import com.valvarex.pro.like.base.SampleApplicationLike
import com.valvarex.pro.like.helper.CallHelper
import com.valvarex.pro.like.http.ErrorModel
import com.valvarex.pro.like.http.NetClient
import com.valvarex.pro.like.http.NetResponse
import com.valvarex.pro.like.http.NetworkScheduler
import com.valvarex.pro.like.http.RestResult
import com.valvarex.pro.like.model.AnchorDetailModel
import com.valvarex.pro.like.other.ActivityBuilder
import com.valvarex.pro.like.other.toast
import com.valvarex.pro.like.ui.widget.RandomAvatarView
import com.trello.rxlifecycle3.kotlin.bindToLifecycle

/**
 * 一键约聊
 */
class OneClickRandomChatActivity : BaseActivity() {
    /**
     * Animators are kept in fields so onDestroy can cancel them, because the infinite ones would
     * otherwise keep running after the screen is gone.
     */
    private var mRotateAnimation: RotateAnimation? = null
    private var mMeteorAnimator1: ValueAnimator? = null
    private var mMeteorAnimator2: ValueAnimator? = null
    private var mMeteorAlphaAnimator: ValueAnimator? = null
    private var mAlphaAnimator: ValueAnimator? = null
    private var mArrowAlphaAnimator: ValueAnimator? = null
    private var mArrowAlphaAnimator1: ValueAnimator? = null

    /**
     * Animations start before the listener is attached, so the avatar view is already running when
     * its end callback is registered.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_radar_scan_view)

        BarUtils.transparentStatusBar(this)
        BarUtils.setNavBarVisibility(this, false)
        BarUtils.setStatusBarLightMode(this, false)

        startAnimator()
        initListener()
    }

    private fun initListener() {
        findViewById<ShadowLayout>(R.id.btn_cancel).setOnClickListener {
            finish()
        }
        // This callback is the only trigger for matching, so nothing is requested until the avatar
        // shuffle finishes.
        findViewById<RandomAvatarView>(R.id.random_avatar_view).setOnAnimEndListener(object : RandomAvatarView.AnimEndListener{
            override fun onAnimationEnd() {
                try {
                    // If there is no current user, nothing happens and the screen stays on the
                    // animation until the user cancels.
                    if (SampleApplicationLike.mCurrentUser != null) {
                        // Free and paid coins are summed against a minimum of 20; for example 5
                        // free plus 10 paid gives 15, which opens recharge and closes this screen.
                        if (SampleApplicationLike.mCurrentUser!!.freeCurrency + SampleApplicationLike.mCurrentUser!!.balanceCurrency < 20) {
                            toast("您的余额不足，请充值后再试")
                            ActivityBuilder.startRechargeActivity(ActivityUtils.getTopActivity())
                            finish()
                        } else {
                            startMatchNet()
                        }
                    }
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            }
        })
    }

    private fun startAnimator() {
        // Pivots at 0.5 of the view's own width and height, so the halo spins about its centre,
        // one full turn every 5 seconds without end.
        mRotateAnimation = RotateAnimation(
            0f, 360f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f
        )
        mRotateAnimation?.interpolator = LinearInterpolator()
        mRotateAnimation?.duration = 5000
        mRotateAnimation?.repeatCount = RotateAnimation.INFINITE
        mRotateAnimation?.fillAfter = true

        findViewById<ImageView>(R.id.id_round_halo).animation = mRotateAnimation
        mRotateAnimation?.start()

        // 流星1动画
        mMeteorAnimator1 = ValueAnimator.ofInt(0, -2500)
        mMeteorAnimator1?.duration = 4000
        mMeteorAnimator1?.repeatCount = ValueAnimator.INFINITE
        mMeteorAnimator1?.addUpdateListener { animation ->
            val value = animation.animatedValue as Int
            findViewById<ImageView>(R.id.iv_meteor1).x = 600 + value.toFloat()
            findViewById<ImageView>(R.id.iv_meteor1).y = -value.toFloat()

            findViewById<ImageView>(R.id.iv_meteor2).x = 1400 + value.toFloat()
            findViewById<ImageView>(R.id.iv_meteor2).y = -value.toFloat()
        }
        // This fade has no repeat count, so meteors 1 and 2 fade from opaque to clear once over 3
        // seconds while their movement keeps looping.
        mMeteorAlphaAnimator = ValueAnimator.ofFloat(1f, 0f)
        mMeteorAlphaAnimator?.duration = 3000
        mMeteorAlphaAnimator?.addUpdateListener { animation ->
            val alpha = animation.animatedValue as Float
            findViewById<ImageView>(R.id.iv_meteor1).alpha = alpha
            findViewById<ImageView>(R.id.iv_meteor2).alpha = alpha
        }
        mMeteorAnimator1?.addListener(object : AnimatorListenerAdapter() {
            // onAnimationStart fires on the first start only, not on each repeat, so the fade is
            // launched a single time.
            override fun onAnimationStart(animation: Animator?) {
                super.onAnimationStart(animation)
                mMeteorAlphaAnimator?.start()
            }
        })
        mMeteorAnimator1?.start()

        // 流星2动画
        mMeteorAnimator2 = ValueAnimator.ofInt(0, -2000)
        mMeteorAnimator2?.duration = 4000
        mMeteorAnimator2?.repeatCount = ValueAnimator.INFINITE
        mMeteorAnimator2?.interpolator = AccelerateInterpolator()
        mMeteorAnimator2?.addUpdateListener { animation ->
            val value = animation.animatedValue as Int
            findViewById<ImageView>(R.id.iv_meteor3).x = 1800 + value.toFloat()
            findViewById<ImageView>(R.id.iv_meteor3).y = -value.toFloat()
        }
        mMeteorAnimator2?.start()

        // 星星动画
        mAlphaAnimator = ValueAnimator.ofFloat(0f, 1f, 0f)
        mAlphaAnimator?.duration = 2000
        mAlphaAnimator?.repeatCount = ValueAnimator.INFINITE
        mAlphaAnimator?.addUpdateListener { animation ->
            val alpha = animation.animatedValue as Float
            findViewById<ImageView>(R.id.iv_star1).alpha = alpha
            findViewById<ImageView>(R.id.iv_star2).alpha = alpha
            findViewById<ImageView>(R.id.iv_star3).alpha = alpha
        }
        mAlphaAnimator?.start()

        // 进度箭头动画2
        mArrowAlphaAnimator = ValueAnimator.ofFloat(0f, 1f, 0f)
        mArrowAlphaAnimator?.duration = 1000
        mArrowAlphaAnimator?.repeatCount = ValueAnimator.INFINITE
        mArrowAlphaAnimator?.addUpdateListener { animation ->
            val alpha = animation.animatedValue as Float
            findViewById<ImageView>(R.id.id_matching_arrow2).alpha = alpha
        }

        // 进度箭头动画3
        mArrowAlphaAnimator1 = ValueAnimator.ofFloat(0f, 1f, 0f)
        mArrowAlphaAnimator1?.duration = 1000
        mArrowAlphaAnimator1?.repeatCount = ValueAnimator.INFINITE
        // Both arrows have the same 1-second cycle. This delay applies only before the first run,
        // so arrow3 stays 200 ms behind arrow2 on every repeat.
        mArrowAlphaAnimator1?.startDelay = 200
        mArrowAlphaAnimator1?.addUpdateListener { animation ->
            val alpha = animation.animatedValue as Float
            findViewById<ImageView>(R.id.id_matching_arrow3).alpha = alpha
        }

        mArrowAlphaAnimator?.start()
        mArrowAlphaAnimator1?.start()

        // mAvatarResList is set when the activity is constructed, so it is already filled when
        // onCreate reaches this call, even though it is declared further down.
        findViewById<RandomAvatarView>(R.id.random_avatar_view).addAvatars(mAvatarResList)
        findViewById<RandomAvatarView>(R.id.random_avatar_view).go2Show()
    }

    private fun startMatchNet() {
        NetClient.api
            .maleMatchAnchor()
            .compose(NetworkScheduler.compose())
            .bindToLifecycle(this)
            .subscribe(object : NetResponse<RestResult<AnchorDetailModel>>() {
                override fun success(data: RestResult<AnchorDetailModel>) {
                    // A call is placed only when the response is successful and carries data. The
                    // one-click flag is set first, before the audio call starts.
                    if (data.isSuccess && data.data != null) {
                        data.data!!.let {
                            SampleApplicationLike.setOneClickRandomChat(true)
                            CallHelper.callByAudio(this@OneClickRandomChatActivity, it.userId.toString(), true)
                        }
                    } else if (data.code == 80004){
                        ActivityBuilder.startRechargeActivity(this@OneClickRandomChatActivity)
                        toast(data.message)
                    } else {
                        toast(data.message)
                    }
                    // Every branch of both callbacks finishes the activity, so one match attempt
                    // is made per visit to this screen.
                    finish()
                }
                override fun failure(statusCode: Int, errorModel: ErrorModel) {
                    toast(errorModel.message)
                    finish()
                }
            })
    }

    override fun onDestroy() {
        super.onDestroy()
        // The avatar animation is cancelled here as well, since it belongs to the custom view
        // rather than to these fields.
        findViewById<RandomAvatarView>(R.id.random_avatar_view).cancelAnim()
        mMeteorAnimator1?.cancel()
        mMeteorAnimator2?.cancel()
        mMeteorAlphaAnimator?.cancel()
        mAlphaAnimator?.cancel()
        mArrowAlphaAnimator?.cancel()
        mArrowAlphaAnimator1?.cancel()
        mRotateAnimation?.cancel()
    }

    /**
     * Ten drawable ids passed to RandomAvatarView as the pool it shuffles through while matching.
     */
    private val mAvatarResList = arrayListOf(
        R.mipmap.iv_avatar_1,
        R.mipmap.iv_avatar_2,
        R.mipmap.iv_avatar_3,
        R.mipmap.iv_avatar_4,
        R.mipmap.iv_avatar_5,
        R.mipmap.iv_avatar_6,
        R.mipmap.iv_avatar_7,
        R.mipmap.iv_avatar_8,
        R.mipmap.iv_avatar_9,
        R.mipmap.iv_avatar_10
    )

}
