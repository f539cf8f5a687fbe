/*
 * Draws a bitmap the same way BitmapDrawable does, but a RuntimeException thrown while drawing is
 * caught and printed to standard output instead of being passed on.
 */
package drawable

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable

internal class SafeBitmapDrawable(res: Resources, bm: Bitmap) : BitmapDrawable(res, bm) {
    override fun draw(canvas: Canvas) {
        try {
            super.draw(canvas)
        } catch (e: RuntimeException) {
            println(e.toString())
        }
    }
}
