/*
 * Final state subtype that only passes its version to DataState.
 */
package datastore;

public final class FinalState extends DataState {
    public FinalState(int version) {
        super(version);
    }
}
