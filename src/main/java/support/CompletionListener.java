/*
 * Called with the task once it has completed.
 */
package support;

public interface CompletionListener {
    void onComplete(PendingTask task);
}
