/*
 * Routes work by an integer kind fixed at construction, with a single untyped target field holding
 * the object each role acts on. Constructors either bind method channels (platform views, system,
 * keyboard) or seed target with a counter, set, sparse array, flag or state holder. onMethodCall
 * sends incoming channel calls by kind to cursor, platform-view, process-text, stylus,
 * sensitive-content or spell-check handlers and answers through the CallResult. The other methods
 * cast target to a list layout, menu presenter, dialog fragment, text input plugin, future, latch,
 * state holder or class loader, so each must only be called on an instance built with that target
 * type.
 */
package app.platform;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Build;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import callbacks.ValueConsumer;

import calls.DualValue;

import channel.ChannelRecord;

import checks.Checks;
import checks.TypeReference;

import concurrent.BaseFuture;
import concurrent.FailureValue;

import continuation.ResumeHandle;

import coroutines.SuspendState;

import datastore.DataState;
import datastore.ErrorState;
import datastore.FinalState;
import datastore.InitialState;
import datastore.StateCollector;
import datastore.UnexpectedState;
import datastore.VersionedState;

import engine.Executor;

import errors.UnmatchedBranchException;

import flow.MutableValue;
import flow.ValueCollector;
import flow.ValueFlow;

import flowinternal.Sentinels;

import fragment.DialogScreen;

import futures.ResultFuture;

import io.flutter.plugin.editing.ListenableEditingState;
import io.flutter.plugin.editing.ScribePlugin;
import io.flutter.plugin.editing.SpellCheckHandler;
import io.flutter.plugin.editing.TextInputPlugin;
import io.flutter.plugin.platform.PlatformViewsController2;

import layout.BoundsCallback;
import layout.ItemLayoutParams;
import layout.ListLayout;
import layout.TargetRef;

import localization.LocalizationHelper;

import menu.MenuCallback;
import menu.MenuModel;
import menu.SubMenuModel;

import messaging.DefaultCodec;
import messaging.Messenger;
import messaging.MethodHandler;
import messaging.SystemCodec;

import plugins.ChannelBinding;

import processtext.ProcessTextHandler;

import runtime.UnitValue;

import sensitive.SensitiveContentHandler;

import support.BoundsTracker;
import support.CompletionListener;
import support.PendingTask;

import systemchannels.CallResult;
import systemchannels.EditingState;
import systemchannels.InputConfiguration;
import systemchannels.PlatformViewsHandler;
import systemchannels.ResizeCallback;
import systemchannels.ViewCreationRequest;
import systemchannels.ViewResizeRequest;
import systemchannels.ViewTouch;

import widget.MenuHost;
import widget.MenuPresenter;

import window.ConsumerHandler;
import window.ListenerSubscription;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Shared implementation whose behaviour depends on {@code kind}; {@code target} holds the object it works on.
 */
public final class PlatformDispatcher implements MethodHandler, Observer<LifecycleOwner>, ValueFlow, BoundsCallback, CompletionListener, MenuCallback, MenuHost {
    /**
     * Volatile, so a value written on one thread is seen by readers on any other thread.
     */
    public static volatile PlatformDispatcher instance;
    /**
     * Set once by every constructor; onMethodCall and toString switch on it to pick a branch.
     */
    public final int kind;
    /**
     * Untyped; each method casts it to the type it expects, so calling a method on an instance
     * built for another role fails with ClassCastException.
     */
    public Object target;

    public PlatformDispatcher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Counts how many rows fill up when count items are placed perRow to a row. For perRow of one
     * or more, only full rows are counted, so the result is count / perRow: count 5, perRow 2
     * gives rows 2, and the fifth item's partial row is not added.
     */
    public static int countRows(int count, int perRow) {
        int inRow = 0;
        int rows = 0;
        // inRow holds the number of items in the current row and goes back to zero each time the
        // row fills.
        for (int index = 0; index < count; index++) {
            inRow++;
            if (inRow == perRow) {
                rows++;
                inRow = 0;
            } else if (inRow > perRow) {
                rows++;
                inRow = 1;
            }
        }
        // After the loop inRow stays below perRow whenever perRow is at least one, so the extra
        // row is only added for perRow of zero or less; count 0 with perRow 0 returns 1.
        return inRow + 1 > perRow ? rows + 1 : rows;
    }

    /**
     * True for the ten digits plus '#' and '*', the keys of a phone keypad; every other code
     * point, including letters and '+', gives false.
     */
    public static boolean isPhoneKeyChar(int c) {
        if (('0' <= c && c <= '9') || c == '#' || c == '*') {
            return true;
        }
        return false;
    }

    /**
     * For any kind other than 11, this instance becomes the handler of the platform_views_2
     * channel through a ChannelBinding of kind 7, and target stays null. For kind 11, the system
     * channel record is kept in target and no handler is set on it.
     */
    public PlatformDispatcher(Executor executor, int kind) {
        this.kind = kind;
        if (kind != 11) {
            ChannelBinding binding = new ChannelBinding(7, this);
            new ChannelRecord(executor, "flutter/platform_views_2", DefaultCodec.INSTANCE, null).setHandler(binding);
        } else {
            this.target = new ChannelRecord(executor, "flutter/system", SystemCodec.INSTANCE, null);
        }
    }

    /**
     * Kind 3 registers this instance, wrapped in a DualValue, as handler of the keyboard channel;
     * target is left null.
     */
    public PlatformDispatcher(Messenger messenger) {
        this.kind = 3;
        DualValue handler = new DualValue(this);
        new ChannelRecord(messenger, "flutter/keyboard", DefaultCodec.INSTANCE, null).setHandler(handler);
    }

    /**
     * Kind 15 keeps a mutable flag in target, starting at the given value.
     */
    public PlatformDispatcher(boolean initial) {
        this.kind = 15;
        this.target = new AtomicBoolean(initial);
    }

    @Override
    public Object collect(ValueCollector collector, ResumeHandle resume) {
        // Wraps the downstream collector in a StateCollector of kind 1 before handing it to the
        // flow held in target.
        Object outcome = ((ValueFlow) this.target).collect(new StateCollector(collector, 1), resume);
        // The suspension marker must be passed back unchanged so the calling coroutine suspends;
        // any other completion value is reduced to Unit.
        if (outcome == SuspendState.COROUTINE_SUSPENDED) {
            return outcome;
        }
        return UnitValue.INSTANCE;
    }

    @Override
    public int getParentEnd() {
        ListLayout list = (ListLayout) this.target;
        // Right edge of the content area: the list's full width minus its right padding.
        return list.width - list.getPaddingRight();
    }

    @Override
    public View getChildAt(int index) {
        return ((ListLayout) this.target).getChildAt(index);
    }

    @Override
    public int getParentStart() {
        return ((ListLayout) this.target).getPaddingLeft();
    }

    /**
     * Adds the item's decoration inset and right margin, so the edge returned is the outer edge of
     * the whole space the item takes up.
     */
    @Override
    public int getRightOffset(View view) {
        ItemLayoutParams layoutParams = (ItemLayoutParams) view.getLayoutParams();
        return view.getRight() + layoutParams.decorInsets.right + layoutParams.rightMargin;
    }

    /**
     * When a submenu changes state, its root menu is closed first (with false passed to close),
     * then the change goes to the presenter's callback if one is set.
     */
    @Override
    public void onStateChanged(MenuModel menu, boolean closing) {
        if (menu instanceof SubMenuModel) {
            ((SubMenuModel) menu).parentMenu.getRootMenu().close(false);
        }
        MenuCallback callback = ((MenuPresenter) this.target).callback;
        if (callback != null) {
            callback.onStateChanged(menu, closing);
        }
    }

    @Override
    public boolean put(MenuModel menu) {
        MenuPresenter presenter = (MenuPresenter) this.target;
        // A null menu gives false without the callback being asked; with no callback set the
        // answer is also false.
        if (menu == null) {
            return false;
        }
        MenuCallback callback = presenter.callback;
        if (callback != null) {
            return callback.put(menu);
        }
        return false;
    }

    @Override
    public int getLeftOffset(View view) {
        ItemLayoutParams layoutParams = (ItemLayoutParams) view.getLayoutParams();
        // Mirror of getRightOffset: the left decoration inset and left margin are subtracted to
        // reach the outer left edge.
        return view.getLeft() - layoutParams.decorInsets.left - layoutParams.leftMargin;
    }

    public PlatformDispatcher(int kind) {
        this.kind = kind;
        // Kind 12 gets a counter starting at zero, 13 a state holder seeded with the initial state
        // (read by getState and changed by setState), 18 a SparseIntArray, and any other kind a
        // HashSet.
        switch (kind) {
            case 12:
                this.target = new AtomicInteger(0);
                break;
            case 13:
                this.target = new MutableValue(InitialState.INSTANCE);
                break;
            case 18:
                this.target = new SparseIntArray();
                break;
            default:
                this.target = new HashSet();
                break;
        }
    }

    @Override
    public void onChanged(LifecycleOwner owner) {
        DialogScreen dialog = (DialogScreen) this.target;
        // Acts only when a lifecycle owner is present and the fragment shows a dialog; a null
        // owner or a non-dialog fragment is ignored.
        if (owner != null && dialog.showsDialog) {
            // By this point the fragment must have made its view, otherwise the dialog would have
            // no content to show.
            if (dialog.view == null) {
                throw new IllegalStateException("Fragment " + dialog + " did not return a View from onCreateView() or this was called before onCreateView().");
            }
            // A dialog not yet created is skipped; the view is set as its content only once it
            // exists.
            if (dialog.dialog != null) {
                dialog.dialog.setContentView(dialog.view);
            }
        }
    }

    /**
     * Target must be a ClassLoader. Builds a dynamic proxy implementing the Consumer interface
     * loaded from that loader, whose handler passes values to the given consumer, then adds it to
     * the component through its addWindowLayoutInfoListener method found by reflection. The
     * returned subscription keeps the remove method, the component and the proxy so the same proxy
     * object can be taken off later. Any failure, including checked reflective exceptions, leaves
     * unchecked through sneakyThrow.
     */
    public ListenerSubscription registerWindowLayoutListener(Object component, TypeReference type, Activity activity, ValueConsumer consumer) {
        try {
            ConsumerHandler handler = new ConsumerHandler(type, consumer);
            // The proxy interface comes from the target loader, so it matches the Consumer type
            // the component's listener methods declare.
            Object proxy = Proxy.newProxyInstance((ClassLoader) this.target, new Class[]{getConsumerClass()}, handler);
            Checks.checkNotNullValue(proxy, "newProxyInstance(loader,\u2026onsumerClass()), handler)");
            // Methods are found by name on the component's runtime class; if it lacks them,
            // NoSuchMethodException is thrown and rethrown.
            component.getClass().getMethod("addWindowLayoutInfoListener", Activity.class, getConsumerClass()).invoke(component, activity, proxy);
            Method method = component.getClass().getMethod("removeWindowLayoutInfoListener", getConsumerClass());
            return new ListenerSubscription(method, component, proxy);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    public void disposeView(int id) {
        // Target is the platform views controller; its platformViews map is keyed by view id.
        View view = ((PlatformViewsController2) this.target).platformViews.get(id);
        if (view != null) {
            // The view is detached from its parent group before the map entry goes, so a disposed
            // view is no longer in the hierarchy.
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            ((PlatformViewsController2) this.target).platformViews.remove(id);
            return;
        }
        // An id with no stored view only logs an error; nothing is thrown and the map is
        // unchanged.
        Log.e("PlatformViewsController2", "Disposing unknown platform view with id: " + id);
    }

    public DataState getState() {
        MutableValue state = (MutableValue) this.target;
        // The holder stores a sentinel in place of null, so the raw value is read and the sentinel
        // turned back into null before the cast.
        Object current = MutableValue.STATE.get(state);
        if (current == Sentinels.NULL_VALUE) {
            current = null;
        }
        return (DataState) current;
    }

    @Override
    public void onMethodCall(DualValue call, CallResult result) {
        // sensitivity starts at 3, the answer sent when the handler reports none of the three
        // known sensitivity constants. supported starts true; only the stylus branch clears it,
        // and the sensitive-content branch reads it while it is still true.
        int sensitivity = 3;
        boolean supported = true;
        // Every branch first checks its binding's handler; with no handler attached, the call
        // returns without sending any reply.
        switch (this.kind) {
            case 4:
                {
                    ChannelBinding binding = (ChannelBinding) this.target;
                    if (binding.handler != null) {
                        String method = (String) call.first;
                        try {
                            // activateSystemCursor is the only method handled here; any other name
                            // falls through without a reply being sent.
                            if (method.equals("activateSystemCursor")) {
                                String cursorKind = (String) ((HashMap) call.second).get("kind");
                                // The inner try gives cursor failures their own message and
                                // returns before success can be sent.
                                try {
                                    ((ChannelBinding) binding.handler).activateCursor(cursorKind);
                                } catch (Exception e) {
                                    result.error("error", "Error when setting cursors: " + e.getMessage(), null);
                                    return;
                                }
                                result.success(Boolean.TRUE);
                            }
                        } catch (Exception e) {
                            result.error("error", "Unhandled error: " + e.getMessage(), null);
                        }
                    }
                    return;
                }
            case 5:
                {
                    ChannelBinding binding = (ChannelBinding) this.target;
                    if (binding.handler != null) {
                        String method = (String) call.first;
                        Object arguments = call.second;
                        switch (method) {
                            case "create":
                                {
                                    Map map = (Map) arguments;
                                    // hybrid is false when the key is absent.
                                    boolean hybrid = map.containsKey("hybrid") && ((Boolean) map.get("hybrid")).booleanValue();
                                    ByteBuffer params;
                                    // params is optional; its bytes are wrapped without copying,
                                    // and it stays null when absent.
                                    if (map.containsKey("params")) {
                                        params = ByteBuffer.wrap((byte[]) map.get("params"));
                                    } else {
                                        params = null;
                                    }
                                    try {
                                        // Non-hybrid requests use mode 2 when hybridFallback is
                                        // set and mode 1 otherwise. top and left default to 0.0,
                                        // while id, viewType, width, height and direction must be
                                        // present, since unboxing a missing value throws
                                        // NullPointerException, which the IllegalStateException
                                        // catch does not cover.
                                        if (!hybrid) {
                                            boolean hybridFallback = map.containsKey("hybridFallback")
                                                    && ((Boolean) map.get("hybridFallback")).booleanValue();
                                            int id = (Integer) map.get("id");
                                            String viewType = (String) map.get("viewType");
                                            double top = map.containsKey("top") ? ((Double) map.get("top")).doubleValue()
                                                    : 0.0;
                                            double left = map.containsKey("left")
                                                    ? ((Double) map.get("left")).doubleValue() : 0.0;
                                            double width = (Double) map.get("width");
                                            double height = (Double) map.get("height");
                                            int direction = (Integer) map.get("direction");
                                            ViewCreationRequest request = new ViewCreationRequest(id, viewType, top, left, width, height,
                                                    direction, hybridFallback ? 2 : 1, params);
                                            // The value returned by createTextureView is sent back
                                            // as the success result.
                                            result.success(((PlatformViewsHandler) binding.handler).createTextureView(request));
                                            break;
                                        }
                                        // Hybrid views are made in mode 3 with all geometry set to
                                        // zero, and the reply carries null.
                                        int id = (Integer) map.get("id");
                                        String viewType = (String) map.get("viewType");
                                        int direction = (Integer) map.get("direction");
                                        ViewCreationRequest request = new ViewCreationRequest(id, viewType, 0.0, 0.0, 0.0, 0.0, direction, 3, params);
                                        ((PlatformViewsHandler) binding.handler).createHybridView(request);
                                        result.success(null);
                                        break;
                                    } catch (IllegalStateException e) {
                                        // Handler failures are answered with the full stack trace
                                        // text as the error message.
                                        result.error("error", Log.getStackTraceString(e), null);
                                        break;
                                    }
                                }
                            case "offset":
                                {
                                    Map map = (Map) arguments;
                                    try {
                                        ((PlatformViewsHandler) binding.handler)
                                                .offset((Integer) map.get("id"), (Double) map.get("top"),
                                                (Double) map.get("left"));
                                        result.success(null);
                                        break;
                                    } catch (IllegalStateException e) {
                                        result.error("error", Log.getStackTraceString(e), null);
                                        break;
                                    }
                                }
                            case "resize":
                                {
                                    Map map = (Map) arguments;
                                    // The request is built outside the try, so missing or mistyped
                                    // arguments are not turned into an error reply.
                                    ViewResizeRequest request = new ViewResizeRequest((Integer) map.get("id"), (Double) map.get("width"),
                                            (Double) map.get("height"));
                                    try {
                                        ((PlatformViewsHandler) binding.handler).resize(request, new ResizeCallback(0, result));
                                        break;
                                    } catch (IllegalStateException e) {
                                        result.error("error", Log.getStackTraceString(e), null);
                                        break;
                                    }
                                }
                            case "clearFocus":
                                {
                                    // Unlike the other view calls, clearFocus takes the bare id as
                                    // its argument rather than a map.
                                    int id = (Integer) arguments;
                                    try {
                                        ((PlatformViewsHandler) binding.handler).clearFocus(id);
                                        result.success(null);
                                        break;
                                    } catch (IllegalStateException e) {
                                        result.error("error", Log.getStackTraceString(e), null);
                                        break;
                                    }
                                }
                            case "synchronizeToNativeViewHierarchy":
                                {
                                    boolean synchronize = (Boolean) arguments;
                                    try {
                                        ((PlatformViewsHandler) binding.handler).synchronizeToNativeViewHierarchy(synchronize);
                                        result.success(null);
                                        break;
                                    } catch (IllegalStateException e) {
                                        result.error("error", Log.getStackTraceString(e), null);
                                        break;
                                    }
                                }
                            case "touch":
                                {
                                    List list = (List) arguments;
                                    // The touch arrives as a 16-element positional list: elements
                                    // 9 and 10 are doubles narrowed to float, 15 is any Number
                                    // taken as long, and 5 and 6 are passed on uncast.
                                    ViewTouch touch = new ViewTouch((Integer) list.get(0), (Number) list.get(1),
                                            (Number) list.get(2), (Integer) list.get(3), (Integer) list.get(4),
                                            list.get(5), list.get(6), (Integer) list.get(7), (Integer) list.get(8),
                                            (float) ((Double) list.get(9)).doubleValue(),
                                            (float) ((Double) list.get(10)).doubleValue(), (Integer) list.get(11),
                                            (Integer) list.get(12), (Integer) list.get(13), (Integer) list.get(14),
                                            ((Number) list.get(15)).longValue());
                                    try {
                                        ((PlatformViewsHandler) binding.handler).onTouch(touch);
                                        result.success(null);
                                        break;
                                    } catch (IllegalStateException e) {
                                        result.error("error", Log.getStackTraceString(e), null);
                                        break;
                                    }
                                }
                            case "setDirection":
                                {
                                    Map map = (Map) arguments;
                                    int id = (Integer) map.get("id");
                                    int direction = (Integer) map.get("direction");
                                    try {
                                        ((PlatformViewsHandler) binding.handler).setDirection(id, direction);
                                        result.success(null);
                                        break;
                                    } catch (IllegalStateException e) {
                                        result.error("error", Log.getStackTraceString(e), null);
                                        break;
                                    }
                                }
                            case "dispose":
                                {
                                    int id = (Integer) ((Map) arguments).get("id");
                                    try {
                                        ((PlatformViewsHandler) binding.handler).dispose(id);
                                        result.success(null);
                                        break;
                                    } catch (IllegalStateException e) {
                                        result.error("error", Log.getStackTraceString(e), null);
                                        break;
                                    }
                                }
                            default:
                                result.notImplemented();
                                break;
                        }
                    }
                    return;
                }
            case 7:
                {
                    // Kind 7 keeps its handler in the second slot of a DualValue rather than in a
                    // ChannelBinding.
                    DualValue holder = (DualValue) this.target;
                    if (holder.second != null) {
                        String method = (String) call.first;
                        Object arguments = call.second;
                        if (!method.equals("ProcessText.processTextAction")) {
                            if (!method.equals("ProcessText.queryTextActions")) {
                                result.notImplemented();
                            } else {
                                try {
                                    result.success(((ProcessTextHandler) holder.second).queryTextActions());
                                } catch (IllegalStateException e) {
                                    result.error("error", e.getMessage(), null);
                                }
                            }
                        } else {
                            try {
                                // The arguments are a list of action id, text and read-only flag,
                                // in that order.
                                ArrayList list = (ArrayList) arguments;
                                String actionId = (String) list.get(0);
                                String text = (String) list.get(1);
                                boolean readOnly = (Boolean) list.get(2);
                                ((ProcessTextHandler) holder.second).processTextAction(actionId, text, readOnly, result);
                            } catch (IllegalStateException e) {
                                result.error("error", e.getMessage(), null);
                            }
                        }
                    }
                    return;
                }
            case 8:
                {
                    ChannelBinding binding = (ChannelBinding) this.target;
                    if (binding.handler != null) {
                        String method = (String) call.first;
                        switch (method) {
                            case "Scribe.isFeatureAvailable":
                                try {
                                    ScribePlugin scribe = (ScribePlugin) binding.handler;
                                    // Reports true only on API 34 or later when the input method
                                    // manager says stylus handwriting is available; older versions
                                    // get false, not an error.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                                        if (!scribe.inputMethodManager.isStylusHandwritingAvailable()) {
                                            supported = false;
                                        }
                                    } else {
                                        supported = false;
                                    }
                                    result.success(supported);
                                    break;
                                } catch (IllegalStateException e) {
                                    result.error("error", e.getMessage(), null);
                                    break;
                                }
                            case "Scribe.startStylusHandwriting":
                                // Starting handwriting needs API 33; older versions get an error
                                // reply instead of a call to the input method manager.
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                                    result.error("error", "Requires API level 33 or higher.", null);
                                    break;
                                }
                                try {
                                    ScribePlugin scribe = (ScribePlugin) binding.handler;
                                    scribe.inputMethodManager.startStylusHandwriting(scribe.view);
                                    result.success(null);
                                    break;
                                } catch (IllegalStateException e) {
                                    result.error("error", e.getMessage(), null);
                                    break;
                                }
                            case "Scribe.isStylusHandwritingAvailable":
                                // Unlike isFeatureAvailable, this query answers with an error
                                // below API 34 rather than false.
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                                    result.error("error", "Requires API level 34 or higher.", null);
                                    break;
                                }
                                try {
                                    result.success(((ScribePlugin) binding.handler).inputMethodManager.isStylusHandwritingAvailable());
                                    break;
                                } catch (IllegalStateException e) {
                                    result.error("error", e.getMessage(), null);
                                    break;
                                }
                            default:
                                result.notImplemented();
                                break;
                        }
                    }
                    return;
                }
            case 9:
                {
                    ChannelBinding binding = (ChannelBinding) this.target;
                    if (binding.handler != null) {
                        String method = (String) call.first;
                        switch (method) {
                            case "SensitiveContent.getContentSensitivity":
                                try {
                                    int current = ((SensitiveContentHandler) binding.handler).getContentSensitivity();
                                    // Platform constants are turned into channel codes: auto gives
                                    // 0, sensitive 1, not sensitive 2, and any other value keeps
                                    // 3.
                                    if (current != View.CONTENT_SENSITIVITY_AUTO) {
                                        if (current != View.CONTENT_SENSITIVITY_SENSITIVE) {
                                            if (current == View.CONTENT_SENSITIVITY_NOT_SENSITIVE) {
                                                sensitivity = 2;
                                            }
                                        } else {
                                            sensitivity = 1;
                                        }
                                    } else {
                                        sensitivity = 0;
                                    }
                                    result.success(sensitivity);
                                    break;
                                } catch (IllegalStateException | IllegalArgumentException e) {
                                    result.error("error", e.getMessage(), null);
                                    break;
                                }
                            case "SensitiveContent.setContentSensitivity":
                                {
                                    int requested = (Integer) call.second;
                                    try {
                                        ((SensitiveContentHandler) binding.handler).setContentSensitivity(ChannelBinding.mapSensitivity(binding, requested));
                                        result.success(null);
                                        break;
                                    } catch (IllegalStateException | IllegalArgumentException e) {
                                        result.error("error", e.getMessage(), null);
                                        break;
                                    }
                                }
                            case "SensitiveContent.isSupported":
                                {
                                    // False below API 35; otherwise supported, which is still true
                                    // at this point, so the answer is true.
                                    result.success(Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM ? false : supported);
                                    break;
                                }
                            default:
                                result.notImplemented();
                                break;
                        }
                    }
                    return;
                }
            default:
                {
                    // The default branch handles spell checking only; every other method name gets
                    // notImplemented.
                    ChannelBinding binding = (ChannelBinding) this.target;
                    if (binding.handler != null) {
                        String method = (String) call.first;
                        Object arguments = call.second;
                        if (!method.equals("SpellCheck.initiateSpellCheck")) {
                            result.notImplemented();
                        } else {
                            try {
                                // The arguments are a list of locale string and text; the result
                                // is passed on so the spell-check handler replies when done.
                                ArrayList list = (ArrayList) arguments;
                                String locale = (String) list.get(0);
                                String text = (String) list.get(1);
                                ((SpellCheckHandler) binding.handler).initiateSpellCheck(locale, text, result);
                            } catch (IllegalStateException e) {
                                result.error("error", e.getMessage(), null);
                            }
                        }
                    }
                    return;
                }
        }
    }

    public String getLocalizedString(String key, String localeString) {
        LocalizationHelper helper = (LocalizationHelper) this.target;
        Context context = helper.context;
        // With a locale string, a context is derived from a copy of the current configuration with
        // that locale, so the app's own configuration is left untouched; with null, the helper's
        // own context is used.
        if (localeString != null) {
            Locale locale = LocalizationHelper.parseLocale(localeString);
            Configuration configuration = new Configuration(helper.context.getResources().getConfiguration());
            configuration.setLocale(locale);
            context = helper.context.createConfigurationContext(configuration);
        }
        // The package name always comes from the base context, so the lookup targets the app's own
        // resources whatever locale is used.
        String packageName = helper.context.getPackageName();
        int identifier = context.getResources().getIdentifier(key, "string", packageName);
        // getIdentifier returns 0 when no string resource has that name, and this method then
        // returns null.
        if (identifier != 0) {
            return context.getResources().getString(identifier);
        }
        return null;
    }

    @Override
    public final void onComplete(PendingTask task) {
        CountDownLatch latch = (CountDownLatch) this.target;
        // Counts the latch down once for each completed task, so a thread waiting on it is
        // released once every expected completion has arrived.
        latch.countDown();
    }

    public void updateEditableTransform(double width, double height, double[] transform) {
        TextInputPlugin plugin = (TextInputPlugin) this.target;
        double[] bounds = new double[4];
        // The transform is read as a 4x4 matrix with indices 12 and 13 as translation and 15 as
        // the w term; it counts as affine when entries 3 and 7 are zero and 15 is one.
        boolean affine = transform[3] == 0.0d && transform[7] == 0.0d && transform[15] == 1.0d;
        double perspective = transform[15];
        // Bounds are kept as minX, maxX, minY, maxY and start at the transformed origin, x = m12 /
        // m15 and y = m13 / m15; the tracker then widens them with the other three corners.
        bounds[0] = bounds[1] = transform[12] / perspective;
        bounds[2] = bounds[3] = transform[13] / perspective;
        BoundsTracker tracker = new BoundsTracker(affine, transform, bounds);
        tracker.include(width, 0.0d);
        tracker.include(width, height);
        tracker.include(0.0d, height);
        float density = plugin.view.getContext().getResources().getDisplayMetrics().density;
        // Bounds are scaled by display density into pixels; left and top are truncated while right
        // and bottom are rounded up, so the rect covers the whole area. For example x from 10.2 to
        // 20.3 at density 2 gives left 20 and right 41.
        plugin.lastClientRect = new Rect((int) (bounds[0] * density), (int) (bounds[2] * density), (int) Math.ceil(bounds[1] * density), (int) Math.ceil(bounds[3] * density));
    }

    public void attachEditable(int client, InputConfiguration configuration) {
        TextInputPlugin plugin = (TextInputPlugin) this.target;
        // The previous client is told it is leaving before configuration and target are replaced.
        plugin.notifyViewExited();
        plugin.configuration = configuration;
        plugin.inputTarget = new TargetRef(2, client);
        // The listener is taken off the old editable before it is replaced, so the discarded state
        // no longer calls back into the plugin.
        plugin.editable.removeEditingStateListener(plugin);
        ChannelRecord autofill = configuration.autofill;
        // The new editable is seeded from the autofill record's payload when there is one, and is
        // empty otherwise.
        plugin.editable = new ListenableEditingState(autofill != null ? (EditingState) autofill.payload : null, plugin.view);
        plugin.notifyValueChanged(configuration);
        // Setting this makes the next updateEditingState restart input without comparing composing
        // regions.
        plugin.restartInputPending = true;
        if (plugin.inputTarget.type == 3) {
            plugin.inputConnectionLocked = false;
        }
        // The last rect is cleared so geometry from the previous client is not reused until the
        // next transform update.
        plugin.lastClientRect = null;
        // The listener is attached only after the new editable is fully set up.
        plugin.editable.addEditingStateListener(plugin);
    }

    public void updateEditingState(EditingState state) {
        TextInputPlugin plugin = (TextInputPlugin) this.target;
        // When a restart is not already pending, the previous composing region is compared with
        // the new one; a restart is needed only if the composing text changed in length or
        // content. With no previous state, or a previous region that is empty or starts below
        // zero, the flag stays false.
        if (!plugin.restartInputPending) {
            EditingState previous = plugin.lastEditingState;
            if (previous != null) {
                int start = previous.composingStart;
                if (start >= 0) {
                    int end = previous.composingEnd;
                    if (end > start) {
                        int length = end - start;
                        int newEnd = state.composingEnd;
                        int newStart = state.composingStart;
                        boolean changed = true;
                        // Same length leads to a character-by-character check; for example "ab"
                        // composed at 3 to 5 before and at 0 to 2 now counts as unchanged, so no
                        // restart.
                        if (length == newEnd - newStart) {
                            int index = 0;
                            while (true) {
                                if (index >= length) {
                                    changed = false;
                                    break;
                                }
                                // Characters are read at offsets from each region's own start, so
                                // the new state's text must hold its whole composing range.
                                if (previous.text.charAt(index + start) != state.text.charAt(index + newStart)) {
                                    break;
                                }
                                index++;
                            }
                        }
                        plugin.restartInputPending = changed;
                    }
                }
            }
        }
        // The new state is stored before any restart so the next call compares against it.
        plugin.lastEditingState = state;
        plugin.editable.setEditingState(state);
        if (plugin.restartInputPending) {
            plugin.inputMethodManager.restartInput(plugin.view);
            // The flag is cleared after restarting so later updates go back to comparing composing
            // text.
            plugin.restartInputPending = false;
        }
    }

    @Override
    public String toString() {
        switch (this.kind) {
            case 29:
                // Kind 29 holds a String in target and shows it inside angle brackets; every other
                // kind uses Object's default form.
                return "<" + ((String) this.target) + ">";
            default:
                return super.toString();
        }
    }

    public void completeExceptionally(Exception e) {
        ResultFuture future = (ResultFuture) this.target;
        FailureValue failure = new FailureValue(e);
        // Only a future still holding null moves to the failure value; if it already has a result,
        // the call does nothing and completion listeners do not run again.
        if (BaseFuture.ATOMIC_HELPER.casValue(future, null, failure)) {
            BaseFuture.complete(future);
        }
    }

    /**
     * Tries again in a compare-and-set loop until the swap succeeds. An initial or error state is
     * replaced by newState; a versioned state is replaced only when newState's version is strictly
     * greater, so current version 3 with new version 5 swaps, while new version 2 keeps version 3.
     * A final state is always kept; an unexpected state throws IllegalStateException, and any
     * other value, null included, throws UnmatchedBranchException.
     */
    public void setState(DataState newState) {
        Checks.checkNotNullParameter(newState, "newState");
        MutableValue state = (MutableValue) this.target;
        while (true) {
            Object current = MutableValue.STATE.get(state);
            if (current == Sentinels.NULL_VALUE) {
                current = null;
            }
            DataState updated = (DataState) current;
            if (!(updated instanceof ErrorState) && !Checks.areEqual(updated, InitialState.INSTANCE)) {
                if (updated instanceof VersionedState) {
                    if (newState.version > ((VersionedState) updated).version) {
                        updated = newState;
                    }
                } else if (!(updated instanceof FinalState)) {
                    if (updated instanceof UnexpectedState) {
                        throw new IllegalStateException("This is a bug in DataStore. Please file a bug at: https://issuetracker.google.com/issues/new?component=907884&template=1466542");
                    }
                    throw new UnmatchedBranchException();
                }
            } else {
                updated = newState;
            }
            // The expected value must be the raw stored object, so null is mapped back to the
            // sentinel to match what the holder actually contains.
            Object expected = current;
            if (expected == null) {
                expected = Sentinels.NULL_VALUE;
            }
            Object replacement = Sentinels.NULL_VALUE;
            if (updated != null) {
                replacement = updated;
            }
            // Fails when another thread changed the state after the read above; the loop then
            // rereads and decides again against the new value.
            if (state.compareAndSet(expected, replacement)) {
                return;
            }
        }
    }

    public Class getConsumerClass() throws ClassNotFoundException {
        // The class is loaded through the target loader on every call, so its identity matches
        // what that loader's components expect; a missing class throws ClassNotFoundException.
        Class<?> cls = ((ClassLoader) this.target).loadClass("java.util.function.Consumer");
        Checks.checkNotNullValue(cls, "loader.loadClass(\"java.util.function.Consumer\")");
        return cls;
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Type erasure turns the cast to T into a no-op, so a checked throwable is thrown
        // unchanged; the RuntimeException return type lets callers write throw before the call.
        throw (T) thrown;
    }
}
