/*
 * Reads and writes an integer content sensitivity value.
 */
package sensitive;

public interface SensitiveContentHandler {
    int getContentSensitivity();

    void setContentSensitivity(int sensitivity);
}
