/*
 * An item callback for a RecyclerView diff that serves two lists chosen by kind: kind 0 compares
 * ChatMessage items, and every other kind compares Action items. Items of the other type make the
 * casts throw ClassCastException.
 */
package app.captain;

import kotlin.jvm.internal.Intrinsics;
import androidx.recyclerview.widget.DiffUtil;

public final class DiffCallback extends DiffUtil.ItemCallback<Object> {

    /** Discriminator for the per-instance behaviour. */
    public final int kind;

    public DiffCallback(int kind) {
        this.kind = kind;
    }

    @Override
    public final boolean areItemsTheSame(Object old, Object updated) {
        switch (kind) {
            case 0: {
                ChatMessage a = (ChatMessage) old;
                ChatMessage b = (ChatMessage) updated;
                // Identity is the id alone, so an edited text with the same id counts as the same
                // item whose contents changed.
                return a.messageId == b.messageId;
            }
            default: {
                Action a = (Action) old;
                Action b = (Action) updated;
                // Action items are matched by label, using null-safe equality.
                return Intrinsics.areEqual(a.label, b.label);
            }
        }
    }

    @Override
    public final boolean areContentsTheSame(Object old, Object updated) {
        switch (kind) {
            case 0: {
                ChatMessage oldMsg = (ChatMessage) old;
                ChatMessage updatedMsg = (ChatMessage) updated;
                return oldMsg.equals(updatedMsg);
            }
            default: {
                Action a = (Action) old;
                Action b = (Action) updated;
                return a.equals(b);
            }
        }
    }
}
