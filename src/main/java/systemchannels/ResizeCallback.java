/*
 * Reports a new size as a success result holding a map with width and height.
 */
package systemchannels;

import java.util.HashMap;

public final class ResizeCallback {
    public final int kind;
    public final CallResult result;

    public ResizeCallback(int kind, CallResult result) {
        this.kind = kind;
        this.result = result;
    }

    public void onResized(int width, int height) {
        HashMap<String, Object> size = new HashMap<>();
        // Boxed as doubles, so a DefaultCodec reply encodes them as doubles, not ints: 1080 by
        // 1920 gives 1080.0 and 1920.0.
        size.put("width", (double) width);
        size.put("height", (double) height);
        result.success(size);
    }
}
