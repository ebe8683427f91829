/*
 * A menu that is its own root; closing it notifies the presenter's callback with the given closing
 * flag, but only when both the presenter and the callback are set.
 */
package menu;

import widget.MenuPresenter;

public class MenuModel {
    public MenuPresenter presenter;

    public MenuModel getRootMenu() {
        return this;
    }

    public void close(boolean allMenusAreClosing) {
        if (presenter != null && presenter.callback != null) {
            presenter.callback.onStateChanged(this, allMenusAreClosing);
        }
    }
}
