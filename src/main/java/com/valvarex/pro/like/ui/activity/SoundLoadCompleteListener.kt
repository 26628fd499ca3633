/*
 * When SoundPool finishes loading a sample, it plays that sample once at full volume, at normal
 * rate and with priority 0.
 */
package com.valvarex.pro.like.ui.activity

import android.media.SoundPool

internal object  SoundLoadCompleteListener : SoundPool.OnLoadCompleteListener {
    override fun onLoadComplete(
            soundPool: SoundPool,
            sampleId: Int, status: Int
    ) {
        soundPool.play(
                sampleId, 1f, 1f,
                0, 0, 1f
        )
    }
}
