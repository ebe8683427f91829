/*
 * Lists text actions as a map from id to label, and runs one action on text, answering through a
 * result.
 */
package processtext;

import java.util.Map;

import systemchannels.CallResult;

public interface ProcessTextHandler {
    Map<String, String> queryTextActions();

    void processTextAction(String id, String text, boolean readOnly, CallResult result);
}
