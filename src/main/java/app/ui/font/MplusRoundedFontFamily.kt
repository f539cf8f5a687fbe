/*
 * Supplies an AppTheme whose default font family is built from three bundled rounded font
 * resources, each bound to one weight.
 */
package app.ui.font

import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import com.brinetia.hex.R
import ui.theme.AppTheme

class MplusRoundedFontFamily : AppTheme() {
    /**
     * The medium resource backs FontWeight.Normal, so regular-weight text draws with that face.
     */
    override fun getDefaultFontFamily(): FontFamily {
        return FontFamily(
            Font(
                R.font.mplus_rounded_medium,
                weight = FontWeight.Normal
            ),
            Font(
                R.font.mplus_rounded_bold,
                weight = FontWeight.Bold
            ),
            Font(
                R.font.mplus_rounded_extrabold,
                weight = FontWeight.ExtraBold
            )
        )
    }
}
