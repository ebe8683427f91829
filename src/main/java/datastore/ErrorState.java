/*
 * Final state subtype that only passes its version to DataState.
 */
package datastore;

public final class ErrorState extends DataState {
    public ErrorState(int version) {
        super(version);
    }
}
