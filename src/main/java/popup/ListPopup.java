/*
 * Builds a menu popup for an anchor view the first time it is needed and shows it. getPopup picks
 * StandardMenuPopup when the smaller side of the display's real size is below a dimension
 * resource, and AdEventListener otherwise. It then copies the adapter, dismiss listener, anchor,
 * callback, icon flag and gravity onto the popup. Changes to those fields later do not reach a
 * popup that is already built. dismiss drops the cached popup, so the next getPopup builds a fresh
 * one.
 */
package popup;

import compat.ViewCompatHelper;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import java.util.WeakHashMap;

public class ListPopup {

    /**
     * popupStyle is passed to whichever popup type getPopup chooses.
     */
    public ListPopup(int popupStyle, Context context, View anchor, NoteDialogFragment adapter, boolean isDropDown) {
        this.context = context;
        this.adapter = adapter;
        this.anchor = anchor;
        this.isDropDown = isDropDown;
        this.popupStyle = popupStyle;
    }

    public boolean overlapAnchor;
    public View anchor;
    public int gravity = Gravity.START;
    /**
     * Set as the dismiss listener of every popup this object builds.
     */
    public final DismissHandler touchListener = new DismissHandler(this);
    /**
     * Optional. When it is null, dismiss only clears the cached popup.
     */
    public DismissHandler dismissListener;
    /**
     * Null until getPopup first runs, and null again after each dismiss.
     */
    public SearchKeyListener popup;
    public final Context context;
    public final NoteDialogFragment adapter;
    public final boolean isDropDown;
    public final int popupStyle;
    public BookPlayerFragment anchorView;

    public final SearchKeyListener getPopup() {
        if (this.popup == null) {
            Object systemService = this.context.getSystemService("window");
            Display defaultDisplay = ((WindowManager) systemService).getDefaultDisplay();
            Point point = new Point();
            DisplayHelper.getRealSize(defaultDisplay, point);
            // The smaller side is used so the choice does not change with rotation. For example,
            // on a 1080 by 2340 display, 1080 is compared with the dimension.
            int min = Math.min(point.x, point.y);
            Context context = this.context;
            int dimensionPixelSize = context.getResources().getDimensionPixelSize(2131165320);
            int clickId = this.popupStyle;
            boolean isActionMenu = this.isDropDown;
            NoteDialogFragment listAdapter = this.adapter;
            SearchKeyListener menuPopup;
            // Only StandardMenuPopup receives the adapter when it is built, but both types get it
            // through onMenuStateChange below.
            if (min < dimensionPixelSize) {
                View view = this.anchor;
                Context barPosition = this.context;
                menuPopup = new StandardMenuPopup(clickId, barPosition, view, listAdapter, isActionMenu);
            } else {
                View clickListener = this.anchor;
                int clickIdParam = clickId;
                menuPopup = new AdEventListener(context, clickListener, clickIdParam, isActionMenu);
            }
            menuPopup.onMenuStateChange(listAdapter);
            menuPopup.setOnDismissListener(this.touchListener);
            menuPopup.setAnchorView(this.anchor);
            menuPopup.setCallback(this.anchorView);
            menuPopup.setForceShowIcon(this.overlapAnchor);
            menuPopup.setGravity(this.gravity);
            this.popup = menuPopup;
        }
        return this.popup;
    }

    /**
     * Returns false whenever no popup is cached, even if one was shown before dismiss cleared it.
     */
    public final boolean isShowing() {
        if (this.popup != null) {
            MenuPopup layout = this.popup;
            if (layout.isShowing()) {
                return true;
            }
        }
        return false;
    }

    public void dismiss() {
        // The field is cleared before the listener runs, so inside onDismiss isShowing is already
        // false.
        this.popup = null;
        DismissHandler handler = this.dismissListener;
        if (handler != null) {
            DismissHandler onDismissListener = this.dismissListener;
            onDismissListener.onDismiss();
        }
    }

    public final void show(int xOffset, int yOffset, boolean adjustBounds, boolean showTitle) {
        // Going through getPopup lets show work without an earlier explicit build.
        final SearchKeyListener popup = this.getPopup();
        popup.setShowTitle(showTitle);
        if (adjustBounds) {
            int horizontalPosition = gravity;
            View cachedBitmap = this.anchor;
            WeakHashMap anchorWidth = ViewCompatHelper.tagMap;
            // Start and end gravity are turned into left or right using the anchor's layout
            // direction. The mask 7 is Gravity.HORIZONTAL_GRAVITY_MASK and 5 is Gravity.RIGHT, so
            // a right-aligned popup moves left by the anchor's width.
            if ((Gravity.getAbsoluteGravity(horizontalPosition, cachedBitmap.getLayoutDirection()) & 7) == 5) {
                xOffset -= this.anchor.getWidth();
            }
            popup.setHorizontalOffset(xOffset);
            popup.setVerticalOffset(yOffset);
            Context context = this.context;
            Resources res2 = context.getResources();
            DisplayMetrics density = res2.getDisplayMetrics();
            // The epicenter is a square 48 dp across, centred on the offset point. At density 2.0
            // that is 96 px, half of which is 48, giving (x-48, y-48, x+48, y+48); the float is
            // truncated to int.
            float buttonsCount = (float)48 * density.density;
            int bounds = (int)(buttonsCount / (float)2);
            Rect bounds2 = new Rect(xOffset - bounds, yOffset - bounds,
                xOffset + bounds, yOffset + bounds);
            popup.epicenterBounds = bounds2;
        }
        // Without adjustBounds, a cached popup keeps the offsets and epicenter it already had.
        popup.show();
    }
}
