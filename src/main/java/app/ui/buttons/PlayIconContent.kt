/*
 * Renders the play-triangle drawable inside uneven padding and is exposed through PlayIconLambdas
 * as the content of the bordered circle.
 */
package app.ui.buttons

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import com.brinetia.hex.R

/**
 * Play icon content - the padded play triangle image
 */
internal object PlayIconContent {
    @Composable
    operator fun invoke() {
        // Start padding is 4dp larger than end padding, which shifts the triangle right of centre
        // in left-to-right layouts.
        val modifier = Modifier.padding(
            start = 22.dp,
            top = 20.dp,
            end = 18.dp,
            bottom = 20.dp
        )
        
        // Fit keeps the image's aspect ratio within the padded area.
        Image(
            painter = painterResource(id = R.drawable.ui_button_play_triangle),
            contentDescription = null,
            modifier = modifier,
            contentScale = ContentScale.Fit
        )
    }
}
