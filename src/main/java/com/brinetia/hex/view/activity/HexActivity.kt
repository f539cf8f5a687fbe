/*
 * Hosts a Unity player and a Compose overlay, and shows the hex overlay to an eligible, logged-in
 * user while tracking active time through TimeTrackingViewModel. Eligibility runs through the
 * public launch, which fails if Brinetia is already installed or login fails; success starts
 * tracking and applies the user. applyUser and hideHex switch the hexShown flag and the Compose
 * content between the terms banner and preview content. onResume re-runs the flow while the hex is
 * shown, onPause stops tracking, and touch-down events restart it.
 */
package com.brinetia.hex.view.activity

import android.os.Bundle
import android.os.SystemClock
import android.view.MotionEvent
import android.widget.FrameLayout
import androidx.activity.viewModels
import androidx.compose.ui.platform.ComposeView
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.lifecycleScope
import app.player.PreviewContent
import app.player.UnityHostActivity
import app.result.Result
import app.ui.font.AppFontSet
import app.ui.font.MplusRoundedFontFamily
import app.user.UserSession
import analytics.AnalyticsEvent
import analytics.AnalyticsTracker
import analytics.ErrorEvent
import app.disclaimer.TermsBanner
import colors.AppTheme
import com.brinetia.hex.Hex
import com.brinetia.hex.R
import com.brinetia.hex.model.models.User
import kotlinx.coroutines.launch
import api.AddTimeRepository.LoginApiClient
import text.FontCache
import theme.ThemeHolder
import timetracking.TimeTrackingViewModel
import ui.config.UiConfig

class HexActivity : UnityHostActivity() {

    internal val viewModel: TimeTrackingViewModel by viewModels()
    /**
     * Set by applyUser and cleared by hideHex. It gates the relaunch in onResume and the tracking
     * restart on touch.
     */
    private var hexShown = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.hex_activity)
        findViewById<FrameLayout>(R.id.hex_unity_player).addView(player.view)

        // Initialize font
        val mplusRoundedMedium = ResourcesCompat.getFont(this, R.font.mplus_rounded_medium)!!
        val mplusRoundedBold = ResourcesCompat.getFont(this, R.font.mplus_rounded_bold)!!
        val mplusRoundedExtraBold = ResourcesCompat.getFont(this, R.font.mplus_rounded_extrabold)!!

        // These are process-wide singletons, so they are set before any Compose content reads
        // them. Each getFont above throws through !! if it returns null.
        FontCache.primaryTypeface = mplusRoundedMedium
        FontCache.secondaryTypeface = mplusRoundedBold
        FontCache.tertiaryTypeface = mplusRoundedExtraBold
        ThemeHolder.settings = UiConfig(features = AppFontSet(), theme = MplusRoundedFontFamily())
        lifecycleScope.launch {
            AnalyticsTracker(this@HexActivity).identifyUser()
        }

        // Null users are ignored in onUserChanged, so only a non-null user reaches applyUser.
        viewModel.user.observe(this) { onUserChanged(this, it) }
    }

    override fun onResume() {
        super.onResume()
        // Re-checks installation and login on every resume while shown, which may hide the hex
        // again.
        if (hexShown) lifecycleScope.launch { launch() }
    }

    override fun onPause() {
        super.onPause()
        viewModel.stop(this)
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        ev?.takeIf { it.action == MotionEvent.ACTION_DOWN }?.let {
            // Times come from elapsedRealtime in milliseconds. For example, last 10000, now 70000
            // and threshold 30000 give a gap of 60000, which is over 30000, so the resume is
            // reported if the job is still active.
            if (SystemClock.elapsedRealtime() - viewModel.lastActiveTime > viewModel.timeoutThreshold && viewModel.job?.isActive == true) {
                AnalyticsTracker(this).trackEvent(AnalyticsEvent("ADD_TIME_RESUMED"))
            }

            // Updated after the check, so the gap is measured from the previous press.
            viewModel.lastActiveTime = SystemClock.elapsedRealtime()

            // Restart time tracking on touch while the hex is shown
            if (hexShown && viewModel.job?.isActive != true) {
                viewModel.start(this)
            }
        }

        // The event is always forwarded, whatever the tracking outcome.
        return super.dispatchTouchEvent(ev)
    }

    fun hideHex() {
        hexShown = false
        viewModel.stop(this)
        AnalyticsTracker(this).trackEvent(AnalyticsEvent("HIDE_HEX"))
        Hex.unsubscribeFromEvents()

        // Replaces the banner with preview content. The nullable lookup makes this a no-op if the
        // layout lacks the view.
        findViewById<ComposeView?>(R.id.hex_layout)?.setContent(PreviewContent.content)
    }

    /**
     * Public entry point that reports whether the hex was shown.
     */
    fun launch(callback: Hex.OnCompletionCallback) {
        lifecycleScope.launch {
            callback.onCompletion(launch())
        }
    }

    private suspend fun launch(): Boolean {
        if (UserSession().hasBrinetiaInstalled(this)) {
            AnalyticsTracker(this).trackEvent(AnalyticsEvent("BRINETIA_ALREADY_INSTALLED"))
            hideHex()

            return false
        }

        return when (val result = LoginApiClient.requestLogin(this)) {
            is Result.Error -> {
                AnalyticsTracker(this).trackEvent(ErrorEvent("USER_NOT_ELIGIBLE", result))
                hideHex()
                false
            }
            is Result.Success -> {
                viewModel.start(this)
                applyUser(user = UserSession().login(this, result))

                true
            }
        }
    }

    internal suspend fun applyUser(user: User?) {
        // Set before the user is resolved. If resolution fails, hideHex clears it again.
        hexShown = true
        val currentUser = user ?: UserSession().login(this) ?: run {
            hideHex()
            return
        }
        AnalyticsTracker(this).trackEvent(AnalyticsEvent("SHOW_HEX"))

        findViewById<ComposeView?>(R.id.hex_layout)?.setContent {
            AppTheme {
                // Accepting the banner starts tracking.
                TermsBanner(currentUser) { viewModel.start(this) }
            }
        }
    }

    private fun onUserChanged(activity: HexActivity, user: User?) {
        user?.let {
            activity.lifecycleScope.launch {
                activity.applyUser(user = user)
            }
        }
    }

    companion object
}
