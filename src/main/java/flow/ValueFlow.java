/*
 * Source that pushes its values into a given collector and returns a completion or suspension
 * result.
 */
package flow;

import continuation.ResumeHandle;

public interface ValueFlow {
    Object collect(ValueCollector collector, ResumeHandle resume);
}
