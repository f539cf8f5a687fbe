/*
 * Makes a RecyclerView fling more slowly and lets it ignore smooth-scroll requests unless they are
 * switched on.
 */
package com.brinetia.common.component.scroll.recyclerView

import android.content.Context
import android.util.AttributeSet

import androidx.recyclerview.widget.RecyclerView

class SlowRecyclerView : RecyclerView {

    constructor(context: Context, attrs: AttributeSet?): super(context, attrs)

    /**
     * Integer divisor for both fling velocities, so 8000 px/s becomes 2000; it must not be zero.
     */
    var factor = 4

    var enableSmoothScroll = false

    // Slows flinging down by dividing both velocities by the factor
    override fun fling(velocityX: Int, velocityY: Int): Boolean {
        return super.fling(velocityX/factor, velocityY/factor)
    }

    /**
     * While disabled, smooth-scroll requests are dropped silently.
     */
    override fun smoothScrollBy(dx: Int, dy: Int) {
        if(enableSmoothScroll) {
            super.smoothScrollBy(dx, dy)
        }
    }
}
