package io.flutter.plugin.platform;

import android.util.SparseArray;
import android.view.View;

public final class l_2 {
    public final SparseArray<View> k = new SparseArray<>();
}
