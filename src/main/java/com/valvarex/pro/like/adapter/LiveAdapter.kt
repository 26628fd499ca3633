/*
 * Binds each RecommendUserInfoBean to a list row, filling age, avatar, name, online time and
 * location. The isMale flag decides which colours, icons and location source a row uses. When it
 * is true, the adapter also wires a like button and an audio play control. Audio state lives in
 * the shared MediaUtil object, not in the rows. Rows read MediaUtil.currentUrl and isPlaying()
 * when they bind, and after playback changes they call notifyDataSetChanged() so that every
 * visible row binds again against the new state. stopPlay() clears that URL and rebinds, so no row
 * with a recorded clip stays marked as playing.
 */
package com.valvarex.pro.like.adapter

import android.graphics.drawable.AnimationDrawable
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.LayoutRes
import androidx.core.content.ContextCompat

import app.meltenix.kwa.common.util.EventBusUtil
import app.meltenix.kwa.common.util.MessageEvent

import com.blankj.utilcode.util.StringUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.valvarex.pro.like.R
import com.valvarex.pro.like.base.AppContext
import com.valvarex.pro.like.base.SampleApplicationLike
import com.valvarex.pro.like.helper.AnchorHelper
import com.valvarex.pro.like.model.RecommendUserInfoBean
import com.valvarex.pro.like.other.Constants
import com.valvarex.pro.like.other.loadGif
import com.valvarex.pro.like.other.loadUrl
import com.valvarex.pro.like.other.setGone
import com.valvarex.pro.like.other.setOnClickDelay
import com.valvarex.pro.like.other.toast
import com.valvarex.pro.like.utils.DateUtil
import com.valvarex.pro.like.utils.MediaUtil

import java.text.SimpleDateFormat

class LiveAdapter(
    list: List<RecommendUserInfoBean>,
    @LayoutRes val viewItem: Int = R.layout.item_live,
    val isMale: Boolean
) : BaseQuickAdapter<RecommendUserInfoBean, BaseViewHolder>(viewItem, list) {

    override fun convert(helper: BaseViewHolder, data: RecommendUserInfoBean?) {

        // The item is unwrapped with !!, so a null item throws here. An age of 0 or less hides the
        // label instead of showing it.
        if (data!!.age > 0) {
            helper.setVisible(R.id.tv_age, true)
            helper.setText(R.id.tv_age, data.age.toString() + "岁")
            if (isMale) {
                helper.setTextColor(R.id.tv_age, ContextCompat.getColor(AppContext.context, R.color.color_FF74F1))
            } else {
                helper.setTextColor(R.id.tv_age, ContextCompat.getColor(AppContext.context, R.color.color_0D8EFF))
            }
        } else {
            helper.setVisible(R.id.tv_age, false)
        }

        // The flag passed to setGone is isNewUser itself. The GIF is loaded whatever that flag is.
        val sexImage = helper.getView<ImageView>(R.id.iv_sex)

        val newUser = helper.getView<ImageView>(R.id.iv_new_user)
        newUser.setGone(data.isNewUser)
        if (isMale) {
            sexImage.setImageResource(R.drawable.ic_women)
            val newUserImage = helper.getView<ImageView>(R.id.iv_new_user)
            newUserImage.loadGif(R.mipmap.ic_new_user_girl)
        } else {
            sexImage.setImageResource(R.drawable.ic_man)
            val newUserImage = helper.getView<ImageView>(R.id.iv_new_user)
            newUserImage.loadGif(R.mipmap.ic_new_user_boy)
        }
        val coverImage = helper.getView<ImageView>(R.id.iv_cover)
        coverImage.loadUrl("${data.avatar}?imageView2/2/w/600")

        val name = data.nickName
        helper.setText(R.id.tv_name, name.trim())
        //字体加粗
        val nameView = helper.getView<TextView>(R.id.tv_name)
        val tp = nameView.paint
        tp.isFakeBoldText = true

        if (data.onlineStatus == 1 || data.onlineStatus == 2) {
            helper.setText(R.id.tv_online_time, "当前在线")
        } else {
            // Statuses 1 and 2 count as online. Any other status parses lastOnlineTime with the
            // pattern shown, and a null value falls back to the fixed string so that parse always
            // gets input.
            helper.setText(R.id.tv_online_time, DateUtil.getOnlineTime(SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(if (data.lastOnlineTime == null) "1990-12-25 00:00:00" else data.lastOnlineTime)))
        }

        // With isMale true, the city comes from the app-wide SampleApplicationLike.mLocation, so
        // every row shows the same value. Otherwise each row uses its own address field.
        if (isMale) {
            //男士端显示所在地
            if (StringUtils.isEmpty(SampleApplicationLike.mLocation?.city)) {
                helper.setGone(R.id.layout_location, false)
            } else {
                helper.setGone(R.id.layout_location, true)
                helper.setText(R.id.tv_city, SampleApplicationLike.mLocation?.city)
            }

        } else {
            //女士端显示打招呼状态
            try {
                // Any IllegalStateException thrown while looking up or toggling the greeting
                // layout is printed, and binding goes on with the location block.
                val greetingView = helper.getView<View>(R.id.layout_greeting)
                val isGreet = greetingView
                isGreet.setGone(data.isGreeted)
            } catch (e: IllegalStateException) {
                e.printStackTrace()
            }


            //女士端显示所在地
            if (!StringUtils.isEmpty(data.address)) {
                helper.setGone(R.id.layout_location, true)
                helper.setText(R.id.tv_city, data.address)
            } else {
                helper.setGone(R.id.layout_location, false)
            }
        }
        if (isMale) {
            val likeImage = helper.getView<ImageView>(R.id.iv_like)
            val likeLayout = helper.getView<LinearLayout>(R.id.layout_like)
            val playView = helper.getView<View>(R.id.play_layout)
            helper.setText(R.id.tv_live_fans, data.beLikeCount.toString())
            val duration = data.audioDuration
            if (duration != null) {
                // Integer division truncates the value, so an audioDuration of 15300 is shown as
                // "15". A null duration leaves whatever text the recycled view already had.
                helper.setText(R.id.tv_record_duration, String.format(AppContext.context.resources.getString(R.string.audio_duration_unit), (duration / 1000).toString()))
            }
            if (data.isLiked) {
                likeImage.setImageResource(R.drawable.ic_like_by_msg)
                likeLayout.background = AppContext.context.getDrawable(R.drawable.bg_like)
            } else {
                likeImage.setImageResource(R.drawable.ic_like)
                likeLayout.background = AppContext.context.getDrawable(R.drawable.bg_unlike)
            }
            //播放语音按钮
            val audioImage = helper.getView<ImageView>(R.id.iv_audio)
            // When audioResourceUrl is null, the check becomes contains(""), which is always true.
            // The block at 138 then overrides both views for clips that were never recorded.
            if (MediaUtil.currentUrl.contains(if (data.audioResourceUrl == null) "" else data.audioResourceUrl) && MediaUtil.isPlaying()) {
                playView.setGone(true)
                audioImage.setGone(false)
            } else {
                playView.setGone(false)
                audioImage.setGone(true)
            }
            // A null or empty URL gives both views a false flag, and no click handlers are
            // attached to them.
            if (data.audioResourceUrl.isNullOrEmpty()) {//未录制
                playView.setGone(false)
                audioImage.setGone(false)
            } else {//已录制
                val recordViewAnim = helper.getView<ImageView>(R.id.iv_record_anim)
                // Tapping the play view stops playback and flips the two views back. It does not
                // call notifyDataSetChanged().
                playView.setOnClickDelay {
                    MediaUtil.stopPlay()
                    playView.setGone(false)
                    audioImage.setGone(true)
                }
                (recordViewAnim.background as AnimationDrawable).start()
                // For recorded clips this runs after the state block above, so audioImage always
                // ends up with the true flag whatever that block chose.
                audioImage.setGone(true)
                audioImage.setOnClickDelay {
                    val audioUrl = Constants.QINIU_PRE_URL + data.audioResourceUrl
                    playView.setGone(true)
                    audioImage.setGone(false)

                    // If anything is playing, it is stopped and every row is rebound. This row's
                    // clip starts only when currentUrl, read after stopPlay, differs from this
                    // row's URL. Tapping the row that is already playing therefore only stops it.
                    if (MediaUtil.isPlaying()) {
                        MediaUtil.stopPlay()
                        notifyDataSetChanged()
                        if (MediaUtil.currentUrl != audioUrl) {
                            playView.setGone(true)
                            audioImage.setGone(false)
                            MediaUtil.playRadio(audioUrl, object : MediaUtil.PlayCompletionListener {
                                override fun onCompletion() {
                                    playView.setGone(false)
                                    audioImage.setGone(true)
                                    notifyDataSetChanged()
                                }
                            })
                            // The duration is read one second after playRadio is called and
                            // written through the captured holder. If that holder has been
                            // recycled by then, the text lands on whichever item it now shows.
                            Handler().postDelayed({
                                helper.setText(
                                    R.id.tv_record_duration,
                                    String.format(AppContext.context.resources.getString(R.string.audio_duration_unit), (MediaUtil.getDuration()
                                        .toLong() / 1000).toString())
                                )
                            }, 1000)
                        }
                        audioImage.setImageResource(R.mipmap.ic_record_play)
                    } else {
                        // Nothing was playing, so playback starts at once and the duration is read
                        // straight after playRadio. This completion listener does not rebind the
                        // list, unlike the one at 161.
                        playView.setGone(true)
                        audioImage.setGone(false)
                        MediaUtil.playRadio(audioUrl, object : MediaUtil.PlayCompletionListener {
                            override fun onCompletion() {
                                playView.setGone(false)
                                audioImage.setGone(true)
                            }
                        })
                        helper.setText(
                            R.id.tv_record_duration,
                            String.format(AppContext.context.resources.getString(R.string.audio_duration_unit), (MediaUtil.getDuration().toLong() / 1000).toString())
                        )
                    }
                }
            }

            val likeClickView = helper.getView<View>(R.id.layout_like)
            likeClickView.setOnClickDelay {
                // The sticky event is sent for every callback, before success is checked. A failed
                // result changes nothing in the row.
                AnchorHelper.followOrCancelAnchor(data.id.toString()) { success, isLike ->
                    EventBusUtil.sendStickyEvent(MessageEvent("LIKE_STATE_CHANGE"))
                    // Only a successful result with isLike false counts as unliking. Any other
                    // successful result takes the branch below.
                    if (success && !isLike) {//取消搭讪
                        // The new count comes from the text now on screen, not from beLikeCount.
                        // For example, "12" becomes "11" here and "13" in the branch below.
                        // data.isLiked is updated so that a later rebind shows the same state.
                        val count = helper.getView<TextView>(R.id.tv_live_fans).text.toString().toInt()
                        helper.setText(R.id.tv_live_fans, (count - 1).toString())
                        likeImage.setImageResource(R.drawable.ic_like)
                        likeLayout.background = AppContext.context.getDrawable(R.drawable.bg_unlike)
                        data.isLiked = false
                        toast("取消搭讪")
                    } else if (success) {
                        val count = helper.getView<TextView>(R.id.tv_live_fans).text.toString().toInt()
                        helper.setText(R.id.tv_live_fans, (count + 1).toString())
                        likeImage.setImageResource(R.drawable.ic_like_by_msg)
                        likeLayout.background = AppContext.context.getDrawable(R.drawable.bg_like)
                        data.isLiked = true
                        toast("搭讪成功")
                    }
                }
            }
        }
    }

    /**
     * Setting currentUrl to an empty string means the contains check at 131 is false for every
     * non-empty URL. After notifyDataSetChanged(), no row with a recorded clip shows the playing
     * state, although this method does not stop the player itself.
     */
    fun stopPlay() {
        MediaUtil.currentUrl = ""
        notifyDataSetChanged()
    }
}
