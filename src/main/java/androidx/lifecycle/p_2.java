package androidx.lifecycle;

public interface p_2 {
    void f(Object value);
}
