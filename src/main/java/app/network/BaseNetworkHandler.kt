/*
 * Base for network handlers that keep a loaded value delivered through LoadCallback, hide the
 * HexActivity when an error carries one particular code, and check for a usable connection. The
 * connection check reads the active network's capabilities on API 23 and later, and the first
 * network reporting any capabilities below that.
 */
package app.network

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.os.Build
import app.loader.LoadCallback
import timing.findActivity
import com.brinetia.hex.view.activity.HexActivity

abstract class BaseNetworkHandler<T> : LoadCallback<T> {
    var service: T? = null

    /**
     * Replaces any earlier service with whatever the loader delivers, null included.
     */
    override fun onResult(result: T?) {
        this.service = result
    }

    open fun handleError(context: Context, code: Int, domain: String, message: String) {
        val errorCode = 782

        // Only this code has an effect; domain and message are not used, and nothing happens if
        // the context does not lead to a HexActivity.
        if (code == errorCode) {
            val hexActivity = context.findActivity() as? HexActivity

            hexActivity?.hideHex()
        }
    }

    open fun isNetworkAvailable(context: Context): Boolean {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

        // activeNetwork only exists from API 23, so older devices take the first network that
        // returns capabilities.
        var capabilities: NetworkCapabilities? = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            @Suppress("DEPRECATION")
            connectivityManager.allNetworks.firstNotNullOfOrNull { network: Network ->
                connectivityManager.getNetworkCapabilities(network)
            }
        } else {
            val activeNetwork: Network? = connectivityManager.activeNetwork
            activeNetwork?.let { connectivityManager.getNetworkCapabilities(it) }
        }

        // Wi-Fi, cellular or Ethernet transport
        return capabilities != null &&
            (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET))
    }
}
