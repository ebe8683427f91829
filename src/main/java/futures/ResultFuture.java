/*
 * Concrete subclass of BaseFuture that adds no members of its own.
 */
package futures;

import concurrent.BaseFuture;

public class ResultFuture extends BaseFuture {
}
