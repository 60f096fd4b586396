/*
 * Reads and writes a learner's saved state in one SQLite file under XYWordUtilities.m_sUserDBPath.
 * That state covers practice items marked known or unknown, memorized word tables and per-subgroup
 * counts, named bookmark lists, reminders, the last word index reached in each subgroup, and a
 * user dictionary. Every public method opens the database itself, read-only or read-write as it
 * needs, runs its statements and closes the handle in a finally block, so no connection outlives a
 * call and callers need no setup or teardown. Results come back by filling lists or data objects
 * passed in by the caller. The int return carries a count, a last index or a 0/-1 status,
 * depending on the method.
 */
package com.selvilia.xyword2000library;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selvilia.oteklibrary2.OtekLib;
import com.selvilia.xyword2000library.data.BookmarkData;
import com.selvilia.xyword2000library.data.BookmarkItem;
import com.selvilia.xyword2000library.data.CourseStatisticsData;
import com.selvilia.xyword2000library.data.LookupHistoryData;
import com.selvilia.xyword2000library.data.MemorizeWordData;
import com.selvilia.xyword2000library.data.ReminderData;
import com.selvilia.xyword2000library.data.ReminderSettingData;
import com.selvilia.xyword2000library.data.SubGroupData;
import com.selvilia.xyword2000library.data.WordData;
import com.selvilia.xyword2000library.data.WordDataPositionInSubgroup;
import com.selvilia.xyword2000library.data.WordUpdateData;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds only the database path between calls. The db field is reassigned by every method and
 * closed before that method returns, so no method depends on another having opened it.
 */
public class IdiomUserDataAccess {
    /**
     * Handle for the call in progress; each method opens it fresh and closes it in its finally
     * block, so it never stays open between calls.
     */
    SQLiteDatabase db;
    Context mycontext;
    /**
     * Full path of the user database file; the practice, word, bookmark, reminder and user
     * dictionary tables are all read from this one file.
     */
    String db_path;
    public IdiomUserDataAccess(Context c)
    {
        mycontext = c;
        // The path is fixed at construction, so a later change to XYWordUtilities.m_sUserDBPath
        // does not reach an existing instance. openDatabase is called without a create flag, so
        // the file must already exist when any method runs.
        db_path = XYWordUtilities.m_sUserDBPath + "/userdata.db";
    }


    /**
     * Lists practice items from KnowPractice when type is non-zero and from DontKnowPractice when
     * type is 0, ordered by practice number. A subgroup of 0 or below means all subgroups. Each
     * entry is written as "practice^subgroup", the same shape updateMemorizeStatusOfPractice takes
     * back once the entries are joined with ';'. Returns the number of entries added.
     */
    public int readPracticesFromMemorizeTable(int subgroup, int type, List<String> data)
    {
        int recCount = 0;
        String sql_str;
        // The list is cleared even when the query fails, so the caller never sees stale entries
        // mixed with new ones.
        data.clear();
        // Any non-zero type selects the known table here, so 1 and 2 both read KnowPractice.
        if (type != 0) {
            if (subgroup > 0) {
                sql_str = String.format("SELECT PRACTICE_NUMBER, SUBGROUP FROM KnowPractice where SUBGROUP = %d order by PRACTICE_NUMBER", subgroup);
            }
            else
            {
                sql_str = "SELECT PRACTICE_NUMBER, SUBGROUP FROM KnowPractice order by PRACTICE_NUMBER";
            }
        }
        else{
            if (subgroup > 0) {
                sql_str = String.format("SELECT PRACTICE_NUMBER, SUBGROUP FROM DontKnowPractice where SUBGROUP = %d order by PRACTICE_NUMBER", subgroup);
            }
            else
            {
                sql_str = "SELECT PRACTICE_NUMBER, SUBGROUP FROM DontKnowPractice order by PRACTICE_NUMBER";
            }
        }

        try {
            db = SQLiteDatabase.openDatabase(db_path, null, SQLiteDatabase.OPEN_READONLY);
            Cursor cursor = db.rawQuery(sql_str, null);
            // The loop runs getCount() times from the first row, so an empty result never touches
            // the cursor values and simply returns 0.
            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++) {
                recCount++;
                int what = cursor.getInt(0);
                int subGroup = cursor.getInt(1);;
                // For example, practice 12 in subgroup 3 becomes "12^3".
                data.add(String.format("%d^%d", what, subGroup));
                cursor.moveToNext();
            }
            cursor.close();
        }finally {
            if (db != null) {
                db.close();
            }
        }

        return recCount;
    }

    /**
     * Moves each listed practice between the two memorize tables. Type 1 deletes it from
     * DontKnowPractice and inserts it into KnowPractice; any other type does the reverse. An empty
     * string returns 0 without opening the database. All moves run in one transaction, so they are
     * committed together only after the loop finishes.
     */
    public int updateMemorizeStatusOfPractice(int subgroup, String practices, int type)
    {
        int ret = -1;

        if (practices.length() <= 0)
            return  0;

        String p_data[];

        // Entries are separated by ';', and each entry is "practice" or "practice^subgroup". For
        // example, "12^3;15" with subgroup 7 moves practice 12 under subgroup 3 and practice 15
        // under subgroup 7.
        p_data = practices.split(";");

        if (p_data.length > 0) {

            try {

                db = SQLiteDatabase.openDatabase(db_path, null, SQLiteDatabase.OPEN_READWRITE);
                db.beginTransaction();

                for (int i = 0; i < p_data.length; i++) {
                    // Piece 0 is parsed as the practice number and piece 1, when present, as its
                    // subgroup. A non-numeric piece makes Integer.parseInt throw, so the
                    // transaction is never marked successful.
                    String strid[] = OtekLib.OtekStringSplit(p_data[i], "^");
                    int wordNumber = Integer.parseInt(strid[0]);
                    // The method's subgroup argument is the default, used only for entries that
                    // carry no "^subgroup" part.
                    int subGroupID = subgroup;
                    if (strid.length >1)
                        subGroupID = Integer.parseInt(strid[1]);

                    // The row is deleted from the opposite table before the insert, so one
                    // practice number ends up in only one of the two tables after a move. The
                    // delete matches on PRACTICE_NUMBER alone, so the row goes whatever subgroup
                    // it was stored under.
                    if (type == 1) {
                        String sql_removewordfromdb = String.format("delete from DontKnowPractice WHERE PRACTICE_NUMBER=%d", wordNumber);
                        db.execSQL(sql_removewordfromdb);
                        String sql_insertword = String.format("INSERT INTO KnowPractice (SUBGROUP, PRACTICE_NUMBER) VALUES (%d,%d)", subGroupID, wordNumber);
                        db.execSQL(sql_insertword);

                    } else {
                        String sql_removewordfromdb = String.format("delete from KnowPractice WHERE PRACTICE_NUMBER=%d", wordNumber);
                        db.execSQL(sql_removewordfromdb);
                        String sql_insertword = String.format("INSERT INTO DontKnowPractice (SUBGROUP, PRACTICE_NUMBER) VALUES (%d,%d)", subGroupID, wordNumber);
                        db.execSQL(sql_insertword);
                    }

                    ret++;
                }

                // Without setTransactionSuccessful the endTransaction call would roll back every
                // move made in the loop.
                db.setTransactionSuccessful();
                db.endTransaction();

            }
            finally {
                if (db != null) {
                    db.close();
                }
            }


        }

        return ret;
    }

    /**
     * Counts practice items in one memorize table. Type 2 counts KnowPractice and every other type
     * counts DontKnowPractice, either for a single subgroup (subgroup above 0) or for the whole
     * table.
     */
    public int getTotalPracticeNumber(int type, int subgroup)
    {
        int ret = -1;

        // This type mapping differs from readPracticesFromMemorizeTable, where any non-zero type
        // selects KnowPractice. Here type 1 selects DontKnowPractice.
        String tablename = "KnowPractice";
        if (type != 2) {
            tablename = "DontKnowPractice";
        }

        String sql_str;
        if (subgroup > 0) {
            sql_str = String.format("SELECT COUNT(PRACTICE_NUMBER) FROM %s where SUBGROUP = %d", tablename, subgroup);
        }
        else
        {
            sql_str = String.format("SELECT COUNT(PRACTICE_NUMBER) FROM %s", tablename);
        }

        try {
            db = SQLiteDatabase.openDatabase(db_path, null, SQLiteDatabase.OPEN_READONLY);
            Cursor cursor = db.rawQuery(sql_str, null);
            cursor.moveToFirst();
            // COUNT always returns exactly one row, so ret takes the count, which is 0 for an
            // empty table.
            if (cursor.getCount() > 0) {
                ret = cursor.getInt(0);
            }
            cursor.close();
        }finally {
            if (db != null) {
                db.close();
            }
        }

        return ret;
    }

    /**
     * Appends up to limit practice numbers from one table, starting after offset rows, to data
     * without clearing it first. This lets successive pages build up in one list. Returns the last
     * number appended, or -1 when nothing was read. A limit of 0 returns -1 at once and opens no
     * database.
     */
    public int readPracticesAtOffset(int type, int limit, int offset, List<Integer> data)
    {
        int ret = -1;

        if (limit == 0)
            return -1;

        // Type 2 reads KnowPractice, type 1 reads Practices, and every other type reads
        // DontKnowPractice.
        String tablename = "Practices";
        if (type == 2)
        {
            tablename = "KnowPractice";
        }
        else if (type != 1)
        {
            tablename = "DontKnowPractice";
        }

        String sql_str;
        // The query carries no ORDER BY, so the page boundaries follow SQLite's row order for the
        // table. For example, limit 20 and offset 40 return rows 41 through 60 of that order.
        if (offset > 0) {
            sql_str = String.format("SELECT PRACTICE_NUMBER FROM %s limit %d offset %d", tablename, limit, offset);
        }
        else
        {
            sql_str = String.format("SELECT PRACTICE_NUMBER FROM %s limit %d", tablename, limit );
        }

        try {
            db = SQLiteDatabase.openDatabase(db_path, null, SQLiteDatabase.OPEN_READONLY);
            Cursor cursor = db.rawQuery(sql_str, null);
            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++) {
                int wordNumber = cursor.getInt(0);
                data.add(wordNumber);
                // ret is overwritten on every row, so after the loop it holds the final row's
                // practice number. A caller can pass it on to track where the page ended.
                ret = wordNumber;
                cursor.moveToNext();
            }
            cursor.close();
        }finally {
            if (db != null) {
                db.close();
            }
        }

        return  ret;
    }


    /**
     * Keeps only those practice numbers from practiceGroup that appear in the chosen memorize
     * table, and records each one's stored subgroup. Type 0 checks DontKnowPractice and every
     * other type checks KnowPractice. Results keep the order of practiceGroup, and the method
     * always returns 0.
     */
    public int filterPracticesWithMemorizeStatus(List<Integer> practiceGroup, int type, List<MemorizeWordData> data)
    {
        int ret = 0;

        data.clear();

        String tablename = "KnowPractice";
        if (type == 0)
        {
            tablename = "DontKnowPractice";
        }


        // One parameterised statement is reused for each practice number, so the query text is
        // built only once per call.
        String sql_str = String.format("SELECT SUBGROUP, PRACTICE_NUMBER FROM %s where PRACTICE_NUMBER = ?", tablename);


        try {

            db = SQLiteDatabase.openDatabase(db_path, null, SQLiteDatabase.OPEN_READONLY);


            for (int pos = 0; pos < practiceGroup.size(); pos++) {
                int practiceID = practiceGroup.get(pos);
                String sql_params[] = new String[1];
                sql_params[0] = String.format("%d", practiceID);
                Cursor cursor = db.rawQuery(sql_str, sql_params);
                // Only the first matching row is read, so a practice stored under two subgroups
                // contributes its first subgroup only.
                if (cursor.getCount() > 0)
                {
                    cursor.moveToFirst();

                    MemorizeWordData mwd = new MemorizeWordData();
                    mwd.set_iSubGroup(cursor.getInt(0));
                    mwd.set_iWordNumber(practiceID);
                    data.add(mwd);
                }
                cursor.close();
            }
        }finally {
            if (db != null) {
                db.close();
            }
        }

        return  ret;
    }


    /**
     * Inserts each WordData as a row of MemorizeWord with KNOW set to 0, using the word's own
     * subgroup and number. The subgroup argument is not part of the insert. All inserts share one
     * transaction and are committed together. Returns how many inserts ran.
     */
    public int addWordsToMemorizeTable( int subgroup, List<WordData> words)
    {
        int ret = 0;

        try {

            db = SQLiteDatabase.openDatabase(db_path, null, SQLiteDatabase.OPEN_READWRITE);
            db.beginTransaction();

            for (int i = 0; i < words.size(); i++)
            {
                WordData wd = words.get(i);

                // The numbers are formatted into the SQL text, while the word is bound as a
                // parameter, so quotes or other characters inside the word cannot break the
                // statement.
                String sql_insertword = String.format("INSERT INTO MemorizeWord (SUBGROUP, WORD_NUMBER, WORD, KNOW) VALUES (%d,%d,?,0)",
                        wd.get_iSubGroup(), wd.get_iWordNumber());

                db.execSQL(sql_insertword, new Object[]{wd.get_sWord()});

                ret++;
            }

            db.setTransactionSuccessful();
            db.endTransaction();

        }
        finally {
            if (db != null) {
                db.close();
            }
        }

        return ret;
    }

    /**
     * Marks every known word as unknown again in three stages, each with its own open and close.
     * First it snapshots KnowWord. Then it deletes KnowWord rows and copies the snapshot into
     * DontKnowWord. Finally it folds each subgroup's KNOW count into its DONTKNOW count. Nothing
     * changes when KnowWord is empty.
     */
    public void resetAllMemorizedWords()
    {

        // Each snapshot entry is kept as "subgroup,wordnumber" so it can be placed straight into
        // an INSERT's VALUES list further on.
        List<String> words = new ArrayList<String>();

        try {
            db = SQLiteDatabase.openDatabase(db_path, null, SQLiteDatabase.OPEN_READONLY);
            String sql_str = "SELECT SUBGROUP, WORD_NUMBER from KnowWord";
            Cursor cursor = db.rawQuery(sql_str, null);
            cursor.moveToFirst();

            for (int i = 0; i < cursor.getCount(); i++) {
                int subgroup = cursor.getInt(0);
                int wordnumber = cursor.getInt(1);
                words.add(String.valueOf(subgroup) + "," + String.valueOf(wordnumber));
                cursor.moveToNext();
            }
            cursor.close();
        }finally {
            if (db != null) {
                db.close();
            }
        }


        // The delete and the re-inserts happen only when the snapshot found rows. An empty
        // KnowWord leaves DontKnowWord and the subgroup counts untouched.
        if (words.size() > 0) {
            try {
                db = SQLiteDatabase.openDatabase(db_path, null, SQLiteDatabase.OPEN_READWRITE);

                // Rows whose WORD_NUMBER is -1 survive this delete and stay in KnowWord. Every
                // snapshot row, -1 included, is still copied into DontKnowWord by the next step.
                String sql_reset = "delete from KnowWord WHERE WORD_NUMBER <> -1";
                db.execSQL(sql_reset);
            }finally {
                if (db != null) {
                    db.close();
                }
            }


            try {
                db = SQLiteDatabase.openDatabase(db_path, null, SQLiteDatabase.OPEN_READWRITE);
                db.beginTransaction();

                for (int i = 0; i < words.size(); i++) {
                    // A snapshot entry such as "3,42" gives VALUES (3,42), so subgroup 3 and word
                    // 42 are written back in their original column order.
                    String sql_insertword = String.format("INSERT INTO DontKnowWord (SUBGROUP, WORD_NUMBER) VALUES (%s)",
                            words.get(i));
                    db.execSQL(sql_insertword);
                }
                db.setTransactionSuccessful();
                db.endTransaction();
            }finally {
                if (db != null) {
                    db.close();
                }
            }

            // move the known counts of each subgroup into its unknown counts
            words.clear();
            try {
                db = SQLiteDatabase.openDatabase(db_path, null, SQLiteDatabase.OPEN_READONLY);
                // Only subgroups with a positive KNOW count are read, so subgroups with nothing
                // known are never rewritten.
                String sql_str = "SELECT SUBGROUP, KNOW, DONTKNOW from SubGroupMemorizeStatus where KNOW > 0";
                Cursor cursor = db.rawQuery(sql_str, null);
                cursor.moveToFirst();

                for (int i = 0; i < cursor.getCount(); i++) {
                    int subgroup = cursor.getInt(0);
                    int know = cursor.getInt(1);
                    int dontknow = cursor.getInt(2);
                    // The three counts are packed into one ';' separated string so the same list
                    // can carry them to the write pass after the read handle is closed.
                    words.add(String.valueOf(subgroup) + ";" + String.valueOf(know) + ";" + String.valueOf(dontknow));
                    cursor.moveToNext();
                }
                cursor.close();
            }finally {
                if (db != null) {
                    db.close();
                }
            }

            if (words.size() > 0) {
                try {
                    db = SQLiteDatabase.openDatabase(db_path, null, SQLiteDatabase.OPEN_READWRITE);
                    db.beginTransaction();

                    for (int i = 0; i < words.size(); i++) {
                        String[] param = words.get(i).split(";");
                        int subgroup = Integer.parseInt(param[0]);
                        // The new DONTKNOW is the old KNOW plus the old DONTKNOW, and KNOW becomes
                        // 0. For example, a subgroup with KNOW 3 and DONTKNOW 5 ends with KNOW 0
                        // and DONTKNOW 8, keeping the subgroup's total at 8.
                        int dontknow = Integer.parseInt(param[1]) + Integer.parseInt(param[2]);
                        String sql_updateword = String.format("UPDATE SubGroupMemorizeStatus SET KNOW= 0, DONTKNOW = %d WHERE SUBGROUP = %d",
                                dontknow, subgroup);
                        db.execSQL(sql_updateword);
                    }
                    db.setTransactionSuccessful();
                    db.endTransaction();
                }finally {
                    if (db != null) {
                        db.close();
                    }
                }
            }
        }

    }

    /**
     * Creates a new empty bookmark list and registers it under the given name. Each list is its
     * own table, and the Bookmarks table maps the display name to that table's name. Always
     * returns 0; SQL failures surface as exceptions from execSQL.
     */
    public int addBookmark(String name)
    {
        // The table name comes from the current time down to the second, for example
        // Table2024_01_31_09_05_07 when the time is 09:05:07. Two lists created within the same
        // second get the same table name.
        String tabelName = "Table" +(String)android.text.format.DateFormat.format("yyyy_MM_dd_HH_mm_ss", new java.util.Date());
        // IF NOT EXISTS means a repeated table name reuses the existing table, and its items,
        // rather than failing. CREATE_TIME defaults to an empty string and SOURCE and WORD_NUMBER
        // default to 0.
        String sql = "CREATE TABLE IF NOT EXISTS "+tabelName+"(\"WORD\" NVARCHAR2(50),\"TRANSLATION\" NVARCHAR2(100),\"CREATE_TIME\" NVARCHAR2(50) DEFAULT (('')) ,\"SOURCE\" INTEGER DEFAULT (0), \"WORD_NUMBER\" INTEGER DEFAULT (0) )";
        // The name is bound as a parameter, so any characters are allowed in it.
        String sql_addtobookmarks = "INSERT INTO Bookmarks (NAME, TABLENAME) VALUES (?,?)";

        try {
            db = SQLiteDatabase.openDatabase(db_path, null, SQLiteDatabase.OPEN_READWRITE);
            db.execSQL(sql);
            db.execSQL(sql_addtobookmarks, new Object[]{name, tabelName});
        }finally {
            if (db != null) {
                db.close();
            }
        }

        return 0;
    }

    /**
     * Removes every Bookmarks row with this name, then drops the list's table. The two statements
     * run without a transaction, so a failure in the drop leaves the name already removed.
     */
    public int deleteBookmark(String name, String tabelName)
    {
        // The table name is placed into the SQL text directly, so it has to be exactly the name
        // stored in Bookmarks.TABLENAME.
        String sql_dropTable = "DROP TABLE IF EXISTS "+tabelName;
        String sql_deletefrombookmarks = "delete from Bookmarks where NAME=?";
        try {
            db = SQLiteDatabase.openDatabase(db_path, null, SQLiteDatabase.OPEN_READWRITE);
            db.execSQL(sql_deletefrombookmarks, new Object[]{name});
            db.execSQL(sql_dropTable);
        }finally {
            if (db != null) {
                db.close();
            }
        }

        return 0;
    }

    /**
     * Replaces the contents of bookmarkdata with every name and table pair in Bookmarks. Returns 0
     * when at least one row was found and -1 when Bookmarks is empty.
     */
    public int readBookmarks(List<BookmarkData> bookmarkdata)
    {
        int ret = -1;
        bookmarkdata.clear();


        String sql_str = "SELECT NAME, TABLENAME FROM Bookmarks";
        try {
            db = SQLiteDatabase.openDatabase(db_path, null, SQLiteDatabase.OPEN_READONLY);
            Cursor cursor = db.rawQuery(sql_str, null);
            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++) {
                ret = 0;
                BookmarkData data = new BookmarkData();
                data.set_sName(cursor.getString(0));
                data.set_sTable(cursor.getString(1));
                bookmarkdata.add(data);
                cursor.moveToNext();

            }
            cursor.close();
        }finally {
            if (db != null) {
                db.close();
            }
        }

        return ret;
    }

    /**
     * Looks up one bookmark list by name. If the name is missing, it falls back to the row with
     * rowid 1. Fills bookmarkdata and returns 0 on a match. Returns -1 and leaves bookmarkdata
     * untouched when neither lookup finds a row.
     */
    public int readBookmarks(String bookmarkname, BookmarkData bookmarkdata)
    {
        int ret = -1;
        String name = "";
        String tablename = "";

        String sql_str = "SELECT NAME, TABLENAME FROM Bookmarks where NAME = ?";

        try {
            db = SQLiteDatabase.openDatabase(db_path, null, SQLiteDatabase.OPEN_READONLY);
            Cursor cursor = db.rawQuery(sql_str, new String[]{String.valueOf(bookmarkname)});
            cursor.moveToFirst();
            if (cursor.getCount() > 0) {
                ret = 0;
                name = cursor.getString(0);
                tablename = cursor.getString(1);
            }
            cursor.close();
        }finally {
            if (db != null) {
                db.close();
            }
        }

        // fall back to the first bookmark when the named one is missing
        if (ret == -1) {

            try {
                db = SQLiteDatabase.openDatabase(db_path, null, SQLiteDatabase.OPEN_READONLY);
                // rowid 1 is the first row inserted into Bookmarks. After that row is deleted,
                // this fallback finds nothing, even when other lists exist.
                sql_str = "SELECT NAME, TABLENAME FROM Bookmarks where rowid = 1";
                Cursor cursor = db.rawQuery(sql_str, null);
                cursor.moveToFirst();
                if (cursor.getCount() > 0) {
                    name = cursor.getString(0);
                    tablename = cursor.getString(1);
                    ret = 0;
                }
                cursor.close();
            }finally {
                if (db != null) {
                    db.close();
                }
            }

        }


        // bookmarkdata is written only once a row has been found, so on -1 the caller's object
        // keeps its previous values.
        if (ret == 0) {
            bookmarkdata.set_sName(name);
            bookmarkdata.set_sTable(tablename);
        }


        return ret;
    }

    /**
     * Adds a word to a bookmark list, stamped with the current time, and sets SOURCE to 0. It does
     * not check whether the word is already there; updateBookmarkItem does that by word number.
     * Always returns 0.
     */
    public int addItemToBookmark(String tableName, String word, String translation, int wordnumber)
    {
        // The timestamp uses zero-padded "yyyy/MM/dd HH:mm:ss", so comparing the strings as text
        // matches time order. This is what lets readBookmarkItems sort newest first with a plain
        // ORDER BY on CREATE_TIME.
        String sql_addtobookmark = "INSERT INTO "+ tableName +" (WORD, TRANSLATION, CREATE_TIME, WORD_NUMBER, SOURCE) VALUES (?,?,'"+(String)android.text.format.DateFormat.format("yyyy/MM/dd HH:mm:ss", new java.util.Date())+"',"+String.valueOf(wordnumber)+",0)";

        try {
            db = SQLiteDatabase.openDatabase(db_path, null, SQLiteDatabase.OPEN_READWRITE);
            db.execSQL(sql_addtobookmark, new Object[]{word, translation});
        }finally {
            if (db != null) {
                db.close();
            }
        }

        return 0;
    }

    /**
     * Deletes the list rows that match both the word text and the word number. A row with the same
     * word but another number stays. Always returns 0, even when no row matched.
     */
    public int removeItemFromBookmark(String tableName, String word, int wordnumber)
    {
        String sql_removeitem = "delete from "+tableName+" WHERE WORD = ? and WORD_NUMBER ="+String.valueOf(wordnumber);
        try {
            db = SQLiteDatabase.openDatabase(db_path, null, SQLiteDatabase.OPEN_READWRITE);
            db.execSQL(sql_removeitem, new Object[]{word});
        }finally {
            if (db != null) {
                db.close();
            }
        }

        return 0;
    }

    /**
     * Empties a bookmark list but keeps its table and its Bookmarks entry, unlike deleteBookmark.
     * Always returns 0.
     */
    public int removeAllItemsFromBookmark(String tableName)
    {
        String sql_removeitem = "delete from "+tableName;
        try {
            db = SQLiteDatabase.openDatabase(db_path, null, SQLiteDatabase.OPEN_READWRITE);
            db.execSQL(sql_removeitem);
        }finally {
            if (db != null) {
                db.close();
            }
        }

        return 0;
    }


    /**
     * Returns how many rows in the list match both the word text and the word number. 0 means the
     * word is absent, and a value above 1 means it was added more than once.
     */
    public int ifItemInBookmark(String tableName, String word, int wordnumber)
    {
        int ret = -1;

        String sql_str = "select count(WORD) from "+tableName+" WHERE WORD = ? and WORD_NUMBER ="+String.valueOf(wordnumber);
        try {

            db = SQLiteDatabase.openDatabase(db_path, null, SQLiteDatabase.OPEN_READONLY);
            Cursor cursor = db.rawQuery(sql_str, new String[]{String.valueOf(word)});
            cursor.moveToFirst();
            // COUNT yields one row even when nothing matches, so this branch always runs and ret
            // becomes the count.
            if (cursor.getCount() > 0) {
                ret = cursor.getInt(0);
            }
            cursor.close();

        }finally {
            if (db != null) {
                db.close();
            }
        }
        return ret;
    }



    /**
     * Adds a word to a list, or, if a row with the same word number already exists, only refreshes
     * its CREATE_TIME. Refreshing moves that entry to the top of the newest-first order in
     * readBookmarkItems. The existence check and the write use separate connections. Always
     * returns 0.
     */
    public int updateBookmarkItem(String tableName, String word, String translation, int wordNumber)
    {
        int if_exist = 0;
        // The match is on WORD_NUMBER only. An existing row keeps its old word and translation;
        // only its time changes.
        String sql_str = "select WORD from "+tableName+" WHERE WORD_NUMBER ="+String.valueOf(wordNumber);
        try {

            db = SQLiteDatabase.openDatabase(db_path, null, SQLiteDatabase.OPEN_READONLY);
            Cursor cursor = db.rawQuery(sql_str, null);
            cursor.moveToFirst();
            if (cursor.getCount() > 0) {
                if_exist = 1;
            }
            cursor.close();

        }finally {
            if (db != null) {
                db.close();
            }
        }

        // One timestamp string serves both branches, so the update and the insert store the same
        // format that the sorting relies on.
        String createTimeStamp = (String) android.text.format.DateFormat.format("yyyy/MM/dd HH:mm:ss", new java.util.Date());
        if (if_exist != 0) {
            String sql_updatetime = "update "+tableName+" set CREATE_TIME = '"+createTimeStamp+"' WHERE WORD_NUMBER ="+String.valueOf(wordNumber);
            try {
                db = SQLiteDatabase.openDatabase(db_path, null, SQLiteDatabase.OPEN_READWRITE);
                db.execSQL(sql_updatetime);
            }finally {
                if (db != null) {
                    db.close();
                }
            }
        } else {
            // SOURCE is left out, so it takes the table's default of 0.
            String sql_addtobookmark = "INSERT INTO "+tableName+" (WORD, TRANSLATION, CREATE_TIME, WORD_NUMBER) VALUES (?,?,'"+createTimeStamp+"',"+String.valueOf(wordNumber)+")";
            try {
                db = SQLiteDatabase.openDatabase(db_path, null, SQLiteDatabase.OPEN_READWRITE);
                db.execSQL(sql_addtobookmark, new Object[]{word, translation});
            }finally {
                if (db != null) {
                    db.close();
                }
            }
        }

        return  0;
    }


    /**
     * Replaces bookmarkItems with every entry in a list, newest CREATE_TIME first. Each item is
     * marked memorized when its word number appears in KnowWord. Returns the number of items.
     */
    public int readBookmarkItems(String tableName, List<BookmarkItem> bookmarkItems)
    {
        int recCount = 0;
        bookmarkItems.clear();


        // The left join keeps list rows with no KnowWord match, and gives them a null
        // KnowWord.SUBGROUP. A word number found in several KnowWord rows produces one item per
        // match.
        String sql_str =String.format("SELECT WORD,TRANSLATION,CREATE_TIME,KnowWord.SUBGROUP, %s.WORD_NUMBER FROM %s left join KnowWord on %s.WORD_NUMBER=KnowWord.WORD_NUMBER order by CREATE_TIME desc",
                tableName, tableName, tableName);
        try {
            db = SQLiteDatabase.openDatabase(db_path, null, SQLiteDatabase.OPEN_READONLY);
            Cursor cursor = db.rawQuery(sql_str, null);
            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++) {
                recCount++;
                String word = cursor.getString(0);
                String translation = cursor.getString(1);
                String createtime = cursor.getString(2);
                int memorizeStatus = 0;

                // memorizeStatus is 1 exactly when the join found a KnowWord row. The subgroup
                // value itself is not kept.
                if (!cursor.isNull(3))
                {
                    memorizeStatus = 1;
                }

                int wordNumber = cursor.getInt(4);

                BookmarkItem item = new BookmarkItem();
                item.sWord = word;
                item.sTranslation = translation;
                item.sCreateTime = createtime;
                item.iMemorizeStatus = memorizeStatus;
                item.iWordNumber = wordNumber;

                bookmarkItems.add(item);

                cursor.moveToNext();
            }
            cursor.close();
        }finally {
            if (db != null) {
                db.close();
            }
        }


        return recCount;

    }


    /**
     * Replaces bookmarkItems with each entry's word, translation and number, newest CREATE_TIME
     * first, without consulting KnowWord. Returns the number of rows read.
     */
    public int readBookmarkItems2(String tableName, List<LookupHistoryData> bookmarkItems, int additionaltype)
    {
        int recCount = 0;
        bookmarkItems.clear();


        String sql_str =String.format("SELECT WORD, TRANSLATION, WORD_NUMBER FROM %s order by CREATE_TIME desc", tableName);

        try {
            db = SQLiteDatabase.openDatabase(db_path, null, SQLiteDatabase.OPEN_READONLY);
            Cursor cursor = db.rawQuery(sql_str, null);
            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++) {
                recCount++;
                String word = cursor.getString(0);
                String translation = cursor.getString(1);
                int wordNumber = cursor.getInt(2);

                LookupHistoryData item = new LookupHistoryData();

                item.set_sWord(word);
                item.set_sTranslation(translation);
                item.set_iWordNumber(wordNumber);

                bookmarkItems.add(item);

                cursor.moveToNext();
            }
            cursor.close();
        }finally {
            if (db != null) {
                db.close();
            }
        }


        return recCount;

    }

    /**
     * Fills three parallel lists, one position per list entry: the word number, 1 or 0 for whether
     * it appears in KnowWord, and its KnowWord subgroup, or 0 when not known. Rows come in the
     * table's natural order. Returns the row count, which is also the length of each list.
     */
    public int readBookmarkWords(String tableName, List<Integer> words, List<Integer> know, List<Integer> subgroups)
    {
        int recCount = 0;
        words.clear();
        know.clear();
        subgroups.clear();


        String sql_str =String.format("SELECT %s.WORD_NUMBER, KnowWord.SUBGROUP FROM %s left join KnowWord on %s.WORD_NUMBER=KnowWord.WORD_NUMBER",
                tableName, tableName, tableName);
        try {
            db = SQLiteDatabase.openDatabase(db_path, null, SQLiteDatabase.OPEN_READONLY);
            Cursor cursor = db.rawQuery(sql_str, null);
            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++) {
                recCount++;

                int subGroup = 0;
                int memorizeStatus = 0;

                int wordNumber = cursor.getInt(0);

                // A null subgroup means no KnowWord row matched, so the entry is reported as not
                // memorized in subgroup 0.
                if (!cursor.isNull(1))
                {
                    memorizeStatus = 1;
                    subGroup = cursor.getInt(1);
                }

                words.add(wordNumber);
                know.add(memorizeStatus);
                subgroups.add(subGroup);

                cursor.moveToNext();
            }
            cursor.close();
        }finally {
            if (db != null) {
                db.close();
            }
        }


        return recCount;

    }


    /**
     * Replaces data with every reminder stored under this ID, ordered by REMINDTIME. REMINDTIME is
     * text, so the order is that of the strings. ret starts at -1 and is incremented once per row,
     * so it returns the index of the last entry. For example, it returns 2 for three reminders and
     * -1 for none.
     */
    public int getRemindersByID(String id, List<ReminderData> data)
    {
        int ret = -1;
        data.clear();

        String sql_str = "SELECT CALENDAR_ID, REMINDTIME FROM Reminders where ID=? order by REMINDTIME";

        try {
            db = SQLiteDatabase.openDatabase(db_path, null, SQLiteDatabase.OPEN_READONLY);
            Cursor cursor = db.rawQuery(sql_str, new String[]{String.valueOf(id)});
            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++) {
                ret++;
                ReminderData rd = new ReminderData();
                rd.set_sCalendarID(cursor.getString(0));
                rd.set_sRemindTime(cursor.getString(1));
                data.add(rd);
                cursor.moveToNext();
            }
            cursor.close();
        }finally {
            if (db != null) {
                db.close();
            }
        }



        return ret;
    }

    /**
     * Deletes reminders for an ID. A non-empty calendarID limits the delete to that calendar, and
     * an empty string deletes every reminder under the ID. Always returns 0.
     */
    public int removeReminders (String id, String calendarID)
    {
        String sql_str;
        Object[] sql_params;
        if (calendarID.length() > 0) {
            sql_str = "DELETE FROM Reminders WHERE ID=? AND Calendar_ID =?";
            sql_params = new Object[]{id, calendarID};
        }
        else
        {
            sql_str = "DELETE FROM Reminders WHERE ID=?";
            sql_params = new Object[]{id};
        }

        try {
            db = SQLiteDatabase.openDatabase(db_path, null, SQLiteDatabase.OPEN_READWRITE);
            db.execSQL(sql_str, sql_params);
        }finally {
            if (db != null) {
                db.close();
            }
        }

        return 0;
    }

    /**
     * Deletes the reminder setting rows for this ID only. Reminders stored under the same ID in
     * Reminders are left in place. Always returns 0.
     */
    public int removeReminderSetting(String id)
    {
        String sql_str = "DELETE FROM ReminderSetting WHERE ID=?";
        try {
            db = SQLiteDatabase.openDatabase(db_path, null, SQLiteDatabase.OPEN_READWRITE);
            db.execSQL(sql_str, new Object[]{id});
        }finally {
            if (db != null) {
                db.close();
            }
        }
        return 0;
    }

    /**
     * Replaces data with every reminder setting, ordered by ID descending as text. Like
     * getRemindersByID, it returns the index of the last entry, or -1 when there are none.
     */
    public int getReminderSettings(List<ReminderSettingData> data)
    {
        int ret = -1;
        data.clear();

        String sql_str = "SELECT ID, INTERVALTYPE, HOUR, MINUTE FROM ReminderSetting order by ID desc";

        try {
            db = SQLiteDatabase.openDatabase(db_path, null, SQLiteDatabase.OPEN_READONLY);
            Cursor cursor = db.rawQuery(sql_str, null);
            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++) {
                ret++;
                ReminderSettingData rd = new ReminderSettingData();
                rd.set_sID(cursor.getString(0));
                rd.set_iIntervalType(cursor.getInt(1));
                rd.set_iHour(cursor.getInt(2));
                rd.set_iMinute(cursor.getInt(3));
                data.add(rd);
                cursor.moveToNext();
            }
            cursor.close();
        }finally {
            if (db != null) {
                db.close();
            }
        }


        return  ret;
    }

    /**
     * Adds one reminder setting. The ID is bound as a parameter, while the interval type, hour and
     * minute are formatted into the SQL text as integers. It does not check for an existing ID, so
     * repeated calls can add more rows under one ID. Always returns 0.
     */
    public int InsertReminderSetting(String id, int intervalType, int hour, int minute)
    {
        String sql_str = String.format("INSERT INTO ReminderSetting (ID, INTERVALTYPE, HOUR, MINUTE) VALUES (?,%d,%d,%d)",
                intervalType,hour,minute);


        try {

            db = SQLiteDatabase.openDatabase(db_path, null, SQLiteDatabase.OPEN_READWRITE);
            db.execSQL(sql_str, new Object[]{id});

        }finally {
            if (db != null) {
                db.close();
            }
        }



        return 0;
    }

    /**
     * Adds one reminder row. The parameter order differs from the column order, so reminderID,
     * calendarID and remindDate fill ID, CALENDAR_ID and REMINDTIME. Always returns 0.
     */
    public int InsertReminder(String reminderID, String remindDate, String calendarID)
    {
        String sql_str = "INSERT INTO Reminders (ID, CALENDAR_ID, REMINDTIME) VALUES (?,?,?)";


        try {

            db = SQLiteDatabase.openDatabase(db_path, null, SQLiteDatabase.OPEN_READWRITE);
            db.execSQL(sql_str, new Object[]{reminderID, calendarID, remindDate});

        }finally {
            if (db != null) {
                db.close();
            }
        }


        return 0;
    }

    /**
     * Puts two figures into data: how many rows DontKnowWord holds, and how many subgroups in
     * SubGroupMemorizeStatus have DONTKNOW equal to 0, which are counted as finished. Both queries
     * share one read-only connection. Returns 0.
     */
    public int getCountOfUnmemorizedWordAndFinishedSubGroup(CourseStatisticsData data)
    {
        int ret = 0;

        int if_exists = 0;


        try {

            db = SQLiteDatabase.openDatabase(db_path, null, SQLiteDatabase.OPEN_READONLY);
            String sql_str = "SELECT COUNT(WORD_NUMBER) FROM DontKnowWord";
            Cursor cursor = db.rawQuery(sql_str, null);
            cursor.moveToFirst();
            if (cursor.getCount() > 0) {
                if_exists = 0;
                data.set_iUnMemorizedWordCount(cursor.getInt(0));
            } else {
                if_exists = -1;
            }

            cursor.close();

            // A subgroup with no row in SubGroupMemorizeStatus is not counted here, whatever its
            // words' state.
            sql_str = "SELECT COUNT(SUBGROUP) FROM SubGroupMemorizeStatus where DONTKNOW = 0";
            cursor = db.rawQuery(sql_str, null);
            cursor.moveToFirst();
            if (cursor.getCount() > 0) {
                data.set_iFinishedSubGroupCount(cursor.getInt(0));
            } else {
                ret = if_exists;
            }
            cursor.close();

        }finally {
            if (db != null) {
                db.close();
            }
        }

        return ret;
    }


    /**
     * Reads the saved word index for a subgroup into wdp and also returns it. It returns -1,
     * leaving wdp untouched, when the subgroup has no saved row. The content type is read only
     * when the table has that column; otherwise it is reported as 0.
     */
    public int getLastWordIndexInSubgroup(int subgroupnumber, WordDataPositionInSubgroup wdp)
    {
        int ret = -1;

        int if_field_exist = 0;

        // check whether the table has a CONTENT_TYPE column
        try {
            db = SQLiteDatabase.openDatabase(db_path, null, SQLiteDatabase.OPEN_READONLY);
            String sql_str = "PRAGMA table_info(LastWordIndexInSubgroup)";
            Cursor cursor = db.rawQuery(sql_str, null);
            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++) {
                String name = cursor.getString(1);
                if (name.toLowerCase().equals("content_type")) {
                    if_field_exist = 1;
                    break;
                }

                cursor.moveToNext();
            }

            cursor.close();

        }finally {
            if (db != null) {
                db.close();
            }
        }



        try {
            db = SQLiteDatabase.openDatabase(db_path, null, SQLiteDatabase.OPEN_READONLY);
            String sql_str;
            // The query shape depends on the column check, so a database whose table has no
            // CONTENT_TYPE column can still be read.
            if (if_field_exist != 0) {
                sql_str = "select WORD_INDEX, CONTENT_TYPE from LastWordIndexInSubgroup where SUBGROUP ="+String.valueOf(subgroupnumber);
            } else {
                sql_str = "select WORD_INDEX from LastWordIndexInSubgroup where SUBGROUP ="+String.valueOf(subgroupnumber);
            }

            Cursor cursor = db.rawQuery(sql_str, null);
            cursor.moveToFirst();
            if (cursor.getCount() > 0) {
                ret = cursor.getInt(0);
                int ctype = 0;
                if (if_field_exist != 0)
                    ctype = cursor.getInt(1);
                wdp.set_iWordIndex(ret);
                wdp.set_iContentType(ctype);
            }

            cursor.close();

        }finally {
            if (db != null) {
                db.close();
            }
        }


        return ret;
    }


    /**
     * Saves the word index, and the content type when the table has that column, for one subgroup.
     * It updates the existing row or inserts a new one. The column check and the existence check
     * share one connection, and the write opens a second one. Always returns 0.
     */
    public int setLastWordIndexInSubgroup(int subgroup, int wordIndex, int contentType)
    {
        int if_field_exist = 0;
        int if_should_insert = 1;

        try {
            db = SQLiteDatabase.openDatabase(db_path, null, SQLiteDatabase.OPEN_READWRITE);
            String sql_str = "PRAGMA table_info(LastWordIndexInSubgroup)";
            Cursor cursor = db.rawQuery(sql_str, null);
            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++) {
                String name = cursor.getString(1);
                if (name.toLowerCase().equals("content_type")) {
                    if_field_exist = 1;
                    break;
                }
                cursor.moveToNext();
            }

            cursor.close();

            // If any row exists for the subgroup, the method takes the update path and rewrites
            // every row with that subgroup. Otherwise it inserts, which keeps one row per subgroup
            // as long as all writes go through here.
            sql_str = String.format("select WORD_INDEX from LastWordIndexInSubgroup where SUBGROUP = %d",
                    subgroup);
            cursor = db.rawQuery(sql_str, null);
            cursor.moveToFirst();
            if (cursor.getCount() > 0) {
                if_should_insert = 0;
            }
            cursor.close();


        }finally {
            if (db != null) {
                db.close();
            }
        }


        try {
            db = SQLiteDatabase.openDatabase(db_path, null, SQLiteDatabase.OPEN_READWRITE);
            String sql_str;
            // Four statements are possible: insert or update, each with or without CONTENT_TYPE.
            // On a table without the column, contentType is dropped without notice.
            if (if_should_insert != 0) {
                if (if_field_exist != 0) {
                    sql_str = String.format("INSERT INTO LastWordIndexInSubgroup (SUBGROUP, WORD_INDEX, CONTENT_TYPE) VALUES (%d, %d, %d)",
                            subgroup,wordIndex,contentType);
                } else {
                    sql_str = String.format("INSERT INTO LastWordIndexInSubgroup (SUBGROUP, WORD_INDEX) VALUES (%d, %d)",
                            subgroup,wordIndex);
                }
            }
            else
            {
                if (if_field_exist != 0) {
                    sql_str = String.format("UPDATE LastWordIndexInSubgroup SET WORD_INDEX= %d, CONTENT_TYPE=%d WHERE SUBGROUP = %d",
                            wordIndex, contentType, subgroup);
                } else {
                    sql_str = String.format("UPDATE LastWordIndexInSubgroup SET WORD_INDEX= %d WHERE SUBGROUP = %d",
                            wordIndex, subgroup);
                }
            }

            db.execSQL(sql_str);
        }finally {
            if (db != null) {
                db.close();
            }
        }


        return  0;
    }


    public int readWordUpdateData (List<WordUpdateData> wordUpdateDataList)
    {
        int ret = -1;
        wordUpdateDataList.clear();


        String sql_str = "SELECT ID, INTERVALTYPE, HOUR, MINUTE FROM ReminderSetting order by ID desc";

        try {
            db = SQLiteDatabase.openDatabase(db_path, null, SQLiteDatabase.OPEN_READONLY);
            Cursor cursor = db.rawQuery(sql_str, null);
            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++) {
                ret++;
                WordUpdateData wdd = new WordUpdateData();
                wdd.set_iSubGroup(cursor.getInt(0));
                wdd.set_iWordNumber(cursor.getInt(1));
                wdd.set_iUpdateMode(cursor.getInt(2));
                wordUpdateDataList.add(wdd);
                cursor.moveToNext();
            }
            cursor.close();
        }finally {
            if (db != null) {
                db.close();
            }
        }

        return  ret;
    }


    /**
     * Deletes the word number from both DontKnowWord and KnowWord, in every subgroup.
     * SubGroupMemorizeStatus counts are not adjusted. Always returns 0.
     */
    public int removeWordFromMemorizeStatusTable(int wordnumber)
    {
        try {

            db = SQLiteDatabase.openDatabase(db_path, null, SQLiteDatabase.OPEN_READWRITE);

            String sql_deletewordfromleavetable = "delete from DontKnowWord WHERE WORD_NUMBER="+String.valueOf(wordnumber);
            db.execSQL(sql_deletewordfromleavetable);

            sql_deletewordfromleavetable = "delete from KnowWord WHERE WORD_NUMBER="+String.valueOf(wordnumber);
            db.execSQL(sql_deletewordfromleavetable);

        }
        finally {
            if (db != null) {
                db.close();
            }
        }

        return 0;
    }


    /**
     * Sets MEMORIZED to know on each user dictionary row whose rowid appears in the ';' separated
     * wordNumbers. For example, "5;9" with know 1 marks rows 5 and 9 as memorized. The updates run
     * one by one, outside any transaction. Always returns 0.
     */
    public int updateKnowStatusOfUserWord(String wordNumbers, int know)
    {
        String strKnow = String.valueOf(know);
        String strid[] = wordNumbers.split(";");
        if (strid.length > 0) {
            try {
                db = SQLiteDatabase.openDatabase(db_path, null, SQLiteDatabase.OPEN_READWRITE);

                for (int i = 0; i < strid.length; i++) {
                    // Each piece goes straight into the SQL text as the rowid, so the pieces must
                    // be plain numbers.
                    String sql_removewordfromdb = "update UserWordData set Memorized="+strKnow+" where rowid=" + strid[i];
                    db.execSQL(sql_removewordfromdb);
                }

            }
            finally {
                if (db != null) {
                    db.close();
                }
            }
        }

        return 0;
    }


    /**
     * Counts this subgroup's rows in KnowWord and DontKnowWord and stores the counts in sgData. It
     * reads those tables directly rather than SubGroupMemorizeStatus, so the figures reflect the
     * word rows present now.
     */
    public void getSubGroupMemorizeStatus(int subGroup, SubGroupData sgData)
    {
        try {

            db = SQLiteDatabase.openDatabase(db_path, null, SQLiteDatabase.OPEN_READONLY);

            String sql_getSubGroupMemorizeStatus = "select COUNT(WORD_NUMBER) from KnowWord where SUBGROUP ="+String.valueOf(subGroup);
            Cursor cursor = db.rawQuery(sql_getSubGroupMemorizeStatus, null);
            cursor.moveToFirst();
            // COUNT always returns a row, so each setter is called, with 0 for a subgroup that has
            // no words.
            if (cursor.getCount() > 0) {
                sgData.set_iKnowCount(cursor.getInt(0));
            }

            cursor.close();


            sql_getSubGroupMemorizeStatus = "select COUNT(WORD_NUMBER) from DontKnowWord where SUBGROUP ="+String.valueOf(subGroup);
            cursor = db.rawQuery(sql_getSubGroupMemorizeStatus, null);
            cursor.moveToFirst();
            if (cursor.getCount() > 0) {
                sgData.set_iDontKnowCount(cursor.getInt(0));
            }

            cursor.close();


        }finally {
            if (db != null) {
                db.close();
            }
        }


    }

    /**
     * Saves the given KNOW and DONTKNOW counts for a subgroup. It updates the existing row or
     * inserts one, using a check and a write on the same connection. These stored counts are the
     * ones resetAllMemorizedWords adjusts and getCountOfUnmemorizedWordAndFinishedSubGroup reads.
     * Always returns 0.
     */
    public int setSubGroupMemorizeStatus(int subgroup, int know, int dontknow)
    {
        boolean if_should_insert = true;
        String sql_checkif = String.format("select SUBGROUP from SubGroupMemorizeStatus where SUBGROUP = %d", subgroup);
        try {

            db = SQLiteDatabase.openDatabase(db_path, null, SQLiteDatabase.OPEN_READWRITE);
            Cursor cursor = db.rawQuery(sql_checkif, null);
            cursor.moveToFirst();
            if (cursor.getCount() > 0) {
                if_should_insert = false;
            }

            cursor.close();

            String sql_str;
            if (if_should_insert) {
                sql_str = String.format("INSERT INTO SubGroupMemorizeStatus (SUBGROUP, KNOW, DONTKNOW) VALUES (%d, %d, %d)",
                        subgroup, know, dontknow);
            }
            else
            {
                sql_str = String.format("UPDATE SubGroupMemorizeStatus SET KNOW= %d, DONTKNOW = %d WHERE SUBGROUP = %d",
                        know, dontknow, subgroup);
            }

            db.execSQL(sql_str);

        }finally {
            if (db != null) {
                db.close();
            }
        }


        return 0;
    }


    /**
     * Replaces worddata_list with user dictionary words that start with prefix, sorted by word and
     * capped at itemsperpage rows. An empty prefix lists the first itemsperpage words of the whole
     * dictionary. Always returns 0.
     */
    public int SearchUserDictPrefix(String prefix,  int itemsperpage, List<WordData> worddata_list)
    {
        worddata_list.clear();
        String sql_str;
        String[] sql_params = null;
        if (prefix.length() > 0) {
            sql_str = String.format("select word, translation, memorized from UserWordData where word like ? order by word limit %d",
                    itemsperpage);
            // The prefix is bound as a LIKE pattern, with '%' appended. Any '%' or '_' already in
            // the prefix still acts as a wildcard. SQLite's LIKE ignores ASCII letter case by
            // default.
            sql_params = new String[]{prefix + '%'};
        }
        else
        {
            sql_str = String.format("select word, translation, memorized from UserWordData order by word limit %d", itemsperpage);
        }


        try {
            db = SQLiteDatabase.openDatabase(db_path, null, SQLiteDatabase.OPEN_READONLY);
            Cursor cursor = db.rawQuery(sql_str, sql_params);
            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++) {
                WordData wd = new WordData();

                wd.set_sWord(cursor.getString(0));
                wd.set_sTranslation(cursor.getString(1));
                wd.set_iKnowStatus(cursor.getInt(2));

                worddata_list.add(wd);

                cursor.moveToNext();
            }
            cursor.close();
        }finally {
            if (db != null) {
                db.close();
            }
        }

        return 0;
    }


    /**
     * Inserts a new user dictionary row from the given fields. It does not check for an existing
     * row with the same word. MEMORIZED is not set here, so it takes the column's default. Always
     * returns 0.
     */
    public int addUserWordData(String word, String translation, String example, String example_translation, String posList)
    {
        String sql = "INSERT INTO UserWordData (WORD, TRANSLATION, EXAMPLE, EXAMPLE_TRANSLATION, POSList) VALUES (?,?,?,?,?)";

        try {
            db = SQLiteDatabase.openDatabase(db_path, null, SQLiteDatabase.OPEN_READWRITE);
            db.execSQL(sql, new Object[]{word, translation, example, example_translation, posList});
        }finally {
            if (db != null) {
                db.close();
            }
        }


        return 0;
    }

    /**
     * Rewrites translation, examples and part-of-speech list on every row whose WORD equals word.
     * A word that is absent is not inserted, and the call still returns 0.
     */
    public int updateUserWordData(String word, String translation, String example, String example_translation, String posList)
    {
        String sql = "UPDATE UserWordData SET TRANSLATION=?,EXAMPLE=?,EXAMPLE_TRANSLATION=?,POSList=? WHERE WORD=?";

        try {
            db = SQLiteDatabase.openDatabase(db_path, null, SQLiteDatabase.OPEN_READWRITE);
            db.execSQL(sql, new Object[]{translation, example, example_translation, posList, word});
        }finally {
            if (db != null) {
                db.close();
            }
        }


        return 0;
    }



    /**
     * Reads the full entry for one word into wd and returns 0. Returns -1 and leaves wd untouched
     * when the word is absent. When several rows share the word, the first row the cursor returns
     * is used.
     */
    public int readUserWordData(String word, WordData wd)
    {
        String sql_str;
        int ret = -1;
        sql_str = "SELECT WORD, TRANSLATION, EXAMPLE, EXAMPLE_TRANSLATION, POSList, MEMORIZED FROM UserWordData where WORD=?";

        try {
            db = SQLiteDatabase.openDatabase(db_path, null, SQLiteDatabase.OPEN_READONLY);
            String[] param = new String[1];
            param[0] = word;
            Cursor cursor = db.rawQuery(sql_str, param);
            cursor.moveToFirst();
            if (cursor.getCount() > 0) {
                wd.set_sWord(cursor.getString(0));
                wd.set_sTranslation(cursor.getString(1));
                wd.set_sExample(cursor.getString(2));
                wd.set_sExampleTranslation(cursor.getString(3));
                wd.set_sPOSList(cursor.getString(4));
                wd.set_iKnowStatus(cursor.getInt(5));
                ret = 0;
            }
            cursor.close();
        }finally {
            if (db != null) {
                db.close();
            }
        }


        return  ret;
    }


    /**
     * Fills two parallel lists, each row's rowid and its MEMORIZED value, in the table's natural
     * order. Returns the row count. The rowids are the numbers that updateKnowStatusOfUserWord and
     * readUserWordsByWordNumbers expect.
     */
    public int readUserDictWords(List<Integer> words, List<Integer> know)
    {
        int recCount = 0;
        words.clear();
        know.clear();



        String sql_str = "SELECT rowid, MEMORIZED FROM UserWordData";

        try {
            db = SQLiteDatabase.openDatabase(db_path, null, SQLiteDatabase.OPEN_READONLY);
            Cursor cursor = db.rawQuery(sql_str, null);
            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++) {
                recCount++;
                int wordnumber = cursor.getInt(0);
                int know_state = cursor.getInt(1);

                words.add(wordnumber);
                know.add(know_state);

                cursor.moveToNext();
            }
            cursor.close();
        }finally {
            if (db != null) {
                db.close();
            }
        }



        return recCount;

    }


    public int readUserWordsByWordNumbers(String wordNumbers, List<WordData> worddatalist)
    {
        worddatalist.clear();
        try {

            db = SQLiteDatabase.openDatabase(db_path, null, SQLiteDatabase.OPEN_READONLY);
            // entries are "rowid^^wordIndex" separated by ';'
            String substring[] = OtekLib.OtekStringSplit(wordNumbers, ";");
            // All lookups reuse one read-only connection opened before the loop, rather than
            // opening one per entry.
            for (int i = 0; i < substring.length; i++) {

                String substringline = substring[i];
                // Empty pieces, such as those from a trailing ';', are skipped.
                if (substringline.length() <= 0)
                    continue;
                String param[] = OtekLib.OtekStringSplit(substringline, "^^");
                int wordIndex = -1;
                // An entry without a "^^wordIndex" part gets index -1. For example, "5^^2;7"
                // yields rowid 5 with index 2 and rowid 7 with index -1.
                if (param.length > 1)
                    wordIndex = Integer.parseInt(param[1]);

                String sql_str;
                String sql_param[] = new String[1];
                sql_param[0] = param[0];
                int wordnumber = Integer.parseInt(param[0]);
                sql_str = "SELECT WORD, TRANSLATION, POSList FROM UserWordData where rowid = ?";


                Cursor cursor = db.rawQuery(sql_str, sql_param);

                // Rowids with no row are dropped, so the result can be shorter than the input,
                // though it keeps the order of the entries found.
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    String word = cursor.getString(0);
                    String translation = cursor.getString(1);
                    String postlist = cursor.getString(2);
                    WordData wd = new WordData();
                    wd.set_iWordIndex(wordIndex);
                    wd.set_iWordNumber(wordnumber);
                    wd.set_sWord(word);
                    wd.set_sTranslation(translation);
                    wd.set_sPOSList(postlist);

                    worddatalist.add(wd);
                }

                cursor.close();

            }
        }finally {
            if (db != null) {
                db.close();
            }
        }



        return  0;
    }


    /**
     * Puts the total number of user dictionary words, and the number whose MEMORIZED is 0, into
     * data. Both queries share one connection. Returns 0.
     */
    public int getCountOfUnmemorizedWordInUserDict(CourseStatisticsData data)
    {
        int ret = 0;

        int if_exists = 0;


        try {

            db = SQLiteDatabase.openDatabase(db_path, null, SQLiteDatabase.OPEN_READONLY);
            String sql_str = "SELECT COUNT(WORD) FROM UserWordData";
            Cursor cursor = db.rawQuery(sql_str, null);
            cursor.moveToFirst();
            if (cursor.getCount() > 0) {
                if_exists = 0;
                data.set_iTotalWord(cursor.getInt(0));
            } else {
                if_exists = -1;
            }

            cursor.close();

            sql_str = "SELECT COUNT(WORD) FROM UserWordData where MEMORIZED = 0";
            cursor = db.rawQuery(sql_str, null);
            cursor.moveToFirst();
            if (cursor.getCount() > 0) {
                data.set_iUnMemorizedWordCount(cursor.getInt(0));
            } else {
                ret = if_exists;
            }
            cursor.close();

        }finally {
            if (db != null) {
                db.close();
            }
        }

        return ret;
    }


    /**
     * Deletes every user dictionary row whose WORD equals word. Returns 0 if at least one row was
     * removed and -1 if none matched.
     */
    public int deleteUserWordData(String word)
    {
        int ret = -1;
        try {

            db = SQLiteDatabase.openDatabase(db_path, null, SQLiteDatabase.OPEN_READWRITE);
            // SQLiteDatabase.delete returns the number of rows removed, which is the value the
            // return code is based on.
            int rowsDeleted = db.delete("UserWordData", "WORD = ?"
                , new String[]{word});

            if (rowsDeleted > 0)
                ret = 0;


        }
        finally {
            if (db != null) {
                db.close();
            }

        }

        return ret;
    }

}
