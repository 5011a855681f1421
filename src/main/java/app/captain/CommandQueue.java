package app.captain;

import kotlin.Unit;

import kotlinx.coroutines.channels.BufferOverflow;
import kotlinx.coroutines.channels.Channel;
import kotlinx.coroutines.channels.ChannelKt;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowKt;

public abstract class CommandQueue {

    /**
     * Static, so every caller shares this one channel and the flow over it.
     */
    public static final Channel<Unit> commandChannel = ChannelKt.Channel(Channel.RENDEZVOUS, BufferOverflow.SUSPEND, null);

    public static final Flow<Unit> commandFlow = FlowKt.receiveAsFlow(commandChannel);

    /**
     * Signals the session-expired command. Rendezvous: taken only by a screen collecting now, so a
     * 401 seen while no screen listens (before sign-in, say) is not kept for later.
     */
    public static void post() {
        ChannelHelpersKt.offerTo(commandChannel, Unit.INSTANCE);
    }
}
