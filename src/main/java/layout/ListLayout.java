/*
 * View group that places no children itself and only records its width, right minus left, on each
 * layout pass.
 */
package layout;

import android.content.Context;
import android.view.ViewGroup;

public class ListLayout extends ViewGroup {
    public int width;

    public ListLayout(Context context) {
        super(context);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        this.width = right - left;
    }
}
