/*
 * Handles one decoded method call and replies through the given result.
 */
package messaging;

import calls.DualValue;

import systemchannels.CallResult;

public interface MethodHandler {
    void onMethodCall(DualValue call, CallResult result);
}
