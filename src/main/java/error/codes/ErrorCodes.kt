/*
 * Holds fixed ErrorInfo values, each pairing a category label, a numeric code and a string
 * resource for the message.
 */
package error.codes

import com.brinetia.hex.R
import app.result.ErrorInfo

object ErrorCodes {
    val networkError: ErrorInfo = ErrorInfo(
        "Network",
        1400,
        R.string.common_error_network_body
    )

    /**
     * Same label and message as networkError; only code 1401 tells them apart.
     */
    val authError: ErrorInfo =  ErrorInfo(
        "Network",
        1401,
        R.string.common_error_network_body
    )

    val overlayPermissionsError: ErrorInfo = ErrorInfo(
        "Overlay Permissions",
        1470,
        R.string.common_overlay_permissions_error
    )

    val usagePermissionsError: ErrorInfo = ErrorInfo(
        "Usage",
        1430,
        R.string.common_usage_permissions_error
    )

    /**
     * Same label and message as usagePermissionsError; only code 1431 tells them apart.
     */
    val usagePermissionsApiError: ErrorInfo = ErrorInfo(
        "Usage",
        1431,
        R.string.common_usage_permissions_error
    )

}
