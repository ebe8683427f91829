package messaging;

/**
 * The JSON codec of flutter/system.
 */
public final class SystemCodec {
    /**
     * Single shared instance; the flutter/system channel record uses this exact object.
     */
    public static final SystemCodec INSTANCE = new SystemCodec();

    private SystemCodec() {
    }
}
