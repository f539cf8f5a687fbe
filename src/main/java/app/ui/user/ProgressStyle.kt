/*
 * Two ways progress can be drawn.
 */
package app.ui.user

enum class ProgressStyle {
    ProgressBar,
    ProgressPill
}
