package app.webview

import analytics.AnalyticsEvent
import analytics.AnalyticsTracker
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.annotation.RequiresApi
import org.json.JSONObject

class StoreLinkWebClient(
    @JvmField val context: Context,
    @JvmField val onPlayStore: () -> Unit
) : WebViewClient() {

    /**
     * Android N and later call this overload; older versions call the String overload below, and
     * both share one check.
     */
    @RequiresApi(Build.VERSION_CODES.N)
    override fun shouldOverrideUrlLoading(
        view: WebView,
        request: WebResourceRequest
    ): Boolean {
        return handleMarketLink(request.url)
    }

    @Suppress("DEPRECATION")
    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        return handleMarketLink(Uri.parse(url))
    }

    fun handleMarketLink(uri: Uri): Boolean {
        val isPlayStoreLink = uri.scheme == "market"
        // The match is exact and case-sensitive; a link with no id query parameter yields null and
        // never matches, and a non-hierarchical link (mailto:, tel:) has no query to read.
        val isOwnPlayStoreLink = uri.isHierarchical && uri.getQueryParameter("id") == "com.brinetia.brinetia"

        if (isPlayStoreLink) {
            // Runs for every market link, before the id is checked, so opened and rejected links
            // both reach it.
            onPlayStore()
            if (isOwnPlayStoreLink) {
                context.startActivity(Intent(Intent.ACTION_VIEW, uri))
                // True tells the WebView the link was handled here, so it does not load it itself.
                return true
            }

            // Market links to any other app are not opened, only reported
            AnalyticsTracker(context).trackEvent(
                AnalyticsEvent(
                    name = "INVALID_INSTALL_GAME",
                    params = JSONObject().put("marketLink", uri.toString())
                )
            )
        }

        // Everything not opened above is left to the WebView
        return false
    }
}
