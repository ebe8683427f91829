/*
 * Holds a unique marker object that MutableValue stores in place of a null initial value.
 */
package flowinternal;

public final class Sentinels {
    public static final Object NULL_VALUE = new Object();

    private Sentinels() {
    }
}
