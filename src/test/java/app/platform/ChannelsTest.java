/*
 * Robolectric tests for channel dispatch through PlatformDispatcher. deliver encodes a method call
 * with the default codec, sends it through an Executor on a named channel and decodes the reply
 * that the recorder captured. call builds a PlatformDispatcher of a given kind around a
 * ChannelBinding handler, feeds it method and argument pairs, and returns the recorder's log.
 * Recorder answers as the CallResult and often serves as the handler too, so each expected list
 * shows handler records and replies interleaved in call order. Because the recorder is shared,
 * tests clear its calls or value between phases.
 */
package app.platform;

import static app.platform.Recorder.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import android.content.Context;
import android.view.PointerIcon;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import calls.DualValue;

import channel.ChannelRecord;

import engine.Executor;

import io.flutter.plugin.editing.ScribePlugin;
import io.flutter.plugin.platform.PlatformViewsController2;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import messaging.DefaultCodec;
import messaging.SystemCodec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import plugins.ChannelBinding;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChannelsTest {
    private final DefaultCodec codec = DefaultCodec.INSTANCE;
    private final Context context = RuntimeEnvironment.getApplication();
    private final Recorder recorder = new Recorder();

    private Object deliver(Executor executor, String channel, String method, Object arguments) {
        executor.deliver(channel, codec.encodeMethodCall(new DualValue(method, arguments)), recorder);
        // A null recorder value is returned as the string no reply, which keeps it apart from a
        // decoded null result.
        return recorder.value == null ? "no reply" : codec.decodeEnvelope((ByteBuffer) recorder.value);
    }

    private List<Object> call(int kind, Object handler, Object... methodsAndArguments) {
        // The kind passed here selects the dispatcher's role, and the handler object travels in
        // the binding.
        ChannelBinding binding = new ChannelBinding(kind, null);
        binding.handler = handler;
        PlatformDispatcher dispatcher = new PlatformDispatcher(kind, binding);
        // Method names and arguments alternate, so an odd count throws
        // ArrayIndexOutOfBoundsException at index + 1.
        for (int index = 0; index < methodsAndArguments.length; index += 2) {
            dispatcher.onMethodCall(new DualValue(methodsAndArguments[index], methodsAndArguments[index + 1]), recorder);
        }
        // Returns the recorder's live list, so replies from earlier calls in the same test build
        // up until it is cleared.
        return recorder.calls;
    }

    @Test
    public void codecRoundTripsEveryValueType() {
        // The values cover null, both booleans, an int, a long beyond 32 bits, a double, strings
        // of 300 and 70000 characters, a list with a non-ASCII string, and a map.
        List<Object> values = Arrays.asList(null, true, false, 7, 1L << 40, 2.5, "x".repeat(300), "y".repeat(70000),
                Arrays.asList("é", 1), map("k", 1.0));
        // Encoding then decoding must give back the method name and an equal argument list.
        DualValue call = codec.decodeMethodCall(codec.encodeMethodCall(new DualValue("m", values)));
        assertEquals("m", call.first);
        assertEquals(values, call.second);
        // An error envelope decodes to an IllegalStateException whose message joins the code and
        // the message with a colon.
        IllegalStateException error = assertThrows(IllegalStateException.class,
                () -> codec.decodeEnvelope(codec.encodeErrorEnvelope("bad", "went wrong", null)));
        assertEquals("bad: went wrong", error.getMessage());
        // A plain Object has no encoding, so encoding it as a success envelope throws
        // IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> codec.encodeSuccessEnvelope(new Object()));
    }

    @Test
    public void platformViewsChannelDisposesViews() {
        Executor executor = new Executor();
        // The dispatcher is built on the executor so that messages delivered there reach it, and
        // its target is the controller whose views get disposed.
        PlatformDispatcher dispatcher = new PlatformDispatcher(executor, 0);
        PlatformViewsController2 controller = new PlatformViewsController2();
        dispatcher.target = controller;
        // Disposing id 5 before any view exists still replies null, and only a log entry under the
        // controller's tag records it.
        assertNull(deliver(executor, "flutter/platform_views_2", "dispose", map("id", 5)));
        assertEquals("Disposing unknown platform view with id: 5",
                ShadowLog.getLogsForTag("PlatformViewsController2").get(0).msg);
        // The reply is cleared so the next check shows whether a new reply arrives.
        recorder.value = null;
        // create gets no reply on this channel, so the cleared value stays null.
        assertEquals("no reply", deliver(executor, "flutter/platform_views_2", "create", map("id", 5)));
        FrameLayout parent = new FrameLayout(context);
        View view = new View(context);
        parent.addView(view);
        // With a parented view registered under id 5, the second dispose can show that the view is
        // detached and removed from the array.
        controller.platformViews.put(5, view);
        assertNull(deliver(executor, "flutter/platform_views_2", "dispose", map("id", 5)));
        assertNull(view.getParent());
        assertNull(controller.platformViews.get(5));
        // There is still one log entry, so disposing a known view logs nothing.
        assertEquals(1, ShadowLog.getLogsForTag("PlatformViewsController2").size());
    }

    @Test
    public void systemChannelUsesTheJsonCodec() {
        // Kind 11 built on an executor exposes a channel record as its target, and that record
        // must name flutter/system and hold the shared JSON codec instance.
        ChannelRecord record = (ChannelRecord) new PlatformDispatcher(new Executor(), 11).target;
        assertEquals("flutter/system", record.name);
        assertSame(SystemCodec.INSTANCE, record.codec);
    }

    @Test
    public void keyboardChannelRepliesThePressedKeys() {
        Executor executor = new Executor();
        PlatformDispatcher dispatcher = new PlatformDispatcher(executor);
        // Before a target is set, the key state reply is an empty map.
        assertEquals(map(), deliver(executor, "flutter/keyboard", "getKeyboardState", null));
        // Setting target to a map makes the next reply decode to the same entries.
        dispatcher.target = map(4294967296L, 97L);
        assertEquals(map(4294967296L, 97L), deliver(executor, "flutter/keyboard", "getKeyboardState", null));
        recorder.value = null;
        // Other methods on this channel get no reply at all, not an error or notImplemented.
        assertEquals("no reply", deliver(executor, "flutter/keyboard", "other", null));
    }

    @Test
    public void mouseCursorSetsTheSystemIcon() {
        View view = new View(context);
        // With kind 4, a click cursor kind replies success true and sets the hand pointer icon on
        // the bound view, while a null kind replies an error with code error.
        assertEquals(Arrays.asList("success true", "error error"), call(4, new ChannelBinding(0, view),
                "activateSystemCursor", map("kind", "click"), "activateSystemCursor", map("kind", null)));
        assertEquals(PointerIcon.getSystemIcon(context, PointerIcon.TYPE_HAND), view.getPointerIcon());
    }

    @Test
    public void platformViewsReachTheHandler() {
        // Sixteen positional touch fields in ViewTouch constructor order: id 3, zero times and
        // action, one pointer, null pointer data, x precision 1.5, y precision 1.0 and event id 9.
        List<Object> touch = Arrays.asList(3, 0, 0, 0, 1, null, null, 0, 0, 1.5, 1.0, 0, 0, 0, 0, 9L);
        // Each handler record is followed by its reply. The create call with a size goes to
        // createTextureView with display mode 1 and replies its 42. The hybrid create carries
        // display mode 3 and replies null. resize replies the callback's size as a width and
        // height map, and an unknown method replies notImplemented.
        assertEquals(Arrays.asList("texture 3 web 10.0 1", "success 42", "hybrid 4 3", "success null",
                "offset 3 1.0 2.0", "success null", "resize 3", "success {width=30.0, height=40.0}",
                "clearFocus 3", "success null", "synchronize true", "success null", "touch 3 1.5 9", "success null",
                "direction 3 1", "success null", "dispose 3", "success null", "notImplemented"),
                call(5, recorder, "create", map("id", 3, "viewType", "web", "width", 10.0, "height", 20.0, "direction", 0),
                        "create", map("id", 4, "viewType", "web", "direction", 0, "hybrid", true),
                        "offset", map("id", 3, "top", 1.0, "left", 2.0),
                        "resize", map("id", 3, "width", 30.0, "height", 40.0), "clearFocus", 3,
                        "synchronizeToNativeViewHierarchy", true, "touch", touch,
                        "setDirection", map("id", 3, "direction", 1), "dispose", map("id", 3), "other", null));
        recorder.calls.clear();
        // With failure set, record throws before logging, so dispose leaves no handler record and
        // replies an error with code error.
        recorder.failure = new IllegalStateException("gone");
        assertEquals(Arrays.asList("error error"), call(5, recorder, "dispose", map("id", 3)));
    }

    @Test
    public void processTextQueriesAndProcesses() {
        // Kind 7 takes its handler from the second slot of the DualValue.
        PlatformDispatcher dispatcher = new PlatformDispatcher(7, new DualValue(null, recorder));
        dispatcher.onMethodCall(new DualValue("ProcessText.queryTextActions", null), recorder);
        // The arguments are a list of action id, text and read-only flag, and the handler's own
        // success reply is what gets logged.
        dispatcher.onMethodCall(new DualValue("ProcessText.processTextAction", new ArrayList<>(Arrays.asList("upper", "hi", true))), recorder);
        dispatcher.onMethodCall(new DualValue("other", null), recorder);
        // queryTextActions replies with the handler's map unchanged.
        assertEquals(Arrays.asList("success {upper=Upper case}", "success upper hi true", "notImplemented"), recorder.calls);
    }

    @Test
    public void scribeAnswersOnSdk35() {
        InputMethodManager manager = context.getSystemService(InputMethodManager.class);
        View view = new View(context);
        // With kind 8, both availability queries must give the same reply, whatever it is.
        // Starting handwriting replies null and must register the view with the input method
        // manager's shadow.
        List<Object> calls = call(8, new ScribePlugin(manager, view), "Scribe.isFeatureAvailable", null,
                "Scribe.isStylusHandwritingAvailable", null, "Scribe.startStylusHandwriting", null, "other", null);
        assertEquals(calls.get(0), calls.get(1));
        assertEquals(Arrays.asList("success null", "notImplemented"), calls.subList(2, 4));
        assertEquals(Arrays.asList(view), shadowOf(manager).getStylusHandwritingViews());
    }

    @Test
    public void sensitiveContentMapsItsValues() {
        // A stored sensitivity of 7 is reported as 3. Setting 2 is forwarded and then acknowledged
        // with null, setting 5 is refused with an error, and isSupported replies true.
        recorder.sensitivity = 7;
        assertEquals(Arrays.asList("success 3", "sensitivity 2", "success null", "error error", "success true",
                "notImplemented"), call(9, recorder, "SensitiveContent.getContentSensitivity", null,
                "SensitiveContent.setContentSensitivity", 2, "SensitiveContent.setContentSensitivity", 5,
                "SensitiveContent.isSupported", null, "other", null));
        // A stored 1 is reported unchanged.
        recorder.sensitivity = 1;
        recorder.calls.clear();
        assertEquals(Arrays.asList("success 1"), call(9, recorder, "SensitiveContent.getContentSensitivity", null));
    }

    @Test
    public void spellCheckReachesTheHandler() {
        // Kind 10 passes the locale and text from the argument list to the handler and logs its
        // reply; other methods reply notImplemented.
        assertEquals(Arrays.asList("success en-US helo", "notImplemented"),
                call(10, recorder, "SpellCheck.initiateSpellCheck", new ArrayList<>(Arrays.asList("en-US", "helo")), "other", null));
    }
}
