package androidx.lifecycle;

/**
 * Stand-in for lifecycle-livedata-core's Observer, which Maven Central serves only inside an aar.
 */
public interface Observer<T> {
    void onChanged(T value);
}
