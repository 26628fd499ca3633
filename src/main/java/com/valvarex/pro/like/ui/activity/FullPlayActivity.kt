/*
 * Plays one video full screen, taking its URL from the "params" extra and a start position in
 * milliseconds from the "position" extra. When the URL is present, initPlayer builds an ExoPlayer
 * with repeat-all looping, seeks to the start position and starts playback. A 50 ms interval
 * copies the current position into the pb bar, whose maximum is set to the duration once the
 * player is ready. Tapping the video pauses and shows layout_play, and tapping that overlay
 * resumes. onResume and onPause use the same play and pause, and onDestroy releases the player.
 */
package com.valvarex.pro.like.ui.activity

import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.WindowManager

import com.blankj.utilcode.util.BarUtils
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util
import com.valvarex.pro.like.R
import com.valvarex.pro.like.base.BaseActivity
import com.valvarex.pro.like.other.handlePicHttp
import com.trello.rxlifecycle3.android.ActivityEvent
import com.trello.rxlifecycle3.kotlin.bindUntilEvent
import kotlinx.android.synthetic.main.activity_full_play.*

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

class FullPlayActivity : BaseActivity() {

    /**
     * Returning false asks the base activity for status bar text that is not black.
     */
    override fun statusBarTextBlack(): Boolean {
        return false
    }

    var mVideoUrl = ""
    /**
     * The start offset in milliseconds, read from the intent and applied by seekTo after prepare.
     */
    private var mPosition = 0L
    /**
     * This stays null unless the URL is non-empty. Every call uses safe access, so without a URL,
     * play and pause only change the overlay.
     */
    private var mPlayer: SimpleExoPlayer ?= null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_full_play)
        // Colour 0 is fully transparent in ARGB, so the status bar does not cover the video.
        BarUtils.setStatusBarColor(this, 0)
        // The screen stays on while this activity is shown.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        initView()
        initData()
    }

    private fun initView(){
        // videoSurfaceView is nullable in PlayerView, so the safe call skips the listener when
        // there is no surface view.
        pv.videoSurfaceView?.setOnClickListener {
            pause()
        }
        layout_play?.setOnClickListener {
            play()
        }
        iv_back.setOnClickListener {
            finish()
        }
    }

    private fun initData(){
        mVideoUrl = intent.getStringExtra("params") ?: ""
        mPosition = intent.getLongExtra("position", 0L)
        if (mVideoUrl.isNotEmpty()){
            initPlayer()
        }
    }

    /**
     * bindUntilEvent disposes this subscription when the activity reaches DESTROY.
     */
    private var mGetPositionInterval: Disposable? = null
    private fun initPlayer(){
        mPlayer = SimpleExoPlayer.Builder(this).build()
        //进度
        mGetPositionInterval = Observable.interval(0, 50, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .bindUntilEvent(this, ActivityEvent.DESTROY)
            .subscribe {
                // The position is copied only while playing, so the bar holds its value when
                // paused. For example, 30,000 ms becomes progress 30000 against a max equal to the
                // duration.
                if (mPlayer?.isPlaying == true)
                    pb.progress = mPlayer?.currentPosition?.toInt() ?: 0
            }
        //播放
        mPlayer?.addListener(object : Player.EventListener{
            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                when(playbackState){
                    Player.STATE_IDLE -> {
                        // 播放停止或初始化
                    }
                    Player.STATE_BUFFERING -> {
                        //加载动画
                    }
                    Player.STATE_READY -> {
                        //真正开始播放
                        pb_loading.visibility = View.GONE
                        // The maximum is set at READY, when the duration is known, and it is
                        // truncated to Int.
                        pb.max = mPlayer?.duration?.toInt() ?: 0
                    }
                    Player.STATE_ENDED -> {
                        //完成播放
                    }
                }
            }
        })
        pv.player = mPlayer
        val mediaUri = Uri.parse(mVideoUrl.handlePicHttp().toString())

        val mediaSource = ProgressiveMediaSource.Factory(
            DefaultDataSourceFactory(
                this,
                Util.getUserAgent(this, "wwzb")
            )
        )
            .createMediaSource(mediaUri)
        // prepare with resetPosition true starts from zero, so seekTo has to come after it or the
        // seek would be lost.
        mPlayer?.prepare(mediaSource, true, true)
        mPlayer?.repeatMode = Player.REPEAT_MODE_ALL
        mPlayer?.seekTo(mPosition)
        // With playWhenReady set, playback starts once buffering reaches READY.
        play()
    }

    override fun onResume() {
        super.onResume()
        // This also runs right after onCreate, so play is applied again at launch. On return from
        // the background it resumes playback.
        play()
    }

    private fun play(){
        layout_play.visibility = View.GONE
        mPlayer?.playWhenReady = true
    }

    override fun onPause() {
        super.onPause()
        // Leaving the screen pauses and shows the overlay, and onResume starts playback again on
        // return.
        pause()
    }

    private fun pause(){
        mPlayer?.playWhenReady = false
        layout_play.visibility = View.VISIBLE
    }

    override fun onDestroy() {
        // The player is released before super.onDestroy. The position interval is disposed by its
        // DESTROY binding.
        mPlayer?.release()
        super.onDestroy()
    }
}
