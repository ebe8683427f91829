/*
 * Immutable pair of a target type and id.
 */
package layout;

public final class TargetRef {
    public final int type;
    public final int id;

    public TargetRef(int type, int id) {
        this.type = type;
        this.id = id;
    }
}
