/*
 * Milestone identifiers, including the alternate variants; each carries a string value equal to
 * its constant name.
 */
package app.milestone

enum class MilestoneKey(val value: String) {
    Milestone1("Milestone1"),
    Milestone1Alternate("Milestone1Alternate"),
    Milestone2("Milestone2"),
    Milestone2Alternate("Milestone2Alternate"),
    Milestone3("Milestone3"),
    Milestone4("Milestone4")
}
