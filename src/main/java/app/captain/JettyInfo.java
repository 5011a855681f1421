/*
 * Holds a jetty's name, its distance in whole metres and whether it lies within range. Equality
 * and hashing use all three fields.
 */
package app.captain;

import kotlin.jvm.internal.Intrinsics;

/** A jetty with its distance and whether it is within range. */
public final class JettyInfo {
    public final int distanceMeters;
    public final String name;
    /**
     * Stored exactly as given; the constructor does not check it against distanceMeters.
     */
    public final boolean within;

    public JettyInfo(String name, int distanceMeters, boolean within) {
        // A null name fails here with Kotlin's null-parameter exception, which lets hashCode call
        // name.hashCode without a check.
        Intrinsics.checkNotNullParameter(name, "name");
        this.name = name;
        this.distanceMeters = distanceMeters;
        this.within = within;
    }

    @Override // java.lang.Object
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof JettyInfo)) {
            return false;
        }
        JettyInfo jettyInfo = (JettyInfo) obj;
        if (!Intrinsics.areEqual(this.name, jettyInfo.name)) {
            return false;
        }
        if (this.distanceMeters != jettyInfo.distanceMeters) {
            return false;
        }
        return this.within == jettyInfo.within;
    }

    @Override // java.lang.Object
    public int hashCode() {
        // Combines name, distance and flag in that order with multiplier 31.
        return Boolean.hashCode(this.within) + ((Integer.hashCode(this.distanceMeters) + (this.name.hashCode() * 31)) * 31);
    }

    @Override // java.lang.Object
    public String toString() {
        return "JettyHere(name=" + this.name + ", distanceMeters=" + this.distanceMeters + ", within=" + this.within + ")";
    }
}
