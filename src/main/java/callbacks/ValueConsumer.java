/*
 * Single-method callback that takes one value of any type, possibly null.
 */
package callbacks;

public interface ValueConsumer {
    void accept(Object value);
}
