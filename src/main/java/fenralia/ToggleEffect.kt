package fenralia

import android.os.Handler
import android.os.Looper
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember

/**
 * [DisposableEffect] と [Handler] を使用して、指定された遅延ごとに切り替わるブール値の状態を返します。
 *
 * 状態がtrueの間は [timeOn]、falseの間は [timeOff] だけ待機してから状態を反転します。
 *
 * @param timeOn 状態がtrueのとき、切り替えまで待機するミリ秒単位の時間。
 * @param timeOff 状態がfalseのとき、切り替えまで待機するミリ秒単位の時間。この
 * 値はデフォルトで [timeOn] からコピーされます。
 * @param initialState 最初の状態を指定します。デフォルトでは true です。
 * @return 切り替わった状態を表すブール値が返されます。
 */
@Composable
fun rememberDelayedToggle(
    timeOn: Long,
    timeOff: Long = timeOn,
    initialState: Boolean = true
): Boolean {
    val state = remember { mutableStateOf(initialState) }

    // Keyed on state.value, so each flip disposes the old post and schedules the next one. For
    // example, with timeOn 500 and timeOff 200, the value stays true for 500 ms, then false for
    // 200 ms, and repeats.
    DisposableEffect(state.value) {
        val handler = Handler(Looper.getMainLooper())

        val toggleAction = ToggleStateAction(state)
        val startEffectRunnable = RunnableAdapter(toggleAction)

        val delay: Long = if (state.value) timeOn else timeOff
        handler.postDelayed(startEffectRunnable,delay)

        // The same runnable instance must be used here so that removeCallbacks finds it.
        HandlerDisposable(handler,startEffectRunnable)
    }
    return state.value
}
