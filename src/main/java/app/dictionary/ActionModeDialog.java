/*
 * A dialog that, whenever an action mode starts inside it, hands that mode to its
 * WordExplainFragment and adds one extra menu item handled by a MenuActionListener.
 */
package app.dictionary;

import android.app.Dialog;
import android.view.ActionMode;

import androidx.fragment.app.FragmentActivity;
import app.listener.MenuActionListener;

public final class ActionModeDialog extends Dialog {

    public final WordExplainFragment host;

    public ActionModeDialog(WordExplainFragment host, FragmentActivity context, int style) {
        super(context, style);
        this.host = host;
    }

    @Override
    public final void onActionModeStarted(ActionMode mode) {
        WordExplainFragment h = host;
        // The mode is stored on the host before the menu is changed, so the fragment's own code
        // can reach it.
        h.actionMode = mode;
        mode.getMenu().add(0, 0, 0, h.getString(2131820851)).setOnMenuItemClickListener(new MenuActionListener(1, this));
        super.onActionModeStarted(mode);
    }
}
