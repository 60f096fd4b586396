// Library code that the shrinker had merged into app/textfield/DispatchingItemClickListener.java; taken out of that class
// (nothing in the app reaches it) and kept here, out of the build. Line numbers are the first commit's.

// lines 91-134
      case 0: {
        DropdownPopup popup = (DropdownPopup) this.target;
        Object objI;
        // A negative index means no row was passed, so the item is taken from the list's current
        // selection, or is null while the popup is not showing.
        if (aItemIndex < 0) {
          ListPopup shownPopup = popup.listPopup;
          objI = !shownPopup.popupWindow.isShowing()
              ? null
              : shownPopup.dropDownList.getSelectedItem();
        } else {
          objI = popup.getAdapter().getItem(aItemIndex);
        }
        DropdownPopup.applySelection(popup, objI);
        AdapterView.OnItemClickListener listener = popup.getOnItemClickListener();
        ListPopup listPopup = popup.listPopup;
        View view = aView;
        long itemId = aItemIdentifier;
        int position = aItemIndex;
        if (listener != null) {
          // A missing view or a negative position makes all three values come from the list's
          // selection; with the popup hidden they fall back to null, -1 and Long.MIN_VALUE.
          if (view == null || position < 0) {
            view = !listPopup.popupWindow.isShowing()
                ? null
                : listPopup.dropDownList.getSelectedView();
            position = !listPopup.popupWindow.isShowing()
                ? -1
                : listPopup.dropDownList.getSelectedItemPosition();
            itemId = !listPopup.popupWindow.isShowing()
                ? Long.MIN_VALUE
                : listPopup.dropDownList.getSelectedItemId();
          }
          listener.onItemClick(listPopup.dropDownList, view, position, itemId);
        }
        // The popup is dismissed whether or not a listener is set, and only after any listener
        // returns.
        listPopup.dismiss();
        return;
      }

// lines 542-557
      case 13: {
        CategoryDialogFragment host13 = (CategoryDialogFragment) this.target;
        host13.ownerView.setSelection(aItemIndex);
        AdapterView pos13 = host13.ownerView;
        // performItemClick runs only when the owner has a click listener, passing the id that
        // listAdapter gives for the same index.
        if (pos13.getOnItemClickListener() != null) {
          pos13.performItemClick(aView, aItemIndex, host13.listAdapter.getItemId(aItemIndex));
        }
        host13.dismiss();
        return;
      }
      default:
        ((SearchView) this.target).p(aItemIndex);
        return;
