/*
 * Robolectric tests of PlatformDispatcher's smaller roles, each chosen by the constructor
 * arguments: grid row counts and phone key characters, flow forwarding until suspension, versioned
 * data store state, latch completion, name formatting, and one-shot future failure.
 */
package app.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import coroutines.SuspendState;

import datastore.DataState;
import datastore.ErrorState;
import datastore.FinalState;
import datastore.InitialState;
import datastore.UnexpectedState;
import datastore.VersionedState;

import futures.ResultFuture;

import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import runtime.UnitValue;

import support.PendingTask;

@RunWith(RobolectricTestRunner.class)
public class StateTest {
    @Test
    public void gridRowsAndPhoneKeys() {
        // The expected results 0, 1 and 2 for first arguments 1, 3 and 7 with 3 as the second
        // match integer division, since 7 / 3 is 2.
        assertEquals(0, PlatformDispatcher.countRows(1, 3));
        assertEquals(1, PlatformDispatcher.countRows(3, 3));
        assertEquals(2, PlatformDispatcher.countRows(7, 3));
        // Digits, hash and star count as phone key characters; plus and colon do not.
        assertTrue(PlatformDispatcher.isPhoneKeyChar('0') && PlatformDispatcher.isPhoneKeyChar('9'));
        assertTrue(PlatformDispatcher.isPhoneKeyChar('#') && PlatformDispatcher.isPhoneKeyChar('*'));
        assertFalse(PlatformDispatcher.isPhoneKeyChar('+') || PlatformDispatcher.isPhoneKeyChar(':'));
    }

    @Test
    public void flowReachesTheCollectorUntilItSuspends() {
        Recorder upstream = new Recorder();
        Recorder collector = new Recorder();
        // With a collector that does not suspend, both upstream values arrive and completion comes
        // back.
        assertSame(UnitValue.INSTANCE, new PlatformDispatcher(1, upstream).collect(collector, null));
        assertEquals(Arrays.asList("a", "b"), collector.calls);
        collector.suspend = true;
        // Once the collector suspends, the flow stops after its first value, so only a is added
        // and the sentinel is returned.
        assertSame(SuspendState.COROUTINE_SUSPENDED, new PlatformDispatcher(1, upstream).collect(collector, null));
        assertEquals(Arrays.asList("a", "b", "a"), collector.calls);
    }

    /**
     * Sets the state and then reads it back, so each assertion sees what the store kept.
     */
    private DataState set(PlatformDispatcher store, DataState state) {
        store.setState(state);
        return store.getState();
    }

    @Test
    public void dataStoreStateFollowsItsVersions() {
        PlatformDispatcher store = new PlatformDispatcher(13);
        // A new store starts from the shared initial state.
        assertSame(InitialState.INSTANCE, store.getState());
        DataState error = new ErrorState(1);
        // The expected sequence: an error at version 1 is replaced by version 2. A second version
        // 2 object is ignored and the same instance stays. The final state at 3 is kept even when
        // version 4 arrives.
        assertSame(error, set(store, error));
        DataState second = new VersionedState(2);
        assertSame(second, set(store, second));
        assertSame(second, set(store, new VersionedState(2)));
        DataState done = new FinalState(3);
        assertSame(done, set(store, done));
        assertSame(done, set(store, new VersionedState(4)));
        // A null state is rejected with NullPointerException.
        assertThrows(NullPointerException.class, () -> store.setState(null));
        PlatformDispatcher broken = new PlatformDispatcher(13);
        set(broken, new UnexpectedState(0));
        // After an unexpected state, setting a versioned state throws IllegalStateException.
        assertThrows(IllegalStateException.class, () -> broken.setState(new VersionedState(1)));
    }

    @Test
    public void latchAndNameTag() {
        CountDownLatch latch = new CountDownLatch(1);
        // Completing a task counts the latch down from 1 to 0.
        new PlatformDispatcher(0, latch).onComplete(new PendingTask());
        assertEquals(0, latch.getCount());
        // Kind 29 wraps the name in angle brackets.
        assertEquals("<name>", new PlatformDispatcher(29, "name").toString());
    }

    @Test
    public void futureFailsOnce() {
        ResultFuture future = new ResultFuture();
        Exception first = new Exception("first");
        PlatformDispatcher dispatcher = new PlatformDispatcher(0, future);
        // Only the first exception completes the future and the second is ignored, so get rethrows
        // the first one wrapped in ExecutionException.
        dispatcher.completeExceptionally(first);
        dispatcher.completeExceptionally(new Exception("second"));
        assertSame(first, assertThrows(ExecutionException.class, future::get).getCause());
    }
}
