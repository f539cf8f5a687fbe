package app.milestone

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.layout.LayoutInfo
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import app.disclaimer.MilestoneContent
import colors.AppTheme
import com.brinetia.hex.R
import com.brinetia.hex.model.models.User
import com.brinetia.hex.view.activity.HexActivity
import com.google.android.exoplayer2.ui.PlayerView
import com.google.gson.Gson
import feature.store.FeatureStore
import org.json.JSONObject
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowWebView
import params.ParamMap

/** A user as the server sends it (milestone is one-based and set only by Gson). */
internal fun milestoneUser(milestone: Int, units: Int = 120, maxUnits: Int = 400, link: String = "https://brinetia.example/get") =
    Gson().fromJson(
        JSONObject().put("credits", units).put("maxUnits", maxUnits).put("milestone", milestone).put("installLink", link).toString(),
        User::class.java
    )

/** Sets the `video_milestone` flag (and `progress_bar` off) as a login would. */
internal fun videoFlags(video1: Boolean, video2: Boolean, url1: String = "", url2: String = "", enabled: Boolean = true) {
    // These are the params of the video_milestone flag: one switch and one clip URL for each of
    // the two video milestones.
    val params = JSONObject().put("video_milestone1", video1).put("video_milestone2", video2)
        .put("video_milestone1_url", url1).put("video_milestone2_url", url2)
    FeatureStore.features = ParamMap(JSONObject().put("video_milestone", JSONObject().put("is_enabled", enabled).put("params", params))
        .put("progress_bar", JSONObject().put("is_enabled", false)))
}

/** Opens [MilestoneContent] in the overlay's ComposeView under AppTheme, as TermsBanner does; the result tells whether it asked to close. */
internal fun AndroidComposeTestRule<*, HexActivity>.openMilestone(user: User): () -> Boolean {
    // The close callback sets this, and the returned lambda reads it.
    var closed = false
    // A new key on each call drops the remembered `shown`, so every opening starts visible even
    // though the activity is reused.
    val opening = Any()
    runOnUiThread {
        activity.findViewById<ComposeView>(R.id.hex_layout).setContent {
            key(opening) {
                var shown by remember { mutableStateOf(true) }
                AppTheme { if (shown) MilestoneContent(user) { shown = false; closed = true } }
            }
        }
    }
    // The wait lets the dialog compose and show before callers query it.
    waitForIdle()
    return { closed }
}

/** The ExoPlayer view inside the dialog on screen, if any. */
internal fun dialogPlayerView(): PlayerView? =
    ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView?.let(::playerViews)?.firstOrNull()

/**
 * This searches depth-first, so the result lists players in view-tree order.
 */
internal fun playerViews(view: View): List<PlayerView> = if (view is PlayerView) listOf(view)
    else (view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { playerViews(g.getChildAt(it)) } }.orEmpty()

/**
 * Layout children, also those without semantics (images with no description). Compose keeps the
 * child list off its public API; its layout nodes expose it as getChildrenInfo.
 */
@Suppress("UNCHECKED_CAST")
internal val LayoutInfo.children: List<LayoutInfo> get() = javaClass.getMethod("getChildrenInfo").invoke(this) as List<LayoutInfo>

/** Records every WebView that loads a URL, so a test can reach the one the install button builds. */
@Implements(WebView::class)
class RecordingWebView : ShadowWebView() {
    // The list is static across tests, so tests must clear it themselves.
    companion object { val loaded = mutableListOf<RecordingWebView>() }

    @Implementation
    public override fun loadUrl(url: String) {
        // Calling super first keeps ShadowWebView's record of the URL, which tests read as
        // lastLoadedUrl.
        super.loadUrl(url)
        loaded += this
    }
}
