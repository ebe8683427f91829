/*
 * Final state subtype that only passes its version to DataState.
 */
package datastore;

public final class VersionedState extends DataState {
    public VersionedState(int version) {
        super(version);
    }
}
