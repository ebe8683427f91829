package layout;

import android.view.View;

public interface BoundsCallback {
    int getFreeCount();

    View getViewById(int index);

    int getViewCount();

    int getRightOffset(View view);

    int getLeftOffset(View view);
}
