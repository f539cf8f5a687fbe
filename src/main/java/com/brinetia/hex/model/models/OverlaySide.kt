/*
 * Enum whose constants each carry the lowercase string used for an overlay side.
 */
package com.brinetia.hex.model.models

internal enum class OverlaySide(val value: String) {
    Left("left"),
    Right("right");

    companion object {
        /**
         * Matches exact, case-sensitive values; any other string throws NoSuchElementException.
         */
        fun fromValue(side: String): OverlaySide {
            return values().first { it.value == side }
        }
    }
}
