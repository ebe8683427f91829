/*
 * Answers the dispose call by passing a view id to the dispatcher held in target. When target is a
 * View, it also sets system pointer icons chosen from cursor-kind strings. mapSensitivity turns an
 * index into a View content-sensitivity constant. Each of onMethodCall and activateCursor casts
 * target to a different type, so an instance serves only the method that matches what it holds.
 */
package plugins;

import android.view.PointerIcon;
import android.view.View;

import app.platform.PlatformDispatcher;

import calls.DualValue;

import java.util.Map;

import messaging.MethodHandler;

import systemchannels.CallResult;

/**
 * A channel's binding: {@code kind} picks the part it plays, {@code handler} is the channel's method handler.
 */
public final class ChannelBinding implements MethodHandler {
    public final int kind;
    public final Object target;
    public Object handler;

    public ChannelBinding(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onMethodCall(DualValue call, CallResult result) {
        // Every method other than dispose gets a not-implemented reply.
        if (!"dispose".equals(call.first)) {
            result.notImplemented();
            return;
        }
        try {
            ((PlatformDispatcher) target).disposeView((Integer) ((Map) call.second).get("id"));
            result.success(null);
        } catch (IllegalStateException e) {
            result.error("error", e.getMessage(), null);
        }
    }

    public void activateCursor(String cursorKind) {
        View view = (View) target;
        // Looks up the system icon in the view's own context and sets it on the same view.
        view.setPointerIcon(PointerIcon.getSystemIcon(view.getContext(), pointerType(cursorKind)));
    }

    private static int pointerType(String cursorKind) {
        // Several kinds share an icon; for example, resizeLeft, resizeRight and resizeColumn all
        // give the horizontal double arrow. Unknown kinds fall back to the arrow, and a null kind
        // throws NullPointerException from the string switch.
        switch (cursorKind) {
            case "alias":
                return PointerIcon.TYPE_ALIAS;
            case "allScroll":
            case "move":
                return PointerIcon.TYPE_ALL_SCROLL;
            case "cell":
                return PointerIcon.TYPE_CELL;
            case "click":
                return PointerIcon.TYPE_HAND;
            case "contextMenu":
                return PointerIcon.TYPE_CONTEXT_MENU;
            case "copy":
                return PointerIcon.TYPE_COPY;
            case "forbidden":
            case "noDrop":
                return PointerIcon.TYPE_NO_DROP;
            case "grab":
                return PointerIcon.TYPE_GRAB;
            case "grabbing":
                return PointerIcon.TYPE_GRABBING;
            case "help":
                return PointerIcon.TYPE_HELP;
            case "none":
                return PointerIcon.TYPE_NULL;
            case "precise":
                return PointerIcon.TYPE_CROSSHAIR;
            case "text":
                return PointerIcon.TYPE_TEXT;
            case "verticalText":
                return PointerIcon.TYPE_VERTICAL_TEXT;
            case "wait":
                return PointerIcon.TYPE_WAIT;
            case "zoomIn":
                return PointerIcon.TYPE_ZOOM_IN;
            case "zoomOut":
                return PointerIcon.TYPE_ZOOM_OUT;
            case "resizeColumn":
            case "resizeLeft":
            case "resizeRight":
            case "resizeLeftRight":
                return PointerIcon.TYPE_HORIZONTAL_DOUBLE_ARROW;
            case "resizeRow":
            case "resizeUp":
            case "resizeDown":
            case "resizeUpDown":
                return PointerIcon.TYPE_VERTICAL_DOUBLE_ARROW;
            case "resizeUpLeft":
            case "resizeDownRight":
            case "resizeUpLeftDownRight":
                return PointerIcon.TYPE_TOP_LEFT_DIAGONAL_DOUBLE_ARROW;
            case "resizeUpRight":
            case "resizeDownLeft":
            case "resizeUpRightDownLeft":
                return PointerIcon.TYPE_TOP_RIGHT_DIAGONAL_DOUBLE_ARROW;
            default:
                return PointerIcon.TYPE_ARROW;
        }
    }

    public static int mapSensitivity(ChannelBinding binding, int index) {
        // Only indices 0 to 2 are accepted, in the order auto, sensitive, not sensitive; for
        // example, 3 throws IllegalArgumentException.
        switch (index) {
            case 0:
                return View.CONTENT_SENSITIVITY_AUTO;
            case 1:
                return View.CONTENT_SENSITIVITY_SENSITIVE;
            case 2:
                return View.CONTENT_SENSITIVITY_NOT_SENSITIVE;
            default:
                throw new IllegalArgumentException("Sensitivity index " + index + " is unknown");
        }
    }
}
