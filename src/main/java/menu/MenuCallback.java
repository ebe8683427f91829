/*
 * Receives menu state changes with a closing flag, and menus offered through put.
 */
package menu;

public interface MenuCallback {
    void onStateChanged(MenuModel menu, boolean closing);

    boolean put(MenuModel menu);
}
