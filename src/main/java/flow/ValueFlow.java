package flow;

import continuation.ResumeHandle;

public interface ValueFlow {
    Object convert(ValueCollector collector, ResumeHandle resume);
}
