/*
 * Wraps SQLiteOpenHelper in two modes chosen by constructor. The one-argument constructor opens
 * the user-data database (mode 1). The two-argument constructor opens the courses database (mode
 * 0) and records the shared static databaseDir. ensureDatabase, and through it
 * copyCoursesDatabase, read that directory, so the courses constructor must run first. exists and
 * copyAsset instead work on files under WordStudyHelper.userDataDir.
 */
package app.dictionary;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.selvilia.amcword2000tch.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class CourseDatabaseHelper extends SQLiteOpenHelper {

    /**
     * File names of the user-data and courses databases; MainActivity sets them before building
     * the helpers.
     */
    public static String coursesDbName = "courses.db";
    /**
     * Static and shared by every instance; the last two-argument constructor call sets it, and
     * ensureDatabase and copyCoursesDatabase both build their path from it.
     */
    public static String databaseDir;
    public static String userDbName = "userdata.db";

    public final MainActivity activity;
    /**
     * 1 for the user-data helper, 0 for the courses helper; onCreate and onUpgrade only call their
     * hooks in mode 0.
     */
    public final int mode;

    public CourseDatabaseHelper(MainActivity activity) {
        super(activity, userDbName, null, 1);
        this.mode = 1;
        this.activity = activity;
        activity.getFilesDir();
        String path = activity.getFilesDir().getPath();
        String target = path.substring(0, path.lastIndexOf("/"));
        String f = activity.getFilesDir().getPath();
    }

    public CourseDatabaseHelper(MainActivity activity, String dir) {
        // The courses file name is handed to SQLiteOpenHelper at version 1, so onUpgrade is
        // reached only if a later build raises this number.
        super(activity, coursesDbName, null, 1);
        this.mode = 0;
        this.activity = activity;
        activity.getFilesDir();
        String path = activity.getFilesDir().getPath();
        String target = path.substring(0, path.lastIndexOf("/"));
        databaseDir = dir;
        activity.getFilesDir().getPath();
    }

    /**
     * Probes a file by opening it with flag 1 (SQLiteDatabase.OPEN_READONLY). A missing or
     * unreadable file throws SQLiteException and yields false, and a handle that opens is closed
     * at once.
     */
    public static boolean exists(String file) {
        SQLiteDatabase db = null;
        String dbPath = WordStudyHelper.userDataDir + "/" + file;
        try {
            db = SQLiteDatabase.openDatabase(dbPath, null, 1);
        } catch (SQLiteException e) {
            db = null;
        }
        if (db != null) {
            db.close();
        }
        return db != null;
    }

    private void prepareDb(SQLiteDatabase db) {
    }

    private void openHook(SQLiteDatabase db) {
    }

    private void upgradeHook(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    private void downgradeHook(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Streams the bundled asset into databaseDir/coursesDbName, replacing any file already there;
     * try-with-resources closes both streams whether the copy ends normally or with IOException.
     */
    public void copyCoursesDatabase() throws IOException {
        try (InputStream is = this.activity.getAssets().open("courses.sqlite.mp3");
             OutputStream os = new FileOutputStream(new File(databaseDir, coursesDbName))) {
            byte[] buffer = new byte[665600];
            while (true) {
                // read returns -1 at end of stream, which takes the else branch, flushes and ends
                // the copy; each pass moves at most 665600 bytes.
                int len = is.read(buffer);
                if (len > 0) {
                    os.write(buffer, 0, len);
                } else {
                    os.flush();
                    return;
                }
            }
        }
    }

    /**
     * The same copy loop for any named asset, written under WordStudyHelper.userDataDir, the
     * directory that exists() checks.
     */
    public void copyAsset(String _assetName, String _outputName) throws IOException {
        String outPath = WordStudyHelper.userDataDir + "/" + _outputName;
        try (InputStream is = activity.getAssets().open(_assetName);
             OutputStream os = new FileOutputStream(outPath)) {
            byte[] buffer = new byte[665600];
            while (true) {
                int len = is.read(buffer);
                if (len > 0) {
                    os.write(buffer, 0, len);
                } else {
                    os.flush();
                    return;
                }
            }
        }
    }

    /**
     * Copies the bundled courses database only when the target file cannot be opened; a file that
     * already opens is kept as is, so a newer asset does not replace it.
     */
    public void ensureDatabase() {
        SQLiteDatabase checkDb = null;
        try {
            // The same File(dir, name) path that copyCoursesDatabase writes.
            String dbPath = new File(databaseDir, coursesDbName).getPath();
            checkDb = SQLiteDatabase.openDatabase(dbPath, null, 1);
        } catch (SQLiteException e) {
            checkDb = null;
        }
        if (checkDb != null) {
            checkDb.close();
        }
        if (checkDb == null) {
            // getReadableDatabase lets SQLiteOpenHelper open or create its own file for
            // coursesDbName, running onCreate on creation, before the asset bytes are written.
            getReadableDatabase();
            try {
                copyCoursesDatabase();
            } catch (IOException e2) {
                // The failure is rethrown as an Error, so it passes any catch of IOException or
                // Exception in callers.
                throw new Error("Error copying database");
            }
        }
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        // Only the courses helper reaches prepareDb on creation; the user-data helper does
        // nothing.
        switch (this.mode) {
            case 0: {
                prepareDb(db);
                return;
            }
            default: {
                return;
            }
        }
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        switch (this.mode) {
            case 0: {
                upgradeHook(db, oldVersion, newVersion);
                return;
            }
            default: {
                return;
            }
        }
    }

}
