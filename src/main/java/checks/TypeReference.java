/*
 * Checks at runtime that a value is an instance of one class, returning it unchanged or throwing
 * ClassCastException.
 */
package checks;

public final class TypeReference {
    private final Class<?> type;

    public TypeReference(Class<?> type) {
        this.type = type;
    }

    public Object cast(Object value) {
        // isInstance is false for null, so null is rejected as well.
        if (!type.isInstance(value)) {
            throw new ClassCastException("Value cannot be cast to " + type.getName());
        }
        return value;
    }
}
