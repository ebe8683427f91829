/*
 * Supplies a parent's inner edges, its children by index, and the left and right offsets of each
 * child.
 */
package layout;

import android.view.View;

public interface BoundsCallback {
    int getParentEnd();

    View getChildAt(int index);

    int getParentStart();

    int getRightOffset(View view);

    int getLeftOffset(View view);
}
