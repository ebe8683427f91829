/*
 * Immutable holder for the channel record used for autofill.
 */
package systemchannels;

import channel.ChannelRecord;

public final class InputConfiguration {
    public final ChannelRecord autofill;

    public InputConfiguration(ChannelRecord autofill) {
        this.autofill = autofill;
    }
}
