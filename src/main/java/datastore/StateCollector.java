/*
 * Collector wrapper that hands each emitted value and resume handle unchanged to downstream and
 * returns its result, so a suspension sentinel goes straight back to the emitter.
 */
package datastore;

import continuation.ResumeHandle;

import flow.ValueCollector;

public final class StateCollector implements ValueCollector {
    public final ValueCollector downstream;
    public final int kind;

    public StateCollector(ValueCollector downstream, int kind) {
        this.downstream = downstream;
        this.kind = kind;
    }

    @Override
    public Object emit(Object value, ResumeHandle resume) {
        return downstream.emit(value, resume);
    }
}
