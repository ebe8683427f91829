/*
 * Future whose completion is a single volatile slot: null means pending, a FailureValue means
 * failure, and anything else is the result. A completer sets the slot through
 * ATOMIC_HELPER.casValue and then calls complete, which wakes threads blocked in get on the
 * future's own monitor. Cancellation is never supported.
 */
package concurrent;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public class BaseFuture implements Future<Object> {
    public static final AtomicHelper ATOMIC_HELPER = new AtomicHelper();
    private static final AtomicReferenceFieldUpdater<BaseFuture, Object> VALUE =
            AtomicReferenceFieldUpdater.newUpdater(BaseFuture.class, Object.class, "value");
    private volatile Object value;

    public static void complete(BaseFuture future) {
        synchronized (future) {
            future.notifyAll();
        }
    }

    @Override
    public Object get() throws InterruptedException, ExecutionException {
        synchronized (this) {
            // The loop re-checks the slot after every wakeup, since wait may return spuriously; an
            // untimed get stays blocked until some complete call follows a non-null value.
            while (value == null) {
                wait();
            }
        }
        return result();
    }

    @Override
    public Object get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        // Example: a 2-second timeout sets the deadline 2,000,000,000 ns ahead; each wakeup
        // recomputes the remainder and throws once it reaches zero.
        long deadline = System.nanoTime() + unit.toNanos(timeout);
        synchronized (this) {
            while (value == null) {
                long left = deadline - System.nanoTime();
                if (left <= 0) {
                    throw new TimeoutException();
                }
                TimeUnit.NANOSECONDS.timedWait(this, left);
            }
        }
        return result();
    }

    private Object result() throws ExecutionException {
        // Failures are stored wrapped so they can be told apart from results and rethrown with the
        // original throwable as cause.
        if (value instanceof FailureValue) {
            throw new ExecutionException(((FailureValue) value).exception);
        }
        return value;
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        return false;
    }

    @Override
    public boolean isCancelled() {
        return false;
    }

    @Override
    public boolean isDone() {
        return value != null;
    }

    public static final class AtomicHelper {
        /**
         * Succeeds only if the slot still holds expect, so passing null as expect lets just the
         * first completer win.
         */
        public boolean casValue(BaseFuture future, Object expect, Object update) {
            return VALUE.compareAndSet(future, expect, update);
        }
    }
}
