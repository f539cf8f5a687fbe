/*
 * Declares a font-set type that implements Features and adds no members of its own.
 */
package app.ui.font

import feature.defaults.Features

class AppFontSet : Features
