package error.codes

import com.brinetia.hex.R
import app.result.ErrorInfo

/**
 * Each error pairs a title, a string resource and a numeric code; the code is the only field that
 * tells entries apart.
 */
object ErrorCodes {
    val networkError: ErrorInfo = ErrorInfo(
        "Network",
        R.string.common_error_network_body,
        1400
    )

    /**
     * Shares the network title and message with networkError; only the code differs.
     */
    val authError: ErrorInfo =  ErrorInfo(
        "Network",
        R.string.common_error_network_body,
        1401
    )

    val overlayPermissionsError: ErrorInfo = ErrorInfo(
        "Overlay Permissions",
        R.string.common_overlay_permissions_error,
        1470
    )

    val usagePermissionsError: ErrorInfo = ErrorInfo(
        "Usage",
        R.string.common_usage_permissions_error,
        1430
    )

    /**
     * Same title and message as usagePermissionsError; only the code differs.
     */
    val usagePermissionsApiError: ErrorInfo = ErrorInfo(
        "Usage",
        R.string.common_usage_permissions_error,
        1431
    )

}
