/*
 * Custom view drawn entirely from the state configure() stores: onDraw paints a grey track, a
 * coloured arc, the label, and the drawable of OPEN_WITH_IMAGE gauges. It draws nothing until
 * configure() has run once, and each configure() invalidates so the next frame uses the new state.
 */
package com.melnebex.drivekit.common.ui.component

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.text.SpannableString
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat

/**
 * An open ring filled to value / max score in the configuration's colour, the icon in its
 * opening and the value (or the given label) in the middle, which is also its content description.
 */
class GaugeIndicator @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private var value = 0f
    private var configuration: DKGaugeConfiguration? = null
    private var label: CharSequence = ""
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    @JvmOverloads
    fun configure(value: Float, configuration: DKGaugeConfiguration, textSizeType: Int, title: SpannableString? = null) {
        this.value = value
        this.configuration = configuration
        // An explicit title wins; otherwise 10.5 against a maximum of 10 gives "-", and 7.46 gives
        // "7.5" in the default locale.
        label = title ?: if (value > configuration.getMaxScore()) "-" else String.format("%.1f", value)
        contentDescription = label
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val config = configuration ?: return
        // A 200-pixel-wide view gets a 20-pixel stroke, and the arc box is inset by one stroke so
        // the thick line stays inside the view.
        val stroke = width / 10f
        val box = RectF(stroke, stroke, width - stroke, height - stroke)
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = stroke
        paint.color = Color.LTGRAY
        // Starting at 135 degrees and sweeping 270 clockwise leaves a 90-degree gap at the bottom
        // for the icon.
        canvas.drawArc(box, 135f, 270f, false, paint)
        // Clamping fills the whole arc for a score above the maximum and none of it for a negative
        // one.
        val fraction = (value / config.getMaxScore().toFloat()).coerceIn(0f, 1f)
        paint.color = config.getColor(value.toDouble())
        canvas.drawArc(box, 135f, 270f * fraction, false, paint)
        paint.style = Paint.Style.FILL
        paint.color = Color.DKGRAY
        paint.textAlign = Paint.Align.CENTER
        paint.textSize = height / 5f
        canvas.drawText(label.toString(), width / 2f, height / 2f + paint.textSize / 3f, paint)
        val type = config.getGaugeType()
        if (type is DKGaugeType.OPEN_WITH_IMAGE) {
            ContextCompat.getDrawable(context, type.image)?.let {
                val size = (height / 5)
                it.setBounds(width / 2 - size / 2, height - size - stroke.toInt(), width / 2 + size / 2, height - stroke.toInt())
                it.draw(canvas)
            }
        }
    }
}
