/*
 * Process-wide signal channel that tells the dashboard a push has arrived, plus two shared
 * timestamps.
 */
package app.captain;

import kotlin.Unit;

import kotlinx.coroutines.channels.BufferOverflow;
import kotlinx.coroutines.channels.Channel;
import kotlinx.coroutines.channels.ChannelKt;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowKt;

public abstract class SyncState {

    public static final Channel<Unit> eventChannel = ChannelKt.Channel(4, BufferOverflow.SUSPEND, null);
    /**
     * receiveAsFlow hands each queued signal to a single collector, so concurrent collectors split
     * the signals between them.
     */
    public static final Flow<Unit> eventFlow = FlowKt.receiveAsFlow(eventChannel);
    /**
     * volatile makes each read and write of these longs atomic and visible across threads.
     */
    public static volatile long lastTestAt;
    public static volatile long lastMessageAt;

    /** Tells the dashboard a push arrived (dropped when 4 signals already wait). */
    public static void signal() {
        ChannelHelpersKt.offerTo(eventChannel, Unit.INSTANCE);
    }
}
