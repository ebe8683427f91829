/*
 * Immutable touch event for the platform view with the given id. It carries MotionEvent-style
 * fields: down and event times, action, pointer count and raw pointer data, meta and button state,
 * x and y precision, device id, edge flags, source, flags and an event id.
 */
package systemchannels;

public final class ViewTouch {
    public final int id;
    /**
     * Times are typed as Number, so both Integer and Long values are accepted as given.
     */
    public final Number downTime;
    public final Number eventTime;
    public final int action;
    public final int pointerCount;
    /**
     * Pointer properties and coordinates stay untyped, nothing here checks their shape, and the
     * tests pass null for both.
     */
    public final Object rawPointerProperties;
    public final Object rawPointerCoords;
    public final int metaState;
    public final int buttonState;
    public final float xPrecision;
    public final float yPrecision;
    public final int deviceId;
    public final int edgeFlags;
    public final int source;
    public final int flags;
    public final long motionEventId;

    public ViewTouch(int id, Number downTime, Number eventTime, int action, int pointerCount, Object rawPointerProperties,
            Object rawPointerCoords, int metaState, int buttonState, float xPrecision, float yPrecision, int deviceId,
            int edgeFlags, int source, int flags, long motionEventId) {
        this.id = id;
        this.downTime = downTime;
        this.eventTime = eventTime;
        this.action = action;
        this.pointerCount = pointerCount;
        this.rawPointerProperties = rawPointerProperties;
        this.rawPointerCoords = rawPointerCoords;
        this.metaState = metaState;
        this.buttonState = buttonState;
        this.xPrecision = xPrecision;
        this.yPrecision = yPrecision;
        this.deviceId = deviceId;
        this.edgeFlags = edgeFlags;
        this.source = source;
        this.flags = flags;
        this.motionEventId = motionEventId;
    }
}
