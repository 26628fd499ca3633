package app.meltenix.kwa.common.util

import android.view.View

import com.opensource.svgaplayer.SVGACallback
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity

import java.net.MalformedURLException
import java.net.URL
import java.util.PriorityQueue
import java.util.WeakHashMap

/**
 * Plays SVGA animations from URLs.
 */
object SvgaUtils {

    private class Pending(val url: String, val rank: Int, val order: Long)

    private val queues = WeakHashMap<SVGAImageView, PriorityQueue<Pending>>()
    private val playing = WeakHashMap<SVGAImageView, Boolean>()
    private var order = 0L

    /**
     * Loops one animation in the view until it is stopped or given another one.
     */
    fun startAnimatorOne(parser: SVGAParser?, view: SVGAImageView, url: String) {
        view.loops = 0
        decode(parser ?: SVGAParser(view.context), url, object : SVGAParser.ParseCompletion {
            override fun onComplete(videoItem: SVGAVideoEntity) {
                view.setVideoItem(videoItem)
                view.startAnimation()
            }

            override fun onError() {
            }
        })
    }

    /**
     * Queues an animation for the view and plays the queue once each, one after another: the
     * highest rank first, equal ranks in arrival order. The view is hidden when the queue is empty.
     */
    fun startAnimatorList(parser: SVGAParser?, view: SVGAImageView, url: String, rank: Int) {
        val queue = queues.getOrPut(view) {
            PriorityQueue(11, compareByDescending<Pending> { it.rank }.thenBy { it.order })
        }
        queue.add(Pending(url, rank, order++))
        if (playing[view] != true) {
            playNext(parser ?: SVGAParser(view.context), view)
        }
    }

    private fun playNext(parser: SVGAParser, view: SVGAImageView) {
        val next = queues[view]?.poll()
        if (next == null) {
            playing.remove(view)
            view.visibility = View.GONE
            return
        }
        playing[view] = true
        view.visibility = View.VISIBLE
        view.loops = 1
        view.callback = object : SVGACallback {
            override fun onPause() {
            }

            override fun onFinished() {
                playNext(parser, view)
            }

            override fun onRepeat() {
            }

            override fun onStep(frame: Int, percentage: Double) {
            }
        }
        decode(parser, next.url, object : SVGAParser.ParseCompletion {
            override fun onComplete(videoItem: SVGAVideoEntity) {
                view.setVideoItem(videoItem)
                view.startAnimation()
            }

            override fun onError() {
                // A file that cannot be loaded is skipped.
                playNext(parser, view)
            }
        })
    }

    private fun decode(parser: SVGAParser, url: String, completion: SVGAParser.ParseCompletion) {
        try {
            parser.decodeFromURL(URL(url), completion)
        } catch (e: MalformedURLException) {
            e.printStackTrace()
            completion.onError()
        }
    }
}
