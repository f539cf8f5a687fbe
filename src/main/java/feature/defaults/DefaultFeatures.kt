package feature.defaults

/**
 * Default feature flags values.
 */
internal class DefaultFeatures : Features
