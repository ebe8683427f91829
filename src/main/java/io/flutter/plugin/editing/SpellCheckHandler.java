/*
 * Starts a spell check of text in a locale and answers through the given result.
 */
package io.flutter.plugin.editing;

import systemchannels.CallResult;

public interface SpellCheckHandler {
    void initiateSpellCheck(String locale, String text, CallResult result);
}
