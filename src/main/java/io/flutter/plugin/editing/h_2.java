package io.flutter.plugin.editing;

import systemchannels.CallResult;

public interface h_2 {
    void a(String locale, String text, CallResult result);
}
