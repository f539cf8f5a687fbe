/*
 * Robolectric tests that drive three custom views through real layout, touch and clock steps.
 * ShrinkableConstraintLayout is checked for its shrink-while-pressed, click, long-click and cancel
 * gestures and for its corner and shadow attributes. SlowRecyclerView is checked for scaled-down
 * flings and for smooth scrolls that only run when enabled. BrinetiaTextView is checked for
 * choosing its typeface from FontCache and for enabling auto-size. The helpers build a fresh
 * attribute set on each use, advance the main looper's virtual clock so delayed animations and
 * long-press timeouts fire, and send synthetic touches; the typeface test swaps FontCache's global
 * slots and restores them afterwards.
 */
package com.brinetia.common

import android.app.Application
import android.graphics.Outline
import android.graphics.Typeface
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.FrameLayout
import androidx.core.widget.TextViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.brinetia.common.component.layout.constraintLayout.ShrinkableConstraintLayout
import com.brinetia.common.component.scroll.recyclerView.SlowRecyclerView
import com.brinetia.common.component.text.textView.BrinetiaTextView
import com.brinetia.hex.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import text.FontCache
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class CustomViewsTest {
    private val context: Application = ApplicationProvider.getApplicationContext()
    /**
     * A getter rather than a stored value, so each use returns a new builder; addAttribute changes
     * its builder, so a shared one would carry the corner radius and shadow attributes into the
     * plain view built later.
     */
    private val attrs get() = Robolectric.buildAttributeSet()

    /**
     * Advances the paused main looper's clock by ms and runs every task that falls due, such as
     * the press animation steps and the long-press timeout.
     */
    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** A 100 x 100 shrinkable with one child, laid out in a parent, as a host layout holds it. */
    private fun shrinkable(): Pair<ShrinkableConstraintLayout, View> {
        val view = ShrinkableConstraintLayout(context, attrs.build())
        val child = View(context).also { view.addView(it) }
        FrameLayout(context).apply {
            // Gives the view real 100 x 100 layout params; the shrink assertions read
            // layoutParams.width, which a view without a parent would not have.
            addView(view, FrameLayout.LayoutParams(100, 100))
            // An exact 300 x 300 pass places the view at 0..100, so touches at x 50 or 60 land
            // inside it and touches at x 500 or 600 fall outside.
            measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY))
            layout(0, 0, 300, 300)
        }
        return view to child
    }

    /**
     * Down time and event time are both now; y is fixed at 50, the vertical centre, and x defaults
     * to the horizontal centre.
     */
    private fun ShrinkableConstraintLayout.touch(action: Int, x: Float = 50f) =
        dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, 50f, 0))

    @Test
    fun shrinkableShrinksWhilePressedAndClicksAfterRelease() {
        val (view, child) = shrinkable()
        // A child the app hid stays hidden through the press.
        val hidden = View(context).apply { visibility = View.INVISIBLE }.also { view.addView(it) }
        var clicks = 0
        view.setOnClickListener { clicks++ }

        // After 300 ms held down the width is expected to have gone from 100 to 97 and the first
        // child to be invisible, with no click yet.
        view.touch(MotionEvent.ACTION_DOWN)
        idle(300)
        assertEquals(97, view.layoutParams.width)
        assertEquals(View.INVISIBLE, child.visibility)
        assertEquals(0, clicks)

        // Releasing restores width and child, yet the child that was already invisible must stay
        // so, which means its earlier visibility is remembered rather than every child being set
        // visible.
        view.touch(MotionEvent.ACTION_UP)
        idle(300)
        assertEquals(100, view.layoutParams.width)
        assertEquals(View.VISIBLE, child.visibility)
        assertEquals(View.INVISIBLE, hidden.visibility)
        assertEquals(1, clicks)
    }

    @Test
    fun shrinkableLongClicksAfterHoldingAndCancelsWhenTheFingerLeaves() {
        val (view, _) = shrinkable()
        var clicks = 0
        var longClicks = 0
        var cancels = 0
        var noClicks = 0
        view.setOnClickListener { clicks++ }
        view.setOnLongClickListener { longClicks++; true }
        view.onCancelListener = { cancels++ }
        view.onNoClickListener = { noClicks++ }

        // Holding for 800 ms counts as a long press: the release then gives one long click and no
        // ordinary click.
        view.touch(MotionEvent.ACTION_DOWN)
        idle(800)
        view.touch(MotionEvent.ACTION_UP)
        idle(300)
        assertEquals(listOf(0, 1), listOf(clicks, longClicks))

        view.touch(MotionEvent.ACTION_DOWN)
        idle(100)
        // The first move stays inside the 100 px wide view; the next two leave it, so the release
        // counts as neither click nor long click but fires onCancelListener and onNoClickListener
        // once each, and the width is back to 100.
        view.touch(MotionEvent.ACTION_MOVE, x = 60f)
        view.touch(MotionEvent.ACTION_MOVE, x = 500f)
        view.touch(MotionEvent.ACTION_MOVE, x = 600f)
        view.touch(MotionEvent.ACTION_UP)
        idle(300)
        assertEquals(listOf(0, 1, 1, 1), listOf(clicks, longClicks, cancels, noClicks))
        assertEquals(100, view.layoutParams.width)
    }

    @Test
    fun shrinkableAppliesCornerRadiusAndShadowAttributes() {
        // Both sizes are given in px so they are read without density scaling: radius 8 and
        // elevation 4.
        val view = ShrinkableConstraintLayout(context, attrs.addAttribute(R.attr.commonCornerRadius, "8px")
            .addAttribute(R.attr.commonShrinkShadow, "true").addAttribute(android.R.attr.elevation, "4px").build())
        // Layout sets the bounds the outline provider draws from; without it there is no outline
        // to read the radius from.
        view.layout(0, 0, 100, 50)
        val outline = Outline().also { view.outlineProvider.getOutline(view, it) }
        assertEquals(8f, outline.radius)
        assertEquals(4f, view.originalElevation)

        // Without the corner radius and shrink-shadow attributes the default BACKGROUND provider
        // stays, and originalElevation is 0 even though an elevation is set.
        val plain = ShrinkableConstraintLayout(context, attrs.addAttribute(android.R.attr.elevation, "4px").build())
        assertSame(ViewOutlineProvider.BACKGROUND, plain.outlineProvider)
        assertEquals(0f, plain.originalElevation)
    }

    @Test
    fun slowRecyclerDividesFlingsAndDropsSmoothScrollsUnlessEnabled() {
        // RecyclerView.fling does nothing without a layout manager, so one is needed for the
        // listener to see the fling at all.
        val view = SlowRecyclerView(context, attrs.build()).apply { layoutManager = LinearLayoutManager(context) }
        val flings = mutableListOf<Int>()
        view.onFlingListener = object : RecyclerView.OnFlingListener() {
            // Returning true consumes the fling, so only the velocity handed on is recorded and
            // nothing scrolls.
            override fun onFling(velocityX: Int, velocityY: Int) = true.also { flings += velocityY }
        }
        // The view hands on a quarter of the requested velocity: 4000 arrives as 1000.
        view.fling(0, 4000)
        assertEquals(listOf(1000), flings)

        // By default the smooth scroll is dropped, so the view stays idle; once enableSmoothScroll
        // is set the same call starts settling.
        view.smoothScrollBy(0, 300)
        assertEquals(RecyclerView.SCROLL_STATE_IDLE, view.scrollState)
        view.enableSmoothScroll = true
        view.smoothScrollBy(0, 300)
        assertEquals(RecyclerView.SCROLL_STATE_SETTLING, view.scrollState)
    }

    @Test
    fun brinetiaTextViewTakesItsWeightFromFontCacheAndAutoSizesDown() {
        // The three FontCache slots are shared globals; they are saved here and restored in
        // finally so later tests see their own values.
        val saved = listOf(FontCache.primaryTypeface, FontCache.secondaryTypeface, FontCache.tertiaryTypeface)
        // Two distinct faces, so assertSame can tell which slot a view took.
        val (medium, bold) = Typeface.create("serif", Typeface.NORMAL) to Typeface.create("serif", Typeface.BOLD)
        FontCache.primaryTypeface = medium
        FontCache.secondaryTypeface = bold
        FontCache.tertiaryTypeface = null
        try {
            assertSame(medium, BrinetiaTextView(context, attrs.build()).typeface)
            // With tertiaryTypeface null, weight 2 is expected to give Typeface.DEFAULT_BOLD
            // rather than either cached face.
            assertSame(Typeface.DEFAULT_BOLD, BrinetiaTextView(context, attrs.addAttribute(R.attr.textWeight, "2").build()).typeface)

            // Weight 1 takes the second slot; autoSizeTo 12px below a 40px text size turns on
            // uniform auto-size from 12 up to 40.
            val sized = BrinetiaTextView(context, attrs.addAttribute(R.attr.textWeight, "1")
                .addAttribute(R.attr.autoSizeTo, "12px").addAttribute(android.R.attr.textSize, "40px").build())
            assertSame(bold, sized.typeface)
            assertEquals(TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM, TextViewCompat.getAutoSizeTextType(sized))
            assertEquals(12, TextViewCompat.getAutoSizeMinTextSize(sized))
            assertEquals(40, TextViewCompat.getAutoSizeMaxTextSize(sized))

            // An autoSizeTo of 50px above the 40px text size leaves auto-size off.
            val tooSmall = BrinetiaTextView(context, attrs.addAttribute(R.attr.autoSizeTo, "50px")
                .addAttribute(android.R.attr.textSize, "40px").build())
            assertEquals(TextViewCompat.AUTO_SIZE_TEXT_TYPE_NONE, TextViewCompat.getAutoSizeTextType(tooSmall))
        } finally {
            FontCache.primaryTypeface = saved[0]
            FontCache.secondaryTypeface = saved[1]
            FontCache.tertiaryTypeface = saved[2]
        }
    }
}
