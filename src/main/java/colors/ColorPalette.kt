/*
 * Defines fixed ARGB colours as letter-named swatches, then gives them semantic aliases, several
 * of which share one swatch.
 */
package colors

import androidx.compose.ui.graphics.Color

object ColorPalette {

    val swatchB = Color(0xFF64F8E1)
    val swatchH = Color(0xFF66CB17)
    val swatchC = Color(0xFF26F1D2)
    val swatchI = Color(0xFFFB4955)
    val swatchD = Color(0xFF00CFB5)
    val swatchJ = Color(0xFFDC323D)
    val swatchE = Color(0xFF2E8DED)
    val swatchK = Color(0xFFFFFFFF)

    val swatchL = Color(0xFFF2F2FA)
    val swatchM = Color(0xFFD8D8EC)
    val swatchN = Color(0xFFB5B5D2)
    val swatchO = Color(0xFF8384A5)
    val swatchP = Color(0xFF5A5C81)
    val swatchQ = Color(0xFF343557)
    val swatchR = Color(0xFF191E37)
    /**
     * Same RGB as swatchR, but with alpha 0xB3 instead of 0xFF, so it is partly transparent.
     */
    val swatchS = Color(0xB3191E37)

    val swatchF = Color(0xFF1264B0)
    val swatchG = Color(0xFFCCD0FC)

    // Semantic names for the swatches above; declared after them so each alias reads an
    // initialised value.
    val brand = swatchD
    val brandVariant = swatchC
    val accent = swatchE
    val accentVariant = swatchF
    val light = swatchK
    val dark = swatchR
    val error = swatchJ
    val track = swatchM
    /**
     * These copy swatches D and C directly rather than brand and brandVariant, so pointing brand
     * at another swatch leaves the progress colours unchanged.
     */
    val progressStart = swatchD
    val progressEnd = swatchC
    val lightShape = swatchL
    val darkShape = swatchQ
    val lightProgressBackground = swatchM
    val darkProgressBackground = swatchP
    /**
     * The milestone colours reuse the track and shape swatches.
     */
    val milestoneOne = swatchM
    val milestoneTwo = swatchL
    val milestoneThree = swatchQ
    val milestoneFour = swatchP
}
