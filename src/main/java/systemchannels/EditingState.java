/*
 * Immutable snapshot of edited text and its composing range; the constructor does not check the
 * range against the text.
 */
package systemchannels;

public final class EditingState {
    public final String text;
    public final int composingStart;
    public final int composingEnd;

    public EditingState(String text, int composingStart, int composingEnd) {
        this.text = text;
        this.composingStart = composingStart;
        this.composingEnd = composingEnd;
    }
}
