/*
 * ConfigurableDialog places caller content inside a Compose Dialog and passes dismissal handling
 * to DialogWithState. DialogWithState runs onLaunch once when it enters composition. It then
 * builds one dismiss callback that is shared by the Dialog's own dismiss requests and by the
 * content. Without confirmation, that callback runs onDismissed and then onDismiss. With
 * confirmation, it sets a remembered flag that shows confirmContent, and the hide callback given
 * to confirmContent clears the flag again.
 */
package ui.dialog

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

/**
 * Confirmation is off by default here, while DialogWithState defaults it to on. The no-op onLaunch
 * and onDismissed defaults are remembered per type.
 */
@Composable
fun ConfigurableDialog(
    type: String,
    confirm: Boolean = false,
    properties: DialogProperties = DialogProperties(),
    onDismiss: () -> Unit = DismissDefault,
    onLaunch: (Context) -> Unit = remember(type) {
        { context: Context ->

        }
    },
    onDismissed: (Context) -> Unit = remember(type) {
        { context: Context ->

        }
    },
    confirmContent: (@Composable (onHide: () -> Unit) -> Unit )? = null,
    content: @Composable (dismiss:()->Unit) -> Unit)
{
    DialogWithState(
        confirm = confirm,
        onDismiss = onDismiss,
        onLaunch = onLaunch,
        onDismissed = onDismissed,
        confirmContent = confirmContent,
        content = { dismissRequest ->
            Dialog(
                onDismissRequest = dismissRequest,
                properties = properties
            ) {
                // Back presses, outside taps and any close control inside the content all go
                // through the same dismiss path, including confirmation.
                content(dismissRequest)
            }
        }
    )
}

@Composable
fun DialogWithState(
    confirm:Boolean = true,
    onDismiss: () -> Unit = EmptyAction,
    onLaunch: (Context) -> Unit,
    onDismissed: (Context) -> Unit,
    confirmContent: (@Composable (onHide: () -> Unit) -> Unit)? = null,
    content: @Composable (dismissRequest: () -> Unit) -> Unit
)
{
    val context = LocalContext.current
    var state = remember { mutableStateOf(false) }
    // The constant key makes this run once per entry into composition, not on every recomposition.
    LaunchedEffect((true)) {
        onLaunch(context)
    }
    // With confirmation enabled, a dismiss request only shows the confirm content
    val dismissRequest = {
        if (!confirm) {
            // onDismissed receives the context before onDismiss is called.
            onDismissed(context)
            onDismiss()
        } else {
            state.value = true
        }
    }

    if (state.value) {
        if (confirmContent!=null) {
            // Because the state holder never changes, the same hide lambda is reused across
            // recompositions.
            confirmContent(remember(state) { { state.value = false } })
        }
    }

    content(dismissRequest)
}
