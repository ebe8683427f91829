/*
 * Binds a method handler to a named channel and turns each incoming binary message into a decoded
 * call plus its own reply object. setHandler stores the handler and registers this record with the
 * messenger under its name. onMessage then decodes with the DefaultCodec held in codec and builds
 * a fresh record whose payload is the reply consumer; success, error and notImplemented encode
 * into it.
 */
package channel;

import callbacks.ValueConsumer;

import java.nio.ByteBuffer;

import messaging.DefaultCodec;
import messaging.Messenger;
import messaging.MethodHandler;

import systemchannels.CallResult;

/**
 * A named channel on a messenger; as the result of one call, {@code payload} is the reply it encodes into.
 */
public final class ChannelRecord implements CallResult {
    public final Messenger messenger;
    public final String name;
    public final Object codec;
    public final Object payload;
    private MethodHandler handler;

    public ChannelRecord(Messenger messenger, String name, Object codec, Object payload) {
        this.messenger = messenger;
        this.name = name;
        this.codec = codec;
        this.payload = payload;
    }

    public void setHandler(MethodHandler handler) {
        this.handler = handler;
        messenger.setMessageHandler(name, this);
    }

    public void onMessage(ByteBuffer message, ValueConsumer reply) {
        // A record per message makes replies go to that message's consumer rather than to the
        // registered record's payload.
        ChannelRecord result = new ChannelRecord(messenger, name, codec, reply);
        try {
            handler.onMethodCall(((DefaultCodec) codec).decodeMethodCall(message), result);
        } catch (RuntimeException e) {
            result.error("error", e.getMessage(), null);
        }
    }

    @Override
    public void success(Object result) {
        ((ValueConsumer) payload).accept(((DefaultCodec) codec).encodeSuccessEnvelope(result));
    }

    @Override
    public void error(String code, String message, Object details) {
        ((ValueConsumer) payload).accept(((DefaultCodec) codec).encodeErrorEnvelope(code, message, details));
    }

    /**
     * Not-implemented is signalled by passing null to the reply instead of an encoded envelope.
     */
    @Override
    public void notImplemented() {
        ((ValueConsumer) payload).accept(null);
    }
}
