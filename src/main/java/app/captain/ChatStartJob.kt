package app.captain

import com.alleno.captain.ChatActivity

class ChatStartJob(private val activity: ChatActivity) : Job {
    override suspend operator fun invoke() {
        // Commands are handled one at a time in arrival order, so a slow poll or flush delays
        // later UI updates. The job runs until its coroutine is cancelled.
        ChatEvents.bus.source.collect { command ->
            when (command) {
                is ChatCommand.FetchMessages -> activity.pollMessages()
                is ChatCommand.FlushQueue -> activity.doFlush()
                is ChatCommand.ShowSending -> activity.adapter.showSending(command.localId, command.msg)
                is ChatCommand.ShowSent -> activity.adapter.showSent(command.msg)
                is ChatCommand.ShowFailed -> activity.adapter.showFailed(command.localId)
            }
        }
    }
}
