/*
 * Presents the items of a NoteDialogFragment menu in a MenuDropDownPopup anchored to a view, and
 * registers itself as that menu's presenter when constructed. show wires dismiss, key, layout and
 * attach-state listeners to the anchor, measures the content width once and displays the list;
 * onDismiss undoes that wiring and closes the menu. Dismissal sets dismissed for good, so after
 * the popup closes isShowing stays false and show throws, which makes each instance single use.
 * Choosing a submenu hands the dismiss callback to a new ListPopup placed at this popup's offsets.
 */
package popup;

import compat.ViewCompatHelper;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.J_2;

import app.words.DeferredAction;
import app.words.DropDownPopup;
import app.words.MenuDropDownPopup;

import java.util.WeakHashMap;

public final class StandardMenuPopup extends SearchKeyListener implements PopupWindow.OnDismissListener, View.OnKeyListener {
    public final NoteDialogFragment menu;
    public final boolean overflowOnly;
    public final MenuItemAdapter adapter;
    public final MenuDropDownPopup popup;
    public final int popupStyleAttr;
    public final int popupMaxWidth;
    public final ReceiverDialogFragment globalLayoutListener = new ReceiverDialogFragment(1, this);
    public final J_2 attachStateListener = new J_2(2, this);
    public BookPlayerFragment callback;
    /**
     * Set only by onDismiss and never cleared.
     */
    public boolean dismissed;
    public int gravity = 0;
    public ViewTreeObserver treeObserver;
    /**
     * Caches contentWidth between shows; updateMenuView clears it so that the next show measures
     * again.
     */
    public boolean hasMeasured;
    public int contentWidth;
    public DismissListener dismissCallback;
    public final Context context;
    public boolean forceShowTitle;
    /**
     * The anchor captured when show runs; onDismiss and submenus use it even if setAnchorView
     * later changes anchor.
     */
    public View anchorView;

    public View anchor;

    public StandardMenuPopup(int i, Context context, View view, NoteDialogFragment menu, boolean z) {
        this.context = context;
        this.menu = menu;
        this.overflowOnly = z;
        this.adapter = new MenuItemAdapter(menu, LayoutInflater.from(context), z, 2131492883);
        this.popupStyleAttr = i;
        Resources resources = context.getResources();
        // Caps the width at the larger of half the screen width and a dimension resource: on a
        // screen 1080 px wide, half is 540, so the cap is 540 unless the dimension is larger.
        this.popupMaxWidth = Math.max(resources.getDisplayMetrics().widthPixels / 2, resources.getDimensionPixelSize(2131165321));
        this.anchor = view;
        this.popup = new MenuDropDownPopup(context, null, i);
        menu.addPresenter(this, context);
    }

    @Override
    public final void onCloseMenu(NoteDialogFragment menu, boolean z) {
        // Close events for any other menu, such as a submenu, are ignored here.
        if (menu == this.menu) {
            dismiss();
            if (this.callback != null) {
                this.callback.onCloseMenu(menu, z);
            }
        }
    }

    @Override
    public final boolean isShowing() {
        return !this.dismissed && this.popup.popupWindow.isShowing();
    }

    @Override
    public final boolean isModal() {
        return false;
    }

    @Override
    public final void dismiss() {
        if (isShowing()) {
            this.popup.dismiss();
        }
    }

    @Override
    public final void show() {
        if (!isShowing()) {
            // A popup that has been dismissed cannot be shown again, even if it has an anchor.
            if (this.dismissed || this.anchor == null) {
                throw new IllegalStateException("StandardMenuPopup cannot be used without an anchor");
            }
            this.anchorView = this.anchor;
            DropDownPopup window = this.popup;
            window.popupWindow.setOnDismissListener(this);
            window.itemClickListener = this;
            window.modal = true;
            window.popupWindow.setFocusable(true);
            View view = this.anchorView;
            // The global layout listener is added only when no observer is held, so repeated shows
            // do not register it twice.
            boolean z = this.treeObserver == null;
            this.treeObserver = view.getViewTreeObserver();
            if (z) {
                this.treeObserver.addOnGlobalLayoutListener(this.globalLayoutListener);
            }
            view.addOnAttachStateChangeListener(this.attachStateListener);
            window.dropDownAnchor = view;
            window.dropDownGravity = this.gravity;
            if (!this.hasMeasured) {
                this.contentWidth = SearchKeyListener.measureContentWidth(this.adapter, this.context, this.popupMaxWidth);
                this.hasMeasured = true;
            }
            window.setContentWidth(this.contentWidth);
            // Mode 2 is PopupWindow.INPUT_METHOD_NOT_NEEDED, so the popup may overlap the soft
            // keyboard.
            window.popupWindow.setInputMethodMode(2);
            // Copied so that later changes to epicenterBounds do not affect the window's copy.
            window.epicenterBounds = this.epicenterBounds != null ? new Rect(this.epicenterBounds) : null;
            window.show();
            // The list view is read after the first show; the optional header goes in before
            // setAdapter, and the second show puts the adapter's rows on screen.
            DeferredAction listView = window.listView;
            listView.setOnKeyListener(this);
            if (this.forceShowTitle) {
                NoteDialogFragment menu = this.menu;
                if (menu.headerTitle != null) {
                    FrameLayout frameLayout = (FrameLayout) LayoutInflater.from(this.context).inflate(2131492882, listView, false);
                    // 16908310 is android.R.id.title; the header is disabled and added as not
                    // selectable, so it never acts as a menu item.
                    TextView textView = (TextView) frameLayout.findViewById(16908310);
                    if (textView != null) {
                        textView.setText(menu.headerTitle);
                    }
                    frameLayout.setEnabled(false);
                    listView.addHeaderView(frameLayout, null, false);
                }
            }
            window.setAdapter(this.adapter);
            window.show();
        }
    }

    @Override
    public final void setCallback(BookPlayerFragment callback) {
        this.callback = callback;
    }

    @Override
    public final void updateMenuView() {
        // The next show measures the width again for the changed items.
        this.hasMeasured = false;
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public final boolean onSubMenuSelected(SubMenuBuilder subMenuBuilder) {
        if (subMenuBuilder.hasVisibleItems()) {
            // The submenu uses the anchorView captured when show ran, not the current anchor.
            ListPopup menuPopupHelper = new ListPopup(this.popupStyleAttr, this.context, this.anchorView, subMenuBuilder, this.overflowOnly);
            menuPopupHelper.anchorView = this.callback;
            if (menuPopupHelper.popup != null) {
                menuPopupHelper.popup.setCallback(this.callback);
            }
            menuPopupHelper.overlapAnchor = SearchKeyListener.shouldForceShowIcon(subMenuBuilder);
            if (menuPopupHelper.popup != null) {
                menuPopupHelper.popup.setForceShowIcon(menuPopupHelper.overlapAnchor);
            }
            // The dismiss callback moves to the submenu popup, so it runs when the submenu closes
            // rather than when this popup does.
            menuPopupHelper.dismissListener = this.dismissCallback;
            this.dismissCallback = null;
            this.menu.close(false);
            int i = this.popup.horizontalOffset;
            int g = this.popup.getVerticalOffset();
            WeakHashMap viewMap = ViewCompatHelper.viewMap;
            // Masking with 7 keeps the horizontal gravity, and 5 is Gravity.RIGHT, so a
            // right-aligned popup shifts by the anchor width; for example, offset 0 with a 200 px
            // anchor opens the submenu at 200.
            if ((Gravity.getAbsoluteGravity(this.gravity, this.anchor.getLayoutDirection()) & 7) == 5) {
                i += this.anchor.getWidth();
            }
            if (!menuPopupHelper.isShowing()) {
                // Without an anchor the submenu cannot be shown, and the selection is reported as
                // unhandled.
                if (menuPopupHelper.anchor == null) {
                    return false;
                }
                menuPopupHelper.show(i, g, true, true);
            }
            if (this.callback != null) {
                this.callback.onOpenSubMenu(subMenuBuilder);
            }
            return true;
        }
        return false;
    }

    @Override
    public final void onMenuStateChange(NoteDialogFragment menu) {
    }

    @Override
    public final void setAnchorView(View view) {
        this.anchor = view;
    }

    @Override
    public final void setForceShowIcon(boolean z) {
        this.adapter.forceShowIcon = z;
    }

    @Override
    public final void setGravity(int i) {
        this.gravity = i;
    }

    @Override
    public final void setHorizontalOffset(int i) {
        this.popup.horizontalOffset = i;
    }

    @Override
    public final void setOnDismissListener(PopupWindow.OnDismissListener onDismissListener) {
        this.dismissCallback = (DismissListener) onDismissListener;
    }

    @Override
    public final void setShowTitle(boolean z) {
        this.forceShowTitle = z;
    }

    @Override
    public final void setVerticalOffset(int i) {
        this.popup.setVerticalOffset(i);
    }

    @Override
    public final DeferredAction getListView() {
        return this.popup.listView;
    }

    @Override
    public final void onDismiss() {
        // Set before cleanup so that isShowing reports false from here on.
        this.dismissed = true;
        this.menu.close(true);
        if (this.treeObserver != null) {
            // A ViewTreeObserver that is no longer alive cannot remove listeners, so a fresh one
            // is fetched from the anchor first.
            if (!this.treeObserver.isAlive()) {
                this.treeObserver = this.anchorView.getViewTreeObserver();
            }
            this.treeObserver.removeGlobalOnLayoutListener(this.globalLayoutListener);
            this.treeObserver = null;
        }
        this.anchorView.removeOnAttachStateChangeListener(this.attachStateListener);
        if (this.dismissCallback != null) {
            this.dismissCallback.onDismiss();
        }
    }

    @Override
    public final boolean onKey(View view, int i, KeyEvent keyEvent) {
        // Action 1 is ACTION_UP and key 82 is KEYCODE_MENU, so releasing the menu key closes the
        // popup and every other key passes through.
        if (keyEvent.getAction() != 1 || i != 82) {
            return false;
        }
        dismiss();
        return true;
    }
}
