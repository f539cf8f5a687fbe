/*
 * Wraps an AnalyticsConfiguration and exposes its members through Kotlin delegation.
 */
package com.brinetia.common.model.singleton.analytics

import config.AnalyticsConfiguration

class Analytics(val configuration: AnalyticsConfiguration) : AnalyticsConfiguration by configuration
