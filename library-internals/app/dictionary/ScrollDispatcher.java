// Library code that the shrinker had merged into app/dictionary/ScrollDispatcher.java; taken out of that class
// (nothing in the app reaches it) and kept here, out of the build. Line numbers are the first commit's.

// lines 37-39
    private void scrollHandlerFive(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }


// lines 57-69
            case 4:
                scrollHandlerFive(absListView, firstVisibleItem, visibleItemCount, totalItemCount);
                return ;
            default:
                // In the default mode the target must be an ExpandableStickyListHeadersListView.
                // Its j listener is optional and is forwarded to only when set, before i receives
                // e's first visible position.
                ExpandableStickyListHeadersListView expandableList = (ExpandableStickyListHeadersListView)target;
                if (expandableList.j != null) {
                    expandableList.j.onScroll(absListView, firstVisibleItem, visibleItemCount, totalItemCount);
                }
                int topPosition = expandableList.e.getFirstVisiblePosition();
                expandableList.i(topPosition);

// lines 97-114
            case 4:
                // Mode 4 reacts only when touch scrolling starts; fling and idle states are
                // ignored.
                if (scrollState != SCROLL_STATE_TOUCH_SCROLL)
                    return ;
                DropDownPopup t = (DropDownPopup)target;
                // Both conditions must hold before the popup runnable is touched. Removing the
                // pending post before running it directly makes it run once now, not again later.
                if ((t.popup.getInputMethodMode() != PopupWindow.INPUT_METHOD_NOT_NEEDED) && (t.popup.getContentView() != null)) {
                    t.handler.removeCallbacks(t.popupRunnable);
                    t.popupRunnable.run();
                }
                return;
            default:
                ExpandableStickyListHeadersListView listView = (ExpandableStickyListHeadersListView)target;

                if (listView.j != null) {
                    listView.j.onScrollStateChanged(view, scrollState);
