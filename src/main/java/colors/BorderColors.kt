package colors

/**
 * Colours for borders, tracks and small surfaces drawn over content.
 */
object BorderColors {
    val borderColor = ColorPalette.swatchK
    val surfaceColor = ColorPalette.swatchS
    val closeButtonBackground = ColorPalette.swatchL
    /**
     * surface and trackBackground both read swatchM, so changing that swatch changes both.
     */
    val surface = ColorPalette.swatchM
    val trackBackground = ColorPalette.swatchM
    /**
     * Link colour of "click" annotations; the darker blue keeps small text readable on light
     * backgrounds.
     */
    val linkColor = ColorPalette.swatchF
}
