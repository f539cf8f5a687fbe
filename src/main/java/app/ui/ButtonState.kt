/*
 * Bundles two separate flags, enabled and clickable, into one comparable value.
 */
package app.ui

data class ButtonState(
                       val enabled: Boolean,
                       val clickable: Boolean)
