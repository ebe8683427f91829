/*
 * Editable text buffer for an input field, built on SpannableStringBuilder. setEditingState
 * replaces the whole text and marks the composing region with an underline span, and the listener
 * list holds text input plugins that the caller adds and removes.
 */
package io.flutter.plugin.editing;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;

import java.util.ArrayList;

import systemchannels.EditingState;

/**
 * The text of the attached field.
 */
public final class ListenableEditingState extends SpannableStringBuilder {
    private final ArrayList<TextInputPlugin> listeners = new ArrayList<>();

    public ListenableEditingState(EditingState state, View view) {
        // A null state starts the buffer empty, and the view argument is not kept.
        super(state != null ? state.text : "");
    }

    public void setEditingState(EditingState state) {
        replace(0, length(), state.text);
        // Old composing spans are dropped first, so only the new region stays marked.
        BaseInputConnection.removeComposingSpans(this);
        // A negative start or an empty range, such as -1 to -1, leaves no composing span.
        if (state.composingStart >= 0 && state.composingStart < state.composingEnd) {
            setSpan(new UnderlineSpan(), state.composingStart, state.composingEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE | Spanned.SPAN_COMPOSING);
        }
    }

    public void addEditingStateListener(TextInputPlugin listener) {
        listeners.add(listener);
    }

    public void removeEditingStateListener(TextInputPlugin listener) {
        listeners.remove(listener);
    }
}
