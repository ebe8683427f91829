/*
 * Immutable creation request for one platform view: its id and type name, position and size as
 * doubles, layout direction, display mode and a params buffer.
 */
package systemchannels;

import java.nio.ByteBuffer;

public final class ViewCreationRequest {
    public final int id;
    public final String viewType;
    public final double top;
    public final double left;
    public final double width;
    public final double height;
    public final int direction;
    public final int displayMode;
    /**
     * Creation parameters as raw bytes; the constructor stores the buffer reference it is given.
     */
    public final ByteBuffer params;

    public ViewCreationRequest(int id, String viewType, double top, double left, double width, double height, int direction, int displayMode, ByteBuffer params) {
        this.id = id;
        this.viewType = viewType;
        this.top = top;
        this.left = left;
        this.width = width;
        this.height = height;
        this.direction = direction;
        this.displayMode = displayMode;
        this.params = params;
    }
}
