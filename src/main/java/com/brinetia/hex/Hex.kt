package com.brinetia.hex

import android.content.Context
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import app.coroutines.AppCoroutines
import datastore.PreferenceStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object Hex {

    interface OnEventCallback {
        fun onEvent(event: String)
    }

    interface OnCompletionCallback {
        fun onCompletion(isSuccess: Boolean)
    }

    /**
     * Holds a single subscriber; subscribing again replaces the previous one.
     */
    internal var onEventCallback: OnEventCallback? = null

    internal fun getHostAppName(context: Context): String {
        // Needs the host app label to be a string resource; labelRes is 0 when the label is not a
        // resource.
        return context.getString(context.applicationInfo.labelRes)
    }

    /**
     * Preference key names; renaming either one orphans values already stored under it.
     */
    const val OVERLAY_SIDE = "overlaySide"
    const val OVERLAY_TOP_PADDING = "overlayTopPadding"

    /**
     * Sets the preference for which side of the screen the overlay should stick to
     *
     * @param context The context used to store the preference.
     * @param side The side of the screen to stick the overlay to.
     */
    fun setOverlaySide(context: Context, side: String) {
        // Fire-and-forget: returns before the write finishes, so an immediate read may still see
        // the old side.
        AppCoroutines.scope.launch(Dispatchers.IO) {
            PreferenceStore.setValueSuspend(context, stringPreferencesKey(OVERLAY_SIDE), side)
        }
    }

    /**
     * Sets the preference for the top padding of the overlay on the screen.
     *
     * @param context The context used to store the preference.
     * @param topPadding The padding from the top of the screen where the overlay should be placed.
     */
    fun setOverlayTopPadding(context: Context, topPadding: Int) {
        // topPadding is stored as given, with no range check, using the same asynchronous write as
        // setOverlaySide.
        AppCoroutines.scope.launch(Dispatchers.IO) {
            PreferenceStore.setValueSuspend(context, intPreferencesKey(OVERLAY_TOP_PADDING), topPadding)
        }
    }

    /**
     * Subscribes to events from the SDK.
     *
     * @param callback The callback interface to receive event data.
     */
    fun subscribeToEvents(callback: OnEventCallback) {
        onEventCallback = callback
    }

    /**
     * Unsubscribes from events from the SDK.
     */
    fun unsubscribeFromEvents() {
        onEventCallback = null
    }
}
