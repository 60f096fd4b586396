/*
 * Reads a read-only SQLite word-course database and copies its rows into caller-supplied lists or
 * into a LookupState object. It also writes audio and picture blobs out to files. Every query
 * method opens its own handle on the path in tertiary, stores it in secondary, and closes it in a
 * finally block, so no connection outlives a call. Callers pass in the containers to fill, and
 * most methods clear them first. When a lookup misses, the method returns -1 or an empty string.
 * loadMainGroups chains into loadSubGroups, and the short methods at the end only forward to the
 * main ones.
 */
package app.words;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.dictionary.WordStudyHelper;
import app.graphics.ReminderHelper;
import app.model.WordEntry2;
import app.model.WordGroup;
import app.model.WordItem;
import app.stats.StudyStatistics;

import model.GroupEntry;
import model.LookupState;
import model.PhraseGroup;
import model.PhraseItem;
import model.VerbFormEntry;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the word database (the course file at the path given to the constructor). primary holds
 * the context and tertiary the database path; secondary holds the handle of the call in progress,
 * which each method opens read-only and closes before it returns, so calls on one instance must
 * not overlap.
 */
public final class WordRepository {

    /**
     * Cast to Context only by resolveImagePath and prepareImages, where
     * WordStudyHelper.getDataPath turns it into the base of the images directory.
     */
    public Object primary;
    /**
     * Every method overwrites this with the handle it has just opened. Nothing sets it back to
     * null after closing, so between calls it refers to the last, already closed, handle.
     */
    public Object secondary;
    /**
     * Passed as the file path to every openDatabase call. It stays null when the constructor
     * receives a null path.
     */
    public Object tertiary;

    /**
     * Only stores the two values; the database is not touched until the first query method runs.
     */
    public WordRepository(Context context, String databasePath) {
        this.primary = context;
        if (databasePath != null && databasePath != "") {
            this.tertiary = databasePath;
        }
    }

    // ========================================================
    // Word database
    // ========================================================
    public void saveWordAudio(String voiceId) {
        // The id chooses the voice table. Take "1234-c": the trailing "-c" is cut, leaving "1234",
        // and the table is CounterpartWordVoice. "12-3" has a dash past index 0, so it goes to
        // OTHER_VOICEDATA. "123" or "-12" (dash only at index 0) go to WordVoice.
        String table;
        if (voiceId.endsWith("-c")) {
            voiceId = voiceId.substring(0, voiceId.length() - 2);
            table = "CounterpartWordVoice";
        } else {
            table = voiceId.lastIndexOf("-") > 0 ? "OTHER_VOICEDATA" : "WordVoice";
        }
        // The table name comes only from the three fixed choices above. The id itself is bound as
        // a query argument rather than pasted into the SQL.
        String query = "select VDATA from " + table + " where VID = ?";
        try {
            this.secondary = SQLiteDatabase.openDatabase((String) this.tertiary, null, SQLiteDatabase.OPEN_READONLY);
            Cursor cursorRawQuery = ((SQLiteDatabase) this.secondary).rawQuery(query, new String[]{voiceId});
            cursorRawQuery.moveToFirst();
            // Only the first matching row is written. Its VDATA goes to the single fixed file
            // word_audio_file.mp3 under baseDir, and FileOutputStream truncates that file, so each
            // call replaces the previous audio. When no row matches, the old file is left
            // untouched.
            if (cursorRawQuery.getCount() > 0) {
                byte[] blob = cursorRawQuery.getBlob(0);
                String path = WordStudyHelper.baseDir + "word_audio_file.mp3";
                BufferedOutputStream stream = new BufferedOutputStream(new FileOutputStream(path));
                try {
                    stream.write(blob);
                    stream.flush();
                } finally {
                    // Closing in finally releases the file even when write or flush throws. The
                    // IOException is then handled by the outer catch.
                    stream.close();
                }
                cursorRawQuery.moveToNext();
            }
            cursorRawQuery.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (this.secondary != null) {
                ((SQLiteDatabase) this.secondary).close();
            }
        }
    }

    /**
     * Counts the rows whose word starts with the prefix, using either the combined or the plain
     * order table. The prefix is not escaped, so a % or _ inside it acts as a LIKE wildcard.
     * SQLite's LIKE ignores ASCII case by default, so "ab" also counts "Abc".
     */
    public int countWordPrefix(String prefix, boolean combined) {
        String query = combined ? "select count(word_number) from CombinedWordDataOrder where word like ?"
                : "select count(word_number) from WordDataOrder where word like ?";
        int count;
        try {
            this.secondary = SQLiteDatabase.openDatabase((String) this.tertiary, null, SQLiteDatabase.OPEN_READONLY);
            Cursor cursorRawQuery = ((SQLiteDatabase) this.secondary).rawQuery(query, new String[]{prefix + "%"});
            cursorRawQuery.moveToFirst();
            // A COUNT query returns exactly one row, so this normally yields the count itself,
            // with 0 for no matches.
            count = cursorRawQuery.getCount() > 0 ? cursorRawQuery.getInt(0) : -1;
            cursorRawQuery.close();
        } finally {
            if (this.secondary != null) {
                ((SQLiteDatabase) this.secondary).close();
            }
        }
        return count;
    }

    /**
     * Maps a word number to its NUMBER in CombinedWordDataOrder, and only among rows whose
     * COURSE_LEVEL is 0. For word 57 the SQL ends with "COURSE_LEVEL = 0 and WORD_NUMBER = 57". It
     * returns -1 when no such row exists, and the first row's NUMBER when there are several.
     */
    public int findCombinedNumber(int wordNumber) {
        String query = String.format("select NUMBER from CombinedWordDataOrder where COURSE_LEVEL = %d and WORD_NUMBER = %d", new Object[]{Integer.valueOf(0), Integer.valueOf(wordNumber)});
        int number;
        try {
            this.secondary = SQLiteDatabase.openDatabase((String) this.tertiary, null, SQLiteDatabase.OPEN_READONLY);
            Cursor cursorRawQuery = ((SQLiteDatabase) this.secondary).rawQuery(query, null);
            cursorRawQuery.moveToFirst();
            number = cursorRawQuery.getCount() > 0 ? cursorRawQuery.getInt(0) : -1;
            cursorRawQuery.close();
        } finally {
            if (this.secondary != null) {
                ((SQLiteDatabase) this.secondary).close();
            }
        }
        return number;
    }

    /**
     * Looks up the word number stored at a given NUMBER position. The table name is formatted
     * straight into the SQL, so it must name a table with NUMBER and WORD_NUMBER columns, such as
     * WordDataOrder or CombinedWordDataOrder. A missing position gives -1.
     */
    public int wordNumberAt(int number, String table) {
        String query = String.format("SELECT WORD_NUMBER FROM %s where NUMBER = %d", new Object[]{table, Integer.valueOf(number)});
        int wordNumber;
        try {
            this.secondary = SQLiteDatabase.openDatabase((String) this.tertiary, null, SQLiteDatabase.OPEN_READONLY);
            Cursor cursorRawQuery = ((SQLiteDatabase) this.secondary).rawQuery(query, null);
            cursorRawQuery.moveToFirst();
            wordNumber = cursorRawQuery.getCount() > 0 ? cursorRawQuery.getInt(0) : -1;
            cursorRawQuery.close();
        } finally {
            if (this.secondary != null) {
                ((SQLiteDatabase) this.secondary).close();
            }
        }
        return wordNumber;
    }

    /**
     * Returns the TABLE_DATA text of the first row whose WORD matches exactly, or an empty string
     * when there is none.
     */
    public String getTableData(String word) {
        String tableData;
        try {
            this.secondary = SQLiteDatabase.openDatabase((String) this.tertiary, null, SQLiteDatabase.OPEN_READONLY);
            Cursor cursorRawQuery = ((SQLiteDatabase) this.secondary).rawQuery("select TABLE_DATA from TableData where WORD = ?", new String[]{word});
            cursorRawQuery.moveToFirst();
            tableData = cursorRawQuery.getCount() > 0 ? cursorRawQuery.getString(0) : "";
            cursorRawQuery.close();
        } finally {
            if (this.secondary != null) {
                ((SQLiteDatabase) this.secondary).close();
            }
        }
        return tableData;
    }

    /**
     * Fills the list with one GroupEntry per row whose NUMBER lies in the inclusive range
     * from..to, sorted by NUMBER. For example, 1..50 yields at most 50 entries, and from greater
     * than to yields an empty list. Only the combined table has a COURSE_LEVEL column, so plain
     * entries get level 0.
     */
    public void loadWordRange(int from, int to, ArrayList list, boolean combined) {
        list.clear();
        String query = combined ? String.format("select NUMBER, WORD, WORD_NUMBER, COURSE_LEVEL from CombinedWordDataOrder where NUMBER >= %d and NUMBER <= %d order by NUMBER", new Object[]{Integer.valueOf(from), Integer.valueOf(to)}) : String.format("select NUMBER, WORD, WORD_NUMBER from WordDataOrder where NUMBER >= %d and NUMBER <= %d order by NUMBER", new Object[]{Integer.valueOf(from), Integer.valueOf(to)});
        try {
            this.secondary = SQLiteDatabase.openDatabase((String) this.tertiary, null, SQLiteDatabase.OPEN_READONLY);
            Cursor cursorRawQuery = ((SQLiteDatabase) this.secondary).rawQuery(query, null);
            cursorRawQuery.moveToFirst();
            // The loop runs getCount times, starting from the row moveToFirst selected and moving
            // one row per pass, so column reads always refer to the current row.
            for (int i = 0; i < cursorRawQuery.getCount(); i++) {
                int number = cursorRawQuery.getInt(0);
                String word = cursorRawQuery.getString(1);
                int wordNumber = cursorRawQuery.getInt(2);
                int courseLevel = 0;
                if (combined) {
                    courseLevel = cursorRawQuery.getInt(3);
                }
                GroupEntry wordDataBriefEntry = new GroupEntry();
                wordDataBriefEntry.number = number;
                wordDataBriefEntry.word = word;
                wordDataBriefEntry.wordNumber = wordNumber;
                wordDataBriefEntry.courseLevel = courseLevel;
                list.add(wordDataBriefEntry);
                cursorRawQuery.moveToNext();
            }
            cursorRawQuery.close();
        } finally {
            if (this.secondary != null) {
                ((SQLiteDatabase) this.secondary).close();
            }
        }
    }

    public String getComparison(String str) {
        String[] words = str.split(";");
        // String.split drops trailing empty pieces, so an input such as ";" gives an empty array.
        // The method then returns "" without opening the database. An input of "" still gives one
        // empty word and is queried.
        if (words.length <= 0) {
            return "";
        }
        String result = "";
        try {
            // One handle serves every word in the loop. Each word's cursor is closed before the
            // next query.
            this.secondary = SQLiteDatabase.openDatabase((String) this.tertiary, null, SQLiteDatabase.OPEN_READONLY);
            for (int i = 0; i < words.length; i++) {
                Cursor cursorRawQuery = ((SQLiteDatabase) this.secondary).rawQuery("select COMPARISON from Comparison where WORD = ?", new String[]{words[i]});
                cursorRawQuery.moveToFirst();
                if (cursorRawQuery.getCount() > 0) {
                    String string = cursorRawQuery.getString(0);
                    if (result.length() > 0) {
                        result = result + "@@";
                    }
                    result = result + string;
                }
                cursorRawQuery.close();
            }
        } finally {
            if (this.secondary != null) {
                ((SQLiteDatabase) this.secondary).close();
            }
        }
        return result;
    }

    // ========================================================
    // Groups, words, phrases and tenses
    // ========================================================
    public void loadMainGroups(ArrayList list) {
        // Clears the list, then adds one WordGroup per MainGroup row in ID order. Each group gets
        // its own empty entries list, ready for loadSubGroups to fill.
        list.clear();
        try {
            this.secondary = SQLiteDatabase.openDatabase((String) this.tertiary, null, SQLiteDatabase.OPEN_READONLY);
            Cursor cursorRawQuery = ((SQLiteDatabase) this.secondary).rawQuery("SELECT ID, TITLE FROM MainGroup order by ID", null);
            cursorRawQuery.moveToFirst();
            for (int i = 0; i < cursorRawQuery.getCount(); i++) {
                WordGroup wordGroup = new WordGroup();
                wordGroup.entries = new ArrayList();
                int id = cursorRawQuery.getInt(0);
                String title = cursorRawQuery.getString(1);
                wordGroup.id = id;
                wordGroup.title = title;
                wordGroup.entries.clear();
                list.add(wordGroup);
                cursorRawQuery.moveToNext();
            }
            cursorRawQuery.close();
        } finally {
            if (this.secondary != null) {
                ((SQLiteDatabase) this.secondary).close();
            }
        }
        // loadSubGroups reads list.get(0) without checking, so it is only called when at least one
        // main group was loaded.
        if (list.size() > 0) {
            // The call comes after this method's finally block has closed its handle, so
            // loadSubGroups opens a fresh one rather than sharing it.
            loadSubGroups(list);
        }
    }

    /**
     * Distributes the SubGroup rows, sorted by MAINGROUP then ID, across the groups already in the
     * list, in list order. The current group advances by at most one step per row, whenever the
     * row's MAINGROUP differs from the current group's id. This lines up only when the list order
     * follows the ascending MainGroup ids and each id has subgroups. Rows past the last group stay
     * in the last group.
     */
    public void loadSubGroups(ArrayList list) {
        WordGroup wordGroup;
        try {
            this.secondary = SQLiteDatabase.openDatabase((String) this.tertiary, null, SQLiteDatabase.OPEN_READONLY);
            // Requires a non-empty list; the first group is the starting target for the first row.
            wordGroup = (WordGroup) list.get(0);
            Cursor cursorRawQuery = ((SQLiteDatabase) this.secondary).rawQuery("SELECT ID, TITLE, MAINGROUP, PRO_VERSION FROM SubGroup order by MAINGROUP,ID", null);
            cursorRawQuery.moveToFirst();
            int groupIndex = 0;
            int position = 0;
            for (int i = 0; i < cursorRawQuery.getCount(); i++) {
                if (i == 0) {
                    wordGroup = (WordGroup) list.get(groupIndex);
                    wordGroup.entries.clear();
                }
                int id = cursorRawQuery.getInt(0);
                String title = cursorRawQuery.getString(1);
                int mainGroup = cursorRawQuery.getInt(2);
                cursorRawQuery.getInt(3);
                WordEntry2 wordEntry = new WordEntry2();
                wordEntry.subGroup = id;
                wordEntry.title = title;
                // position counts rows across all groups and is never reset. With groups 1 and 2
                // and rows (10,main 1), (11,main 1), (20,main 2), the entries get positions 0, 1
                // and 2, and entry 20 lands in group 2.
                wordEntry.position = position;
                // The second condition keeps groupIndex inside the list, so a MAINGROUP with no
                // matching group never causes an out-of-range get.
                if (((WordGroup) list.get(groupIndex)).id != mainGroup && groupIndex < list.size() - 1) {
                    groupIndex++;
                    wordGroup = (WordGroup) list.get(groupIndex);
                    // Clearing on switch means a group picked up mid-walk starts empty, even if
                    // entries were left in it from an earlier call.
                    wordGroup.entries.clear();
                }
                wordGroup.entries.add(wordEntry);
                position++;
                cursorRawQuery.moveToNext();
            }
            cursorRawQuery.close();
        } finally {
            if (this.secondary != null) {
                ((SQLiteDatabase) this.secondary).close();
            }
        }
    }

    /**
     * Extracts one picture blob into a single reusable file and returns its path, or "" when the
     * picture is missing or writing fails. The format yields directory + "TempImage1.jpg". Only
     * one such file exists at a time, so each call replaces the previous picture.
     */
    public String resolveImagePath(String pictureId) {
        String path = "";
        String directory = WordStudyHelper.getDataPath((Context) this.primary) + "/images/";
        try {
            this.secondary = SQLiteDatabase.openDatabase((String) this.tertiary, null, SQLiteDatabase.OPEN_READONLY);
            String fileName = String.format("%sTempImage%d.%s", new Object[]{directory, Integer.valueOf(1), "jpg"});
            File file = new File(fileName);
            // Deleting first means a failed or empty lookup leaves no old picture behind under
            // that name.
            if (file.exists()) {
                file.delete();
            }
            Cursor cursorRawQuery = ((SQLiteDatabase) this.secondary).rawQuery("SELECT VDATA FROM PICTURES WHERE VID = ?", new String[]{pictureId});
            // getCount is checked before moveToFirst, so a missing id skips straight to closing
            // the cursor.
            if (cursorRawQuery.getCount() > 0) {
                cursorRawQuery.moveToFirst();
                byte[] blob = cursorRawQuery.getBlob(0);
                BufferedOutputStream stream = new BufferedOutputStream(new FileOutputStream(fileName));
                try {
                    stream.write(blob);
                    stream.flush();
                } finally {
                    stream.close();
                }
                // path is set only after the write succeeded. An exception thrown while writing
                // leaves the return value as "".
                path = fileName;
            }
            cursorRawQuery.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (this.secondary != null) {
                ((SQLiteDatabase) this.secondary).close();
            }
        }
        return path;
    }

    /**
     * Builds PhraseGroups by lead character. ORDER BY LEAD_CHAR keeps equal characters adjacent,
     * so one group opens whenever the character changes. Each later phrase is added to the newest
     * group. Rows A, A, B give two groups: A with two phrases and B with one.
     */
    public void loadPhrases(ArrayList list) {
        list.clear();
        try {
            this.secondary = SQLiteDatabase.openDatabase((String) this.tertiary, null, SQLiteDatabase.OPEN_READONLY);
            Cursor cursorRawQuery = ((SQLiteDatabase) this.secondary).rawQuery("SELECT LEAD_CHAR, PHRASE, TRANSLATION from Phrase order by LEAD_CHAR", null);
            cursorRawQuery.moveToFirst();
            // The marker starts empty, so the first row whose LEAD_CHAR is non-empty opens the
            // first group.
            String lastLeadChar = "";
            for (int i = 0; i < cursorRawQuery.getCount(); i++) {
                String leadChar = cursorRawQuery.getString(0);
                if (!leadChar.equals(lastLeadChar)) {
                    PhraseGroup phraseGroup = new PhraseGroup();
                    phraseGroup.leadChar = "";
                    phraseGroup.phrases = new ArrayList();
                    phraseGroup.leadChar = leadChar;
                    list.add(phraseGroup);
                }
                String phrase = cursorRawQuery.getString(1);
                String translation = cursorRawQuery.getString(2);
                // Taking the last group works because a new group is always appended before any
                // phrase that belongs to it.
                PhraseGroup phraseGroup2 = (PhraseGroup) list.get(list.size() - 1);
                PhraseItem phraseEntry = new PhraseItem();
                phraseEntry.phrase = phrase;
                phraseEntry.translation = translation;
                phraseGroup2.phrases.add(phraseEntry);
                cursorRawQuery.moveToNext();
                lastLeadChar = leadChar;
            }
            cursorRawQuery.close();
        } finally {
            if (this.secondary != null) {
                ((SQLiteDatabase) this.secondary).close();
            }
        }
    }

    /**
     * Clears the list and adds one VerbFormEntry per Tense row. Each entry holds the root, past,
     * past-participle and translation strings, ordered by TYPE.
     */
    public void loadTenses(ArrayList list) {
        list.clear();
        try {
            this.secondary = SQLiteDatabase.openDatabase((String) this.tertiary, null, SQLiteDatabase.OPEN_READONLY);
            Cursor cursorRawQuery = ((SQLiteDatabase) this.secondary).rawQuery("SELECT TYPE, ROOT, PAST, PP, TRANSLATION from Tense order by TYPE", null);
            cursorRawQuery.moveToFirst();
            for (int i = 0; i < cursorRawQuery.getCount(); i++) {
                int tenseType = cursorRawQuery.getInt(0);
                String root = cursorRawQuery.getString(1);
                String past = cursorRawQuery.getString(2);
                String pastParticiple = cursorRawQuery.getString(3);
                String translation = cursorRawQuery.getString(4);
                VerbFormEntry verbFormEntry = new VerbFormEntry();
                verbFormEntry.type = tenseType;
                verbFormEntry.root = root;
                verbFormEntry.past = past;
                verbFormEntry.pastParticiple = pastParticiple;
                verbFormEntry.translation = translation;
                list.add(verbFormEntry);
                cursorRawQuery.moveToNext();
            }
            cursorRawQuery.close();
        } finally {
            if (this.secondary != null) {
                ((SQLiteDatabase) this.secondary).close();
            }
        }
    }

    /**
     * Fills lookupState from the single WordData row with this word number. In mode 2, the NUMBER
     * column at index 18 comes from a left join on WordDataOrder; in any other mode it is
     * WordData's rowid. The first %s is the phonetic column name and the second is empty trailing
     * text. The column indices below depend on this select order, so both format strings must keep
     * the same 27 columns in the same places.
     */
    public int loadWordDetail(int wordNumber, LookupState lookupState, int mode) {
        // The return value is 1 when a row was found and -1 otherwise.
        int found = -1;
        // status is reset before the query, even when nothing is found. On a miss, every other
        // field keeps whatever the previous lookup left there.
        lookupState.status = 0;
        boolean recording = WordStudyHelper.recording;
        String strFormat = mode == 2 ? String.format("SELECT WordData.WORD_NUMBER, WordData.WORD, TRANSLATION, %s, PICTURE, WORD_SOUND, TENSE, PLURAL, PHRASE, IDIOM, PROVERB, DERIVATIVE, SYNONYM, ANTONYM, COMPARISON, GRADE, OTHERS, POSList, WordDataOrder.NUMBER, BRIEF_TRANSLATION, ET, SUBGROUP.TITLE, WordData.PRO_VERSION, ET2, TABLE_DATA, LEVEL, WordData.SUBGROUP %s FROM WordData left join WordDataOrder on WordData.WORD_NUMBER=WordDataOrder.WORD_NUMBER left join SUBGROUP on WordData.SUBGROUP=SUBGROUP.ID where WordData.WORD_NUMBER=%d", new Object[]{"KK_PHONET", "", Integer.valueOf(wordNumber)}) : String.format("SELECT WORD_NUMBER, WORD, TRANSLATION, %s, PICTURE, WORD_SOUND, TENSE, PLURAL, PHRASE, IDIOM, PROVERB, DERIVATIVE, SYNONYM, ANTONYM, COMPARISON, GRADE, OTHERS, POSList, WordData.rowid, BRIEF_TRANSLATION, ET, SUBGROUP.TITLE, WordData.PRO_VERSION, ET2, TABLE_DATA, LEVEL, WordData.SUBGROUP %s FROM WordData left join SUBGROUP on WordData.SUBGROUP=SUBGROUP.ID where WORD_NUMBER=%d", new Object[]{"KK_PHONET", "", Integer.valueOf(wordNumber)});
        try {
            this.secondary = SQLiteDatabase.openDatabase((String) this.tertiary, null, SQLiteDatabase.OPEN_READONLY);
            Cursor cursorRawQuery = ((SQLiteDatabase) this.secondary).rawQuery(strFormat, null);
            cursorRawQuery.moveToFirst();
            // Only the first row is read, even if the join produces several.
            if (cursorRawQuery.getCount() > 0) {
                String word = cursorRawQuery.getString(1);
                String translation = cursorRawQuery.getString(2);
                String phonetic = cursorRawQuery.getString(3);
                String picture = cursorRawQuery.getString(4);
                String wordSound = cursorRawQuery.getString(5);
                String tense = cursorRawQuery.getString(6);
                String plural = cursorRawQuery.getString(7);
                String phrase = cursorRawQuery.getString(8);
                String idiom = cursorRawQuery.getString(9);
                String proverb = cursorRawQuery.getString(10);
                String derivative = cursorRawQuery.getString(11);
                String synonym = cursorRawQuery.getString(12);
                String antonym = cursorRawQuery.getString(13);
                String comparison = cursorRawQuery.getString(14);
                cursorRawQuery.getInt(15);
                String others = cursorRawQuery.getString(16);
                cursorRawQuery.getString(17);
                int number = cursorRawQuery.getInt(18);
                String briefTranslation = cursorRawQuery.getString(19);
                int et = cursorRawQuery.getInt(20);
                String subGroupTitle = cursorRawQuery.getString(21);
                cursorRawQuery.getInt(22);
                int et2 = cursorRawQuery.getInt(23);
                String tableData = cursorRawQuery.getString(24);
                int level = cursorRawQuery.getInt(25);
                int subGroup = cursorRawQuery.getInt(26);
                // The stored picture is not the raw PICTURE value but the result of
                // WordStudyHelper.shiftVoiceId applied to ET2 and that value.
                String pictureName = WordStudyHelper.shiftVoiceId(et2, picture);
                // wordNumber comes from the argument, which matches the row because the query
                // filtered on it.
                lookupState.wordNumber = wordNumber;
                lookupState.word = word;
                lookupState.translation = translation;
                lookupState.phonetic = phonetic;
                lookupState.wordSound = wordSound;
                lookupState.tense = tense;
                lookupState.plural = plural;
                lookupState.phrase = phrase;
                lookupState.idiom = idiom;
                lookupState.proverb = proverb;
                lookupState.derivative = derivative;
                lookupState.synonym = synonym;
                lookupState.antonym = antonym;
                lookupState.comparison = comparison;
                lookupState.others = others;
                lookupState.number = number;
                lookupState.briefTranslation = briefTranslation;
                lookupState.et = et;
                lookupState.subGroupTitle = subGroupTitle;
                lookupState.tableData = tableData;
                lookupState.level = level;
                lookupState.subGroup = subGroup;
                lookupState.picture = pictureName;
                found = 1;
            }
            cursorRawQuery.close();
        } finally {
            if (this.secondary != null) {
                ((SQLiteDatabase) this.secondary).close();
            }
        }
        return found;
    }

    /**
     * Same columns and joins as loadWordDetail's mode 2, but the row is matched by exact WORD
     * text; SQLite's = uses binary comparison by default, so case must match. Unlike
     * loadWordDetail, it does not reset status. It returns 1 with lookupState filled, or -1 with
     * lookupState untouched.
     */
    public int loadWordByText(String str, LookupState lookupState) {
        boolean recording = WordStudyHelper.recording;
        String query = "SELECT WordData.WORD_NUMBER, WordData.WORD, TRANSLATION, " + "KK_PHONET" + ", PICTURE, WORD_SOUND, TENSE, PLURAL, PHRASE, IDIOM, PROVERB, DERIVATIVE, SYNONYM, ANTONYM, COMPARISON, GRADE, OTHERS, POSList, WordDataOrder.NUMBER, BRIEF_TRANSLATION, ET, SUBGROUP.TITLE, WordData.PRO_VERSION, ET2, TABLE_DATA, LEVEL, WordData.SUBGROUP " + "" + " FROM WordData left join WordDataOrder on WordData.WORD_NUMBER=WordDataOrder.WORD_NUMBER left join SUBGROUP on WordData.SUBGROUP=SUBGROUP.ID where WordData.WORD=?";
        int found;
        try {
            this.secondary = SQLiteDatabase.openDatabase((String) this.tertiary, null, SQLiteDatabase.OPEN_READONLY);
            Cursor cursorRawQuery = ((SQLiteDatabase) this.secondary).rawQuery(query, new String[]{str});
            cursorRawQuery.moveToFirst();
            if (cursorRawQuery.getCount() > 0) {
                // The word number comes from the row, because the caller only knows the text.
                int wordNumber = cursorRawQuery.getInt(0);
                String translation = cursorRawQuery.getString(2);
                String phonetic = cursorRawQuery.getString(3);
                String picture = cursorRawQuery.getString(4);
                String wordSound = cursorRawQuery.getString(5);
                String tense = cursorRawQuery.getString(6);
                String plural = cursorRawQuery.getString(7);
                String phrase = cursorRawQuery.getString(8);
                String idiom = cursorRawQuery.getString(9);
                String proverb = cursorRawQuery.getString(10);
                String derivative = cursorRawQuery.getString(11);
                String synonym = cursorRawQuery.getString(12);
                String antonym = cursorRawQuery.getString(13);
                String comparison = cursorRawQuery.getString(14);
                cursorRawQuery.getInt(15);
                String others = cursorRawQuery.getString(16);
                cursorRawQuery.getString(17);
                int number = cursorRawQuery.getInt(18);
                String briefTranslation = cursorRawQuery.getString(19);
                int et = cursorRawQuery.getInt(20);
                String subGroupTitle = cursorRawQuery.getString(21);
                cursorRawQuery.getInt(22);
                int et2 = cursorRawQuery.getInt(23);
                String tableData = cursorRawQuery.getString(24);
                int level = cursorRawQuery.getInt(25);
                int subGroup = cursorRawQuery.getInt(26);
                lookupState.wordNumber = wordNumber;
                // The word field keeps the caller's string, which equals the stored WORD under the
                // exact match.
                lookupState.word = str;
                lookupState.translation = translation;
                lookupState.phonetic = phonetic;
                lookupState.picture = picture;
                lookupState.wordSound = wordSound;
                lookupState.tense = tense;
                lookupState.plural = plural;
                lookupState.phrase = phrase;
                lookupState.idiom = idiom;
                lookupState.proverb = proverb;
                lookupState.derivative = derivative;
                lookupState.synonym = synonym;
                lookupState.antonym = antonym;
                lookupState.comparison = comparison;
                lookupState.others = others;
                lookupState.number = number;
                lookupState.briefTranslation = briefTranslation;
                lookupState.et = et;
                lookupState.subGroupTitle = subGroupTitle;
                lookupState.tableData = tableData;
                lookupState.level = level;
                lookupState.subGroup = subGroup;
                // This final assignment leaves picture holding the shiftVoiceId result, matching
                // what loadWordDetail stores.
                lookupState.picture = WordStudyHelper.shiftVoiceId(et2, picture);
                found = 1;
            } else {
                found = -1;
            }
            cursorRawQuery.close();
        } finally {
            if (this.secondary != null) {
                ((SQLiteDatabase) this.secondary).close();
            }
        }
        return found;
    }

    /**
     * Appends, without clearing, up to limit word numbers from one table. Source 1 reads WordData,
     * 2 reads KnowWord, and any other value reads DontKnowWord. A limit of 0 returns without
     * opening the database. In SQLite a negative limit means no upper bound.
     */
    public void loadWordNumbers(int source, int limit, int offset, List list) {
        if (limit != 0) {
            String table = source == 1 ? "WordData" : source == 2 ? "KnowWord" : "DontKnowWord";
            // The offset clause is added only when offset is positive. Source 2 with limit 20 and
            // offset 40 gives "SELECT WORD_NUMBER FROM KnowWord limit 20 offset 40". There is no
            // ORDER BY, so paging follows SQLite's own row order.
            String strFormat = offset > 0 ? String.format("SELECT WORD_NUMBER FROM %s limit %d offset %d", new Object[]{table, Integer.valueOf(limit), Integer.valueOf(offset)}) : String.format("SELECT WORD_NUMBER FROM %s limit %d", new Object[]{table, Integer.valueOf(limit)});
            try {
                this.secondary = SQLiteDatabase.openDatabase((String) this.tertiary, null, SQLiteDatabase.OPEN_READONLY);
                Cursor cursorRawQuery = ((SQLiteDatabase) this.secondary).rawQuery(strFormat, null);
                cursorRawQuery.moveToFirst();
                for (int i = 0; i < cursorRawQuery.getCount(); i++) {
                    list.add(Integer.valueOf(cursorRawQuery.getInt(0)));
                    cursorRawQuery.moveToNext();
                }
                cursorRawQuery.close();
            } finally {
                if (this.secondary != null) {
                    ((SQLiteDatabase) this.secondary).close();
                }
            }
        }
    }

    /**
     * Fills the list with at most 300 prefix matches. When briefTranslations is non-null, it also
     * fills that list in step, so index i in both lists describes the same word. Four query
     * variants cover combined-or-plain and with-or-without translations.
     */
    public void searchWords(String prefix, ArrayList list, ArrayList briefTranslations, boolean combined) {
        list.clear();
        if (briefTranslations != null) {
            briefTranslations.clear();
        }
        String pattern = prefix + "%";
        // Column layouts: in every variant, 0 is the word, 1 the word number, 2 NUMBER and 3
        // PRO_VERSION. Translation variants put the brief translation at 4, so the combined level
        // moves to 5; the combined variant without translations has the level at 4.
        String query = combined
                ? briefTranslations != null
                ? String.format("select CombinedWordDataOrder.word, CombinedWordDataOrder.word_number, CombinedWordDataOrder.NUMBER, WordData.PRO_VERSION, CombinedWordDataOrder.BRIEF_TRANSLATION, CombinedWordDataOrder.COURSE_LEVEL from CombinedWordDataOrder left join WordData on CombinedWordDataOrder.WORD_NUMBER=WordData.WORD_NUMBER where CombinedWordDataOrder.word like ? limit %d", new Object[]{Integer.valueOf(300)})
                : String.format("select CombinedWordDataOrder.word, CombinedWordDataOrder.word_number, CombinedWordDataOrder.NUMBER, WordData.PRO_VERSION, CombinedWordDataOrder.COURSE_LEVEL from CombinedWordDataOrder left join WordData on CombinedWordDataOrder.WORD_NUMBER=WordData.WORD_NUMBER where CombinedWordDataOrder.word like ? limit %d", new Object[]{Integer.valueOf(300)})
                : briefTranslations != null
                ? String.format("select WordDataOrder.word, WordDataOrder.word_number, WordDataOrder.NUMBER, WordData.PRO_VERSION, WordData.BRIEF_TRANSLATION from WordDataOrder left join WordData on WordDataOrder.WORD_NUMBER=WordData.WORD_NUMBER where WordDataOrder.word like ? limit %d", new Object[]{Integer.valueOf(300)})
                : String.format("select WordDataOrder.word, WordDataOrder.word_number, WordDataOrder.NUMBER, WordData.PRO_VERSION from WordDataOrder left join WordData on WordDataOrder.WORD_NUMBER=WordData.WORD_NUMBER where WordDataOrder.word like ? limit %d", new Object[]{Integer.valueOf(300)});
        try {
            this.secondary = SQLiteDatabase.openDatabase((String) this.tertiary, null, SQLiteDatabase.OPEN_READONLY);
            Cursor cursorRawQuery = ((SQLiteDatabase) this.secondary).rawQuery(query, new String[]{pattern});
            cursorRawQuery.moveToFirst();
            // The level is declared outside the loop and assigned only in combined mode, so plain
            // searches leave every entry at 0.
            int courseLevel = 0;
            for (int i = 0; i < cursorRawQuery.getCount(); i++) {
                String word = cursorRawQuery.getString(0);
                int wordNumber = cursorRawQuery.getInt(1);
                int number = cursorRawQuery.getInt(2);
                cursorRawQuery.getInt(3);
                if (combined) {
                    courseLevel = briefTranslations != null ? cursorRawQuery.getInt(5) : cursorRawQuery.getInt(4);
                }
                GroupEntry entry = new GroupEntry();
                entry.word = word;
                entry.wordNumber = wordNumber;
                entry.number = number;
                entry.courseLevel = courseLevel;
                list.add(entry);
                if (briefTranslations != null) {
                    // Index 4 is the brief translation in both translation variants. In combined
                    // mode it comes from CombinedWordDataOrder; otherwise it comes from WordData
                    // through the join.
                    briefTranslations.add(cursorRawQuery.getString(4));
                }
                cursorRawQuery.moveToNext();
            }
            cursorRawQuery.close();
        } finally {
            if (this.secondary != null) {
                ((SQLiteDatabase) this.secondary).close();
            }
        }
    }

    /**
     * Clears the list and adds one WordItem per WordData row in the subgroup. There is no ORDER
     * BY, so items come in SQLite's row order. translation is filled from BRIEF_TRANSLATION.
     */
    public void loadWordsBySubgroup(int subGroup, ArrayList list) {
        list.clear();
        boolean recording = WordStudyHelper.recording;
        String strFormat = String.format("SELECT WORD_NUMBER, WORD, BRIEF_TRANSLATION, WORD_SOUND, POSList, ET FROM WordData where SUBGROUP=%d", new Object[]{Integer.valueOf(subGroup)});
        try {
            this.secondary = SQLiteDatabase.openDatabase((String) this.tertiary, null, SQLiteDatabase.OPEN_READONLY);
            Cursor cursorRawQuery = ((SQLiteDatabase) this.secondary).rawQuery(strFormat, null);
            cursorRawQuery.moveToFirst();
            for (int i = 0; i < cursorRawQuery.getCount(); i++) {
                WordItem wordItem = new WordItem();
                int wordNumber = cursorRawQuery.getInt(0);
                String word = cursorRawQuery.getString(1);
                String briefTranslation = cursorRawQuery.getString(2);
                String wordSound = cursorRawQuery.getString(3);
                String posList = cursorRawQuery.getString(4);
                int et = cursorRawQuery.getInt(5);
                wordItem.subGroup = subGroup;
                wordItem.wordNumber = wordNumber;
                // A lesson's items are keyed by the word number under both names.
                wordItem.number = wordNumber;
                wordItem.word = word;
                wordItem.translation = briefTranslation;
                wordItem.wordSound = wordSound;
                wordItem.posList = posList;
                wordItem.et = et;
                list.add(wordItem);
                cursorRawQuery.moveToNext();
            }
            cursorRawQuery.close();
        } finally {
            if (this.secondary != null) {
                ((SQLiteDatabase) this.secondary).close();
            }
        }
    }

    /**
     * Clears the list and reloads items in the order their numbers appear in the string. Empty
     * entries and numbers with no WordData row are skipped, so the list can be shorter than the
     * number of entries. A non-numeric number makes parseInt throw, which ends the call after the
     * handle is closed.
     */
    public void loadWordsByNumbers(String str, List list) {
        list.clear();
        try {
            this.secondary = SQLiteDatabase.openDatabase((String) this.tertiary, null, SQLiteDatabase.OPEN_READONLY);
            for (String entry : ReminderHelper.splitString(str, ";")) {
                if (entry.length() > 0) {
                    // Each entry is "wordNumber" or "wordNumber^^position".
                    String[] parts = ReminderHelper.splitString(entry, "^^");
                    // "12^^3;40" gives item 12 at position 3 and item 40 at position -1, since an
                    // entry without a suffix gets -1.
                    int position = parts.length > 1 ? Integer.parseInt(parts[1]) : -1;
                    String[] selectionArgs = new String[1];
                    // The same text serves as the bound query argument and, once parsed, as the
                    // item's wordNumber.
                    int wordNumber = Integer.parseInt(selectionArgs[0] = parts[0]);
                    Cursor cursorRawQuery = ((SQLiteDatabase) this.secondary).rawQuery("SELECT WORD, BRIEF_TRANSLATION, POSList, WORD_SOUND, SUBGROUP, ET, PRO_VERSION FROM WordData where WORD_NUMBER = ?", selectionArgs);
                    if (cursorRawQuery.getCount() > 0) {
                        cursorRawQuery.moveToFirst();
                        String word = cursorRawQuery.getString(0);
                        String briefTranslation = cursorRawQuery.getString(1);
                        String posList = cursorRawQuery.getString(2);
                        String wordSound = cursorRawQuery.getString(3);
                        int subGroup = cursorRawQuery.getInt(4);
                        int et = cursorRawQuery.getInt(5);
                        cursorRawQuery.getInt(6);
                        WordItem wordItem = new WordItem();
                        wordItem.position = position;
                        wordItem.wordNumber = wordNumber;
                        wordItem.word = word;
                        wordItem.translation = briefTranslation;
                        wordItem.posList = posList;
                        wordItem.wordSound = wordSound;
                        wordItem.subGroup = subGroup;
                        wordItem.et = et;
                        list.add(wordItem);
                    }
                    cursorRawQuery.close();
                }
            }
        } finally {
            if (this.secondary != null) {
                ((SQLiteDatabase) this.secondary).close();
            }
        }
    }

    /**
     * Clears the list and reads CombinedWordDataOrder rows whose NUMBER lies in the inclusive
     * range from..to, in NUMBER order. Each item's position is set to its NUMBER, so the list
     * index and the position differ unless the range starts at 0.
     */
    public void loadWordPage(ArrayList list, int from, int to) {
        list.clear();
        String strFormat = String.format("select NUMBER, WORD, BRIEF_TRANSLATION, WORD_NUMBER, COURSE_LEVEL  from CombinedWordDataOrder where NUMBER >= %d and NUMBER <= %d order by NUMBER", new Object[]{Integer.valueOf(from), Integer.valueOf(to)});
        try {
            this.secondary = SQLiteDatabase.openDatabase((String) this.tertiary, null, SQLiteDatabase.OPEN_READONLY);
            Cursor cursorRawQuery = ((SQLiteDatabase) this.secondary).rawQuery(strFormat, null);
            int row = 0;
            cursorRawQuery.moveToFirst();
            while (row < cursorRawQuery.getCount()) {
                int number = cursorRawQuery.getInt(0);
                String word = cursorRawQuery.getString(1);
                String briefTranslation = cursorRawQuery.getString(2);
                int wordNumber = cursorRawQuery.getInt(3);
                int courseLevel = cursorRawQuery.getInt(4);
                WordItem wordItem = new WordItem();
                wordItem.number = number;
                wordItem.word = word;
                wordItem.translation = briefTranslation;
                wordItem.wordNumber = wordNumber;
                wordItem.position = number;
                wordItem.courseLevel = courseLevel;
                list.add(wordItem);
                row++;
                cursorRawQuery.moveToNext();
            }
            cursorRawQuery.close();
        } finally {
            if (this.secondary != null) {
                ((SQLiteDatabase) this.secondary).close();
            }
        }
    }

    /**
     * Makes sure "<pictureId>.jpg" exists in the images directory for each id in the list. Files
     * that already exist are skipped without a query. Ids with no PICTURES row produce no file.
     */
    public void prepareImages(ArrayList list) {
        String directory = WordStudyHelper.getDataPath((Context) this.primary) + "/images/";
        try {
            this.secondary = SQLiteDatabase.openDatabase((String) this.tertiary, null, SQLiteDatabase.OPEN_READONLY);
            for (int i = 0; i < list.size(); i++) {
                String pictureId = (String) list.get(i);
                String path = directory + pictureId + ".jpg";
                if (!new File(path).exists()) {
                    Cursor cursorRawQuery = ((SQLiteDatabase) this.secondary).rawQuery("SELECT VDATA FROM PICTURES WHERE VID = ?", new String[]{pictureId});
                    try {
                        cursorRawQuery.moveToFirst();
                        if (cursorRawQuery.getCount() > 0) {
                            byte[] blob = cursorRawQuery.getBlob(0);
                            BufferedOutputStream stream = new BufferedOutputStream(new FileOutputStream(path));
                            try {
                                stream.write(blob);
                                stream.flush();
                            } finally {
                                stream.close();
                            }
                        }
                    } finally {
                        // The cursor is closed here even when writing fails. The exception still
                        // leaves the loop, so the remaining ids in the list are not processed.
                        cursorRawQuery.close();
                    }
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (this.secondary != null) {
                ((SQLiteDatabase) this.secondary).close();
            }
        }
    }

    /**
     * Stores the subgroup count and word count in stats, using two queries on one handle. COUNT of
     * a column skips NULL values, so words with a NULL Word are not counted.
     */
    public void countWords(StudyStatistics stats) {
        try {
            this.secondary = SQLiteDatabase.openDatabase((String) this.tertiary, null, SQLiteDatabase.OPEN_READONLY);
            Cursor cursorRawQuery = ((SQLiteDatabase) this.secondary).rawQuery("SELECT COUNT(ID) FROM SubGroup", null);
            cursorRawQuery.moveToFirst();
            if (cursorRawQuery.getCount() > 0) {
                // The field is written only when a row comes back; otherwise stats keeps its
                // previous value.
                stats.totalSubGroups = cursorRawQuery.getInt(0);
            }
            cursorRawQuery.close();
            Cursor wordCursor = ((SQLiteDatabase) this.secondary).rawQuery("SELECT COUNT(Word) FROM WordData", null);
            wordCursor.moveToFirst();
            if (wordCursor.getCount() > 0) {
                stats.totalWords = wordCursor.getInt(0);
            }
            wordCursor.close();
        } finally {
            if (this.secondary != null) {
                ((SQLiteDatabase) this.secondary).close();
            }
        }
    }
    // ========================================================
    // Other names the callers use for the methods above
    // ========================================================
    public int loadWord(int wordNumber, LookupState lookupState, int mode) {
        // Forwards unchanged to loadWordDetail, so the mode rules and return codes are the same.
        return loadWordDetail(wordNumber, lookupState, mode);
    }

    /**
     * Forwards to loadWordByText; lookupState is filled only when the text matches exactly.
     */
    public int searchByText(String str, LookupState lookupState) {
        return loadWordByText(str, lookupState);
    }

    /**
     * Forwards to loadWordsBySubgroup, which clears the list before filling it.
     */
    public void loadGroupWords(int subGroup, ArrayList list) {
        loadWordsBySubgroup(subGroup, list);
    }

    /**
     * Forwards to saveWordAudio, which writes the clip to the fixed audio file.
     */
    public void prepareAudio(String voiceId) {
        saveWordAudio(voiceId);
    }

    /**
     * Also forwards to saveWordAudio, so it behaves exactly like prepareAudio.
     */
    public void loadFile(String voiceId) {
        saveWordAudio(voiceId);
    }
}
