package app.captain

import com.alleno.captain.MainActivity

// Collects queued commands for this activity; the shared flow never completes.
suspend fun MainActivity.collectCommands() {
    // Suspends until the calling scope is cancelled; nothing after it runs.
    CommandQueue.commandFlow.collect { command -> handleCommand(command) }
}
