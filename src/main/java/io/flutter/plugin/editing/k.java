package io.flutter.plugin.editing;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.autofill.AutofillManager;
import android.view.autofill.AutofillValue;
import android.view.inputmethod.InputMethodManager;

import channel.ChannelRecord;

import layout.TargetRef;

import systemchannels.EditingState;
import systemchannels.InputConfiguration;

/**
 * The text input plugin of a view.
 */
public final class k {
    public final View a;
    public final InputMethodManager b;
    public TargetRef e;
    public InputConfiguration f;
    public f_2 h;
    public boolean i;
    public Rect m;
    public EditingState o;
    public boolean p;

    public k(View view) {
        this.a = view;
        this.b = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        this.h = new f_2(null, view);
        this.e = new TargetRef(1, 0);
    }

    public void c() {
        if (f != null && f.autofill != null) {
            a.getContext().getSystemService(AutofillManager.class).notifyViewExited(a, f.autofill.name.hashCode());
        }
    }

    public void d(InputConfiguration configuration) {
        ChannelRecord autofill = configuration.autofill;
        if (autofill != null) {
            String text = ((EditingState) autofill.payload).text;
            a.getContext().getSystemService(AutofillManager.class).notifyValueChanged(a, autofill.name.hashCode(), AutofillValue.forText(text));
        }
    }
}
