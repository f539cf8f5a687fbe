/*
 * Pairs an error domain and code with a string resource id for its message.
 */
package app.result

import android.content.Context

class ErrorInfo(
    val errorDomain: String,
    val code: Int,
    val messageResId: Int
) {
    companion object {
        /**
         * Replaceable; by default it resolves resId through Context.getString.
         */
        var messageResolver: (context: Context, resId: Int) -> String =
            { context, resId -> context.getString(resId) }
    }
}
