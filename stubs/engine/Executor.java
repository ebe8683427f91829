package engine;

import callbacks.ValueConsumer;

import channel.ChannelRecord;

import java.nio.ByteBuffer;
import java.util.HashMap;

import messaging.Messenger;

/**
 * Stand-in for the Flutter engine's Dart executor: keeps the channels' records and hands each message that Dart
 * sends to the record registered on its channel.
 */
public final class Executor implements Messenger {
    private final HashMap<String, ChannelRecord> records = new HashMap<>();

    @Override
    public void setMessageHandler(String channel, ChannelRecord record) {
        records.put(channel, record);
    }

    public void deliver(String channel, ByteBuffer message, ValueConsumer reply) {
        ChannelRecord record = records.get(channel);
        if (record == null) {
            reply.accept(null);
            return;
        }
        record.onMessage(message, reply);
    }
}
