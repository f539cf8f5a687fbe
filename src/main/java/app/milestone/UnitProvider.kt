/*
 * Lambda that does nothing and returns Unit when invoked.
 */
package app.milestone

internal val UnitProvider = { }
