/*
 * An immutable chat message value keyed by messageId, whose equality, hash and text form all use
 * all three fields, so two instances with the same id, side and text compare equal.
 */
package app.captain;

import kotlin.jvm.internal.Intrinsics;

public final class ChatMessage {

    public ChatMessage(long messageId, boolean isMine, String text) {
        this.messageId = messageId;
        this.isMine = isMine;
        this.text = text;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof ChatMessage)) return false;
        ChatMessage that = (ChatMessage) other;
        if (this.messageId != that.messageId) return false;
        if (this.isMine != that.isMine) return false;
        if (!Intrinsics.areEqual(this.text, that.text)) return false;
        return true;
    }

    @Override
    public final int hashCode() {
        int hash = Long.hashCode(this.messageId);
        hash = (31 * hash) + Boolean.hashCode(this.isMine);
        // Each step multiplies by 31 and adds the next field: id 1, mine true and text "a" give 1,
        // then 31 + 1231 = 1262, then 39122 + 97 = 39219.
        hash = (31 * hash) + text.hashCode();
        return hash;
    }

    @Override
    public final String toString() {
        return "ChatMessage(id=" + this.messageId + ", mine=" + this.isMine + ", text=" + this.text + ")";
    }

    public final long messageId;
    public final boolean isMine;
    public final String text;
}
