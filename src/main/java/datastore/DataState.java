/*
 * Base state carrying an immutable int version that each subclass sets at construction.
 */
package datastore;

public abstract class DataState {
    public final int version;

    public DataState(int version) {
        this.version = version;
    }
}
