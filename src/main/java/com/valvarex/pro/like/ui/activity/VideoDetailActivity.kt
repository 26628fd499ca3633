/*
 * Plays one short video full-screen in a loop and shows its like and share counts. onCreate reads
 * the video id from the intent and requests its details; on success bindData stores the model,
 * builds an ExoPlayer on the returned resource URL and fills in both counters. A 50 ms timer
 * copies the playback position into the progress bar, whose maximum is set once the player is
 * ready. Tapping the video or leaving the screen pauses it, while tapping the play overlay or
 * returning resumes it; tapping the like count toggles the like and posts the change on EventBus.
 */
package com.valvarex.pro.like.ui.activity

import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import app.meltenix.kwa.common.util.MessageEvent

import com.blankj.utilcode.util.BarUtils
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util
import com.valvarex.pro.like.R
import com.valvarex.pro.like.base.BaseActivity
import com.valvarex.pro.like.helper.ConstantsHelper
import com.valvarex.pro.like.helper.UiHelper
import com.valvarex.pro.like.http.ErrorModel
import com.valvarex.pro.like.http.NetClient
import com.valvarex.pro.like.http.NetResponse
import com.valvarex.pro.like.http.NetworkScheduler
import com.valvarex.pro.like.http.RestResult
import com.valvarex.pro.like.model.VideoDetailModel
import com.valvarex.pro.like.other.handlePicHttp
import com.valvarex.pro.like.other.setOnLoginClickDelay
import com.valvarex.pro.like.other.showBigNum
import com.valvarex.pro.like.other.toast
import com.trello.rxlifecycle3.android.ActivityEvent
import com.trello.rxlifecycle3.kotlin.bindToLifecycle
import com.trello.rxlifecycle3.kotlin.bindUntilEvent

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_video_detail.*

import org.greenrobot.eventbus.EventBus

/**
 * @描 述：短视频 播放页面
 */
class VideoDetailActivity : BaseActivity() {

  /**
   * Null until the detail request succeeds, so the refresh methods and praise updates do nothing
   * before then.
   */
  var mVideoDetail: VideoDetailModel? = null
  /**
   * Falls back to an empty string when the intent has no "id" extra; the request and praise calls
   * still use it.
   */
  var mId: String = ""
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_video_detail)
    BarUtils.setStatusBarColor(this, Color.TRANSPARENT)
    window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    initView()
    initData()
  }

  private fun initView() {
    // The surface view is reached with a safe call, so no pause listener is set when it is null.
    pv.videoSurfaceView?.setOnClickListener {
      pause()
    }
    layout_play?.setOnClickListener {
      play()
    }
    iv_back.setOnClickListener {
      finish()
    }
    tv_like_num.setOnLoginClickDelay {
      praise()
    }
  }

  private fun initData() {
    mId = intent.getStringExtra("id") ?: ""
    loadData()
  }

  private fun loadData() {
    NetClient.api.getVideoDetail(mId)
      .compose(NetworkScheduler.compose())
      .bindToLifecycle(this)
      .subscribe(object : NetResponse<RestResult<VideoDetailModel>>(this) {
        override fun success(data: RestResult<VideoDetailModel>) {
          // A result flagged as successful but carrying no data goes to the toast branch, and no
          // player is created.
          if (data.isSuccess && data.data != null) {
            bindData(data.data!!)
          } else {
            data.message.toast()
          }
        }

        override fun failure(statusCode: Int, errorModel: ErrorModel) {
          errorModel.message.toast()
        }
      })
  }

  private fun bindData(data: VideoDetailModel) {
    mVideoDetail = data
    initPlayer(data.resourceUrl)
    refreshLikeNum()
    refreshShareNum()
  }

  private fun refreshShareNum() {
    if (mVideoDetail != null) {
      // A count of zero or less shows the share label instead of a number, so 0 displays the text
      // and 1500 goes through showBigNum.
      tv_share.text = if (mVideoDetail!!.shareNum <= 0) getString(R.string.share) else mVideoDetail!!.shareNum.showBigNum()
    }
  }

  private fun refreshLikeNum() {
    if (mVideoDetail != null) {
      // The icon follows isPraise, so it must be refreshed together with the count after each
      // toggle.
      UiHelper.setTvDrawable(tv_like_num, if (mVideoDetail!!.isPraise) R.mipmap.ic_fabulous_sel else R.mipmap.ic_fabulous, 48)
      tv_like_num.text = if (mVideoDetail!!.likeNum <= 0) getString(R.string.like) else mVideoDetail!!.likeNum.showBigNum()
    }
  }

  private fun initPlayer(url: String) {
    mPlayer = SimpleExoPlayer.Builder(this).build()
    // Emits at once and then every 50 ms on the main thread, and is disposed at DESTROY; each tick
    // reads mPlayer afresh.
    mGetPositionInterval = Observable.interval(0, 50, TimeUnit.MILLISECONDS)
      .observeOn(AndroidSchedulers.mainThread())
      .bindUntilEvent(this, ActivityEvent.DESTROY)
      .subscribe {
        // isPlaying is null only when mPlayer is null, so the bar moves only while the player
        // exists and is playing.
        if (null != mPlayer?.isPlaying) {
          if (mPlayer?.isPlaying!!) {
            pb.progress = mPlayer?.currentPosition?.toInt() ?: 0
          }
        }
      }
    mPlayer?.addListener(object : Player.EventListener {
      override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        when (playbackState) {
          Player.STATE_IDLE -> {
          }
          Player.STATE_BUFFERING -> {
          }
          Player.STATE_READY -> {
            pb_loading.visibility = View.GONE
            // Duration and currentPosition are both milliseconds truncated to Int, so progress and
            // max share one scale.
            pb.max = mPlayer?.duration?.toInt() ?: 0
          }
          Player.STATE_ENDED -> {
          }
          else -> {
          }
        }
      }
    })
    pv.player = mPlayer
    // Produces DataSource instances through which media data is loaded.
    val dataSourceFactory = DefaultDataSourceFactory(this,
      Util.getUserAgent(this, "wwzb"))
    // This is the MediaSource representing the media to be played.
    val videoSource = ProgressiveMediaSource.Factory(dataSourceFactory)
      .createMediaSource(Uri.parse(url.handlePicHttp().toString()))
    // Prepare the player with the source.
    mPlayer?.prepare(videoSource, true, true)
    // With looping on, the position returns to zero at each restart, and the next tick resets the
    // bar.
    mPlayer?.repeatMode = Player.REPEAT_MODE_ALL
    play()
  }

  private var mGetPositionInterval: Disposable? = null
  private var mPlayer: SimpleExoPlayer? = null

  /**
   * This can run before the details arrive; then play only hides the overlay, and initPlayer calls
   * play again.
   */
  override fun onResume() {
    super.onResume()
    play()
  }

  private fun play() {
    layout_play.visibility = View.GONE
    mPlayer?.playWhenReady = true
  }

  override fun statusBarTextBlack(): Boolean {
    return false
  }

  override fun onPause() {
    super.onPause()
    pause()
  }

  /**
   * Showing the overlay lets its click listener resume playback.
   */
  private fun pause() {
    mPlayer?.playWhenReady = false
    layout_play.visibility = View.VISIBLE
  }

  fun praise() {
    // On success the count moves by one in the new direction, so 10 likes become 11 on like or 9
    // on unlike, and the matching event carries mId.
    ConstantsHelper.praiseNet(0, mId) { isSuccess, isPraise ->
      if (isSuccess && isPraise) {
        mVideoDetail?.let { it.likeNum++ }
        EventBus.getDefault().post(MessageEvent("like_video", mId))
      }else if (isSuccess && !isPraise){
        mVideoDetail?.let { it.likeNum-- }
        EventBus.getDefault().post(MessageEvent("unlike_video", mId))
      }
      // This assignment and the redraw run after every callback, including when isSuccess is
      // false.
      mVideoDetail?.isPraise = isPraise
      refreshLikeNum()
    }
  }

  override fun onDestroy() {
    // The player is released before super.onDestroy; the position timer ends through its DESTROY
    // binding.
    mPlayer?.release()
    super.onDestroy()
  }
}
