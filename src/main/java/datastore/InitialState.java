/*
 * Shared singleton state with version -1, reachable only through INSTANCE.
 */
package datastore;

public final class InitialState extends DataState {
    public static final InitialState INSTANCE = new InitialState(-1);

    private InitialState(int version) {
        super(version);
    }
}
