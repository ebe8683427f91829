/*
 * Robolectric tests of PlatformDispatcher built around views and Android helpers: list bounds,
 * menu callbacks, dialog attachment, window layout listeners, localized strings and text input.
 * Each test builds the dispatcher from the object it should act on, then checks the effect on that
 * object or on the shared recorder.
 */
package app.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Rect;
import android.view.View;

import callbacks.ValueConsumer;

import channel.ChannelRecord;

import checks.TypeReference;

import fragment.DialogScreen;

import io.flutter.plugin.editing.TextInputPlugin;

import java.util.Arrays;
import java.util.function.Consumer;

import layout.ItemLayoutParams;
import layout.ListLayout;

import localization.LocalizationHelper;

import menu.MenuModel;
import menu.SubMenuModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import systemchannels.EditingState;
import systemchannels.InputConfiguration;

import widget.MenuPresenter;

import window.ListenerSubscription;

@RunWith(RobolectricTestRunner.class)
public class ViewsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final Recorder recorder = new Recorder();

    @Test
    public void listBoundsCountPaddingMarginsAndInsets() {
        ListLayout list = new ListLayout(context);
        list.setPadding(5, 0, 7, 0);
        View child = new View(context);
        ItemLayoutParams params = new ItemLayoutParams(20, 10);
        params.setMargins(2, 0, 3, 0);
        params.decorInsets.set(1, 0, 4, 0);
        list.addView(child, params);
        // Laying out the list at width 100 puts its inner end at 100 minus the right padding of 7,
        // which is 93, and its start at the left padding of 5.
        list.layout(0, 0, 100, 50);
        // The child spans 20 to 40. Its left offset is 20 minus margin 2 minus inset 1, which
        // gives 17, and its right offset is 40 plus margin 3 plus inset 4, which gives 47.
        child.layout(20, 0, 40, 10);
        PlatformDispatcher bounds = new PlatformDispatcher(0, list);
        assertEquals(93, bounds.getParentEnd());
        assertEquals(5, bounds.getParentStart());
        assertSame(child, bounds.getChildAt(0));
        assertEquals(17, bounds.getLeftOffset(child));
        assertEquals(47, bounds.getRightOffset(child));
    }

    @Test
    public void menuCallbackClosesTheRootThenTellsTheCallback() {
        MenuPresenter presenter = new MenuPresenter();
        PlatformDispatcher callback = new PlatformDispatcher(0, presenter);
        MenuModel root = new MenuModel();
        root.presenter = presenter;
        SubMenuModel sub = new SubMenuModel(new SubMenuModel(root));
        // With no callback on the presenter, put returns false and onStateChanged reports nothing.
        assertFalse(callback.put(sub));
        callback.onStateChanged(sub, true);
        presenter.callback = recorder;
        // With the callback set, a closing sub menu first closes the root, logged as root false,
        // and then passes the sub menu on, logged as sub true.
        callback.onStateChanged(sub, true);
        // put is forwarded once a callback exists, while null is refused with false and never
        // reaches the callback.
        assertTrue(callback.put(sub));
        assertFalse(callback.put(null));
        assertEquals(Arrays.asList("root false", "sub true", "put"), recorder.calls);
    }

    @Test
    public void dialogObserverAttachesTheViewToTheDialog() {
        DialogScreen screen = new DialogScreen();
        PlatformDispatcher observer = new PlatformDispatcher(0, screen);
        // Nothing happens while showsDialog is false, and a null owner is ignored even when the
        // flag is true.
        observer.onChanged(recorder);
        screen.showsDialog = true;
        observer.onChanged(null);
        // A non-null owner with no view set throws IllegalStateException.
        assertThrows(IllegalStateException.class, () -> observer.onChanged(recorder));
        screen.view = new View(context);
        screen.dialog = new Dialog(context);
        // Once a view and a dialog are present, the view ends up with a parent.
        observer.onChanged(recorder);
        assertNotNull(screen.view.getParent());
    }

    @Test
    public void windowLayoutListenerReachesTheConsumerUntilDisposed() {
        PlatformDispatcher loader = new PlatformDispatcher(0, getClass().getClassLoader());
        Recorder consumer = new Recorder();
        // The recorder logs the listener it receives, so the test can call it directly: a String
        // reaches the consumer, while an Integer fails the String type check with
        // ClassCastException.
        ListenerSubscription subscription = loader.registerWindowLayoutListener(recorder, new TypeReference(String.class), null, consumer);
        ((Consumer) recorder.calls.get(0)).accept("layout");
        assertEquals("layout", consumer.value);
        assertThrows(ClassCastException.class, () -> ((Consumer) recorder.calls.get(0)).accept(1));
        // Disposing removes the listener from the recorder's log.
        subscription.dispose();
        assertTrue(recorder.calls.isEmpty());
        // A plain Object has no addWindowLayoutInfoListener method, so registration throws
        // NoSuchMethodException.
        assertThrows(NoSuchMethodException.class,
                () -> loader.registerWindowLayoutListener(new Object(), new TypeReference(String.class), null, consumer));
    }

    @Test
    public void localizedStringsFollowTheLocale() {
        // Reports android as its package name and delegates everything else to the app context.
        Context framework = new ContextWrapper(context) {
            @Override
            public String getPackageName() {
                return "android";
            }
        };
        PlatformDispatcher strings = new PlatformDispatcher(0, new LocalizationHelper(framework));
        // A null locale gives the English string and de_DE gives the German one, while an unknown
        // name gives null.
        assertEquals("Cancel", strings.getLocalizedString("cancel", null));
        assertEquals("Abbrechen", strings.getLocalizedString("cancel", "de_DE"));
        assertNull(strings.getLocalizedString("no_such_string", "de"));
        // parseLocale keeps the script subtag when converting back to a language tag.
        assertEquals("zh-Hans-CN", LocalizationHelper.parseLocale("zh-Hans-CN").toLanguageTag());
    }

    @Test
    @Config(shadows = Recorder.class)
    public void textInputAttachesUpdatesAndPlacesTheEditable() {
        TextInputPlugin plugin = new TextInputPlugin(new View(context));
        PlatformDispatcher input = new PlatformDispatcher(0, plugin);
        // Attaching id 3 sets a target of type 2 and id 3, loads the autofill payload text into
        // the editable, and marks an input restart as pending.
        input.attachEditable(3, new InputConfiguration(new ChannelRecord(null, "name", null, new EditingState("hello", -1, -1))));
        assertEquals(Arrays.asList(2, 3, "hello", true), Arrays.asList(plugin.inputTarget.type, plugin.inputTarget.id, plugin.editable.toString(), plugin.restartInputPending));
        int restarts = Recorder.restarts;
        input.updateEditingState(new EditingState("hello", 0, 2));
        input.updateEditingState(new EditingState("he!", 0, 2));
        // The two updates add one restart between them.
        assertEquals(restarts + 1, Recorder.restarts);
        input.updateEditingState(new EditingState("xyz", 0, 2));
        // Another text change adds a second restart and leaves the editable holding xyz.
        assertEquals(restarts + 2, Recorder.restarts);
        assertEquals("xyz", plugin.editable.toString());
        // A column-major 4x4 matrix that scales x by 2 and translates by 10 and 20: the 30 by 40
        // box maps to left 10, top 20, right 10 + 2 * 30 = 70 and bottom 20 + 40 = 60.
        input.updateEditableTransform(30, 40, new double[]{2, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 10, 20, 0, 1});
        assertEquals(new Rect(10, 20, 70, 60), plugin.lastClientRect);
    }
}
