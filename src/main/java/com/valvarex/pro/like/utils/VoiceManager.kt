/*
 * A process-wide singleton, built on the application context, that records one AMR clip at a time
 * into a timestamped file and plays one file at a time; starting either drops whatever of the same
 * kind was running. While recording, a main-thread ticker reports elapsed whole seconds and a
 * loudness grade each second; while playing, another reports the playback position. Ends are
 * reported through the callbacks by stopVoiceRecord, stopPlay and the completion listener, while
 * stopRecordAndPlay releases both silently. The fields are unsynchronized and the tickers run on
 * the main looper.
 */
package com.valvarex.pro.like.utils

import android.annotation.SuppressLint
import android.content.Context
import android.media.MediaPlayer
import android.media.MediaRecorder
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.Log
import java.io.File
import java.util.Locale

/**
 * Records voice clips (AMR) with MediaRecorder and plays them with MediaPlayer. Times reach the
 * callbacks in whole seconds, with their "mm:ss" text.
 */
class VoiceManager private constructor(context: Context) {

    /**
     * The application context is kept because the instance lives in a static; the fallback covers
     * a context whose applicationContext is null.
     */
    private val appContext = context.applicationContext ?: context
    /**
     * Both tickers post to the main looper, so their callbacks arrive on the main thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Non-null exactly while a recording runs; the ticker and the stop methods use it as the
     * running flag.
     */
    private var recorder: MediaRecorder? = null
    private var recordPath: String? = null
    /**
     * Measured on elapsedRealtime, so changes to the wall clock do not alter recorded lengths.
     */
    private var recordStartTime = 0L
    private var player: MediaPlayer? = null
    private var recordCallBack: VoiceRecordCallBack? = null
    private var playCallBack: VoicePlayCallBack? = null

    private val recordTicker = object : Runnable {
        override fun run() {
            val r = recorder ?: return
            // Integer division truncates, 2.9 s gives 2, whereas the final length in
            // stopVoiceRecord rounds half up.
            val seconds = (SystemClock.elapsedRealtime() - recordStartTime) / 1000
            recordCallBack?.recVoiceGrade(voiceGrade(r.maxAmplitude))
            recordCallBack?.recDoing(seconds, formatTime(seconds))
            // Re-posts only while a recorder is still set, so the loop ends once recording stops
            // or is released.
            if (recorder != null) handler.postDelayed(this, 1000)
        }
    }

    private val playTicker = object : Runnable {
        override fun run() {
            val p = player ?: return
            // The position in milliseconds is truncated to whole seconds.
            val seconds = (p.currentPosition / 1000).toLong()
            playCallBack?.playDoing(seconds, formatTime(seconds))
            // Re-posts unconditionally; releasePlayer removes it, and the null check above ends it
            // if the player was cleared first.
            handler.postDelayed(this, 1000)
        }
    }

    fun setVoiceRecordListener(callBack: VoiceRecordCallBack?) {
        recordCallBack = callBack
    }

    fun setVoicePlayListener(callBack: VoicePlayCallBack?) {
        playCallBack = callBack
    }

    /**
     * Starts recording into a new file of the folder dirPath; a recording still running is
     * dropped first.
     */
    fun startVoiceRecord(dirPath: String) {
        // Drops any previous recording and its ticker without a callback.
        releaseRecorder()
        val dir = File(dirPath)
        if (!dir.exists()) dir.mkdirs()
        // Millisecond timestamp names keep successive clips apart.
        val file = File(dir, "${System.currentTimeMillis()}.amr")
        @Suppress("DEPRECATION")
        val r = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) MediaRecorder(appContext) else MediaRecorder()
        try {
            // MediaRecorder needs source, format, encoder and file set in this order before
            // prepare and start, or it throws IllegalStateException.
            r.setAudioSource(MediaRecorder.AudioSource.MIC)
            r.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB)
            r.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB)
            r.setOutputFile(file.absolutePath)
            r.prepare()
            r.start()
        } catch (e: Exception) {
            Log.e(TAG, "record start failed", e)
            // On any setup failure the recorder and its file are discarded and recStart never
            // fires.
            r.release()
            file.delete()
            return
        }
        // State is set only after start succeeded.
        recorder = r
        recordPath = file.absolutePath
        recordStartTime = SystemClock.elapsedRealtime()
        recordCallBack?.recStart(true)
        // The first tick comes after one second, so recDoing starts at 1.
        handler.postDelayed(recordTicker, 1000)
    }

    /**
     * Ends the recording, reports it through recFinish and returns its path; "" when nothing
     * was recording or the clip could not be finished.
     */
    fun stopVoiceRecord(): String {
        val r = recorder ?: return ""
        val path = recordPath ?: ""
        // Rounds half up: 2499 ms gives 2, 2500 ms gives 3.
        val length = TimeUtil.getSecondsByMilliseconds(SystemClock.elapsedRealtime() - recordStartTime)
        // Clearing the fields before stop means a tick already running sees no recorder and stops
        // re-posting.
        recorder = null
        recordPath = null
        handler.removeCallbacks(recordTicker)
        try {
            r.stop()
        } catch (e: RuntimeException) {
            // stop() fails when no audio was captured, the file is then unusable
            r.release()
            File(path).delete()
            return ""
        }
        r.release()
        // recFinish comes only after a successful stop, with the rounded seconds and the file
        // path.
        recordCallBack?.recFinish(length, formatTime(length), path)
        return path
    }

    /**
     * Plays the file at path from the start, stopping what was playing.
     */
    fun startPlay(path: String) {
        // The previous player is released without playPause.
        releasePlayer()
        val p = MediaPlayer()
        try {
            p.setDataSource(path)
            // On completion the player is released before playFinish, so no ticker keeps running
            // and stopPlay afterwards reports nothing.
            p.setOnCompletionListener {
                releasePlayer()
                playCallBack?.playFinish()
            }
            // prepare is synchronous; a failure here releases the player and reports playFinish
            // without playStart.
            p.prepare()
            p.start()
        } catch (e: Exception) {
            Log.e(TAG, "play failed", e)
            p.release()
            playCallBack?.playFinish()
            return
        }
        player = p
        // Duration rounded half up to seconds: 75400 ms gives 75, shown as 01:15.
        val total = TimeUtil.getSecondsByMilliseconds(p.duration.toLong())
        playCallBack?.playStart()
        playCallBack?.voiceTotalLength(total, formatTime(total))
        // Posted at once, so playDoing reports the starting position immediately and then each
        // second.
        handler.post(playTicker)
    }

    fun stopPlay() {
        if (player != null) {
            releasePlayer()
            // playPause fires only when something was playing; the player is released, so the next
            // startPlay begins at the start.
            playCallBack?.playPause()
        }
    }

    /**
     * Stops recording and playback without reporting either.
     */
    fun stopRecordAndPlay() {
        // Unlike stopVoiceRecord and stopPlay, no callback fires; a recording that stops cleanly
        // keeps its file.
        releaseRecorder()
        releasePlayer()
    }

    private fun releaseRecorder() {
        handler.removeCallbacks(recordTicker)
        recorder?.let {
            try {
                it.stop()
            } catch (e: RuntimeException) {
                // stop throws when nothing was captured; that unusable file is deleted, and
                // release still runs.
                recordPath?.let { path -> File(path).delete() }
            }
            it.release()
        }
        recorder = null
        recordPath = null
    }

    private fun releasePlayer() {
        handler.removeCallbacks(playTicker)
        player?.let {
            try {
                // stop on a player in an error state throws IllegalStateException, which is
                // ignored since release follows.
                if (it.isPlaying) it.stop()
            } catch (e: IllegalStateException) {
            }
            it.release()
        }
        player = null
    }

    /**
     * recStart(true) follows a successful start, recDoing and recVoiceGrade come each second,
     * recFinish once a stop succeeds.
     */
    interface VoiceRecordCallBack {
        fun recStart(init: Boolean)
        fun recDoing(time: Long, strTime: String?)
        fun recVoiceGrade(grade: Int)
        fun recPause(str: String?)
        fun recFinish(length: Long, strLength: String?, path: String?)
    }

    /**
     * playStart and voiceTotalLength follow a successful start, playDoing comes each second,
     * playPause on stopPlay, playFinish on completion or a failed start.
     */
    interface VoicePlayCallBack {
        fun voiceTotalLength(time: Long, strTime: String?)
        fun playDoing(time: Long, strTime: String?)
        fun playPause()
        fun playStart()
        fun playFinish()
    }

    companion object {
        private const val TAG = "VoiceManager"

        @SuppressLint("StaticFieldLeak")
        @Volatile
        private var instance: VoiceManager? = null

        /**
         * Double-checked locking on the volatile field creates a single instance; only the first
         * caller's context is used, later ones are ignored.
         */
        @JvmStatic
        fun getInstance(context: Context): VoiceManager =
            instance ?: synchronized(this) {
                instance ?: VoiceManager(context).also { instance = it }
            }

        /**
         * Seconds as "mm:ss": 75 gives "01:15".
         */
        fun formatTime(seconds: Long): String = String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60)

        /**
         * Loudness step 0..9 of a MediaRecorder amplitude (0..32767), 10 dB a step.
         */
        fun voiceGrade(amplitude: Int): Int =
            if (amplitude <= 1) 0 else (20 * Math.log10(amplitude.toDouble()) / 10).toInt()
    }
}
