/*
 * Draws a ring gauge. The progress setter clamps the value and invalidates. onDraw fits the
 * largest centred square into the padded area, strokes the full track, draws the progress arc from
 * twelve o'clock, and centres the percentage text.
 */
package com.alvodor.whxhyy.goal.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import kotlin.math.min

/**
 * A ring showing [progress] (0-100) as a swept arc over a grey track, with the percentage in the
 * middle.
 */
class GoalRingProgressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : View(context, attrs) {

    var progress: Int = 0
        set(value) {
            // Clamping here keeps onDraw within 0-100: 150 becomes 100 and -3 becomes 0.
            field = value.coerceIn(0, 100)
            invalidate()
        }

    private val density = resources.displayMetrics.density
    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 8 * density
        color = Color.parseColor("#E6E8EB")
    }
    private val arcPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 8 * density
        strokeCap = Paint.Cap.ROUND
        color = Color.parseColor("#3D7EFF")
    }
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#333333")
        textAlign = Paint.Align.CENTER
        textSize = 16 * density
    }
    /**
     * Reused on every draw, so onDraw allocates no rectangle.
     */
    private val oval = RectF()

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val size = min(width - paddingLeft - paddingRight, height - paddingTop - paddingBottom).toFloat()
        if (size <= 0f) return
        val half = trackPaint.strokeWidth / 2
        val left = paddingLeft + (width - paddingLeft - paddingRight - size) / 2
        val top = paddingTop + (height - paddingTop - paddingBottom - size) / 2
        // Insetting by half the stroke keeps the stroke inside the square. With 200x120, density 2
        // and no padding: size is 120, half is 8 and left is 40, so the oval runs from 48,8 to
        // 152,112.
        oval.set(left + half, top + half, left + size - half, top + size - half)
        canvas.drawArc(oval, 0f, 360f, false, trackPaint)
        // A start of -90 is twelve o'clock, and the arc sweeps clockwise: progress 25 sweeps 90
        // degrees and 33 sweeps 118.8.
        canvas.drawArc(oval, -90f, 360f * progress / 100, false, arcPaint)
        // ascent is negative, so this baseline centres the glyphs vertically on the ring.
        val baseline = oval.centerY() - (textPaint.descent() + textPaint.ascent()) / 2
        canvas.drawText("$progress%", oval.centerX(), baseline, textPaint)
    }
}
