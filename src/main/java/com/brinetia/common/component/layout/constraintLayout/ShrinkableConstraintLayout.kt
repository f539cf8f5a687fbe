/*
 * Shrinks a ConstraintLayout to 97% of its measured size while a finger is down on it, dims it and
 * lowers its shadow, then grows it back and fires a click, long click or no-click callback when
 * the grow animation ends. onTouchEvent drives the flow: a down records the full size and margins,
 * shows a bitmap snapshot in mImageView, hides the real children and posts a shrink to the
 * main-thread handler. createScaleAction builds the runnables that animate scale, alpha and
 * elevation together, and the apply methods turn each animated value into layout params, alpha or
 * translationZ. The released flag and handler.removeCallbacksAndMessages make an up, a move-off, a
 * cancel and the long-click timer each schedule a grow only if no other has.
 */
package com.brinetia.common.component.layout.constraintLayout

import android.animation.Animator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.content.res.TypedArray
import android.graphics.Outline
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.ImageView
import androidx.annotation.DimenRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.HandlerCompat
import com.brinetia.hex.R
import drawable.SafeBitmapDrawable

// ConstraintLayout that shrinks with an animation while it is pressed.

open class ShrinkableConstraintLayout: ConstraintLayout {

    /**
     * When true, the snapshot in mImageView is kept after the grow and reused on later presses
     * instead of being retaken.
     */
    var neverRemoveImage = false
    /**
     * When true, mImageView is set GONE after every grow, not only after a cancel, and made
     * visible again on the next press.
     */
    var removeImageOnCancel = false
    var unshrinkOnCancel: Boolean
    /**
     * Milliseconds to wait before running each grow back to full size; the long-click timer also
     * waits this much longer.
     */
    var resizeDelay: Long = 0
    /**
     * If set, the snapshot is taken of and added to this group, and this view's children are not
     * hidden.
     */
    var shrinkView: ViewGroup? = null

    /**
     * When true, applyAlpha ignores updates, so alpha and alphaValue stay as they are.
     */
    var dimOff = false
    var onAnimationEndListener: (() -> Unit)? = null
    var onAnimationStartListener: (() -> Unit)? = null
    var onNoClickListener: (() -> Unit)? = null
    var onCancelListener: (() -> Unit)? = null

    /**
     * Set once a snapshot is shown; with neverRemoveImage it stops the snapshot being retaken.
     */
    private var imageLoaded = false

    private val touchListeners: MutableList<OnTouchListener> = mutableListOf()
    // The children hidden by a press, made visible again when the view is back to full size.
    private val hiddenChildren: MutableList<View> = mutableListOf()
    /**
     * Tag of the delayed long-click runnable, so a cancel can remove that runnable alone.
     */
    private val longClickToken = Any()

    /**
     * Every scale action runs through this handler, and removeCallbacksAndMessages(null) on it
     * drops any pending shrink, grow or long click.
     */
    private val handler = Handler(Looper.getMainLooper())
    var mImageView = ImageView(context)

    /**
     * 1 at full size, 0.97 fully shrunk; each new animation starts from it, so a press in
     * mid-animation continues from where it is.
     */
    private var scale = 1f
    private var scaleAnimator = ValueAnimator.ofFloat(0f, 1f)
    /**
     * alphaValue and elevationFactor move over the same 0.97 to 1 range as scale and are mapped to
     * alpha and translationZ in the apply methods.
     */
    private var alphaValue = 1f
    private var alphaAnimator = ValueAnimator.ofFloat(0f, 1f)
    private var elevationFactor = 1f

    private var elevationAnimator :ValueAnimator? = ValueAnimator.ofFloat(0f, 1f)
    /**
     * Resting elevation; while it is 0 no elevation animation runs.
     */
    var originalElevation = 0f

    /**
     * Full size and margins, taken on the first press with a non-zero measured width and used as
     * the base of every scale.
     */
    private var originalWidth = 0
    private var originalHeight = 0

    private var originalLeftMargin = 0
    private var originalRightMargin = 0
    private var originalTopMargin = 0
    private var originalBottomMargin = 0

    /**
     * movedOff is set when the finger leaves the view; released is set once a grow has been
     * scheduled for the current press and blocks a second one.
     */
    var movedOff = false
    private var released = false

    /**
     * Screen position of the view's top-left corner at the press, not of the touch point.
     */
    private var touchStartX = 0
    private var touchStartY = 0

    var layoutListener: (()->Unit)? = null

    /**
     * Read on each outline request; below 0 no outline provider is set.
     */
    var cornerRadius: Float

    constructor(ctx: Context, attrs: AttributeSet?): super(ctx, attrs) {
        unshrinkOnCancel = true
        cornerRadius = 0f
        attrs?.also { readAttributes(it) }
    }

    /**
     * Returns a runnable so it can be posted, delayed or removed on the handler. When run it
     * cancels the previous animators and animates scale, alpha and, with a shadow, elevation from
     * their current values to newScale over 100 ms. animStart and animAlpha only decide whether
     * the scale and alpha animators start; the elevation one always starts. For newScale 1 the end
     * of the scale animation restores the view and fires performClick, performLongClick or
     * onNoClickListener, chosen by clicked, then longClick.
     */
    internal fun createScaleAction(newScale: Float, animStart: Boolean, animAlpha: Boolean, clicked: Boolean,
                                   longClick: Boolean = false) : Runnable {
        return Runnable {
            scaleAnimator.cancel()
            val anim = ValueAnimator.ofFloat(scale, newScale)
            anim.duration = 100
            anim.repeatCount = 0
            anim.addUpdateListener(this::applyScale)
            if(animStart)
                anim.start()
            // Stored even when not started, so the next action still cancels it.
            scaleAnimator = anim

            if(newScale == 1f) {
                anim.addListener(object : Animator.AnimatorListener {
                    // A new press cancels this animation; its end then restores and clicks nothing.
                    var cancelled = false
                    override fun onAnimationRepeat(animation: Animator?) {}
                    override fun onAnimationEnd(animation: Animator?) {
                        // Animator.cancel also dispatches onAnimationEnd, so without this check a
                        // superseded grow would still click.
                        if(cancelled) return
                        onAnimationEndListener?.invoke()

                        //Restore views
                        if(shrinkView == null) {
                            hiddenChildren.forEach { it.visibility = VISIBLE }
                            hiddenChildren.clear()
                            if(!neverRemoveImage) mImageView.setImageDrawable(null)
                        }
                        if(removeImageOnCancel) mImageView.visibility = GONE
                        if(!neverRemoveImage) {
                            mImageView.setImageDrawable(null)
                            destroyDrawingCache()
                        }

                        // clicked wins over longClick; with neither, as after a move-off or
                        // cancel, onNoClickListener runs.
                        if(clicked) performClick()
                        else if(longClick) {
                            performLongClick()
                        } else {
                            onNoClickListener?.invoke()
                        }
                    }
                    override fun onAnimationCancel(animation: Animator?) { cancelled = true }
                    override fun onAnimationStart(animation: Animator?) {
                        onAnimationStartListener?.invoke()
                    }
                })
            }

            alphaAnimator.cancel()
            // Also animates towards newScale, so alpha runs between 1 and 0.97 and applyAlpha maps
            // that range.
            val animA = ValueAnimator.ofFloat(alphaValue, newScale)
            animA.duration = 100
            animA.repeatCount = 0
            animA.addUpdateListener(this::applyAlpha)
            if(animAlpha)
                animA.start()
            alphaAnimator = animA

            if(originalElevation > 0f) {
                elevationAnimator?.cancel()
                val animE = ValueAnimator.ofFloat(elevationFactor, newScale)
                animE.duration = 100
                animE.repeatCount = 0
                animE.addUpdateListener(this::applyElevation)
                animE.start()
                elevationAnimator = animE
            }
        }
    }

    /**
     * Sets the size to the original times scale and grows the margins by half the lost size, so
     * the view stays centred in the same space. Right and bottom margins take what is left of the
     * original total, so rounding lands there: width 201, margins 10 and 10, scale 0.97 gives
     * width 194, left 13, right 14, still 221 in all.
     */
    private fun applyScale(animator: ValueAnimator) {
        scale = animator.animatedValue as Float

        val params = layoutParams

        val newWidth = (originalWidth * scale).toInt()

        params.width = newWidth
        params.height = (originalHeight * scale).toInt()

        val newHeight = (originalHeight * scale).toInt()

        val widthDiff = originalWidth - newWidth
        val heightDiff = originalHeight - newHeight

        if (params is ViewGroup.MarginLayoutParams) {
            val newLeftMargin = originalLeftMargin + widthDiff / 2
            params.leftMargin = newLeftMargin
            params.rightMargin = (originalWidth + originalRightMargin + originalLeftMargin) - newWidth - newLeftMargin

            val newTopMargin = originalTopMargin + heightDiff / 2
            params.topMargin = newTopMargin
            params.bottomMargin = (originalHeight + originalBottomMargin + originalTopMargin) - newHeight - newTopMargin
        }

        layoutParams = params

    }

    private fun applyAlpha(animator: ValueAnimator) {
        //Skip while dimming is turned off
        val v = animator.animatedValue as Float
        if(dimOff) return
        alphaValue = v
        // Maps 1 to about 1 and 0.97 to about 0.5, so the fully shrunk view is about half
        // transparent.
        alpha = (alphaValue + 1f - 1.94f) / 0.059999943f
    }

    private fun applyElevation(animator: ValueAnimator) {
        val v = animator.animatedValue as Float
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            elevationFactor = v
            // At factor 1 translationZ is 0.01; at 0.97 it is about 0.01 minus originalElevation,
            // so the pressed view's shadow drops to nearly none.
            translationZ = (elevationFactor - 1) / 0.029999971f * originalElevation + .01f
        }
    }

    private fun readAttributes(attrs: AttributeSet) {
        val a: TypedArray = context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.CommonShrinkable,
            0, 0
        )
        try {
            // The early return still passes through finally, so the TypedArray is recycled.
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) return

            // Makes the elevation the view already has the one to animate from.
            if (a.getBoolean(R.styleable.CommonShrinkable_commonShrinkShadow, false)) {
                originalElevation = elevation
            }

            cornerRadius = a.getDimension(R.styleable.CommonShrinkable_commonCornerRadius, -1f)

            if(cornerRadius >= 0f) {
                outlineProvider = object: ViewOutlineProvider() {
                    override fun getOutline(view: View?, outline: Outline?) {
                        // Uses the current size and the cornerRadius field at the time the outline
                        // is requested.
                        outline?.setRoundRect(0, 0, width, height, cornerRadius)
                    }
                }
            }
        } finally {
            a.recycle()
        }
    }

    fun setShadow(@DimenRes shadowId: Int) {
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) return

        // A shadowId of 0 removes the shadow and turns off the elevation animation.
        originalElevation = if(shadowId == 0) 0f else resources.getDimension(shadowId)
        elevation = if(shadowId == 0) 0f else resources.getDimension(shadowId)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        // Taking every event here means children never receive touches; the whole view acts as one
        // button.
        return true
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Returning false lets the parent handle the gesture, and no touch listeners run.
        if(!isEnabled || !isClickable) return false
        for(c in touchListeners) {
            c.onTouch(this, event)
        }
        when(event?.action) {
            MotionEvent.ACTION_DOWN -> {
                val location = IntArray(2)
                getLocationOnScreen(location)
                touchStartX = location[0]
                touchStartY = location[1]
                movedOff = false
                released = false
                // Captured only while originalWidth is 0, so later presses, even mid-animation,
                // keep the full-size base instead of measuring a shrunk view.
                if(originalWidth == 0) {
                    val params = layoutParams
                    originalWidth = measuredWidth
                    originalHeight = measuredHeight
                    if (params is ViewGroup.MarginLayoutParams) {
                        originalLeftMargin = params.leftMargin
                        originalRightMargin = params.rightMargin
                        originalTopMargin = params.topMargin
                        originalBottomMargin = params.bottomMargin
                    }
                }

                if(removeImageOnCancel) mImageView.visibility = VISIBLE

                if(mImageView.parent == null) {
                    if(shrinkView == null) addView(mImageView)
                    else shrinkView!!.addView(mImageView)
                    val params = mImageView.layoutParams as MarginLayoutParams
                    params.height = ViewGroup.LayoutParams.MATCH_PARENT
                    params.width = ViewGroup.LayoutParams.MATCH_PARENT
                    mImageView.layoutParams = params
                    mImageView.isClickable = false
                    mImageView.isFocusable = false
                }
                // Retaken on every press unless neverRemoveImage is set and a snapshot was already
                // loaded.
                if(!imageLoaded || !neverRemoveImage) {
                    try {
                        val view = shrinkView ?: this
                        view.isDrawingCacheEnabled = true
                        mImageView.setImageDrawable(SafeBitmapDrawable(
                            view.resources,
                            view.drawingCache
                        ))
                        imageLoaded = true
                    } catch (ex: IllegalStateException) {
                        // A failed snapshot is printed and the press goes on without it, leaving
                        // imageLoaded unchanged.
                        println(ex.toString())
                    }
                }

                if(shrinkView == null) {
                    //Hide the visible children while the snapshot is shown
                    val children = (0 until childCount).map { getChildAt(it) }
                    val validChildren = children.filter {
                        it != mImageView && it?.visibility == VISIBLE
                    }
                    validChildren.forEach { it.visibility = INVISIBLE }
                    hiddenChildren += validChildren
                }

                // Shrinks with no click attached. Unless an up, move-off or cancel removes it
                // first, the long-click timer runs resizeDelay + 500 ms later, marks the press
                // released so the following up does nothing, and grows with longClick set.
                handler.post(createScaleAction(0.97f, true, true, false))
                if(isLongClickable) HandlerCompat.postDelayed(handler, {
                    released = true
                    handler.removeCallbacksAndMessages(null)
                    if(resizeDelay == 0L)
                        handler.post(createScaleAction(1.0f, true, true, false, true))
                    else {
                        handler.postDelayed(createScaleAction(1.0f, true, true, false, true), resizeDelay)
                    }
                }, longClickToken, resizeDelay + 500)
            }
            MotionEvent.ACTION_UP -> {
                // A press already ended by a move-off, cancel or long click has its grow
                // scheduled, so the up is ignored.
                if(!released) {
                    released = true
                    // Removes the long-click timer and any pending shrink before scheduling the
                    // clicking grow.
                    handler.removeCallbacksAndMessages(null)
                    if(resizeDelay == 0L)
                        handler.post(createScaleAction(1.0f,true, true, true))
                    else {
                        handler.postDelayed(createScaleAction(1.0f, true, true, true), resizeDelay)
                    }
                }
            }
            MotionEvent.ACTION_MOVE -> {
                val x = event.rawX
                val y = event.rawY
                // Compares the raw touch point with the screen rectangle saved on the press; a
                // view at (100, 200) of 50 by 40 keeps moves with x from 100 to 150 and y from 200
                // to 240.
                if (x < touchStartX || x > touchStartX + measuredWidth || y < touchStartY || y > touchStartY + measuredHeight) {
                    // Only the first exit cancels; later moves outside return false.
                    if(movedOff || released) return false
                    movedOff = true
                    released = true
                    onCancelListener?.invoke()
                    resetScale()
                } else return false
            }
            MotionEvent.ACTION_CANCEL -> {
                // When unshrinkOnCancel is false a cancelled gesture leaves the view shrunk, with
                // no long click to come.
                if(!unshrinkOnCancel) handler.removeCallbacksAndMessages(longClickToken)
                // With unshrinkOnCancel on, a cancel after a release does nothing more.
                if(!unshrinkOnCancel || released) return true
                released = true
                onCancelListener?.invoke()
                resetScale()
            }
        }
        return true
    }

    /**
     * Removes every pending action, including the long-click timer, and grows with neither click,
     * so the end fires onNoClickListener.
     */
    internal open fun resetScale() {
        handler.removeCallbacksAndMessages(null)
        if(resizeDelay == 0L)
            handler.post(createScaleAction(1.0f,true, true,false))
        else {
            handler.postDelayed(createScaleAction(1.0f, true, true, false), resizeDelay)
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        layoutListener?.invoke()
    }

}
