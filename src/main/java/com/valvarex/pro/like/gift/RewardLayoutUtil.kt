/*
 * Configures a RewardLayout with an adapter that fills, refreshes and animates gift rows built
 * from GiftModel values. onInit binds the avatar, sender name, gift name, image and count into a
 * row view, while onUpdate only rewrites and re-animates the count. addAnim and outAnim supply the
 * entry and exit animations. checkUnique decides which incoming gifts count as the same row, and
 * generateBean returns a clone of a bean, or null when cloning throws CloneNotSupportedException.
 */
package com.valvarex.pro.like.gift

import android.content.Context
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.widget.ImageView
import android.widget.TextView

import com.valvarex.pro.like.R
import com.valvarex.pro.like.model.GiftModel
import com.valvarex.pro.like.other.loadAvatar
import com.valvarex.pro.like.other.loadGif
import com.valvarex.pro.like.other.loadUrl
import com.valvarex.pro.like.ui.giftui.anim.AnimUtils
import com.valvarex.pro.like.ui.giftui.anim.NumAnim

object RewardLayoutUtil {
    fun init(context: Context, rewardLayout: RewardLayout) {
        rewardLayout.setGiftAdapter(object : RewardLayout.GiftAdapter<GiftModel> {
            override fun onInit(view: View?, data: GiftModel?): View {
                // The avatar and user-name ids come from the io.rong.callkit R class, while the
                // other three ids come from this app's R, so the row layout must contain both
                // sets.
                val ivAvatar = view!!.findViewById<ImageView>(io.rong.callkit.R.id.iv_avatar)
                val tvUserName = view.findViewById<TextView>(io.rong.callkit.R.id.tv_username)
                val tvGiftName = view.findViewById<TextView>(R.id.tv_gift_name)
                val ivGift = view.findViewById<ImageView>(R.id.iv_gift_img)
                val tvCombo = view.findViewById<TextView>(R.id.tv_gift_num)
                ivAvatar.loadAvatar(data!!.avatar)
                tvUserName.text = data.userName
                tvGiftName.text = "送出 " + data.showName
                //这里连接的是网络图片,一般都是网络图片
                if (data.gifEffect.isNullOrEmpty()) {
                    ivGift.loadUrl(data.cover, R.mipmap.ic_default_gift)
                } else {
                    ivGift.loadGif(data.gifEffect, R.mipmap.ic_default_gift)
                }

                // The count shown is combo times number; for example, combo 3 and number 2 give "X
                // 6 " with a trailing space.
                tvCombo.text = "X " + data.combo * data.number + " "
                return view
            }

            override fun onUpdate(view: View?, old: GiftModel?, model: GiftModel?): View {
                val tvCombo = view!!.findViewById<TextView>(R.id.tv_gift_num)
                // Only the count text changes on update, computed the same way as in onInit, and
                // then NumAnim plays on it.
                tvCombo.text = "X " + model!!.combo * model.number + " "
                NumAnim().start(tvCombo)
                return view
            }

            override fun addAnim(view: View) {
                val tvCombo = view.findViewById<View>(R.id.tv_gift_num)
                val ivGift = view.findViewById<ImageView>(R.id.iv_gift_img)
                val viewAnimation = AnimUtils.getInAnimation(context)
                val imgAnim = AnimUtils.getInAnimation(context)
                val numAnim = NumAnim()
                // The gift image starts its entry animation 500 ms after the row does, and the
                // count animation runs only when the image animation ends.
                imgAnim.startOffset = 500
                imgAnim.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationRepeat(animation: Animation) {
                    }

                    override fun onAnimationStart(animation: Animation) {
                    }

                    override fun onAnimationEnd(animation: Animation) {
                        numAnim.start(tvCombo)
                    }
                })
                view.startAnimation(viewAnimation)
                ivGift.startAnimation(imgAnim)
            }

            override fun outAnim(): AnimationSet? {
                return AnimUtils.getOutAnimation(context)
            }

            override fun onComboEnd(bean: GiftModel?) {}
            override fun onKickEnd(bean: GiftModel?) {}
            // Two gifts match only when gift id, user id and number are all equal; two null beans
            // also match, because every safe call yields null.
            override fun checkUnique(o: GiftModel?, t: GiftModel?): Boolean {
                return o?.theGiftId == t?.theGiftId && o?.theUserId == t?.theUserId && o?.number == t?.number
            }

            override fun generateBean(bean: GiftModel?): GiftModel? {
                return try {
                    bean?.clone() as GiftModel
                } catch (e: CloneNotSupportedException) {
                    e.printStackTrace()
                    null
                }
            }
        })
    }
}
