/*
 * Empty task type passed to completion listeners.
 */
package support;

public class PendingTask {
}
