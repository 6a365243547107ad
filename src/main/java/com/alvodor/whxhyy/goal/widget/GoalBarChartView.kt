/*
 * Draws a bar chart with fixed colours entirely in onDraw. setData snapshots the labels and values
 * and invalidates, and each draw splits the padded width into equal slots. Space is kept above the
 * bars for the value text and below them for the labels.
 */
package com.alvodor.whxhyy.goal.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * A simple bar chart: one bar per label, its height the value as a percentage (0-100) of the
 * drawing area, with the label under it.
 */
class GoalBarChartView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : View(context, attrs) {

    private var labels: List<String> = emptyList()
    var values: List<Int> = emptyList()
        private set

    private val density = resources.displayMetrics.density
    private val barPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#3D7EFF") }
    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#EEF1F5") }
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#666666")
        textAlign = Paint.Align.CENTER
        textSize = 11 * density
    }

    fun setData(labels: List<String>, values: List<Int>) {
        // toList copies the lists, so later changes to the caller's lists reach the chart only
        // through another setData.
        this.labels = labels.toList()
        this.values = values.toList()
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Labels and values may differ in length: draw as many bars as there are labels.
        val count = labels.size
        if (count == 0) return
        val labelHeight = textPaint.textSize + 6 * density
        val chartTop = paddingTop + textPaint.textSize + 4 * density
        val chartBottom = height - paddingBottom - labelHeight
        val chartHeight = chartBottom - chartTop
        // When the view is too short for both text rows, nothing is drawn.
        if (chartHeight <= 0f) return
        val slot = (width - paddingLeft - paddingRight).toFloat() / count
        val barWidth = slot * 0.5f
        // Example: density 2, no padding, 300x200, three labels. labelHeight is 34, chartTop 30,
        // chartBottom 166, chartHeight 136, slot 100, barWidth 50. The second bar at 50 spans x
        // 125 to 175 with its top at 166 - 68 = 98. Out-of-range values clamp (-5 draws 0, 130
        // draws 100), and a missing value draws 0.
        labels.forEachIndexed { index, label ->
            val value = values.getOrNull(index)?.coerceIn(0, 100) ?: 0
            val centerX = paddingLeft + slot * index + slot / 2
            val left = centerX - barWidth / 2
            val right = centerX + barWidth / 2
            canvas.drawRect(left, chartTop, right, chartBottom, trackPaint)
            val barTop = chartBottom - chartHeight * value / 100
            canvas.drawRect(left, barTop, right, chartBottom, barPaint)
            // The number sits 2dp above its bar. The row kept above chartTop leaves room for the
            // number over a full bar.
            canvas.drawText("$value", centerX, barTop - 2 * density, textPaint)
            canvas.drawText(label, centerX, height - paddingBottom - 2 * density, textPaint)
        }
    }
}
