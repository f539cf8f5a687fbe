package config

/**
 * Contract that Analytics delegates to; it declares no members.
 */
interface AnalyticsConfiguration
