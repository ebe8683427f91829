/*
 * Plain mutable holder for a dialog flag, a content view and a dialog.
 */
package fragment;

import android.app.Dialog;
import android.view.View;

public class DialogScreen {
    public boolean showsDialog;
    public View view;
    public Dialog dialog;
}
