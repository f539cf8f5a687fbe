package app.player

import android.os.Bundle
import androidx.activity.ComponentActivity
import com.unity3d.player.UnityPlayer

/**
 * Hosts the Unity player: it is created in onCreate, before the subclass places [player]'s view in
 * its own content.
 */
open class UnityHostActivity : ComponentActivity() {
    /**
     * Assigned only in onCreate. Reading it earlier throws UninitializedPropertyAccessException,
     * and subclasses can read it but not replace it.
     */
    protected lateinit var player: UnityPlayer
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        player = UnityPlayer(this)
    }
}
