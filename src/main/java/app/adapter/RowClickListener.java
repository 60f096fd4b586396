/*
 * Handles the action button of a list row. In one mode it asks for confirmation in a dialog whose
 * two buttons go to an ActionClickListener built with code 28 and this listener. In the other it
 * cancels the reminder through ReminderHelper.cancelReminders, deletes its ReminderSetting row
 * from userdata.db in the user data directory, then removes the item from the adapter's list and
 * redraws.
 */
package app.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.BaseAdapter;

import app.dialog.ActionClickListener;
import app.dictionary.WordStudyHelper;
import app.graphics.ReminderHelper;

import model.ReminderItem;

import app.text.StringUtils;

/**
 * One listener class serves two adapters, chosen by mode. Mode 0 is ImageListAdapter and 1 is
 * ButtonRowAdapter. The adapter passed in must match the mode or the cast throws.
 */
public final class RowClickListener implements View.OnClickListener {
    public final int mode;
    public final BaseAdapter adapter;
    /**
     * Fixed at bind time; after a removal the redraw rebinds rows, so their new listeners get the
     * shifted positions.
     */
    public final int position;

    public RowClickListener(BaseAdapter baseAdapter, int position, int mode) {
        this.mode = mode;
        this.adapter = baseAdapter;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                // Only acts when the clicked view's id matches the adapter's current holder
                // button.
                if (view.getId() == ((ImageListAdapter) this.adapter).holder.actionButton.getId()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
                    builder.setTitle("");
                    builder.setMessage(view.getResources().getString(2131821133));
                    ActionClickListener listener = new ActionClickListener(28, this);
                    // Both buttons share one listener, which gets the pressed button's identifier
                    // from the dialog.
                    builder.setPositiveButton(view.getResources().getString(2131821112), listener);
                    builder.setNegativeButton(view.getResources().getString(2131820943), listener);
                    builder.show();
                    return;
                }
                return;
            case 1:
                if (view.getId() == ((ButtonRowAdapter) this.adapter).currentHolder.actionButton.getId()) {
                    ReminderHelper reminderHelper = new ReminderHelper(((ButtonRowAdapter) this.adapter).context, false);
                    String reminderId = ((ReminderItem) ((ButtonRowAdapter) this.adapter).items.get(this.position)).id;
                    reminderHelper.cancelReminders(reminderId, false);
                    Context context = ((ButtonRowAdapter) this.adapter).context;
                    String dbPath = StringUtils.append(new StringBuilder(), WordStudyHelper.userDataDir, "/userdata.db");
                    // The id is bound as a parameter rather than placed in the SQL text.
                    String sql = "DELETE FROM ReminderSetting WHERE ID=?";
                    SQLiteDatabase database = null;
                    // The finally block closes the database even if execSQL throws; in that case
                    // the exception propagates and the item stays in the list.
                    try {
                        database = SQLiteDatabase.openDatabase(dbPath, null, 0);
                        database.execSQL(sql, new Object[]{reminderId});
                    } finally {
                        if (database != null) {
                            database.close();
                        }
                    }
                    ((ButtonRowAdapter) this.adapter).items.remove(this.position);
                    ((ButtonRowAdapter) this.adapter).notifyDataSetChanged();
                    ((ButtonRowAdapter) this.adapter).notifyDataSetChanged();
                    return;
                }
                return;
        }
    }
}
