/*
 * Builds the Material colors, the extra colors and the typography from one light or dark switch.
 * isLightTheme picks the branch in createColors and createExtendedColors. createTypography does
 * not use this instance: it takes colors and font from the theme held in ThemeHolder settings. So
 * a subclass's overrides shape text styles only when that subclass is the held theme.
 */
package ui.theme

import androidx.compose.material.Colors
import androidx.compose.material.Typography
import androidx.compose.material.darkColors
import androidx.compose.material.lightColors
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import colors.ColorPalette
import colors.ExtendedColors
import colors.secondaryOnBackground
import lazy.lazyDelegate
import theme.ThemeHolder

/**
 * Customizable type holding information about the app's theme.
 */
open class AppTheme {
    /**
     * Starts as true. Each create method reads it when called, so objects built earlier keep the
     * old choice.
     */
    internal var isLightTheme: Boolean by lazyDelegate {
        true
    }

    /**
     * Dark mode starts from darkColors with the same arguments as the light branch, then copy
     * swaps brand and accent between primary and secondary. It also sets a dark background and
     * makes onPrimary, onSecondary and onBackground dark, dark and light. Surface stays light,
     * onSurface dark, and error and onError unchanged, because copy leaves them as passed.
     */
    internal open fun createColors(): Colors {
        return if (isLightTheme) lightColors(
            primary = ColorPalette.brand,
            primaryVariant = ColorPalette.brandVariant,
            secondary = ColorPalette.accent,
            secondaryVariant = ColorPalette.accentVariant,
            background = ColorPalette.light,
            surface = ColorPalette.light,
            error = ColorPalette.error,
            onPrimary = ColorPalette.light,
            onSecondary = ColorPalette.light,
            onBackground = ColorPalette.dark,
            onSurface = ColorPalette.dark,
            onError = ColorPalette.light
        ) else darkColors(
            primary = ColorPalette.brand,
            primaryVariant = ColorPalette.brandVariant,
            secondary = ColorPalette.accent,
            secondaryVariant = ColorPalette.accentVariant,
            background = ColorPalette.light,
            surface = ColorPalette.light,
            error = ColorPalette.error,
            onPrimary = ColorPalette.light,
            onSecondary = ColorPalette.light,
            onBackground = ColorPalette.dark,
            onSurface = ColorPalette.dark,
            onError = ColorPalette.light
        ).copy(
            primary = ColorPalette.accent,
            primaryVariant = ColorPalette.accentVariant,
            secondary = ColorPalette.brand,
            secondaryVariant = ColorPalette.brandVariant,
            background = ColorPalette.dark,
            onPrimary = ColorPalette.dark,
            onSecondary = ColorPalette.dark,
            onBackground = ColorPalette.light
        )
    }

    /**
     * Dark mode swaps progress start and end, so a gradient runs the other way. The light branch
     * leaves the two on-background greys to the constructor defaults.
     */
    internal open fun createExtendedColors(): ExtendedColors {
        return if (isLightTheme) {
            ExtendedColors(
                shapeColor = ColorPalette.lightShape,
                progressStartColor = ColorPalette.progressStart,
                progressEndColor = ColorPalette.progressEnd,
                progressBackground = ColorPalette.lightProgressBackground
            )
        } else {
            ExtendedColors(
                shapeColor = ColorPalette.darkShape,
                progressStartColor = ColorPalette.progressEnd,
                progressEndColor = ColorPalette.progressStart,
                progressBackground = ColorPalette.darkProgressBackground,
                // Light greys, so subtitle and body text stay readable on the dark background.
                secondaryOnBackground = ColorPalette.swatchM,
                tertiaryOnBackground = ColorPalette.swatchN
            )
        }
    }

    internal open fun createTypography(): Typography {
        // The held theme, not this one, decides the light or dark state and the font used below.
        val theme = ThemeHolder.settings.theme
        // A fresh Colors is built only to pick text colors. secondaryOnBackground is an imported
        // extension on Colors.
        val colors: Colors = theme.createColors()
        val font = theme.getDefaultFontFamily()
        // h1 to h5 and overline use onBackground, subtitles and body use secondaryOnBackground,
        // and button uses onPrimary. Each line height exceeds its font size, for example h1 at
        // 40sp on 44sp. h6 and caption are not given, so Typography's defaults apply to them,
        // still with the chosen font family.
        return Typography(
            defaultFontFamily = font,
            h1 = TextStyle(
                fontSize = 40.sp,
                color = colors.onBackground,
                fontWeight = FontWeight.Bold,
                lineHeight = 44.sp
            ),
            h2 = TextStyle(
                fontSize = 32.sp,
                color = colors.onBackground,
                fontWeight = FontWeight.Bold,
                lineHeight = 40.sp
            ),
            h3 = TextStyle(
                fontSize = 24.sp,
                color = colors.onBackground,
                fontWeight = FontWeight.Bold,
                lineHeight = 32.sp
            ),
            h4 = TextStyle(
                fontSize = 20.sp,
                color = colors.onBackground,
                fontWeight = FontWeight.Bold,
                lineHeight = 28.sp
            ),
            h5 = TextStyle(
                fontSize = 16.sp,
                color = colors.onBackground,
                fontWeight = FontWeight.Bold,
                lineHeight = 24.sp
            ),
            subtitle1 = TextStyle(
                fontSize = 11.sp,
                color = colors.secondaryOnBackground,
                fontWeight = FontWeight.Normal,
                lineHeight = 16.sp
            ),
            subtitle2 = TextStyle(
                fontSize = 11.sp,
                color = colors.secondaryOnBackground,
                fontWeight = FontWeight.Bold,
                lineHeight = 16.sp
            ),
            body1 = TextStyle(
                fontSize = 14.sp,
                color = colors.secondaryOnBackground,
                fontWeight = FontWeight.Normal,
                lineHeight = 24.sp
            ),
            body2 = TextStyle(
                fontSize = 14.sp,
                color = colors.secondaryOnBackground,
                fontWeight = FontWeight.Bold,
                lineHeight = 24.sp
            ),
            button = TextStyle(
                fontSize = 16.sp,
                color = colors.onPrimary,
                fontWeight = FontWeight.Bold,
                lineHeight = 24.sp,
                letterSpacing = 0.02.em
            ),
            overline = TextStyle(
                fontSize = 10.sp,
                color = colors.onBackground,
                fontWeight = FontWeight.Bold,
                lineHeight = 16.sp,
                letterSpacing = 0.04.em
            )
        )
    }

    /**
     * Subclasses can override this. createTypography sees the override only through the theme held
     * in ThemeHolder.
     */
    open fun getDefaultFontFamily(): FontFamily = FontFamily.Default
}
