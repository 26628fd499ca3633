package com.valvarex.pro.like.ui.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.GridLayout
import android.widget.TextView

/**
 * The discount draw: eight discount cells round a start button. A tap on start, when allowed,
 * runs the highlight round the cells, slowing down until it stops on the cell of the result.
 */
class LuckyDrawView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    private val items = ArrayList<LuckyDrawItem>()
    private val startView = TextView(context)
    private val maskView = View(context)
    private var listener: OnLuckyDrawListener? = null
    private var result = DISCOUNTS[0]
    private var current = -1
    private var stepsLeft = 0
    private var running = false

    private val step = object : Runnable {
        override fun run() {
            if (!running) return
            highlight((current + 1) % CELL_ORDER.size)
            stepsLeft--
            if (stepsLeft > 0) {
                // slows down over the last round
                postDelayed(this, if (stepsLeft > CELL_ORDER.size) 60L else 60L + (CELL_ORDER.size - stepsLeft) * 40L)
            } else {
                running = false
                listener?.stop()
            }
        }
    }

    init {
        val grid = GridLayout(context).apply { columnCount = 3; rowCount = 3 }
        val cellSize = (resources.displayMetrics.density * 80).toInt()
        val cells = arrayOfNulls<View>(9)
        CELL_ORDER.forEachIndexed { i, cell ->
            val item = LuckyDrawItem(context)
            item.findViewById<TextView>(com.valvarex.pro.like.R.id.tv_discount)?.text = "${DISCOUNTS[i]}折"
            items.add(item)
            cells[cell] = item
        }
        val center = FrameLayout(context)
        startView.apply {
            text = "开始"
            gravity = Gravity.CENTER
            textSize = 18f
            setTextColor(Color.WHITE)
            setBackgroundColor(Color.parseColor("#F53939"))
            setOnClickListener { begin() }
        }
        maskView.setBackgroundColor(Color.parseColor("#99000000"))
        maskView.visibility = View.GONE
        center.addView(startView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        center.addView(maskView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        cells[4] = center
        cells.forEach { grid.addView(it, GridLayout.LayoutParams().apply { width = cellSize; height = cellSize }) }
        addView(grid, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
    }

    fun setOnLuckyDrawListener(listener: OnLuckyDrawListener) {
        this.listener = listener
    }

    fun canStartPlay() {
        startView.isEnabled = true
        maskView.visibility = View.GONE
    }

    /**
     * Blocks the start button; visibility is that of the grey cover over it.
     */
    fun cannotStartPlay(visibility: Int) {
        startView.isEnabled = false
        maskView.visibility = visibility
    }

    /**
     * The discount (in tenths, 7 for 7折) the wheel is to stop on.
     */
    fun setResult(discount: Int) {
        result = discount
    }

    fun cancel() {
        running = false
        removeCallbacks(step)
    }

    private fun begin() {
        if (running || !startView.isEnabled) return
        val target = DISCOUNTS.indexOf(result).let { if (it < 0) 0 else it }
        val from = if (current < 0) -1 else current
        stepsLeft = ROUNDS * CELL_ORDER.size + ((target - from - 1 + 2 * CELL_ORDER.size) % CELL_ORDER.size) + 1
        running = true
        listener?.start()
        post(step)
    }

    private fun highlight(index: Int) {
        current = index
        items.forEachIndexed { i, item -> item.isSelected = i == index }
    }

    interface OnLuckyDrawListener {
        fun start()
        fun stop()
    }

    companion object {
        /** Grid cells (row by row, 0..8) of the draw cells, clockwise from the top left. */
        private val CELL_ORDER = intArrayOf(0, 1, 2, 5, 8, 7, 6, 3)
        private val DISCOUNTS = intArrayOf(9, 8, 7, 6, 5, 4, 3, 2)
        private const val ROUNDS = 3
    }
}
