package dorvalix.util.ktx.base

import android.os.Handler
import android.os.Looper

import androidx.lifecycle.ViewModel

/**
 * ViewModel的基类
 */
open class BaseViewModel : ViewModel() {

    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Runs the block on the main thread: at once when called there, otherwise posted to it.
     * Blocks still waiting when the ViewModel is cleared are dropped.
     */
    fun launch(block: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            block()
        } else {
            mainHandler.post(block)
        }
    }

    override fun onCleared() {
        mainHandler.removeCallbacksAndMessages(null)
        super.onCleared()
    }
}
