package feature.defaults

/**
 * Contract of the UI feature set held by UiConfig; it declares no members.
 */
interface Features
