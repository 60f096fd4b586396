/*
 * Validates the name typed into the new-folder prompt, creates a new word table for the folder and
 * records the name-to-table pair in the Bookmarks table. It then refreshes the host list. Rejected
 * input returns without dismissing, so the prompt stays up. Only a successful insert closes it,
 * saves the name as the current bookmark and highlights that folder again.
 */
package app.dictionary;

import android.database.sqlite.SQLiteClosable;
import android.database.sqlite.SQLiteDatabase;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.model.BookmarkList;
import app.text.StringUtils;

import com.selvilia.xyword2000library.UserDataAccess;

import java.util.Date;

public final class CreateTableClickListener implements View.OnClickListener {
  public final AlertDialog dialog;
  public final WordListDialogFragment host;

  public CreateTableClickListener(WordListDialogFragment host, AlertDialog dialog) {
    this.host = host;
    this.dialog = dialog;
  }

  @Override
  public final void onClick(View view) {
    Boolean foundIt = false;
    String songTableName;
    int i;
    BookmarkList m;
    String sql;
    AlertDialog dialog = this.dialog;
    EditText edit = dialog.findViewById(R.id.edit_name);
    String name = edit.getEditableText().toString();
    name = name.trim();
    // A blank or all-space name is ignored silently, with no toast.
    if (name.length() <= 0) {
      return;
    }

    int index = name.indexOf("/");
    WordListDialogFragment host = this.host;
    if (index >= 0) {
      Toast.makeText(host.activity, host.getResources().getString(2131820945), Toast.LENGTH_LONG).show();
      return;
    }

    // first check to see if there is already a folder with the same name
    for (i = 0; i < host.items.size(); i++) {
      m = (BookmarkList) host.items.get(i);
      if (m.name.compareTo(name) == 0) {
        foundIt = true;
        break;
      }
    }
    if (foundIt) {
      Toast.makeText(host.activity, host.getResources().getString(2131820932), Toast.LENGTH_LONG).show();
      return;
    }

    UserDataAccess dbHelper = new UserDataAccess();
    CharSequence time = DateFormat.format("yyyy_MM_dd_HH_mm_ss", new Date());
    // The table name is "Table" followed by the current time down to the second, joined with
    // underscores. It never contains the user's text, so it can be built into the CREATE statement
    // directly, while the user's name goes in as a bound parameter.
    songTableName = StringUtils.concat("Table", (String) time);

    sql =
            "CREATE TABLE IF NOT EXISTS " + songTableName + "(\"WORD\" NVARCHAR2(50),\"TRANSLATION\" NVARCHAR2(100),\"CREATE_TIME\" NVARCHAR2(50) DEFAULT (('')) ,\"SOURCE\" INTEGER DEFAULT (0), \"WORD_NUMBER\" INTEGER DEFAULT (0) )";

    String insertSql = "INSERT INTO Bookmarks (NAME, TABLENAME) VALUES (?,?)";
    // The finally block closes the connection even if either statement throws. The exception still
    // propagates and skips the refresh below.
    try {
      SQLiteDatabase database = SQLiteDatabase.openDatabase(dbHelper.db_path, null, 0);
      dbHelper.db = database;
      database.execSQL(sql);
      dbHelper.db.execSQL(insertSql, new Object[] {name, songTableName});
    } finally {
      SQLiteClosable database = dbHelper.db;
      if (database != null) {
        database.close();
      }
    }

    WordStudyHelper.saveBookmarkName(host.activity, name);

    // refresh the bookmark list
    dbHelper.readBookmarks(host.items);
    host.updateAdapter(false);
    dialog.dismiss();
    host.selectCurrentItem();
  }
}
