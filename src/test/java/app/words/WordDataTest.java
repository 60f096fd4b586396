package app.words;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import app.dictionary.WordStudyHelper;
import app.model.BookmarkList;
import app.model.WordEntry;
import app.model.WordItem;

import com.selvilia.xyword2000library.UserDataAccess;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Reads a lesson's words from the shipped word database through WordRepository, and adds, finds and
 * removes a bookmark item through UserDataAccess, with the calls the screens make.
 */
@RunWith(RobolectricTestRunner.class)
public class WordDataTest {

    private static void copy(InputStream in, File out) throws Exception {
        try (OutputStream os = new FileOutputStream(out)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                os.write(buffer, 0, n);
            }
        }
    }

    @Test
    public void lessonWordsAndBookmarkItem() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File dataDir = context.getFilesDir();
        // The shipped files, placed the way first start places them.
        try (ZipInputStream zip = new ZipInputStream(context.getAssets().open("MainDB.zip"))) {
            for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
                copy(zip, new File(dataDir, entry.getName()));
            }
        }
        File userData = new File(dataDir, "UserData");
        userData.mkdirs();
        try (InputStream in = context.getAssets().open("userdata.sqlite.mp3")) {
            copy(in, new File(userData, "userdata.db"));
        }
        WordStudyHelper.imagePath = new File(dataDir, "amcword2000tch.sqlite").getPath();
        WordStudyHelper.userDataDir = userData.getPath();

        // Lesson 1 holds apple, book and run.
        ArrayList words = new ArrayList();
        new WordRepository(context, WordStudyHelper.imagePath).loadWordsBySubgroup(1, words);
        assertEquals(3, words.size());
        WordItem apple = null;
        for (Object o : words) {
            WordItem item = (WordItem) o;
            assertEquals(1, item.subGroup);
            if (item.word.equals("apple")) {
                apple = item;
            }
        }
        assertEquals(1, apple.wordNumber);
        assertEquals("n. 蘋果", apple.translation);

        // The current list: an unknown name falls back to the shipped list (Bookmarks rowid 1).
        BookmarkList list = new BookmarkList();
        assertEquals(0, new UserDataAccess().getBookmarkTableName("", list));
        assertEquals("Table9999_99_99_99_99_99", list.tableName);

        UserDataAccess access = new UserDataAccess();
        assertEquals(0, access.ifItemInBookmark(list.tableName, apple.word, apple.wordNumber));
        access.addItemToBookmark(list.tableName, apple.word, apple.translation, apple.wordNumber);
        assertTrue(access.ifItemInBookmark(list.tableName, apple.word, apple.wordNumber) > 0);
        ArrayList<WordEntry> items = new ArrayList<>();
        assertEquals(1, access.readBookmarkItems(list.tableName, items));
        assertEquals("apple", items.get(0).word);
        assertEquals(1, items.get(0).wordNumber);
        assertEquals(0, items.get(0).status);

        access.removeItemFromBookmark(list.tableName, apple.word, apple.wordNumber);
        assertEquals(0, access.ifItemInBookmark(list.tableName, apple.word, apple.wordNumber));
    }
}
