package androidx.lifecycle;

public interface j_2 {
}
