package app.captain

import com.alleno.captain.WebActivity
import kotlinx.coroutines.CoroutineScope

internal class WebDispatch(private val activity: WebActivity) : suspend (CoroutineScope) -> Unit {
    // Collects commands for the page; the shared flow never completes.
    override suspend fun invoke(scope: CoroutineScope) {
        // Commands are handled one at a time in emission order. This ends only on cancellation or
        // a handler exception.
        CommandQueue.commandFlow.collect { command -> activity.handleCommand(command) }
    }
}
