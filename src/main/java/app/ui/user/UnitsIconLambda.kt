/*
 * Below 1 unit, draws the units icon with a width based on the count; otherwise draws nothing and
 * sets the shared card size to 26f.
 */
package app.ui.user

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.brinetia.hex.R
import kotlin.math.floor

class UnitsIconLambda(private val state: ProgressCardState) {
    @Composable
    operator fun invoke(modifier: Modifier, units: Float) {
        // The width grows by 1 dp per half unit: 0.4 gives 20 + floor(0.8) = 20 dp, and 0.5 gives
        // 21 dp.
        val size = 20 + floor(2 * units)

        // A value of exactly 1f takes the else branch.
        if (units < 1f) {
            Image(
                painter = painterResource(id = R.drawable.hex_icon_brinetia_unit),
                contentDescription = stringResource(id = R.string.hex_brinetia_units),
                modifier = modifier.width(size.dp),
                contentScale = ContentScale.FillWidth
            )
        } else {
            state.cardSize.value = 26f
        }
    }
}
