/*
 * Registers a channel record as the message handler for a named channel.
 */
package messaging;

import channel.ChannelRecord;

public interface Messenger {
    void setMessageHandler(String channel, ChannelRecord record);
}
