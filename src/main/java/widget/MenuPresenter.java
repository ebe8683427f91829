/*
 * Holds the callback that MenuModel.close notifies when it is set.
 */
package widget;

import menu.MenuCallback;

public class MenuPresenter {
    public MenuCallback callback;
}
