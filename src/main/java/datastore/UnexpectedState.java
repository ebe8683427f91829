/*
 * Final state subtype that only passes its version to DataState.
 */
package datastore;

public final class UnexpectedState extends DataState {
    public UnexpectedState(int version) {
        super(version);
    }
}
