/*
 * Handles a string action by opening the privacy URL from resources in a viewing activity when the
 * action is "privacy", and ignores any other action.
 */
package app.disclaimer

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.brinetia.hex.R

internal class PrivacyLinkLambda(
    private val context: Context,
) : (String) -> Unit {
    override fun invoke(action: String) {
        if (action == "privacy") {
            val privacyUrl = context.getString(R.string.hex_privacy_url)
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(privacyUrl)))
        }
    }
}
