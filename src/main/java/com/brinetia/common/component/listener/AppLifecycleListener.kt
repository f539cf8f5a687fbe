/*
 * Runs registered callbacks when the observed lifecycle starts or stops. Callers add lambdas to
 * the shared companion lists, and whichever lifecycle owner this observer is attached to triggers
 * them.
 */
package com.brinetia.common.component.listener

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

/**
 * Listens to the application lifecycle state :
 *
 * - ON_START : [onForeground]
 * - ON_STOP : [onBackground]
 */
class AppLifecycleListener : LifecycleObserver {

    companion object {
        @JvmField
        val foregroundActions = mutableListOf<() -> Unit>()
        @JvmField
        val backgroundActions = mutableListOf<() -> Unit>()
    }

    /**
     * Actions run in insertion order on the calling thread, and an exception from one stops the
     * ones after it.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onForeground() {
        foregroundActions.forEach { action ->
            action.invoke()
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onBackground() {
        backgroundActions.forEach { action ->
            action.invoke()
        }
    }

}
