/*
 * Milestone stages from first to fourth, without the alternate variants.
 */
package app.milestone

enum class MilestoneStage {
    Milestone1,
    Milestone2,
    Milestone3,
    Milestone4
}
