/*
 * Runs a nine-card draw animation. The fronts flip to their backs, the backs fly into an offset
 * stack at the translate image, and pairs of backs then slide apart and together in repeated
 * cutting rounds. Once a result is set, the backs are dealt back to the front positions and made
 * clickable. start() begins the sequence, setResult() supplies the drawn value and ends the
 * cutting loop, and cancel() stops further rounds. A click flips the chosen card to show the
 * result image, gives the other fronts the remaining images in random order, and flips them after
 * a short delay.
 */
package com.valvarex.pro.like.ui.widget

import android.animation.Animator
import android.animation.AnimatorInflater
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.PointF
import android.os.Handler
import android.util.AttributeSet
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import com.valvarex.pro.like.R
import java.util.Collections

/**
 * 动画 卡牌
 */
class SelectionDiscountView : FrameLayout {

    /**
     * The back, front and border lists share one index order, built from ids 1, 2, 3, 6, 9, 8, 7,
     * 4, 5, so index i in each list is the same card slot and index 8 is the id-5 view.
     */
    private lateinit var mIvBackList: ArrayList<ImageView>
    private lateinit var mIvFrontList: ArrayList<ImageView>
    private var mIvTranslate: ImageView?= null
    private lateinit var mDiscountResList: ArrayList<Int>
    private lateinit var mIvBackBorderList: ArrayList<ImageView>
    /**
     * Pixel step between stacked backs; with 5 the offsets run from +20 at index 0 to -20 at index
     * 8 on both axes.
     */
    private val mTranslate = 5
    /**
     * Drawn value, 1 through 9 once set; -1 means not yet known and keeps the cutting loop
     * running.
     */
    private var mResult = -1
    private var mListener: OnDrawEndListener? = null
    /**
     * Set by cancel() and cleared by start(); only checked when a cutting round ends without a
     * result.
     */
    private var mAnimEnd = false

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr) {
        initView(context)
    }

    constructor(context: Context): this(context, null)

    constructor(context: Context, attrs: AttributeSet?): this(context, attrs, 0)

    private fun initView(context: Context) {
        clipToPadding = false
        val inflate = FrameLayout.inflate(context, R.layout.layout_selection_discount_view, this)
        mIvTranslate = inflate.findViewById(R.id.iv_translate)
        initData()
    }

    private fun initData() {
        // Unlike the view lists, this list is in id order 1..9, so mResult - 1 selects the image
        // for result n directly.
        mDiscountResList = arrayListOf(R.mipmap.ic_card_front1, R.mipmap.ic_card_front2, R.mipmap.ic_card_front3,
            R.mipmap.ic_card_front4, R.mipmap.ic_card_front5, R.mipmap.ic_card_front6,
            R.mipmap.ic_card_front7, R.mipmap.ic_card_front8, R.mipmap.ic_card_front9)

        mIvFrontList = arrayListOf(findViewById(R.id.card_front1), findViewById(R.id.card_front2),
            findViewById(R.id.card_front3), findViewById(R.id.card_front6), findViewById(R.id.card_front9),
            findViewById(R.id.card_front8), findViewById(R.id.card_front7), findViewById(R.id.card_front4),
            findViewById(R.id.card_front5))

        mIvBackList = arrayListOf(findViewById(R.id.card_back1), findViewById(R.id.card_back2),
            findViewById(R.id.card_back3), findViewById(R.id.card_back6), findViewById(R.id.card_back9),
            findViewById(R.id.card_back8), findViewById(R.id.card_back7), findViewById(R.id.card_back4),
            findViewById(R.id.card_back5))

        mIvBackBorderList = arrayListOf(findViewById(R.id.iv_card_back_border1), findViewById(R.id.iv_card_back_border2),
            findViewById(R.id.iv_card_back_border3), findViewById(R.id.iv_card_back_border6), findViewById(R.id.iv_card_back_border9),
            findViewById(R.id.iv_card_back_border8), findViewById(R.id.iv_card_back_border7), findViewById(R.id.iv_card_back_border4),
            findViewById(R.id.iv_card_back_border5))
    }

    /**
     * Images are assigned when the flip starts, so the clicked front already shows the result
     * while it turns.
     */
    fun flop(index: Int, cardBack: ImageView, cardFront: ImageView) {
        cardDanceAnim(cardBack, cardFront, object: AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator?) {
                super.onAnimationStart(animation)
                val resList = ArrayList(mDiscountResList)
                // Requires mResult in 1..9; any other value makes removeAt throw. For example,
                // mResult 3 with index 5 removes the third image, shuffles the other eight and
                // reinserts it at 5, so mIvFrontList[5] (id card_front8) shows it.
                val element = resList.removeAt(mResult - 1)

                Collections.shuffle(resList)
                resList.add(index, element)
                mIvFrontList.forEachIndexed { pos, iv ->
                    iv.setImageResource(resList[pos])
                }
            }

            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                // Runs after the clicked front's flip-in finishes, so the highlight and the
                // remaining flips follow it.
                cardFront.setBackgroundResource(R.drawable.bg_f8aa00_r4)
                flipAllCards(index)
            }
        })
    }

    /**
     * The other eight slots flip together after 200 ms, and onDrawEnd is called right after those
     * flips start, not when they finish.
     */
    private fun flipAllCards(index: Int) {
        // 翻开其余卡牌
        Handler().postDelayed({
            mIvBackList.forEachIndexed { i, ivBack ->
                if (i != index) {
                    cardDanceAnim(ivBack, mIvFrontList[i])
                }
            }
            mListener?.onDrawEnd(mResult)
        }, 200)
    }

    /**
     * Every front flips to its back at once, and each back starts its flight to the stack only
     * when its own flip-in ends. The cutting loop starts on a fixed 2000 ms timer, independent of
     * those callbacks.
     */
    private fun takeBackCardView() {
        val size = mIvBackList.size
        for (i in 0..< size) {
            val ivFront = mIvFrontList[i]
            val ivBack = mIvBackList[i]

            cardDanceAnim(ivFront, ivBack, object: AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    val ivCard = mIvBackList[i]
                    // mIvTranslate is read with !!; initView sets it from the inflated layout
                    // before any animation can run.
                    startTakeBackCardAnim(ivCard, mIvTranslate!!, i)
                }
            })
        }

        //洗牌
        Handler().postDelayed({
            shuffle()
        }, 2000)
    }

    /**
     * Repeats cutting rounds until a result is set or cancel() is called. The check happens only
     * after a full two-stage round ends, so setResult takes effect at the next round boundary.
     */
    private fun shuffle() {
        cuttingCardAnimator(object: AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                if (mResult != -1) {
                    startIssueCard()
                } else {
                    if (!mAnimEnd) { //非取消状态
                        shuffle()
                    }
                }
            }
        })
    }

    /**
     * Each back is sent to its front's position with an i * 100 ms stagger, so slot 8 starts at
     * 800 ms and, with the same 500 ms flight, lands last. Only its listener enables the borders
     * and clicks and calls onAnimEnd.
     */
    private fun startIssueCard() {
        val size = mIvBackList.size
        for (i in 0..< size) {
            // 发牌：卡背回到卡面所在位置
            Handler().postDelayed({
                startCardTranslateAnim(mIvBackList[i], mIvFrontList[i],
                    if (i == mIvBackList.size - 1) object: AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            startBorderAnim()
                            startDraw()
                            mListener?.onAnimEnd()
                        }
                    } else null)
            }, i * 100L)
        }
    }

    /**
     * One Animation instance is shared by all nine borders, so they pulse in step.
     */
    fun startBorderAnim() {
        val animation = AnimationUtils.loadAnimation(context, R.anim.tarot_scale_alpha)
        mIvBackBorderList.forEach { border ->
            border.visibility = VISIBLE
            border.startAnimation(animation)
        }
    }

    fun stopBorderAnim() {
        mIvBackBorderList.forEach { border ->
            border.visibility = INVISIBLE
            border.clearAnimation()
        }
    }

    fun startDraw() {
        mIvBackList.forEachIndexed { index, iv ->
            iv.setOnClickListener {
                stopBorderAnim()
                // Removing every click listener first makes the draw single-shot; a second tap
                // cannot start another flop.
                mIvBackList.forEach { it.setOnClickListener(null) }
                flop(index, iv, mIvFrontList[index])
            }
        }
    }

    /**
     * The end point is the translate image's position plus mTranslate * (4 - position) on both
     * axes, so index 4 has no offset and index 0 is shifted by +20.
     */
    private fun startTakeBackCardAnim(startView: View, endView: View, position: Int) {
        val animator = ValueAnimator.ofObject(BezierEvaluator(),
            PointF(startView.x, startView.y), PointF(endView.x, endView.y))
        animator.addUpdateListener { animator ->
            val point = animator.animatedValue as PointF
            // 还原卡牌叠加
            startView.x = point.x + mTranslate * (4 - position)
            startView.y = point.y + mTranslate * (4 - position)
        }
        animator.duration = 600
        animator.start()
    }

    /**
     * Moves startView to endView's position as read at call time; both views must be non-null, or
     * the !! throws.
     */
    fun startCardTranslateAnim(startView: View?, endView: View?, listener: AnimatorListenerAdapter?) {
        val animator = ValueAnimator.ofObject(BezierEvaluator(),
            PointF(startView!!.x, startView.y), PointF(endView!!.x, endView.y))
        animator.addUpdateListener { animation ->
            val point = animation.animatedValue as PointF
            startView.x = point.x
            startView.y = point.y
        }
        if (listener != null) {
            animator.addListener(listener)
        }
        animator.duration = 500
        animator.start()
    }

    /**
     * The dismiss set on originView and the display set on targetView start together. The listener
     * is attached only to the display set, so callbacks follow the target view's animation.
     */
    private fun cardDanceAnim(originView: View, targetView: View, listener: AnimatorListenerAdapter? = null) {
        targetView.visibility = VISIBLE
        val setOut = AnimatorInflater.loadAnimator(context, R.animator.tarot_rotate_dismiss) as AnimatorSet
        val setIn = AnimatorInflater.loadAnimator(context, R.animator.tarot_rotate_display) as AnimatorSet

        setOut.setTarget(originView)
        setIn.setTarget(targetView)
        if (listener != null) {
            setIn.addListener(listener)
        }
        setOut.start()
        setIn.start()
    }

    /**
     * Round one cuts pairs (4,1), (5,2) and (6,3). All pairs use 800 ms, so the end of (6,3) marks
     * the end of the round and starts round two with (8,7), (6,5), (4,3) and (2,1). The last of
     * these pairs carries the caller's listener.
     */
    private fun cuttingCardAnimator(listener: AnimatorListenerAdapter) {
        translateXAnim(mIvBackList[4], mIvBackList[1])
        translateXAnim(mIvBackList[5], mIvBackList[2])
        translateXAnim(mIvBackList[6], mIvBackList[3], object: AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                translateXAnim(mIvBackList[8], mIvBackList[7])
                translateXAnim(mIvBackList[6], mIvBackList[5])
                translateXAnim(mIvBackList[4], mIvBackList[3])
                translateXAnim(mIvBackList[2], mIvBackList[1], listener)
            }
        })
    }

    /**
     * Both views move 280 px outward, the left one leftward and the right one rightward, then
     * return to the x read at call time, over 800 ms in total.
     */
    fun translateXAnim(leftView: View, rightView: View, listener: AnimatorListenerAdapter? = null) {
        val animatorLeft = ValueAnimator.ofFloat(leftView.x, leftView.x - 280, leftView.x)
        animatorLeft.addUpdateListener { animation -> leftView.x = animation.animatedValue as Float }

        val animatorRight = ValueAnimator.ofFloat(rightView.x, rightView.x + 280, rightView.x)
        animatorRight.addUpdateListener { animation -> rightView.x = animation.animatedValue as Float }
        val set = AnimatorSet()
        set.play(animatorLeft).with(animatorRight)
        set.duration = 800
        if (listener != null) {
            set.addListener(listener)
        }

        set.start()
    }

    fun setOnDrawEndListener(l: OnDrawEndListener) {
        mListener = l
    }

    fun start() {
        mAnimEnd = false
        takeBackCardView()
    }

    /**
     * Must be 1..9 before a card is clicked. Calling it during cutting ends the loop at the next
     * round and deals the cards.
     */
    fun setResult(result: Int) {
        mResult = result
    }

    /**
     * Hides the borders and stops further cutting rounds; running animations and click listeners
     * are not touched.
     */
    fun cancel() {
        stopBorderAnim()
        mAnimEnd = true
    }

    interface OnDrawEndListener {
        fun onDrawEnd(discount: Int)
        fun onAnimEnd()
    }
}
