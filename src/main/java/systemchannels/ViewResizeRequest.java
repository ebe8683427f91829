/*
 * Immutable request to resize the platform view with the given id to a width and height.
 */
package systemchannels;

public final class ViewResizeRequest {
    public final int id;
    public final double width;
    public final double height;

    public ViewResizeRequest(int id, double width, double height) {
        this.id = id;
        this.width = width;
        this.height = height;
    }
}
