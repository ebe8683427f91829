package io.flutter.plugin.editing;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

public final class g_2 {
    public final InputMethodManager f;
    public final View g;

    public g_2(InputMethodManager f, View g) {
        this.f = f;
        this.g = g;
    }
}
