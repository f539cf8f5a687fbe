package ui.config

import feature.defaults.DefaultFeatures
import feature.defaults.Features
import ui.theme.AppTheme

/**
 * Configuration of UI modules.
 */
data class UiConfig(
    val features: Features = DefaultFeatures(),
    val theme: AppTheme = AppTheme()
)
