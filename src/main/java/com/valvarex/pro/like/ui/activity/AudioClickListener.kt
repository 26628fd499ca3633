/*
 * Toggles playback of one audio URL on click, keeping the activity's play/stop state in step with
 * MediaUtil's shared player. If anything is playing, the click stops it. A different URL then
 * starts playing, while the same URL stays stopped. When playback completes on its own, the
 * activity's stop is called.
 */
package com.valvarex.pro.like.ui.activity

import android.view.View

import com.valvarex.pro.like.utils.MediaUtil

class AudioClickListener(private val activity: AnchorDetailActivity, private val audioUrl: String) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (MediaUtil.isPlaying()) {
            MediaUtil.stopPlay()
            // Comparing with MediaUtil's current URL decides between switching to another clip and
            // simply stopping the one that is playing.
            if (!MediaUtil.currentUrl.equals(audioUrl)) {
                MediaUtil.playRadio(audioUrl, object : MediaUtil.PlayCompletionListener {
                    override fun onCompletion() {
                        activity.stop()
                    }
                })
                activity.play(MediaUtil.getDuration().toLong())
            } else {
                activity.stop()
            }
        } else {
            MediaUtil.playRadio(audioUrl, object : MediaUtil.PlayCompletionListener {
                override fun onCompletion() {
                    activity.stop()
                }
            })
            activity.play(MediaUtil.getDuration().toLong())
        }
    }

}
