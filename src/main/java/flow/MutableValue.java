/*
 * Atomic reference cell that stores a shared sentinel object in place of a null starting value.
 * compareAndSet compares by identity, so expecting that initial null means passing
 * Sentinels.NULL_VALUE.
 */
package flow;

import flowinternal.Sentinels;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public final class MutableValue {
    public static final AtomicReferenceFieldUpdater<MutableValue, Object> STATE =
            AtomicReferenceFieldUpdater.newUpdater(MutableValue.class, Object.class, "state");
    private volatile Object state;

    public MutableValue(Object initial) {
        this.state = initial != null ? initial : Sentinels.NULL_VALUE;
    }

    public boolean compareAndSet(Object expect, Object update) {
        return STATE.compareAndSet(this, expect, update);
    }
}
