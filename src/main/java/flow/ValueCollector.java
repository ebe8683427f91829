/*
 * Receives one value per emit call, and its returned object, such as the suspension sentinel, goes
 * back to the emitter.
 */
package flow;

import continuation.ResumeHandle;

public interface ValueCollector {
    Object emit(Object value, ResumeHandle resume);
}
