/*
 * Contract to show, dismiss and query a menu popup and its list.
 */
package popup;

import app.words.DeferredAction;

public interface MenuPopup {
    void dismiss();

    DeferredAction getListView();

    boolean isShowing();

    void show();
}
