/*
 * Test double for many callback interfaces. It logs what it receives, in order, as strings in
 * calls, and as a Robolectric shadow of InputMethodManager it counts restartInput calls in a
 * static counter. Platform view, sensitivity, menu and emit callbacks go through record, which
 * throws the preset failure before logging. CallResult replies and the window layout listener
 * methods write to calls directly. collect emits two fixed values into a collector, and emit
 * returns the suspension sentinel when suspend is set.
 */
package app.platform;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import callbacks.ValueConsumer;

import continuation.ResumeHandle;

import coroutines.SuspendState;

import flow.ValueCollector;
import flow.ValueFlow;

import io.flutter.plugin.editing.SpellCheckHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import menu.MenuCallback;
import menu.MenuModel;
import menu.SubMenuModel;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInputMethodManager;

import processtext.ProcessTextHandler;

import runtime.UnitValue;

import sensitive.SensitiveContentHandler;

import systemchannels.CallResult;
import systemchannels.PlatformViewsHandler;
import systemchannels.ResizeCallback;
import systemchannels.ViewCreationRequest;
import systemchannels.ViewResizeRequest;
import systemchannels.ViewTouch;

/**
 * The caller's parts in the tests: records what the library hands them, in order; as a shadow, counts restarts.
 */
@Implements(InputMethodManager.class)
public class Recorder extends ShadowInputMethodManager implements CallResult, PlatformViewsHandler, ProcessTextHandler,
        SensitiveContentHandler, SpellCheckHandler, MenuCallback, ValueConsumer, ValueFlow, ValueCollector, LifecycleOwner {
    /**
     * Static because Robolectric creates the shadow instance itself, so tests compare the count
     * before and after.
     */
    static int restarts;
    public final List<Object> calls = new ArrayList<>();
    /**
     * When set, every record call throws it instead of logging.
     */
    public RuntimeException failure;
    public int sensitivity;
    public boolean suspend;
    /**
     * The last value passed to accept, which ChannelsTest reads as the encoded reply.
     */
    public Object value;

    /**
     * Builds a HashMap from alternating keys and values. With no arguments it returns an empty
     * map, and a repeated key overwrites the earlier one.
     */
    static HashMap<Object, Object> map(Object... entries) {
        HashMap<Object, Object> map = new HashMap<>();
        for (int index = 0; index < entries.length; index += 2) {
            map.put(entries[index], entries[index + 1]);
        }
        return map;
    }

    private void record(Object call) {
        if (failure != null) {
            throw failure;
        }
        calls.add(call);
    }

    @Implementation
    @Override
    protected void restartInput(View view) {
        restarts++;
    }

    /**
     * Logs the listener object itself so a test can fetch and invoke it;
     * removeWindowLayoutInfoListener takes it out again.
     */
    public void addWindowLayoutInfoListener(Activity activity, Consumer listener) {
        calls.add(listener);
    }

    public void removeWindowLayoutInfoListener(Consumer listener) {
        calls.remove(listener);
    }

    @Override
    public void success(Object result) {
        calls.add("success " + result);
    }

    @Override
    public void error(String code, String message, Object details) {
        calls.add("error " + code);
    }

    @Override
    public void notImplemented() {
        calls.add("notImplemented");
    }

    @Override
    public long createTextureView(ViewCreationRequest request) {
        // Returns a fixed 42 so the test can see the handler's return value in the reply.
        record("texture " + request.id + " " + request.viewType + " " + request.width + " " + request.displayMode);
        return 42L;
    }

    @Override
    public void createHybridView(ViewCreationRequest request) {
        record("hybrid " + request.id + " " + request.displayMode);
    }

    @Override
    public void offset(int id, double top, double left) {
        record("offset " + id + " " + top + " " + left);
    }

    @Override
    public void resize(ViewResizeRequest request, ResizeCallback callback) {
        record("resize " + request.id);
        // Answers synchronously with the requested size truncated to int, so the size is already
        // reported when resize returns.
        callback.onResized((int) request.width, (int) request.height);
    }

    @Override
    public void clearFocus(int id) {
        record("clearFocus " + id);
    }

    @Override
    public void synchronizeToNativeViewHierarchy(boolean synchronize) {
        record("synchronize " + synchronize);
    }

    @Override
    public void onTouch(ViewTouch touch) {
        record("touch " + touch.id + " " + touch.xPrecision + " " + touch.motionEventId);
    }

    @Override
    public void setDirection(int id, int direction) {
        record("direction " + id + " " + direction);
    }

    @Override
    public void dispose(int id) {
        record("dispose " + id);
    }

    @Override
    public Map<String, String> queryTextActions() {
        return Map.of("upper", "Upper case");
    }

    @Override
    public void processTextAction(String id, String text, boolean readOnly, CallResult result) {
        result.success(id + " " + text + " " + readOnly);
    }

    @Override
    public int getContentSensitivity() {
        return sensitivity;
    }

    @Override
    public void setContentSensitivity(int sensitivity) {
        record("sensitivity " + sensitivity);
    }

    @Override
    public void initiateSpellCheck(String locale, String text, CallResult result) {
        result.success(locale + " " + text);
    }

    @Override
    public void onStateChanged(MenuModel menu, boolean closing) {
        // Tells sub menus apart from the root so tests can see which menu reached the callback.
        record((menu instanceof SubMenuModel ? "sub " : "root ") + closing);
    }

    @Override
    public boolean put(MenuModel menu) {
        record("put");
        return true;
    }

    @Override
    public Lifecycle getLifecycle() {
        return null;
    }

    @Override
    public void accept(Object value) {
        this.value = value;
    }

    @Override
    public Object collect(ValueCollector collector, ResumeHandle resume) {
        // Stops at the first emit that returns the suspension sentinel and passes that sentinel
        // up; after both items it returns completion. With suspend set, only a is emitted.
        for (Object item : new Object[]{"a", "b"}) {
            if (collector.emit(item, resume) == SuspendState.COROUTINE_SUSPENDED) {
                return SuspendState.COROUTINE_SUSPENDED;
            }
        }
        return UnitValue.INSTANCE;
    }

    @Override
    public Object emit(Object value, ResumeHandle resume) {
        // record runs first, so a suspending emit still logs its value.
        record(value);
        return suspend ? SuspendState.COROUTINE_SUSPENDED : UnitValue.INSTANCE;
    }
}
