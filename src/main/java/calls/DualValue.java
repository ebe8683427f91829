/*
 * Holds a method call as a name in first and arguments in second, and also acts as a method
 * handler that answers only the keyboard-state query. ChannelRecord decodes each incoming call
 * into this type before handing it to its handler.
 */
package calls;

import app.platform.PlatformDispatcher;

import java.util.HashMap;

import messaging.MethodHandler;

import systemchannels.CallResult;

/**
 * A pair of values; with one value, the flutter/keyboard handler of the dispatcher in {@code first}.
 */
public final class DualValue implements MethodHandler {
    public final Object first;
    public final Object second;

    public DualValue(Object first, Object second) {
        this.first = first;
        this.second = second;
    }

    public DualValue(Object first) {
        this(first, null);
    }

    @Override
    public void onMethodCall(DualValue call, CallResult result) {
        // Any other method gets a not-implemented reply, so the dispatcher cast below is reached
        // only for this one query.
        if (!"getKeyboardState".equals(call.first)) {
            result.notImplemented();
            return;
        }
        // first must be a PlatformDispatcher here or the cast throws; a null target is answered
        // with an empty map, so the reply is never null.
        Object pressed = ((PlatformDispatcher) first).target;
        result.success(pressed != null ? pressed : new HashMap<>());
    }
}
