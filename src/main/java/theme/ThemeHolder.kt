/*
 * Holds one app-wide, replaceable UiConfig that the theme code reads and changes.
 */
package theme

import ui.config.UiConfig

class ThemeHolder {
    companion object {
        var settings: UiConfig = UiConfig()
    }
}
