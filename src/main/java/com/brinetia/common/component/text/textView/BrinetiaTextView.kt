/*
 * A text view that reads two custom XML attributes and applies them with a slight negative letter
 * spacing. One attribute is a weight that picks one of three cached typefaces, and the other is a
 * minimum size for uniform auto-sizing. Every constructor goes through applyAttributes, which
 * parses the attributes, then sets the typeface, then configures auto-size from the text size
 * already in effect.
 */
package com.brinetia.common.component.text.textView

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Typeface
import android.os.Build
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.TextViewCompat

import com.brinetia.hex.R

import kotlin.math.roundToInt

import text.FontCache

open class BrinetiaTextView : AppCompatTextView {

    constructor(context: Context) : super(context) {
        applyAttributes(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs){
        applyAttributes(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle){
        applyAttributes(context, attrs)
    }

    @JvmField var textWeight: Int = 0

    @JvmField var autoSizeTo: Int = 0

    /**
     * Weight 1 picks the secondary font, weight 2 the tertiary font and any other value the
     * primary font. If a cached font is missing, it falls back to system bold or the default, and
     * nothing happens in the layout editor.
     */
    fun setTextWeight(textWeightInt: Int) {
        if(!isInEditMode) {
            val typeface: Typeface = when (textWeightInt) {
                1 -> FontCache.secondaryTypeface ?: Typeface.DEFAULT_BOLD
                2 -> FontCache.tertiaryTypeface ?: Typeface.DEFAULT_BOLD
                else -> FontCache.primaryTypeface ?: Typeface.DEFAULT
            }
            setTypeface(typeface)
        }
    }

    fun applyAttributes(context: Context, attrs: AttributeSet? = null) {
        val typedArray: TypedArray = context.theme
            .obtainStyledAttributes(attrs, R.styleable.BrinetiaTextView, 0, 0)

        try{
            // Rounded pixel dimension, and 0 when the attribute is absent, which turns auto-size
            // off below.
            autoSizeTo = typedArray
                .getDimension(R.styleable.BrinetiaTextView_autoSizeTo, 0f)
                .roundToInt()
            textWeight = typedArray
                .getInt(R.styleable.BrinetiaTextView_textWeight, textWeight)

        }
        finally {
            typedArray.recycle()
        }

        if(!isInEditMode) {
            setTextWeight(textWeight)
        }

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            letterSpacing = -0.01f

        // Only applies when the minimum is below the current size; for example, 24px text with
        // autoSizeTo 12 scales between 12 and 24 in 1px steps.
        if (autoSizeTo > 0 && autoSizeTo < this.textSize) {
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
                this, autoSizeTo, this.textSize.toInt(), 1, 0
            )
        }
    }

}
