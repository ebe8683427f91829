/*
 * Encodes method calls and success or error replies into byte buffers and decodes them back,
 * writing one tag byte per value followed by its payload in native byte order. A call is the
 * method value then the arguments value. An envelope starts with 0 for success or 1 for error.
 * Lists and maps recurse through writeValue and readValue. Strings, byte arrays, lists and maps
 * share one compact size prefix.
 */
package messaging;

import calls.DualValue;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Flutter's standard method codec.
 */
public final class DefaultCodec {
    public static final DefaultCodec INSTANCE = new DefaultCodec();

    private DefaultCodec() {
    }

    public ByteBuffer encodeMethodCall(DualValue call) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writeValue(out, call.first);
        writeValue(out, call.second);
        return wrap(out);
    }

    public DualValue decodeMethodCall(ByteBuffer message) {
        // Sets native order on the incoming buffer to match the order wrap and bytes use when
        // writing.
        message.order(ByteOrder.nativeOrder());
        Object method = readValue(message);
        return new DualValue(method, readValue(message));
    }

    public ByteBuffer encodeSuccessEnvelope(Object result) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The leading 0 marks success; decodeEnvelope checks only this first byte.
        out.write(0);
        writeValue(out, result);
        return wrap(out);
    }

    public ByteBuffer encodeErrorEnvelope(String code, String message, Object details) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(1);
        writeValue(out, code);
        writeValue(out, message);
        writeValue(out, details);
        return wrap(out);
    }

    public Object decodeEnvelope(ByteBuffer envelope) {
        envelope.order(ByteOrder.nativeOrder());
        // Any first byte other than 0 is read as an error: code, message and details are consumed,
        // details discarded, and an IllegalStateException is thrown with text "code: message".
        if (envelope.get() == 0) {
            return readValue(envelope);
        }
        Object code = readValue(envelope);
        Object message = readValue(envelope);
        readValue(envelope);
        throw new IllegalStateException(code + ": " + message);
    }

    private static ByteBuffer wrap(ByteArrayOutputStream out) {
        return ByteBuffer.wrap(out.toByteArray()).order(ByteOrder.nativeOrder());
    }

    private static ByteBuffer bytes(int size) {
        return ByteBuffer.allocate(size).order(ByteOrder.nativeOrder());
    }

    /**
     * Sizes below 254 take one byte; up to 65535 a 254 marker plus a two-byte char; larger sizes a
     * 255 marker plus a four-byte int. Example: 300 is written as 254 followed by two bytes
     * holding 300.
     */
    private static void writeSize(ByteArrayOutputStream out, int size) {
        if (size < 254) {
            out.write(size);
        } else if (size <= 0xffff) {
            out.write(254);
            out.writeBytes(bytes(2).putChar((char) size).array());
        } else {
            out.write(255);
            out.writeBytes(bytes(4).putInt(size).array());
        }
    }

    /**
     * Boolean is carried by the tag alone, 1 for true and 2 for false; types not listed here, such
     * as Float, Short or Character, throw IllegalArgumentException.
     */
    private static void writeValue(ByteArrayOutputStream out, Object value) {
        if (value == null) {
            out.write(0);
        } else if (value instanceof Boolean) {
            out.write((Boolean) value ? 1 : 2);
        } else if (value instanceof Integer) {
            out.write(3);
            out.writeBytes(bytes(4).putInt((Integer) value).array());
        } else if (value instanceof Long) {
            out.write(4);
            out.writeBytes(bytes(8).putLong((Long) value).array());
        } else if (value instanceof Double) {
            out.write(6);
            // Zero bytes pad the stream to a multiple of 8, counted from its start. Example: in a
            // success envelope the tag sits at offset 1, so six pad bytes follow and the double
            // starts at offset 8.
            while (out.size() % 8 != 0) {
                out.write(0);
            }
            out.writeBytes(bytes(8).putDouble((Double) value).array());
        } else if (value instanceof String || value instanceof byte[]) {
            // Strings and byte arrays share the size-prefixed layout and differ only in tag, 7 for
            // UTF-8 text and 8 for raw bytes.
            byte[] data = value instanceof String ? ((String) value).getBytes(StandardCharsets.UTF_8) : (byte[]) value;
            out.write(value instanceof String ? 7 : 8);
            writeSize(out, data.length);
            out.writeBytes(data);
        } else if (value instanceof List) {
            List<?> list = (List<?>) value;
            out.write(12);
            writeSize(out, list.size());
            for (Object item : list) {
                writeValue(out, item);
            }
        } else if (value instanceof Map) {
            Map<?, ?> map = (Map<?, ?>) value;
            out.write(13);
            writeSize(out, map.size());
            // Each entry is written key first, then value, which readValue relies on.
            for (Map.Entry<?, ?> entry : map.entrySet()) {
                writeValue(out, entry.getKey());
                writeValue(out, entry.getValue());
            }
        } else {
            throw new IllegalArgumentException("Unsupported value: " + value);
        }
    }

    private static int readSize(ByteBuffer buffer) {
        // The mask yields the unsigned marker; 254 is followed by an unsigned 16-bit char, any
        // other marker by a four-byte int.
        int size = buffer.get() & 0xff;
        if (size < 254) {
            return size;
        }
        return size == 254 ? buffer.getChar() : buffer.getInt();
    }

    private static Object readValue(ByteBuffer buffer) {
        int tag = buffer.get();
        switch (tag) {
            case 0:
                return null;
            case 1:
                return Boolean.TRUE;
            case 2:
                return Boolean.FALSE;
            case 3:
                return buffer.getInt();
            case 4:
                return buffer.getLong();
            case 6:
                // Skips the writer's pad bytes by buffer position, which lines up with the
                // writer's offsets when the buffer is read from its start.
                while (buffer.position() % 8 != 0) {
                    buffer.get();
                }
                return buffer.getDouble();
            case 7:
            case 8:
                {
                    byte[] data = new byte[readSize(buffer)];
                    buffer.get(data);
                    return tag == 7 ? new String(data, StandardCharsets.UTF_8) : data;
                }
            case 12:
                {
                    int size = readSize(buffer);
                    ArrayList<Object> list = new ArrayList<>(size);
                    for (int index = 0; index < size; index++) {
                        list.add(readValue(buffer));
                    }
                    return list;
                }
            case 13:
                {
                    int size = readSize(buffer);
                    HashMap<Object, Object> map = new HashMap<>();
                    for (int index = 0; index < size; index++) {
                        // Java evaluates arguments left to right, so the key is read before its
                        // value; a repeated key keeps the last value read.
                        map.put(readValue(buffer), readValue(buffer));
                    }
                    return map;
                }
            default:
                throw new IllegalArgumentException("Message corrupted, unknown type " + tag);
        }
    }
}
