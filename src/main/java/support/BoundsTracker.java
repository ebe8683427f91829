/*
 * Grows a bounding box by points mapped through a 4x4 matrix; bounds holds minX, maxX, minY, maxY
 * and must be seeded by the caller.
 */
package support;

public final class BoundsTracker {
    private final boolean affine;
    private final double[] transform;
    private final double[] bounds;

    public BoundsTracker(boolean affine, double[] transform, double[] bounds) {
        this.affine = affine;
        this.transform = transform;
        this.bounds = bounds;
    }

    public void include(double x, double y) {
        double[] m = transform;
        // Column-major indexing with z taken as 0; non-affine matrices divide by m[3]x + m[7]y +
        // m[15]. Example: identity with m[12] = 10 maps (1, 2) to (11, 2).
        double w = affine ? 1.0d : 1.0d / (m[3] * x + m[7] * y + m[15]);
        double mappedX = (m[0] * x + m[4] * y + m[12]) * w;
        double mappedY = (m[1] * x + m[5] * y + m[13]) * w;
        bounds[0] = Math.min(bounds[0], mappedX);
        bounds[1] = Math.max(bounds[1], mappedX);
        bounds[2] = Math.min(bounds[2], mappedY);
        bounds[3] = Math.max(bounds[3], mappedY);
    }
}
