/*
 * Per-view text input state: the input method manager, the current target and configuration, the
 * editable buffer and flags such as a pending restart. Two helpers tell the Android autofill
 * manager when the view is left or when its value changes, identifying the virtual child by the
 * hash of the autofill record's name.
 */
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
public final class TextInputPlugin {
    public final View view;
    public final InputMethodManager inputMethodManager;
    public TargetRef inputTarget;
    public InputConfiguration configuration;
    public ListenableEditingState editable;
    public boolean restartInputPending;
    public Rect lastClientRect;
    public EditingState lastEditingState;
    public boolean inputConnectionLocked;

    public TextInputPlugin(View view) {
        this.view = view;
        this.inputMethodManager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        this.editable = new ListenableEditingState(null, view);
        // Starts with an empty buffer and a target of type 1 and id 0, until another target is
        // attached.
        this.inputTarget = new TargetRef(1, 0);
    }

    public void notifyViewExited() {
        // Nothing is reported unless a configuration with an autofill record is present.
        if (configuration != null && configuration.autofill != null) {
            view.getContext().getSystemService(AutofillManager.class).notifyViewExited(view, configuration.autofill.name.hashCode());
        }
    }

    public void notifyValueChanged(InputConfiguration configuration) {
        ChannelRecord autofill = configuration.autofill;
        if (autofill != null) {
            // The record's payload must be an EditingState, or the cast throws ClassCastException.
            String text = ((EditingState) autofill.payload).text;
            view.getContext().getSystemService(AutofillManager.class).notifyValueChanged(view, autofill.name.hashCode(), AutofillValue.forText(text));
        }
    }
}
