/*
 * Marker type passed through emit and collect calls; it declares no methods.
 */
package continuation;

public interface ResumeHandle {
}
