/*
 * Holds platform views in a SparseArray keyed by integer id.
 */
package io.flutter.plugin.platform;

import android.util.SparseArray;
import android.view.View;

public final class PlatformViewsController2 {
    public final SparseArray<View> platformViews = new SparseArray<>();
}
