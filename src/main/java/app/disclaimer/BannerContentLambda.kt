package app.disclaimer

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.brinetia.hex.Hex
import com.brinetia.hex.R
import resources.formatAnnotatedText
import typography.body2Text

internal class BannerContentLambda(
    private val modifier: Modifier,
    private val dismissed: Boolean,
    private val context: Context,
    private val onDismissChange: (Boolean) -> Unit,
    private val visibleState: MutableState<Boolean>,
    private val changed: Int,
) : (BoxScope, Composer, Int) -> Unit {
    override fun invoke(
        boxScope: BoxScope,
        composer: Composer,
        value: Int,
    ) {
        // Skip when the composer reports no changed inputs
        if ((value and 0x51 xor 0x10) == 0 && composer.skipping) {
            // The inputs are unchanged and the composer is skipping, so the whole group is reused
            // and nothing below runs.
            composer.skipToGroupEnd()
            return
        }
        // One shape serves shadow and clip, so the shadow outline matches the clipped corners.
        val bannerShape = RoundedCornerShape(size = 12.dp)
        // Order matters: the shadow is drawn before clipping so it is not cut off, and width is
        // capped at 363dp before filling.
        val clickableModifier = modifier
            .shadow(
                elevation = 6.dp,
                shape = bannerShape,
            )
            .widthIn(max = 363.dp)
            .fillMaxWidth()
            .clip(shape = bannerShape)
            .background(color = MaterialTheme.colors.background)
            .clickable(
                enabled = dismissed,
                onClick = DisclaimerConfirmLambda(
                    context = context,
                    onConfirm = onDismissChange,
                ),
            )
        // Card layout: artwork, then the powered-by row, then either the disclaimer text or the
        // call-to-action section.
        Column(
            modifier = clickableModifier,
            content = {
                Image(
                    painter = painterResource(id = R.drawable.hex_asset_banner_cards),
                    contentDescription = null,
                    contentScale = ContentScale.FillWidth,
                    modifier = Modifier.width(width = 287.dp),
                )
                Column(
                    modifier = Modifier.padding(all = 16.dp),
                    content = {
                        Row(
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.CenterVertically,
                            modifier = Modifier,
                            content = {
                                body2Text(
                                    text = formatAnnotatedText(
                                        textResId = R.string.hex_powered_by,
                                        formatArgs = arrayOf(Hex.getHostAppName(context = context)),
                                        composer = composer,
                                        changed = 64,
                                    ),
                                    composer = composer,
                                )
                                Image(
                                    painter = painterResource(id = R.drawable.hex_logo_brinetia_title),
                                    contentDescription = stringResource(id = R.string.hex_brinetia),
                                    contentScale = ContentScale.FillWidth,
                                    modifier = Modifier
                                        .width(width = 80.dp)
                                        .padding(start = 5.dp),
                                )
                            },
                        )
                        if (dismissed) {
                            // Once dismissed, only the disclaimer text shows and the whole card
                            // becomes clickable to confirm.
                            EarnDisclaimerText(composer = composer, changed = 0)
                        } else {
                            // changed shr 6 and 14 moves this lambda's change bits for
                            // onDismissChange into EarnCtaSection's first-parameter slot.
                            EarnCtaSection(
                                onCheckedChange = onDismissChange,
                                onDismiss = remember(visibleState) { DismissStateLambda(visibleState = visibleState) },
                                composer = composer,
                                changed = changed shr 6 and 14,
                            )
                        }
                    },
                )
            },
        )
    }
}
