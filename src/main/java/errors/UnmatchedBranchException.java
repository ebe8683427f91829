/*
 * Unchecked exception with no fields or message of its own.
 */
package errors;

public class UnmatchedBranchException extends RuntimeException {
}
