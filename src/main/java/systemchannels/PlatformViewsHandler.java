/*
 * Receives platform view requests by view id: create as a texture or hybrid view, move, resize
 * with a callback, clear focus, synchronize, touch, set direction and dispose. Texture creation
 * returns a long.
 */
package systemchannels;

public interface PlatformViewsHandler {
    long createTextureView(ViewCreationRequest request);

    void createHybridView(ViewCreationRequest request);

    void offset(int id, double top, double left);

    void resize(ViewResizeRequest request, ResizeCallback callback);

    void clearFocus(int id);

    void synchronizeToNativeViewHierarchy(boolean synchronize);

    void onTouch(ViewTouch touch);

    void setDirection(int id, int direction);

    void dispose(int id);
}
