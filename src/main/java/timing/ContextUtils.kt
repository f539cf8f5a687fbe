package timing

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.os.Bundle

// Does nothing
fun Context.logEvent(name: String, bundle: Bundle?) {
}

/**
 * Walks the baseContext chain until an Activity is found; null if the chain ends at a non-wrapper.
 */
fun Context.findActivity(): Activity? {
    return when (this) {
        is Activity -> this
        is ContextWrapper -> baseContext.findActivity()
        else -> null
    }
}
