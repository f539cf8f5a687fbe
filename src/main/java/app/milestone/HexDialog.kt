/*
 * Builds a milestone dialog. HexDialog opens a ConfigurableDialog, logs show and dismiss events
 * named from the milestone type's value, and fills the dialog through userDialogContent. That
 * function stacks three parts in order: a units row built from the user's units, maxUnits and
 * progress, then the caller's content, then an install panel. In the install panel, the button
 * checks the user's install link, loads it in a WebView whose client clears a shared loading flag,
 * and logs a timeout if the flag is still set five seconds later. The Later link closes the dialog
 * through the dismiss callback that ConfigurableDialog passes down.
 */
package app.milestone

import android.util.Patterns
import android.webkit.WebView
import analytics.AnalyticsEvent
import analytics.AnalyticsTracker
import app.loading.StepIndicator
import app.resources.formatAnnotatedText
import app.resources.stringResourceText
import app.ui.GameButton
import app.ui.counter.h5Text
import app.ui.counter.overlineText
import app.ui.counter.subtitle2Text
import app.webview.StoreLinkWebClient
import colors.getTertiaryOnBackground
import com.brinetia.hex.R
import com.brinetia.hex.model.models.User
import shimmer.DrawBottomLine
import shimmer.DrawTopLine
import timing.TimeUtils
import ui.dialog.ConfigurableDialog
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Info
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogProperties
import kotlinx.coroutines.delay
import org.json.JSONObject

/**
 * Event names are the type's value plus a suffix, so a value of X logs X_DIALOG_SHOW on launch and
 * X_DIALOG_DISMISS once dismissed. The dismiss lambda that ConfigurableDialog hands to the content
 * is the one the Later link calls.
 */
@Composable
internal fun HexDialog(
    type: MilestoneKey,
    user: User,
    onClose: () -> Unit = {},
    content: @Composable ColumnScope.() -> Unit,
) {
    val ctx = LocalContext.current

    ConfigurableDialog(
        type = type.value,
        properties = DialogProperties(usePlatformDefaultWidth = false),
        onDismiss = onClose,
        onLaunch = { AnalyticsTracker(ctx).trackEvent(AnalyticsEvent("${type.value}_DIALOG_SHOW")) },
        onDismissed = { AnalyticsTracker(ctx).trackEvent(AnalyticsEvent("${type.value}_DIALOG_DISMISS")) },
    ) { dismiss ->
        userDialogContent(
            user = user,
            dismiss = dismiss,
            content = content
        )
    }
}

/**
 * The progress value goes straight to StepIndicator and is not worked out from units and maxUnits
 * here, so the bar and the number can disagree if the caller passes values that don't match.
 */
@Composable
fun unitsCard(units: Int, maxUnits: Int, progress: Float) {
    Row(
        Modifier
            .height(44.dp)
            .fillMaxWidth()
            .background(MaterialTheme.colors.background)
            .then(Modifier.drawBehind(DrawBottomLine(color = MilestoneDialogColors.dividerColor, strokeWidth = 1.dp)))
            .padding(horizontal = 7.dp), Arrangement.Center, Alignment.CenterVertically
    ) {
        Image(
            painter = painterResource(id = R.drawable.hex_icon_brinetia_unit),
            modifier = Modifier.width(20.dp),
            contentDescription = stringResource(id = R.string.hex_brinetia_units),
            contentScale = ContentScale.FillWidth
        )

        h5Text(formatAnnotatedText(units.toString()))
        subtitle2Text(
            text = stringResourceText(R.string.hex_over_number, maxUnits),
            modifier = Modifier.padding(top = 2.dp, start = 1.dp),
            color = MaterialTheme.colors.getTertiaryOnBackground(),
        )
        StepIndicator(progress = progress, width = 212.dp, height = 8.dp, modifier = Modifier.padding(start = 7.dp, end = 7.dp, top = 2.dp))
        Box(contentAlignment = Alignment.TopEnd) {
            Image(
                painter = painterResource(id = R.drawable.hex_asset_amazon_tilted_card),
                modifier = Modifier.width(42.dp),
                contentDescription = null,
                contentScale = ContentScale.FillWidth,
            )
            // The check appears only when the counts are exactly equal: units 5 of maxUnits 5
            // shows it, but 4 of 5 or 6 of 5 does not.
            if (units == maxUnits) {
                Image(
                    painter = painterResource(id = R.drawable.hex_icon_check),
                    modifier = Modifier
                        .size(12.dp)
                        .graphicsLayer {
                            // graphicsLayer translations are in pixels, not dp, so the check's
                            // shift from the top-end corner looks different on screens of
                            // different density.
                            translationX = -17f
                            translationY = 4f
                        },
                    contentDescription = null,
                    contentScale = ContentScale.FillWidth,
                )
            }
        }
    }
}

@Composable
fun installPanel(link: String, onLater: () -> Unit) {
    // The panel has a fixed height of 132.dp, so the header, the install row and the age label
    // must fit inside it or they are cut off.
    Column(
        Modifier
            .height(132.dp)
            .fillMaxWidth()
            .background(MilestoneDialogColors.installPanelBackground)
            .then(Modifier.drawBehind(DrawTopLine(color = MilestoneDialogColors.dividerColor, strokeWidth = 1.dp)))
            .padding(horizontal = 24.dp), Arrangement.Top, Alignment.Start
    ) {
        logoHeader()
        installRow(link, onLater)
        over18Label()
    }
}

@Composable
fun logoHeader() {
    Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
        Image(
            painter = painterResource(id = R.drawable.hex_logo_brinetia_app),
            contentDescription = stringResource(id = R.string.hex_brinetia),
            modifier = Modifier
                .width(40.dp)
                .offset(y = (-11).dp)
        )
        overlineText(
            text = stringResourceText(R.string.hex_brinetia_app_title),
            modifier = Modifier.padding(start = 8.dp, top = 4.dp),
            color = MilestoneDialogColors.appTitleColor
        )
    }
}

@Composable
fun installRow(link: String, onLater: () -> Unit) {
    val ctx = LocalContext.current
    // The flag is remembered, so it survives recomposition. It is shared by the button's spinner,
    // the web client's callback and the timeout check.
    val isLoading = remember { mutableStateOf(false) }

    Row(Modifier.fillMaxWidth(), Arrangement.SpaceBetween, Alignment.CenterVertically) {
        // The button's loading state follows isLoading, so the spinner shows from a valid
        // click until the client callback or the five-second timeout clears the flag.
        GameButton(Modifier.size(265.dp, 56.dp), cornerRadius = 15, loading = isLoading.value, content = MilestoneComposables.installButtonContent) {
            // The click event is logged before the link is checked, so every tap is recorded,
            // including taps on empty or malformed links.
            AnalyticsTracker(ctx).trackEvent(
                event = AnalyticsEvent(
                    name = "INSTALL_GAMEWAVE_CLICK",
                    params = JSONObject().put("link", link)
                )
            )

            // The empty check runs first and makes the pattern match short-circuit. On an invalid
            // link the handler logs the link and returns before setting the flag, so the spinner
            // never shows.
            if (link.isEmpty() || !Patterns.WEB_URL.matcher(link).matches()) {
                AnalyticsTracker(ctx).trackEvent(
                    event = AnalyticsEvent(
                        name = "INVALID_INSTALL_LINK",
                        params = JSONObject().put("link", link)
                    )
                )
                return@GameButton
            }

            // The flag is set before the WebView is built, so the client's callback can clear it
            // and the timeout check below can see that change.
            isLoading.value = true
            WebView(ctx).apply {
                settings.javaScriptEnabled = true
                settings.domStorageEnabled = true
                settings.loadWithOverviewMode = true
                // Once this callback sets the flag to false, the check after the delay skips the
                // timeout report.
                webViewClient = StoreLinkWebClient(ctx) { isLoading.value = false }
            }.also {
                it.loadUrl(link)
            }

            // Stop waiting and report a timeout if the link is still loading after five seconds
            delay(TimeUtils.secondsToMillis(5))
            // Example: if the client calls back after two seconds, the flag is already false and
            // nothing is logged. If five seconds pass without a callback, the flag is cleared here
            // and INSTALL_LINK_TIMEOUT is logged with the link.
            if (isLoading.value) {
                isLoading.value = false
                AnalyticsTracker(ctx).trackEvent(
                    event = AnalyticsEvent(
                        name = "INSTALL_LINK_TIMEOUT",
                        params = JSONObject().put("link", link)
                    )
                )
            }
        }
        // The click event is logged before onLater runs. From userDialogContent, onLater is the
        // dialog's dismiss, so the Later link closes the dialog.
        subtitle2Text(
            text = stringResourceText(R.string.hex_later_button),
            color = MilestoneDialogColors.hintColor,
            modifier = Modifier.clickable(
                onClick = {
                    AnalyticsTracker(ctx)
                        .trackEvent(AnalyticsEvent(name = "LATER_MILESTONE_CLICK"))
                    onLater()
                }
            )
        )
    }
}

@Composable
fun over18Label() {
    // The top padding separates the age notice from the install row above it inside the panel's
    // fixed height.
    Row(Modifier
        .fillMaxWidth()
        .padding(top = 8.dp), Arrangement.Center, Alignment.CenterVertically) {
        Icon(
            imageVector = Icons.Outlined.Info,
            modifier = Modifier
                .size(16.dp)
                .padding(end = 3.dp),
            contentDescription = null,
            tint = MilestoneDialogColors.hintColor
        )
        subtitle2Text(text = stringResourceText(R.string.hex_over_18), color = MilestoneDialogColors.hintColor)
    }
}

@Composable
internal fun userDialogContent(user: User, dismiss: () -> Unit, content: @Composable ColumnScope.() -> Unit) {
    // verticalScroll comes before width and clip, so when the three sections are taller than the
    // screen, the whole 363.dp rounded card scrolls as one unit.
    Column(
        Modifier
            .verticalScroll(rememberScrollState())
            .width(363.dp)
            .clip(RoundedCornerShape(16.dp)), Arrangement.Top, Alignment.Start
    ) {
        unitsCard(units = user.units, maxUnits = user.maxUnits, progress = user.progress)
        // The caller's lambda runs with this Column's ColumnScope as its receiver, so it can use
        // column modifiers, and its items appear between the units row and the install panel.
        content(this)
        installPanel(link = user.installLink, onLater = dismiss)
    }
}
