/*
 * Holds the banner's Compose state: the user, points, progress, milestone, dialog visibility and
 * two terms flags loaded from preferences at construction. persistTerms sets the in-memory flags
 * first so the UI updates at once, then writes both under the keys read at startup.
 */
package app.disclaimer

import android.content.Context
import androidx.compose.runtime.mutableStateOf
import androidx.datastore.preferences.core.booleanPreferencesKey
import com.brinetia.hex.model.models.User
import datastore.PreferenceStore

internal class TermsState(
    val context: Context,
    initialUser: User
) {
    val userState = mutableStateOf(initialUser)
    val pointsState = mutableStateOf(initialUser.units)
    /**
     * Starts at zero until the banner's effect sees the units rise.
     */
    val progressState = mutableStateOf(0)
    val milestoneState = mutableStateOf(initialUser.milestoneIndex)
    val showedTermsState = mutableStateOf(PreferenceStore.getBoolean(context, "showed_terms"))
    val acceptedTermsState = mutableStateOf(PreferenceStore.getBoolean(context, "accepted_terms"))
    val dialogVisibleState = mutableStateOf(false)

    val isAccepted: Boolean
        get() = acceptedTermsState.value

    fun setDialogVisible(visible: Boolean) {
        dialogVisibleState.value = visible
    }

    suspend fun persistTerms(accepted: Boolean) {
        showedTermsState.value = true
        acceptedTermsState.value = accepted
        PreferenceStore.setValueSuspend(context, booleanPreferencesKey("showed_terms"), showedTermsState.value)
        // isAccepted now equals the accepted argument set above.
        PreferenceStore.setValueSuspend(context, booleanPreferencesKey("accepted_terms"), isAccepted)
    }
}
