/*
 * Holds the shared study-session state and the routines that act on it: one shared media player
 * and recorder for word audio, HTML pages built from asset templates, multiple-choice quiz sets,
 * and word lists read from userdata.db through SQLite. Every member is static, so the current
 * indexes, display flags, player and recorder are shared by all callers. The HTML builders read
 * templates through ReminderHelper.readAssetText and fill their %-placeholders. They take apart
 * entry text packed with separators such as "||", "^^", "$$", "%%", ";;" and "@@". buildEntryHtml
 * drives the page: it calls buildExamplesHtml, buildDerivativesHtml, shiftVoiceId, applyFontTags
 * and normalizeSeparators, and appends voice-id and table-id pairs to a list the caller supplies.
 * The database loaders fill lists passed in by the caller; loadWordStatus needs userDataDir and
 * bookmarkList set beforehand.
 */
package app.dictionary;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Environment;
import android.widget.TabHost;

import com.selvilia.xyword2000library.UserDataAccess;
import com.selvilia.xyword2000library.PlayMusicService;

import app.graphics.ReminderHelper;
import app.tasks.PlayerStartTask;
import app.words.WordRepository;
import app.model.BookmarkList;
import model.ChoiceGroup;
import model.LookupState;
import model.PosCategory;
import model.SubGroupStatus;
import app.model.WordEntry2;
import app.model.WordGroup;
import app.model.WordItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public final class WordStudyHelper {
    /**
     * Session word groups; each element is a WordGroup whose entries list holds WordEntry2
     * objects, and loadSubGroupStatus, getCurrentEntry and findStartIndex all walk it, so it must
     * be filled before they run.
     */
    public static final ArrayList sessionGroups;
    /**
     * PosCategory objects read by buildChoices; positions 0, 1 and 2 are treated as the categories
     * for part-of-speech ids 1, 3 and 99 in that order, and position 0 also feeds the fallback
     * draw.
     */
    public static final ArrayList posCategories;
    /**
     * Together with wordIndex this picks the entry getCurrentEntry returns: the group position in
     * sessionGroups, then the entry position inside that group.
     */
    public static int groupIndex;
    public static int wordIndex;
    public static int recordIndex;
    public static int pageSize;
    /**
     * Shared bookmark holder whose tableName loadWordStatus puts into its SQL; saveBookmarkName
     * refills it through UserDataAccess.
     */
    public static final BookmarkList bookmarkList;
    public static final TitleHolder cache;
    public static String bookmarkName;
    /**
     * Package whose launch intent launchTranslator asks the package manager for.
     */
    public static final String packageName;
    /**
     * Prefix for audio and recording paths; file names are appended by plain concatenation, so the
     * value needs its trailing separator.
     */
    public static String baseDir;
    public static String lastWord;
    public static String lastSound;
    /**
     * Folder holding userdata.db; the loaders open userDataDir + "/userdata.db".
     */
    public static String userDataDir;
    public static final String dictCode;
    public static final String pathPrefix;
    /**
     * Image location passed to every WordRepository this class creates.
     */
    public static String imagePath;
    public static String pendingText;
    public static final int defaultMode;
    public static boolean hasSound;
    public static boolean showAudio;
    public static final boolean useCache;
    public static boolean soundLoaded;
    public static boolean debugMode;
    public static boolean wordPlaying;
    public static boolean showHints;
    public static boolean showPhonetic;
    public static final boolean showExamples;
    public static final boolean showDerivatives;
    public static boolean showIdioms;
    public static boolean showProverbs;
    public static boolean showOthers;
    public static boolean showTense;
    public static final boolean showNotes;
    public static final boolean showBookmarks;
    public static final boolean showMyNote;
    public static boolean showSubGroup;
    public static int selectedIndex;
    public static int tempIndex;
    /**
     * Read by playAudio: the value 1 turns off the start-offset path even when the caller allows
     * repeats.
     */
    public static int playMode;
    /**
     * Persisted under the LastFuncIndex preference by saveLastFuncIndex.
     */
    public static int funcIndex;
    public static final int quizLimit;
    public static final int quizMode;
    /**
     * Threshold used by findStartIndex; with the default -1 the first entry whose subGroup is -1
     * or more matches.
     */
    public static int startWordNumber;
    public static final int lastWordNumber;
    public static int scrollY;
    public static int zoomLevel;
    public static final float textScale;
    public static int recordMode;
    public static int playCount;
    public static int repeatCount;
    public static long pauseDelayMs;
    /**
     * Offset chosen by playAudio: 0 for a plain play, the caller's offset when it is positive, or
     * 1 when repeats are allowed but no positive offset was given.
     */
    public static long seekPosition;
    public static final int screenWidth;
    public static final int screenHeight;
    /**
     * The one shared MediaPlayer; playAudio creates it on first use and resets it, rather than
     * creating a new one, on later calls.
     */
    public static MediaPlayer player;
    /**
     * Current MediaRecorder, or null when nothing is being recorded.
     */
    public static MediaRecorder recorder;
    public static PlayMusicService musicService;
    /**
     * Raised by startRecording and lowered by stopRecording or when prepare or start fails.
     */
    public static boolean recording;
    public static boolean autoPlay;
    public static boolean shuffleEnabled;
    public static TabHost tabHost;
    public static TranslationFragment playbackState;
    public static final PlayerStartTask playerStartTask;
    /**
     * Installed by playAudio when a start offset is in effect; defaultPlayListener is installed
     * otherwise.
     */
    public static final PreparedListener preparedPlayListener;
    public static final PreparedListener defaultPlayListener;
    public static boolean isLandscape;
    public static boolean trialMode;
    public static boolean ttsEnabled;
    public static boolean reminderEnabled;
    public static boolean shareEnabled;
    public static int appCode;
    public static int statusBarHeight;
    public static int tabHeight;
    public static int answerFlashTime;
    public static String interstitialAdUnitId;
    public static String fileProviderAuthority;

    /** The course title MainActivity sets at start-up; the course and test tabs show it. */
    public static final class TitleHolder {
        public String title = "";
    }

    static {
        // Initial values for the static fields; the lists and holders created here last for the
        // whole process and every caller shares them.
        sessionGroups = new ArrayList();
        posCategories = new ArrayList();
        new ArrayList();
        new ArrayList();
        new ArrayList();
        groupIndex = 0;
        wordIndex = 0;
        recordIndex = 0;
        pageSize = 25;
        bookmarkList = new BookmarkList();
        cache = new TitleHolder();
        bookmarkName = "";
        packageName = "com.selvilia.transwhizengtch";
        baseDir = "";
        lastWord = "";
        lastSound = "";
        userDataDir = "";
        dictCode = "w1t";
        pathPrefix = "";
        imagePath = "";
        pendingText = "";
        defaultMode = 2;
        hasSound = false;
        showAudio = true;
        useCache = true;
        soundLoaded = false;
        debugMode = false;
        wordPlaying = false;
        showHints = false;
        showPhonetic = false;
        showExamples = true;
        showDerivatives = true;
        showIdioms = false;
        showProverbs = false;
        showOthers = false;
        showTense = false;
        showNotes = true;
        showBookmarks = true;
        showMyNote = true;
        showSubGroup = true;
        selectedIndex = 0;
        tempIndex = 0;
        playMode = 1;
        funcIndex = 0;
        quizLimit = 3;
        quizMode = 1;
        startWordNumber = -1;
        lastWordNumber = -1;
        scrollY = 0;
        zoomLevel = 0;
        textScale = 1.0F;
        recordMode = 1;
        playCount = 1;
        repeatCount = 1;
        pauseDelayMs = 500L;
        seekPosition = 0L;
        screenWidth = 800;
        screenHeight = 560;
        player = null;
        recorder = null;
        musicService = null;
        recording = false;
        autoPlay = false;
        shuffleEnabled = false;
        playbackState = null;
        playerStartTask = new PlayerStartTask(1);
        preparedPlayListener = new PreparedListener(1);
        defaultPlayListener = new PreparedListener(2);
        interstitialAdUnitId = "";
        fileProviderAuthority = "";
    }

    /**
     * Reads the know and don't-know counts for each subgroup from SubGroupMemorizeStatus and
     * copies each row onto the first WordEntry2 in sessionGroups with the same subGroup. Rows are
     * first collected in a local list so the database is closed before the session is walked; the
     * list is emptied at the end and nothing is returned.
     */
    public static void loadSubGroupStatus() {
        ArrayList arrayList = new ArrayList();
        String format = userDataDir + "/userdata.db";
        arrayList.clear();
        // The database is opened on every call and closed on both the normal and the failure path;
        // the catch closes it and then rethrows.
        SQLiteDatabase database = SQLiteDatabase.openDatabase(format, null, 0);
        try {
            Cursor rawQuery = database.rawQuery("select SUBGROUP, KNOW, DONTKNOW from SubGroupMemorizeStatus order by SUBGROUP", null);
            // moveToFirst plus a loop bounded by getCount visits each row once; an empty table
            // yields no rows and leaves every entry untouched.
            rawQuery.moveToFirst();
            for (int i = 0; i < rawQuery.getCount(); i++) {
                SubGroupStatus subGroupStatus = new SubGroupStatus();
                subGroupStatus.subGroup = rawQuery.getInt(0);
                subGroupStatus.knowCount = rawQuery.getInt(1);
                subGroupStatus.dontKnowCount = rawQuery.getInt(2);
                arrayList.add(subGroupStatus);
                rawQuery.moveToNext();
            }
            rawQuery.close();
        } catch (Throwable ex) {
            database.close();
            throw ex;
        }
        database.close();
        for (int i2 = 0; i2 < arrayList.size(); i2++) {
            SubGroupStatus subGroupStatus2 = (SubGroupStatus) arrayList.get(i2);
            boolean bFound = false;
            // The search stops at the first matching entry, in the first group that has one, so
            // when several entries share a subGroup only that one receives the counts.
            for (int i3 = 0; i3 < sessionGroups.size(); i3++) {
                WordGroup wordGroup = (WordGroup) sessionGroups.get(i3);
                int i4 = 0;
                while (true) {
                    if (i4 >= wordGroup.entries.size()) {
                        break;
                    }
                    WordEntry2 wordEntry2 = (WordEntry2) wordGroup.entries.get(i4);
                    if (subGroupStatus2.subGroup == wordEntry2.subGroup) {
                        wordEntry2.knowCount = subGroupStatus2.knowCount;
                        wordEntry2.dontKnowCount = subGroupStatus2.dontKnowCount;
                        bFound = true;
                        break;
                    }
                    i4++;
                }
                if (bFound) {
                    break;
                }
            }
            if (bFound) {
                // A matched row is removed and i2 stepped back so the element that slides into its
                // slot is not skipped. Example: rows [A, B] with A matched: A is removed at 0, i2
                // becomes -1, the loop increments it to 0 and checks B.
                arrayList.remove(i2);
                i2--;
            }
        }
        arrayList.clear();
    }

    /**
     * Loads baseDir + str into the shared player and prepares it synchronously. Returns true once
     * prepare() succeeds, and false when the file is absent or the player throws. canRepeat
     * combined with a playMode other than 1 installs preparedPlayListener with a nonzero
     * seekPosition; any other case installs defaultPlayListener with seekPosition 0.
     */
    public static boolean playAudio(String str, boolean canRepeat, long j) {
        if (player == null) {
            player = new MediaPlayer();
        } else {
            // A reused player is stopped if it is playing and then reset, because setDataSource is
            // accepted only in the idle state that reset() returns it to.
            if (player.isPlaying()) {
                player.stop();
            }
            player.reset();
        }
        String dataSource = baseDir + str;
        // The existence check comes after the reset, so a missing file still silences whatever was
        // playing before.
        if (!new File(dataSource).exists()) {
            return false;
        }
        seekPosition = 0L;
        try {
            player.setDataSource(dataSource);
            // Example: canRepeat true, playMode 2, j 0 gives seekPosition 1, and j 1500 gives
            // 1500; with playMode 1 the offset stays 0 whatever j is.
            if (canRepeat && playMode != 1) {
                if (j > 0) {
                    seekPosition = j;
                } else {
                    seekPosition = 1L;
                }
                // The listener is set before prepare() so it is already registered when
                // preparation finishes.
                player.setOnPreparedListener(preparedPlayListener);
            } else {
                player.setOnPreparedListener(defaultPlayListener);
            }
            player.prepare();
            return true;
        } catch (IllegalArgumentException illegalArgumentException) {
            illegalArgumentException.printStackTrace();
            return false;
        } catch (SecurityException securityException) {
            securityException.printStackTrace();
            return false;
        } catch (IllegalStateException illegalStateException) {
            illegalStateException.printStackTrace();
            return false;
        } catch (IOException iOException) {
            iOException.printStackTrace();
            return false;
        }
    }

    /**
     * Stops the shared player but keeps it; a later playAudio resets it, while resumeAudio cannot
     * restart it from this stopped state.
     */
    public static void stopAudio() {
        if (player != null) {
            player.stop();
        }
    }

    /**
     * Starts the app named by packageName with the extras func=2, translang=i and text=str.
     * Returns false, and starts nothing, when the package manager has no launch intent for that
     * package.
     */
    public static boolean launchTranslator(int i, Context context, String str) {
        Intent launchIntentForPackage = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (launchIntentForPackage != null) {
            launchIntentForPackage.putExtra("func", 2);
            launchIntentForPackage.putExtra("translang", i);
            launchIntentForPackage.putExtra("text", str);
            // FLAG_ACTIVITY_NEW_TASK is added along with the numeric flag; it lets a context that
            // is not an activity start the activity.
            launchIntentForPackage.addFlags(67108864);
            launchIntentForPackage.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(launchIntentForPackage);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns false when no player has been created yet, so callers need not check player for null
     * themselves.
     */
    public static boolean isAudioPlaying() {
        if (player != null) {
            return player.isPlaying();
        } else {
            return false;
        }
    }

    /**
     * Starts a new recording into baseDir + "recorded_word_file.caf", first stopping and releasing
     * any recorder still open. The recording flag is raised before setup and lowered again if
     * prepare or start fails, which also leaves recorder null.
     */
    public static void startRecording() {
        if (recorder != null) {
            recorder.stop();
            recorder.release();
            recorder = null;
            recording = false;
        }
        recording = true;
        recorder = new MediaRecorder();
        // MediaRecorder needs this order: audio source, output format, encoder, output file, then
        // prepare and start; calls out of order throw IllegalStateException.
        recorder.setAudioSource(1);
        recorder.setOutputFormat(3);
        recorder.setAudioEncoder(1);
        String MP3FILE = baseDir + "recorded_word_file.caf";
        File file = new File(MP3FILE);
        // Any earlier recording at the same path is deleted before the new one starts;
        // deleteRecording builds the path the same way.
        if (file.exists()) {
            file.delete();
        }
        recorder.setOutputFile(MP3FILE);
        try {
            recorder.prepare();
            recorder.start();
        } catch (IllegalStateException illegalStateException) {
            illegalStateException.printStackTrace();
            recorder.release();
            recorder = null;
            recording = false;
        } catch (IOException ioexception) {
            ioexception.printStackTrace();
            recorder.release();
            recorder = null;
            recording = false;
        }
    }

    /**
     * Finalises and releases the recorder if there is one; the flag is cleared in either case.
     */
    public static void stopRecording() {
        if (recorder != null) {
            recorder.stop();
            recorder.release();
            recorder = null;
        }
        recording = false;
    }

    // Shifts the characters of a stored voice id by a level-dependent pattern; -1 leaves it unchanged.
    public static String shiftVoiceId(int level, String vid) {
        if (level == -1) {
            return vid;
        }
        // Ids shorter than two characters come back unchanged, because the code below always reads
        // the first two positions.
        if (vid.length() < 2) {
            return vid;
        }
        char[] data = vid.toCharArray();
        int char1 = data[0];
        int char2 = data[1];
        int length = vid.length();
        // One slot longer than the input, so the last slot stays the NUL char; the final trim()
        // strips it, along with any other leading or trailing char at or below a space.
        char[] result = new char[length + 1];
        // Level 0 adds 1 to the first char, keeps the second, then cycles +1, 0, -1, +1 from the
        // third char on. Example: "abcdef" gives 'b', 'b', c+1='d', 'd', e-1='d', f+1='g', so the
        // result is "bbdddg".
        if (level == 0) {
            int i = char1 + 1;
            result[0] = (char) i;
            int j = char2;
            result[1] = (char) j;
            for (int k = 2; k < length; k++) {
                int char3 = data[k];
                switch ((k - 2) % 4) {
                    case 1:
                        j = char3;
                        result[k] = (char) j;
                        break;
                    case 2:
                        j = char3 - 1;
                        result[k] = (char) j;
                        break;
                    case 3:
                        j = char3 + 1;
                        result[k] = (char) j;
                        break;
                    default:
                        j = char3 + 1;
                        result[k] = (char) j;
                        break;
                }
            }
        } else if (level == 1) {
            int i = char1 + 2;
            result[0] = (char) i;
            int j = char2 - 1;
            result[1] = (char) j;
            for (int k = 2; k < length; k++) {
                int char3 = data[k];
                switch ((k - 2) % 4) {
                    case 1:
                        j = char3 + 1;
                        result[k] = (char) j;
                        break;
                    case 2:
                        j = char3 + 1;
                        result[k] = (char) j;
                        break;
                    case 3:
                        j = char3 - 1;
                        result[k] = (char) j;
                        break;
                    default:
                        j = char3;
                        result[k] = (char) j;
                        break;
                }
            }
        }
        // For a level other than -1, 0 or 1 no slot is written, so every char is NUL and trim()
        // returns an empty string.
        String str = new String(result);
        return str.trim();
    }

    /**
     * Deletes the file written by startRecording; both methods build the same path, so a change to
     * the name must be made in both.
     */
    public static void deleteRecording() {
        String MP3FILE = baseDir + "recorded_word_file.caf";
        File file = new File(MP3FILE);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Builds the page for a looked-up word: the word header template with every slot except %word
     * blanked, a 60-pixel spacer, then the custom-url template. Its text is a string resource
     * whose #STARTLINKTAG and #ENDLINKTAG markers become a customurl: link carrying searchWord,
     * searchText and lookupSource joined by "^^", and whose "##" is replaced by a string chosen by
     * lookupSource.
     */
    public static String buildWordHtml(Context context, LookupState state) {
        String s = "";
        StringBuilder builder = new StringBuilder("")
                .append(ReminderHelper.readAssetText(context, "templates/dict-word-template.htm").replace("%indicator_width", "12")
                        .replace("%bookmark", "").replace("%readexplain", "").replace("%memorizedstate", "")
                        .replace("%word_number", "").replace("%word", state.searchWord).replace("%vid", ""))
                .append("<table><tr><td height=\"60\"></td></tr></table>\n");
        String s1 = ReminderHelper.readAssetText(context, "templates/dict-custom-url-template.htm").replace("%indicator_width", "12");
        String str = context.getString(2131820656)
                .replace("#STARTLINKTAG", "<a href=\"customurl:" + state.searchWord + "^^" + state.searchText + "^^" + state.lookupSource + "\">")
                .replace("#ENDLINKTAG", "</a>");
        // lookupSource 1, 2 or 3 picks one of three strings; any other value leaves s empty, so
        // "##" is simply removed from the text.
        switch (state.lookupSource) {
            case 1:
                s = context.getString(2131820602);
                break;
            case 2:
                s = context.getString(2131820604);
                break;
            case 3:
                s = context.getString(2131820606);
                break;
            default:
        }
        return builder.append(s1.replace("%text", str.replace("##", s))).toString();
    }

    /**
     * Renders up to two sections from "||"-separated lists; each item is cleaned by
     * normalizeSeparators, then applyFontTags, and the items are joined with ", ". A section is
     * written only when its list is non-empty. buildEntryHtml passes the synonym and antonym
     * strings and its layout code as platformCode; 1 gives a 12 indent and any other value 22.
     */
    public static String buildDerivativesHtml(Context context, String derivatives1, String derivatives2, int platformCode) {
        String template = ReminderHelper.readAssetText(context, "templates/dict-derivative-template.htm");
        String widthTemplate;
        if (platformCode == 1) {
            widthTemplate = template.replace("%indicator_width", "12");
        } else {
            widthTemplate = template.replace("%indicator_width", "22");
        }

        String compoundText = "";
        StringBuilder builder = new StringBuilder("");
        int length = derivatives1.length();
        int index = 0;
        if (length > 0) {
            String header = widthTemplate.replace("%header", context.getString(2131820833));
            String[] split = ReminderHelper.splitString(derivatives1, "||");
            String derivativeText = "";
            for (int i = 0; i < split.length; i++) {
                String item = split[i];
                if (item.length() > 0) {
                    String formatted = applyFontTags(normalizeSeparators(item));
                    // A comma goes before each non-empty item after position 0, so empty items add
                    // nothing. Example: items "a", "", "c" give "a, c".
                    if (i > 0) {
                        derivativeText = derivativeText + ", ";
                    }
                    derivativeText = derivativeText + formatted;
                }
            }
            builder.append(header.replace("%text", "<span class=\"derivatives\">" + derivativeText + "</span>"));
        }

        if (derivatives2.length() > 0) {
            String header = widthTemplate.replace("%header", context.getString(2131820563));
            String[] split = ReminderHelper.splitString(derivatives2, "||");
            // index is declared before both blocks, but only this second loop uses it, and it
            // starts from 0.
            for (; index < split.length; index++) {
                String item = split[index];
                if (item.length() > 0) {
                    String formatted = applyFontTags(normalizeSeparators(item));
                    if (index > 0) {
                        compoundText = compoundText + ", ";
                    }
                    compoundText = compoundText + formatted;
                }
            }
            builder.append(header.replace("%text", "<span class=\"derivatives\">" + compoundText + "</span>"));
        }

        return builder.toString();
    }

    /**
     * Assembles the HTML for one dictionary entry in a fixed order: word header, with or without a
     * picture, and root analysis. With showTranslations it then adds tense, plural, translations
     * per part of speech with their bound phrases and idioms, unbound phrases and idioms,
     * derivatives, synonyms and antonyms, proverbs, others, comparisons, table data and the note;
     * otherwise a not-accessible notice. The subgroup title comes last. The int showAudio is a
     * layout code: 1 gives a 12 indent and smaller pictures, 2 adds the memorized mark and the
     * larger templates, and other values use the 22 indent.
     */
    public static String buildEntryHtml(Context context, LookupState state, boolean bShowReminder, boolean showBookmark, boolean bTable5, ArrayList phonetics, int mWordCount, int showAudio, boolean showTranslations, boolean showHints, String roots, boolean showNote, boolean showReadWordContent) {
        StringBuilder builder = new StringBuilder("");
        // Fixed 8-pixel and 10-pixel spacer tables placed between blocks.
        String spacer8 = "<table width='100%' cellpadding=\"0\" cellspacing=\"0\"><tr><td height='8px'></td></tr></table>\n";
        String spacer10 = "<table width='100%' cellpadding=\"0\" cellspacing=\"0\"><tr><td height='10px'></td></tr></table>\n";
        // Bookmark anchor: %icontype becomes s2 when bShowReminder is set and s1 otherwise, and
        // %wordindex becomes mWordCount.
        String bookmarkTemplate = "<a onclick='switchicon(this);' href='bookmark:%wordindex' class='%icontype'></a>";
        // The picture layout is used only when the entry has a picture and translations are shown;
        // every other case takes the text-only header below.
        if (state.picture.length() > 0 && showTranslations) {
            String pictureTemplate = ReminderHelper.readAssetText(context, "templates/dict-word-with-picture-template.htm");
            String rootHtml = showAudio == 1 ? pictureTemplate.replace("%indicator_width", "12") : pictureTemplate.replace("%indicator_width", "22");
            WordRepository wordRepository = new WordRepository(context, imagePath);
            // With layout 1 the picture name is replaced by the resolved file's name without its
            // folder or extension, which changes the caller's state object. Example: a resolved
            // "/x/images/cat.jpg" leaves state.picture as "cat". The resolved name must contain a
            // dot.
            if (showAudio == 1) {
                String imageFile = wordRepository.resolveImagePath(state.picture);
                String fileName = imageFile.substring(imageFile.lastIndexOf("/") + 1);
                state.picture = fileName.substring(0, fileName.lastIndexOf("."));
            } else {
                ArrayList imageNames = new ArrayList();
                imageNames.add(state.picture);
                wordRepository.prepareImages(imageNames);
            }

            String bookmarkLink = showBookmark && showTranslations
                    ? (bShowReminder
                    ? bookmarkTemplate.replace("%icontype", "s2")
                    : bookmarkTemplate.replace("%icontype", "s1")).replace("%wordindex", String.valueOf(mWordCount))
                    : "";
            // Level 1 is marked by appending " *" to the word; the memorized image appears only in
            // layout 2 with a nonzero memorized flag.
            String wordHtml = rootHtml.replace("%bookmark", bookmarkLink)
                    .replace("%word_number", String.valueOf(state.getWordNumber()))
                    .replace("%memorizedstate",
                            showAudio == 2 && state.memorized != 0 ? "<img src='memorized_mark.png' width='40' />" : "")
                    .replace("%word", state.level == 1 ? state.getWord() + " *" : state.getWord());
            String voiceId;
            if (state.getVoiceId().length() > 0) {
                String rawVoiceId = state.getVoiceId();
                voiceId = shiftVoiceId(state.getVoiceLevel(), rawVoiceId);
            } else {
                voiceId = "";
            }

            String pictureHtml = wordHtml.replace("%vid", voiceId);
            // The picture is read from the images folder under getDataPath, not from imagePath;
            // only its pixel size is used, to work out the width shown.
            String imageFile = getDataPath(context) + "/images/" + state.picture + ".jpg";

            // A missing or unreadable file is swallowed, and %image_width and %image stay in the
            // HTML as they are.
            try {
                File file = new File(imageFile);
                FileInputStream stream = new FileInputStream(file);
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPurgeable = true;
                options.inInputShareable = true;
                options.inSampleSize = 1;
                options.inTempStorage = new byte[16384];
                Bitmap bitmap = BitmapFactory.decodeStream(stream, null, options);
                stream.close();
                float maxWidth;
                float maxHeight;
                // Layout 2 allows up to 220 by 283; other layouts allow 160 by 204.
                if (showAudio == 2) {
                    maxWidth = 220.0F;
                    maxHeight = 283.0F;
                } else {
                    maxWidth = 160.0F;
                    maxHeight = 204.0F;
                }

                float width = bitmap.getWidth();
                float height = bitmap.getHeight();
                // A bitmap narrower than the limit is never widened.
                if (maxWidth > width) {
                    maxWidth = width;
                }

                // If scaling to maxWidth would exceed maxHeight, the width is fitted to maxHeight
                // instead. Example: layout 2 with a 400x600 image: 600*220/400=330 > 283, so the
                // width is 400*283/600 ≈ 188.7, printed as "189". A 100x100 image in layout 1 gets
                // "100".
                pictureHtml = pictureHtml.replace("%image_width",
                        String.format("%.0f", Float.valueOf(height * maxWidth / width > maxHeight ? width * maxHeight / height : maxWidth)));
                pictureHtml = pictureHtml.replace("%image", imageFile);
            } catch (IOException ignored) {
            }

            String soundHtml;
            // A voiced entry gets a visible speaker with a right margin and is registered in
            // phonetics as "id;;tableN", where N is the word number; an entry without a voice
            // hides the speaker.
            if (state.getVoiceId().length() > 0) {
                String rawVoiceId = state.getVoiceId();
                soundHtml = pictureHtml.replace("%vid", shiftVoiceId(state.getVoiceLevel(), rawVoiceId)).replace("%voicevisible", "margin-right: 8px;");
                String shiftedId = shiftVoiceId(state.getVoiceLevel(), state.getVoiceId());
                if (phonetics != null) {
                    phonetics.add(shiftedId + ";;" + String.format("table%d", Integer.valueOf(state.getWordNumber())));
                }
            } else {
                soundHtml = pictureHtml.replace("%voicevisible", "display:none");
            }

            int length = state.getPhonetic().length();
            String phonetHtml;
            if (length > 0) {
                String phonetic = state.getPhonetic();
                // A phonetic longer than 15 chars gets a space before each slash so the line can
                // wrap; if there is no slash the length does not change, and commas are spaced
                // instead. Example: a 20-char "aaaa/bbbb..." becomes "aaaa /bbbb...".
                if (length > 15) {
                    phonetic = state.getPhonetic().replace("/", " /");
                    if (phonetic.length() == length) {
                        phonetic = state.getPhonetic().replace(",", " ,");
                    }
                }

                phonetHtml = "[" + phonetic + "]";
                if (state.getVoiceId().length() > 0) {
                    // A non-breaking space separates the bracketed phonetic from the speaker icon
                    // when the entry has a voice.
                    phonetHtml = "&nbsp;".concat(phonetHtml);
                }
            } else {
                phonetHtml = "";
            }

            builder.append(soundHtml.replace("%phonet", phonetHtml));
        } else {
            String wordTemplate;
            // Layout 2 takes the ipad templates; in either layout the with-sound template is
            // chosen when the entry has no phonetic.
            if (showAudio == 2) {
                if (state.getPhonetic().length() <= 0) {
                    wordTemplate = ReminderHelper.readAssetText(context, "templates/dict-word-with-sound-template-ipad.htm");
                } else {
                    wordTemplate = ReminderHelper.readAssetText(context, "templates/dict-word-template-ipad.htm");
                }
            } else if (state.getPhonetic().length() <= 0) {
                wordTemplate = ReminderHelper.readAssetText(context, "templates/dict-word-with-sound-template.htm");
            } else {
                wordTemplate = ReminderHelper.readAssetText(context, "templates/dict-word-template.htm");
            }

            // Order matters here: %readwordcontent inserts a link that still holds %wordindex, so
            // it must be replaced before the %wordindex pass, which also fills any %wordindex in
            // the template itself.
            String wordHtml = (showAudio == 1 ? wordTemplate.replace("%indicator_width", "12") : wordTemplate.replace("%indicator_width", "22"))
                    .replace("%bookmark",
                            showBookmark && showTranslations
                                    ? (bShowReminder
                                    ? bookmarkTemplate.replace("%icontype", "s2")
                                    : bookmarkTemplate.replace("%icontype", "s1")).replace("%wordindex", String.valueOf(mWordCount))
                                    : "")
                    .replace("%readexplain", "")
                    .replace("%readwordcontent",
                            showReadWordContent && showTranslations ? "<a href=\"readwordcontent:%wordindex\" class=\"readwordcontent\"></a>" : "")
                    .replace("%wordindex", String.valueOf(mWordCount))
                    .replace("%memorizedstate",
                            showAudio == 2 && state.memorized != 0 ? "<img src='memorized_mark.png' width='40' />" : "")
                    .replace("%word_number", String.valueOf(state.getWordNumber()))
                    .replace("%word", state.level == 1 ? state.getWord() + " *" : state.getWord());
            String voiceId;
            if (state.getVoiceId().length() > 0) {
                String rawVoiceId = state.getVoiceId();
                voiceId = shiftVoiceId(state.getVoiceLevel(), rawVoiceId);
            } else {
                voiceId = "";
            }

            builder.append(wordHtml.replace("%vid", voiceId));
            // The phonetic row is added only when translations are shown; its table id is filled
            // only when the entry has a voice and a phonetics list was given.
            if (showTranslations) {
                String shiftedId;
                String tableId;
                if (state.getVoiceId().length() > 0) {
                    String rawVoiceId = state.getVoiceId();
                    shiftedId = shiftVoiceId(state.getVoiceLevel(), rawVoiceId);
                    if (phonetics != null) {
                        tableId = String.format("table%d", Integer.valueOf(state.getWordNumber()));
                        phonetics.add(shiftedId + ";;" + tableId);
                    } else {
                        tableId = "";
                    }
                } else {
                    shiftedId = "";
                    tableId = "";
                }

                String phonetTemplate;
                // Voice plus phonetic takes the combined template and phonetic alone takes the
                // plain one; with no phonetic no row is added, even when the entry has a voice.
                if (state.getVoiceId().length() > 0 && state.getPhonetic().length() > 0) {
                    phonetTemplate = ReminderHelper.readAssetText(context, "templates/dict-wordsound-phonet-template.htm");
                } else if (state.getPhonetic().length() > 0) {
                    phonetTemplate = ReminderHelper.readAssetText(context, "templates/dict-phonet-template.htm");
                } else {
                    phonetTemplate = "";
                }

                if (phonetTemplate.length() > 0) {
                    String phonetHtml = showAudio == 1 ? phonetTemplate.replace("%indicator_width", "12") : phonetTemplate.replace("%indicator_width", "22");
                    String phonetic = state.getPhonetic();
                    builder.append(phonetHtml.replace("%tableid", tableId).replace("%vid", shiftedId).replace("%phonet", phonetic));
                }
            }
        }

        // Root analysis goes here only when the caller also gave roots, as "root;;description".
        // rootAnalysis must then hold at least two "||" parts; ";;" becomes a line break in the
        // first part and a space in the second. Without roots it is shown later as a plain list.
        if (state.rootAnalysis.length() > 0 && roots.length() > 0) {
            builder.append("<table><tr><td height=\"4\"></td></tr></table>\n");
            String rootTemplate = ReminderHelper.readAssetText(context, "templates/word-root-analysis-template.htm");
            String rootHtml = showAudio == 1 ? rootTemplate.replace("%indicator_width", "12") : rootTemplate.replace("%indicator_width", "22");
            String[] rootParts = ReminderHelper.splitString(roots, ";;");
            String withRoot = rootHtml.replace("%root", rootParts[0]);
            String withDescription = rootParts.length > 1 ? withRoot.replace("%description", rootParts[1]) : withRoot.replace("%description", "");
            String[] analysis = ReminderHelper.splitString(state.rootAnalysis, "||");
            builder.append(withDescription.replace("%additional", analysis[0].replace(";;", "<br/>"))
                    .replace("%final_word", analysis[1].replace(";;", " ")));
        }

        // When translations are hidden, this whole branch is replaced by the single not-accessible
        // notice.
        if (showTranslations) {
            // Tense forms are "||"-separated and shown one per line, and only when showHints is
            // set.
            if (state.tense.length() > 0 && showHints) {
                String template = ReminderHelper.readAssetText(context, "templates/dict-one-line-derivative-template.htm");
                builder.append((showAudio == 1 ? template.replace("%indicator_width", "12") : template.replace("%indicator_width", "22"))
                        .replace("%header", context.getString(2131820835)).replace("%text", state.tense.replace("||", "<br/>")));
            }

            if (state.plural.length() > 0) {
                String template = ReminderHelper.readAssetText(context, "templates/dict-tense-template.htm");
                builder.append((showAudio == 1 ? template.replace("%indicator_width", "12") : template.replace("%indicator_width", "22"))
                        .replace("%prompt", context.getString(2131820736)).replace("%form", state.plural));
            }

            // Each translation line is "pos^^translation^^examples". Phrase and idiom lines are
            // "posNumber^^title^^translation^^voice^^examples", where posNumber is 1-based and 0
            // means the line belongs to no part of speech.
            String[] lines4 = ReminderHelper.splitString(state.translation, "||");
            String[] lines5;
            if (state.phrase.length() > 0) {
                lines5 = ReminderHelper.splitString(state.phrase, "||");
            } else {
                lines5 = null;
            }

            String[] lines6;
            if (state.idiom.length() > 0) {
                lines6 = ReminderHelper.splitString(state.idiom, "||");
            } else {
                lines6 = null;
            }

            String line7 = ReminderHelper.readAssetText(context, "templates/dict-postrans_and_example-outer-template.htm");

            for (int i = 0; i < lines4.length; i++) {
                String[] lines8 = ReminderHelper.splitString(lines4[i], "^^");
                String line9 = lines8[0];
                // Only the opening <ENGSPAN> marker is rewritten here; the translation is
                // otherwise inserted as it is.
                String line10 = lines8.length > 1 ? lines8[1].replace("<ENGSPAN>", "<span class='engspan'>") : "";
                String posTemplate = ReminderHelper.readAssetText(context, "templates/dict-pos-translation-template.htm");
                // %index is the 0-based translation position, while phrase and idiom lines refer
                // to it 1-based.
                String line11 = (showAudio == 1 ? posTemplate.replace("%indicator_width", "12") : posTemplate.replace("%indicator_width", "22"))
                        .replace("%word_number", String.valueOf(state.getWordNumber())).replace("%index", String.valueOf(i))
                        .replace("%pos", line9).replace("%translation", line10);
                // A non-empty outer template opens a wrapper, which the "</div>" written after the
                // examples closes.
                if (line7.length() > 0) {
                    builder.append(line7);
                }

                builder.append(line11);
                String pContent;
                if (lines8.length > 2) {
                    pContent = lines8[2];
                } else {
                    pContent = "";
                }

                // bPostransCreated records whether an 8-pixel spacer already follows this part of
                // speech, so the first bound phrase or idiom adds one only when the examples did
                // not.
                boolean bPostransCreated;
                if (pContent.length() > 0) {
                    builder.append(spacer8);
                    builder.append(buildExamplesHtml(context, state.getWord(), pContent, state.getVoiceLevel(), phonetics, showAudio));
                    builder.append(spacer8);
                    bPostransCreated = true;
                } else {
                    bPostransCreated = false;
                }

                if (line7.length() > 0) {
                    builder.append("</div>\n");
                }

                if (state.phrase.length() > 0) {
                    boolean firstPhrase = true;
                    for (int j = 0; j < lines5.length; j++) {
                        String[] phraseEntry = ReminderHelper.splitString(lines5[j], "^^");
                        // Phrase lines bound to part i+1 are rendered under it. Fields up to the
                        // fifth are read from every phrase line, so each needs five "^^" fields
                        // and a numeric first field.
                        if (Integer.parseInt(phraseEntry[0]) == i + 1) {
                            if (firstPhrase) {
                                if (!bPostransCreated) {
                                    builder.append(spacer8);
                                    bPostransCreated = true;
                                }
                                firstPhrase = false;
                            }

                            String phrase = phraseEntry[1];
                            String phraseTranslation = phraseEntry[2];
                            String phraseVoice = phraseEntry[3];
                            String phraseExamples = phraseEntry[4];
                            String phraseTemplate = ReminderHelper.readAssetText(context, "templates/dict-phrase-template.htm");
                            String phraseHtml;
                            if (showAudio == 1) {
                                phraseHtml = phraseTemplate.replace("%indicator_width", "12");
                            } else {
                                phraseHtml = phraseTemplate.replace("%indicator_width", "22");
                            }

                            phraseHtml = phraseHtml.replace("%phrase", phrase).replace("%translation", phraseTranslation)
                                    .replace("%headertext", context.getString(2131820733));
                            String voicedHtml;
                            String tableId;
                            if (phraseVoice.length() > 0) {
                                String shiftedId = shiftVoiceId(state.getVoiceLevel(), phraseVoice);
                                if (phonetics != null) {
                                    // The table id uses the list size before this add, so each id
                                    // matches the position its entry takes in the list. Example:
                                    // word "run" with 3 entries already listed gives
                                    // "run-table-3".
                                    tableId = String.format("%s-table-%d", state.getWord(), Integer.valueOf(phonetics.size()));
                                    phonetics.add(shiftedId + ";;" + tableId);
                                } else {
                                    tableId = "";
                                }
                                voicedHtml = phraseHtml.replace("%vid", shiftedId).replace("%voicevisible", "margin-right: 8px;");
                            } else {
                                voicedHtml = phraseHtml.replace("%voicevisible", "display:none");
                                tableId = "";
                            }

                            // %tableid is filled last, so a phrase without a voice gets an empty
                            // id.
                            builder.append(voicedHtml.replace("%tableid", tableId));
                            if (phraseExamples.length() > 0) {
                                builder.append(buildExamplesHtml(context, state.getWord(), phraseExamples, state.getVoiceLevel(), phonetics, showAudio));
                            }
                        }
                    }
                }

                if (state.idiom.length() > 0) {
                    boolean firstExample = true;
                    for (int j = 0; j < lines6.length; j++) {
                        String[] exampleEntry = ReminderHelper.splitString(lines6[j], "^^");
                        // Unlike phrases, idiom lines with fewer than five fields are skipped here
                        // rather than read.
                        if (exampleEntry.length >= 5 && Integer.parseInt(exampleEntry[0]) == i + 1) {
                            if (firstExample) {
                                if (!bPostransCreated) {
                                    builder.append(spacer8);
                                    bPostransCreated = true;
                                }
                                firstExample = false;
                            }

                            String phrase = exampleEntry[1];
                            String phraseTranslation = exampleEntry[2];
                            String phraseVoice = exampleEntry[3];
                            String phraseExamples = exampleEntry[4];
                            String phraseTemplate = ReminderHelper.readAssetText(context, "templates/dict-phrase-template.htm");
                            String phraseHtml = (showAudio == 1 ? phraseTemplate.replace("%indicator_width", "12")
                                    : phraseTemplate.replace("%indicator_width", "22")).replace("%phrase", phrase)
                                    .replace("%translation", phraseTranslation).replace("%headertext", context.getString(2131820651));
                            String voicedHtml;
                            String tableId;
                            if (phraseVoice.length() > 0) {
                                String shiftedId = shiftVoiceId(state.getVoiceLevel(), phraseVoice);
                                if (phonetics != null) {
                                    tableId = String.format("%s-table-%d", state.getWord(), Integer.valueOf(phonetics.size()));
                                    phonetics.add(shiftedId + ";;" + tableId);
                                } else {
                                    tableId = "";
                                }
                                voicedHtml = phraseHtml.replace("%vid", shiftedId).replace("%voicevisible", "margin-right: 8px;");
                            } else {
                                voicedHtml = phraseHtml.replace("%voicevisible", "display:none");
                                tableId = "";
                            }

                            builder.append(voicedHtml.replace("%tableid", tableId));
                            if (phraseExamples.length() > 0) {
                                builder.append(buildExamplesHtml(context, state.getWord(), phraseExamples, state.getVoiceLevel(), phonetics, showAudio));
                            }
                        }
                    }
                }
            }

            if (state.phrase.length() > 0) {
                // Idioms not bound to a part of speech, shown under their own header
                for (int i = 0; i < lines5.length; i++) {
                    // The outer loop only decides whether the header appears: the first phrase
                    // line that does not have exactly five fields, or is an unbound line with a
                    // title, triggers one header. The inner loop then renders every unbound titled
                    // line, and the break ends the outer loop.
                    String[] idiomEntries = ReminderHelper.splitString(lines5[i], "^^");
                    if (idiomEntries.length == 5 && (Integer.parseInt(idiomEntries[0]) != 0 || idiomEntries[1].length() <= 0)) {
                        continue;
                    }

                    String headerTemplate = ReminderHelper.readAssetText(context, "templates/dict-section-header-template.htm");
                    builder.append((showAudio == 1 ? headerTemplate.replace("%indicator_width", "12")
                            : headerTemplate.replace("%indicator_width", "22")).replace("%text", context.getString(2131820733)));
                    for (int j = 0; j < lines5.length; j++) {
                        String[] idiomEntry = ReminderHelper.splitString(lines5[j], "^^");
                        int group = Integer.parseInt(idiomEntry[0]);
                        String idiom = idiomEntry[1];
                        // Only group 0 with a non-empty title is rendered; the inner loop reads
                        // five fields from every phrase line, so each must have them.
                        if (group == 0 && idiom.length() > 0) {
                            String idiomTranslation = idiomEntry[2].replace("<ENGSPAN>", "<span class='engspan'>");
                            String idiomVoice = idiomEntry[3];
                            String idiomExamples = idiomEntry[4];
                            String tableId;
                            String shiftedId;
                            if (idiomVoice.length() > 0) {
                                shiftedId = shiftVoiceId(state.getVoiceLevel(), idiomVoice);
                                if (phonetics != null) {
                                    tableId = String.format("%s-table-%d", state.getWord(), phonetics.size());
                                } else {
                                    tableId = "";
                                }
                            } else {
                                tableId = "";
                                shiftedId = "";
                            }

                            String idiomTemplate = ReminderHelper.readAssetText(context, "templates/dict-idiom-template.htm").replace("%tableid", tableId);
                            String idiomHtml = (showAudio == 1 ? idiomTemplate.replace("%indicator_width", "12")
                                    : idiomTemplate.replace("%indicator_width", "22")).replace("%phrase", idiom)
                                    .replace("%translation", idiomTranslation);
                            String voicedHtml;
                            if (idiomVoice.length() > 0) {
                                if (phonetics != null) {
                                    phonetics.add(shiftedId);
                                }
                                voicedHtml = idiomHtml.replace("%vid", shiftedId).replace("%voicevisible", "margin-right: 8px;");
                            } else {
                                voicedHtml = idiomHtml.replace("%voicevisible", "display:none");
                            }

                            builder.append(voicedHtml);
                            if (idiomExamples.length() > 0) {
                                builder.append(buildExamplesHtml(context, state.getWord(), idiomExamples, state.getVoiceLevel(), phonetics, showAudio));
                                builder.append(spacer10);
                            }
                        }
                    }
                    break;
                }

                // Entries without a title carry only examples
                for (int i = 0; i < lines5.length; i++) {
                    // Same shape as the loop above, for unbound lines with an empty title: each
                    // one adds only its examples, after a 10-pixel gap.
                    String[] paranEntry = ReminderHelper.splitString(lines5[i], "^^");
                    if (paranEntry.length == 5 && (Integer.parseInt(paranEntry[0]) != 0 || paranEntry[1].length() != 0)) {
                        continue;
                    }

                    for (int j = 0; j < lines5.length; j++) {
                        String[] values = ReminderHelper.splitString(lines5[j], "^^");
                        int group = Integer.parseInt(values[0]);
                        String title = values[1];
                        if (group == 0 && title.length() == 0) {
                            String examples = values[4];
                            builder.append("<div style=\"height:10px;\"></div>\n");
                            builder.append(buildExamplesHtml(context, state.getWord(), examples, state.getVoiceLevel(), phonetics, showAudio));
                        }
                    }
                    break;
                }
            }

            if (state.idiom.length() > 0) {
                // Idiom lines come in three kinds by field count: five fields are read like
                // phrases, two fields as "sentences^^examples", and any other count as plain text.
                // The header is written once, at the first line that is not a bound five-field
                // line. The inner loop then renders every unbound five-field line and each line of
                // the other two kinds.
                for (int i = 0; i < lines6.length; i++) {
                    String[] idiomEntries = ReminderHelper.splitString(lines6[i], "^^");
                    if (idiomEntries.length == 5 && Integer.parseInt(idiomEntries[0]) != 0) {
                        continue;
                    }

                    String idiomHeader = ReminderHelper.readAssetText(context, "templates/dict-section-header-template.htm");
                    builder.append((showAudio == 1 ? idiomHeader.replace("%indicator_width", "12")
                            : idiomHeader.replace("%indicator_width", "22")).replace("%text", context.getString(2131820651)));
                    for (int j = 0; j < lines6.length; j++) {
                        String exampleLine = lines6[j];
                        String[] rootEntry = ReminderHelper.splitString(exampleLine, "^^");
                        if (rootEntry.length == 5) {
                            // Five-field idioms bound to a part of speech were rendered earlier
                            // under that part and are skipped here.
                            if (Integer.parseInt(rootEntry[0]) == 0) {
                                String idiomTemplate = ReminderHelper.readAssetText(context, "templates/dict-idiom-template.htm");
                                String phrase = rootEntry[1];
                                String phraseTranslation = rootEntry[2];
                                String phraseVoice = rootEntry[3];
                                String phraseExamples = rootEntry[4];
                                String idiomHtml = (showAudio == 1 ? idiomTemplate.replace("%indicator_width", "12")
                                        : idiomTemplate.replace("%indicator_width", "22")).replace("%phrase", phrase)
                                        .replace("%translation", phraseTranslation);
                                String voicedHtml;
                                if (phraseVoice.length() > 0) {
                                    String shiftedId = shiftVoiceId(state.getVoiceLevel(), phraseVoice);
                                    if (phonetics != null) {
                                        String.format("%s;;%s-table-%d", shiftedId, state.getWord(), Integer.valueOf(phonetics.size()));
                                        phonetics.add(shiftedId);
                                    }
                                    voicedHtml = idiomHtml.replace("%vid", shiftedId).replace("%voicevisible", "margin-right: 8px;");
                                } else {
                                    voicedHtml = idiomHtml.replace("%voicevisible", "display:none");
                                }

                                builder.append(voicedHtml);
                                if (phraseExamples.length() > 0) {
                                    builder.append(buildExamplesHtml(context, state.getWord(), phraseExamples, state.getVoiceLevel(), phonetics, showAudio));
                                    builder.append(spacer10);
                                }
                            }
                        } else if (rootEntry.length == 2) {
                            // Two-field form: the first field is "$$"-separated sentences, each
                            // optionally "text;;translation"; the second field goes to
                            // buildExamplesHtml.
                            String sources = rootEntry[0];
                            String sourceTemplate = ReminderHelper.readAssetText(context, "templates/dict-example-source-template.htm");
                            String transTemplate = ReminderHelper.readAssetText(context, "templates/dict-example-trans-template.htm");
                            builder.append(showAudio == 1
                                    ? "<table class='main_style word_table' width='100%' cellpadding=\"0\" cellspacing=\"0\"><tr><td width=\"%indicator_width\"></td><td valign='top'>"
                                    .replace("%indicator_width", "12")
                                    : "<table class='main_style word_table' width='100%' cellpadding=\"0\" cellspacing=\"0\"><tr><td width=\"%indicator_width\"></td><td valign='top'>"
                                    .replace("%indicator_width", "22"));
                            // The speaker is hidden for every sentence of this form, since it
                            // carries no voice ids.
                            String hiddenSource = sourceTemplate.replace("%voicevisible", "display:none");
                            String[] sentences = ReminderHelper.splitString(sources, "$$");
                            for (int k = 0; k < sentences.length; k++) {
                                String sentence = applyFontTags(sentences[k]);
                                String[] pair = ReminderHelper.splitString(sentence, ";;");
                                String sentenceHtml = pair.length > 1
                                        ? new StringBuilder(hiddenSource.replace("%example", pair[0]) + "  ")
                                        .append(transTemplate.replace("%translation", pair[1])).toString()
                                        : hiddenSource.replace("%example", sentence);
                                if (k > 0) {
                                    builder.append("<br/>");
                                }
                                builder.append(sentenceHtml);
                            }

                            builder.append("</td></tr></table>");
                            String examples = rootEntry[1];
                            if (examples.length() > 0) {
                                builder.append(buildExamplesHtml(context, state.getWord(), examples, state.getVoiceLevel(), phonetics, showAudio));
                            }
                        } else {
                            // Any other field count is treated as plain "$$"-separated text joined
                            // with line breaks.
                            String[] examples1 = ReminderHelper.splitString(normalizeSeparators(exampleLine), "$$");
                            String simpleHtml = "";
                            for (int k = 0; k < examples1.length; k++) {
                                String entry = applyFontTags(examples1[k]);
                                if (simpleHtml.length() > 0) {
                                    simpleHtml = simpleHtml.concat("<br/>");
                                }
                                simpleHtml = simpleHtml + entry;
                            }

                            if (showAudio == 2) {
                                // Join slash-separated alternatives when long words would otherwise wrap badly
                                int slashIndex = simpleHtml.indexOf("/ ");
                                if (slashIndex < 0) {
                                    slashIndex = simpleHtml.indexOf(" /");
                                }
                                // Example: "averyveryveryverylongword / b": the first word has 25
                                // chars and, together with the next word "/", stays under 45, so
                                // "/ " collapses to "/". " /" is collapsed only when no "/ "
                                // exists.
                                if (slashIndex >= 0) {
                                    String[] words = ReminderHelper.splitString(simpleHtml, " ");
                                    for (int k = 0; k < words.length - 1; k++) {
                                        String current = words[k];
                                        if (current.length() >= 20) {
                                            int length = current.length();
                                            if (words[k + 1].length() + length < 45) {
                                                String joined = simpleHtml.replace("/ ", "/");
                                                simpleHtml = joined.length() == simpleHtml.length() ? simpleHtml.replace(" /", "/") : joined;
                                            }
                                        }
                                    }
                                }
                            }

                            String simpleTemplate = ReminderHelper.readAssetText(context, "templates/dict-simple-idiom-template.htm");
                            builder.append((showAudio == 1 ? simpleTemplate.replace("%indicator_width", "12")
                                    : simpleTemplate.replace("%indicator_width", "22")).replace("%phrase", simpleHtml)
                                    .replace("%voicevisible", "display:none"));
                        }
                    }
                    break;
                }
            }

            // Derivative items are "||"-separated, and "$$" in each becomes two spaces first. An
            // item is "phrase^^meaning^^example^^exampleTranslation"; an item without "^^" is
            // shown as a plain derivatives span.
            if (state.derivative.length() > 0 && showHints) {
                String phrases = state.derivative;
                String derivativeTemplate = ReminderHelper.readAssetText(context, "templates/dict-derivative-template.htm");
                String headerHtml = (showAudio == 1 ? derivativeTemplate.replace("%indicator_width", "12") : derivativeTemplate.replace("%indicator_width", "22"))
                        .replace("%header", context.getString(2131820868));
                StringBuilder builder1 = new StringBuilder("");
                String[] items = ReminderHelper.splitString(phrases, "||");
                for (int k = 0; k < items.length; k++) {
                    if (k > 0) {
                        builder1.append("<br/>");
                    }

                    String[] parts = ReminderHelper.splitString(items[k].replace("$$", "  "), "^^");
                    String phrase2 = applyFontTags(normalizeSeparators(parts[0]));
                    if (parts.length > 1) {
                        String meaning = parts[1];
                        if (phrase2.length() > 0) {
                            builder1.append("<span class='phrase'>");
                            builder1.append(phrase2);
                            builder1.append("</span>&nbsp;&nbsp;");
                        }
                        if (meaning.length() > 0) {
                            builder1.append("<span class=\"TWOBYTEW6\">");
                            builder1.append(meaning);
                            builder1.append("</span>");
                        }
                        // A line break follows the phrase and meaning line only when at least one
                        // of them was written.
                        if (phrase2.length() > 0 || meaning.length() > 0) {
                            builder1.append("<br/>");
                        }
                        if (parts.length > 2) {
                            String example = parts[2];
                            if (example.length() > 0) {
                                builder1.append("<span class=\"eng_example\">");
                                builder1.append(example);
                                builder1.append("</span><br/>");
                            }
                        }
                        if (parts.length > 3) {
                            String exampleTranslation = parts[3];
                            if (exampleTranslation.length() > 0) {
                                builder1.append("<span class=\"TWOBYTEW6\">");
                                builder1.append(exampleTranslation);
                                builder1.append("</span>");
                            }
                        }
                    } else {
                        builder1.append("<span class=\"derivatives\">");
                        builder1.append(phrase2);
                        builder1.append("</span>");
                    }
                }

                builder.append(headerHtml.replace("%text", builder1).toString());
            }

            // Synonyms and antonyms both go through buildDerivativesHtml, with the layout code
            // passed as its platformCode.
            if ((state.synonym.length() > 0 || state.antonym.length() > 0) && showHints) {
                builder.append(buildDerivativesHtml(context, state.synonym, state.antonym, showAudio));
            }

            if (state.proverb.length() > 0) {
                String headerTemplate = ReminderHelper.readAssetText(context, "templates/dict-section-header-template.htm");
                builder.append((showAudio == 1 ? headerTemplate.replace("%indicator_width", "12") : headerTemplate.replace("%indicator_width", "22"))
                        .replace("%text", context.getString(2131820744)));
                // Each proverb line is "proverb^^translations"; the translations are
                // "%%"-separated and stacked with line breaks.
                String[] proverbLines = ReminderHelper.splitString(state.proverb, "||");
                String proverbTemplate = ReminderHelper.readAssetText(context, "templates/dict-proverb-template.htm");
                String proverbHtml = showAudio == 1 ? proverbTemplate.replace("%indicator_width", "12") : proverbTemplate.replace("%indicator_width", "22");
                for (int i = 0; i < proverbLines.length; i++) {
                    String[] proverbEntries = ReminderHelper.splitString(proverbLines[i], "^^");
                    // Only the proverb text gets font tags; the translations are inserted as they
                    // are.
                    String proverb = applyFontTags(proverbEntries[0]);
                    String translation;
                    if (proverbEntries.length > 1) {
                        String[] translations = ReminderHelper.splitString(proverbEntries[1], "%%");
                        translation = "";
                        for (int k = 0; k < translations.length; k++) {
                            if (k > 0) {
                                translation = translation + "<br/>";
                            }
                            translation = new StringBuilder(translation).append(translations[k]).toString();
                        }
                    } else {
                        translation = "";
                    }

                    builder.append(proverbHtml.replace("%proverb", proverb).replace("%translation", translation));
                }
            }

            if (state.others.length() > 0) {
                // Each "@@" section gets its own header and table, and the items inside it are
                // "||"-separated.
                String[] sections = ReminderHelper.splitString(state.others, "@@");
                for (int idx1 = 0; idx1 < sections.length; idx1++) {
                    String section = sections[idx1];
                    String headerTemplate = ReminderHelper.readAssetText(context, "templates/dict-section-header-template.htm");
                    builder.append((showAudio == 1 ? headerTemplate.replace("%indicator_width", "12")
                            : headerTemplate.replace("%indicator_width", "22")).replace("%text", context.getString(2131820593)));
                    String[] items = ReminderHelper.splitString(section, "||");
                    String othersTemplate = ReminderHelper.readAssetText(context, "templates/dict-others-template.htm");
                    String othersHtml = showAudio == 1 ? othersTemplate.replace("%indicator_width", "12") : othersTemplate.replace("%indicator_width", "22");
                    builder.append("<table class='main_style word_table' width='100%' cellpadding=\"0\" cellspacing=\"0\">");
                    for (int idx2 = 0; idx2 < items.length; idx2++) {
                        // Items are cleaned by normalizeSeparators and then applyFontTags, the
                        // same pair used for derivatives.
                        builder.append(othersHtml.replace("%others", applyFontTags(normalizeSeparators(items[idx2]))));
                    }
                    builder.append("</table>");
                }
            }

            // Comparisons use the same layout as others; only the header string and the table
            // class differ.
            if (state.comparison.length() > 0) {
                String[] sections = ReminderHelper.splitString(state.comparison, "@@");
                for (int idx3 = 0; idx3 < sections.length; idx3++) {
                    String section = sections[idx3];
                    String headerTemplate = ReminderHelper.readAssetText(context, "templates/dict-section-header-template.htm");
                    builder.append((showAudio == 1 ? headerTemplate.replace("%indicator_width", "12")
                            : headerTemplate.replace("%indicator_width", "22")).replace("%text", context.getString(2131820869)));
                    String[] items = ReminderHelper.splitString(section, "||");
                    String othersTemplate = ReminderHelper.readAssetText(context, "templates/dict-others-template.htm");
                    String othersHtml = showAudio == 1 ? othersTemplate.replace("%indicator_width", "12") : othersTemplate.replace("%indicator_width", "22");
                    builder.append("<table class='main_style' width='100%' cellpadding=\"0\" cellspacing=\"0\">");
                    for (int idx4 = 0; idx4 < items.length; idx4++) {
                        builder.append(othersHtml.replace("%others", applyFontTags(normalizeSeparators(items[idx4]))));
                    }
                    builder.append("</table>");
                }
            }

            // Root analysis without roots appears as a plain list of its "||" parts, each inserted
            // as it is, under a header with no text.
            if (state.rootAnalysis.length() > 0 && roots.length() <= 0) {
                String headerTemplate = ReminderHelper.readAssetText(context, "templates/dict-section-header-template.htm");
                builder.append((showAudio == 1 ? headerTemplate.replace("%indicator_width", "12") : headerTemplate.replace("%indicator_width", "22"))
                        .replace("%image", "others.png").replace("%text", ""));
                String[] items = ReminderHelper.splitString(state.rootAnalysis, "||");
                String othersTemplate = ReminderHelper.readAssetText(context, "templates/dict-others-template.htm");
                String othersHtml = showAudio == 1 ? othersTemplate.replace("%indicator_width", "12") : othersTemplate.replace("%indicator_width", "22");
                builder.append("<table class='main_style' width='100%' cellpadding=\"0\" cellspacing=\"0\">");
                for (int i = 0; i < items.length; i++) {
                    builder.append(othersHtml.replace("%others", items[i]));
                }
                builder.append("</table>");
            }

            if (state.tableData.length() > 0) {
                builder.append(showAudio == 1
                        ? "<table style=\"margin-left:%indicator_width; margin-top:10;\" cellpadding='0' cellspacing='0' class='table_data_style' width='92%'>"
                        .replace("%indicator_width", "12")
                        : "<table style=\"margin-left:%indicator_width; margin-top:10;\" cellpadding='0' cellspacing='0' class='table_data_style' width='92%'>"
                        .replace("%indicator_width", "22"));
                // tableData is inserted as raw row markup inside the wrapping table.
                builder.append(state.tableData);
                builder.append("</table>");
            }

            if (showNote) {
                // CRLF is replaced before lone LF; the other order would leave a stray carriage
                // return before each break.
                String noteTemplate = ReminderHelper.readAssetText(context, "templates/dict-mynote-template.htm");
                builder.append((showAudio == 1 ? noteTemplate.replace("%indicator_width", "12") : noteTemplate.replace("%indicator_width", "22"))
                        .replace("%word_number", String.valueOf(state.getWordNumber()))
                        .replace("%header", context.getString(2131820701))
                        .replace("%text", state.note.replace("\r\n", "<br/>").replace("\n", "<br/>")));
            }
        } else {
            String template = ReminderHelper.readAssetText(context, "templates/dict-not-accessible-template.htm");
            builder.append((showAudio == 1 ? template.replace("%indicator_width", "12") : template.replace("%indicator_width", "22"))
                    .replace("%text", context.getString(2131820883)));
        }

        // The subgroup title is appended whether or not translations are shown, but only when
        // bTable5 is set; its ";;" become spaces.
        if (bTable5 && state.subGroupTitle.length() > 0) {
            String template = ReminderHelper.readAssetText(context, "templates/dict-subgrouptitle-template.htm");
            builder.append((showAudio == 1 ? template.replace("%indicator_width", "12") : template.replace("%indicator_width", "22"))
                    .replace("%text", context.getString(2131820825) + state.subGroupTitle.replace(";;", " ")));
        }

        return builder.toString();
    }

    /**
     * Reads the CurBookmarkName preference that saveBookmarkName writes, empty by default, and
     * passes it to UserDataAccess.getBookmarkTableName together with the list to fill.
     */
    public static void loadBookmarks(Context context, BookmarkList bookmarkList2) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("AppPrefsFile", Context.MODE_PRIVATE);
        String storedName = sharedPreferences.getString("CurBookmarkName", "");
        String name = storedName.length() > 0 ? storedName : "";

        UserDataAccess reminderService = new UserDataAccess();
        reminderService.getBookmarkTableName(name, bookmarkList2);
    }

    /**
     * Returns the entry at wordIndex inside the group at groupIndex; an index out of range makes
     * ArrayList.get throw IndexOutOfBoundsException.
     */
    public static WordEntry2 getCurrentEntry() {
        return (WordEntry2) ((WordGroup) sessionGroups.get(groupIndex)).entries.get(wordIndex);
    }

    /**
     * Renders "$$"-separated example blocks, each "sentences##translations##voiceIds" with "%%"
     * inside each part. Each block opens a copy of the example table template, lists its sentences
     * with their speakers, then its translations, and closes the table. The voice id at position j
     * belongs to sentence j; a sentence with a voice is shifted by voiceLevel and, when phonetics
     * is given, registered as "id;;tableId".
     */
    public static String buildExamplesHtml(Context context, String word, String examples, int voiceLevel, ArrayList phonetics, int showAudio) {
        StringBuilder builder = new StringBuilder("");
        String[] lines11 = ReminderHelper.splitString(examples, "$$");
        String sourceTemplate = ReminderHelper.readAssetText(context, "templates/dict-example-source-template.htm");
        String transTemplate = ReminderHelper.readAssetText(context, "templates/dict-example-trans-template.htm");
        String tableTemplate = ReminderHelper.readAssetText(context, "templates/dict-example-table-template.htm");
        String tableHtml;
        if (showAudio == 1) {
            tableHtml = tableTemplate.replace("%indicator_width", "12");
        } else {
            tableHtml = tableTemplate.replace("%indicator_width", "22");
        }

        for (int i = 0; i < lines11.length; i++) {
            builder.append(tableHtml);
            String[] parts = ReminderHelper.splitString(lines11[i], "##");
            // Empty by default, so a block without "##" still passes the separator check and the
            // translation loop below.
            String[] ref = new String[0];
            String[] source;
            if (parts.length > 2) {
                source = ReminderHelper.splitString(parts[2], "%%");
            } else {
                source = null;
            }

            String[] sentences = ReminderHelper.splitString(parts[0], "%%");
            if (parts.length > 1) {
                ref = ReminderHelper.splitString(parts[1], "%%");
            }

            for (int j = 0; j < sentences.length; j++) {
                String sentence = applyFontTags(sentences[j]);
                String voiceCode;
                if (source != null && source.length > j) {
                    voiceCode = source[j];
                } else {
                    voiceCode = "";
                }

                String exampleHtml = sourceTemplate.replace("%example", sentence);
                String voiceTarget;
                String entry;
                if (voiceCode.length() > 0) {
                    String voiceId = shiftVoiceId(voiceLevel, voiceCode);
                    if (phonetics != null) {
                        // The word is made safe for use in an id by turning spaces, semicolons,
                        // commas and parentheses into underscores. Example: "look (at)" with 5
                        // entries already listed gives "look__at_-table-5".
                        voiceTarget = String.format("%s-table-%d",
                                word.replace(" ", "_").replace(";", "_").replace(",", "_").replace("(", "_").replace(")", "_"),
                                Integer.valueOf(phonetics.size()));
                        phonetics.add(voiceId + ";;" + voiceTarget);
                    } else {
                        voiceTarget = "";
                    }
                    entry = exampleHtml.replace("%vid", voiceId).replace("%voicevisible", "margin-right: 8px;");
                } else {
                    entry = exampleHtml.replace("%voicevisible", "display:none");
                    voiceTarget = "";
                }

                // Only the first sentence's target fills the block's %tableid. The replace runs
                // over the whole builder, but earlier blocks have no placeholder left; a first
                // sentence without a voice leaves the id empty.
                if (j == 0) {
                    String html = builder.toString().replace("%tableid", voiceTarget);
                    builder.setLength(0);
                    builder = new StringBuilder("");
                    builder.append(html);
                }

                if (j > 0) {
                    builder.append("<br/>");
                }

                builder.append(entry);
            }

            // A single sentence with at most one translation keeps the translation on the same
            // line after " / "; anything more starts the translations on a new line.
            if (sentences.length <= 1 && ref.length <= 1) {
                builder.append("&nbsp;/&nbsp;");
            } else {
                builder.append("<br/>");
            }

            for (int k = 0; k < ref.length; k++) {
                String entry = transTemplate.replace("%translation", applyFontTags(ref[k]).replace("<ENGSPAN>", "<span class='engspan'>"));
                if (k > 0) {
                    builder.append("<br/>");
                }
                builder.append(entry);
            }

            builder.append("</td></tr></table>\n");
        }

        return builder.toString();
    }

    /**
     * Returns the flat position, counting through all groups in order, of the first entry whose
     * subGroup is at least startWordNumber, or -1 when there is none. Example: groups with
     * subGroups 1,2 and 3,5,6 and startWordNumber 4 give index 3.
     */
    public static int findStartIndex() {
        int result = -1;
        int index = -1;
        for (int g = 0; g < sessionGroups.size(); ++g) {
            WordGroup srcGroup = (WordGroup) sessionGroups.get(g);
            for (int w = 0; w < srcGroup.entries.size(); ++w) {
                WordEntry2 entry = (WordEntry2) srcGroup.entries.get(w);
                ++index;
                if (entry.subGroup >= startWordNumber) {
                    result = index;
                    break;
                }
            }
            if (result != -1)
                break;
        }
        return result;
    }

    /**
     * Splits the words of the current bookmark table into those with a KnowWord row
     * (withMarkItems) and those without (withoutMarkItems), keeping database order.
     * bookmarkList.tableName must name an existing table before the call, because it is placed
     * straight into the SQL text.
     */
    public static void loadWordStatus(ArrayList withMarkItems, ArrayList withoutMarkItems) {
        withMarkItems.clear();
        withoutMarkItems.clear();

        ArrayList wordNumbers = new ArrayList();
        ArrayList memorizedFlags = new ArrayList();
        ArrayList subGroupStatuses = new ArrayList();

        String path = userDataDir + "/userdata.db";
        String tableName = bookmarkList.tableName;
        wordNumbers.clear();
        memorizedFlags.clear();
        subGroupStatuses.clear();

        // The left join keeps every bookmarked word; a null SUBGROUP means there is no KnowWord
        // row, which sets both the mark flag and the subgroup to 0.
        String query = "SELECT " + tableName + ".WORD_NUMBER, KnowWord.SUBGROUP FROM " + tableName + " left join KnowWord on " + tableName + ".WORD_NUMBER=KnowWord.WORD_NUMBER";
        SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, 1);
        try {
            Cursor cursor = db.rawQuery(query, null);
            // An empty bookmark table yields no rows, so both output lists stay empty after the
            // clears above.
            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); ++i) {
                int wordNumber = cursor.getInt(0);
                int subGroupStatus;
                int subGroup;
                if (!cursor.isNull(1)) {
                    subGroup = cursor.getInt(1);
                    subGroupStatus = 1;
                } else {
                    subGroup = 0;
                    subGroupStatus = 0;
                }
                wordNumbers.add(Integer.valueOf(wordNumber));
                memorizedFlags.add(Integer.valueOf(subGroupStatus));
                subGroupStatuses.add(Integer.valueOf(subGroup));
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Throwable ex) {
            db.close();
            throw ex;
        }
        // Rows are held in parallel lists so the database is closed before any WordItem is built.
        db.close();
        int size = wordNumbers.size();
        for (int i = 0; i < size; ++i) {
            int wordNumber = (Integer) wordNumbers.get(i);
            int memorizedFlag = (Integer) memorizedFlags.get(i);
            int subGroupStatus = (Integer) subGroupStatuses.get(i);
            WordItem item = new WordItem();
            item.subGroup = subGroupStatus;
            item.wordNumber = wordNumber;
            if (memorizedFlag != 0) {
                withMarkItems.add(item);
            } else {
                withoutMarkItems.add(item);
            }
        }
    }

    /**
     * Loads all words of targetGroupId into candidateItems, then moves each word that
     * readWordsFromMemorizeTable lists for that group into selectedItems as a field-by-field copy.
     * On return, selectedItems follows the order of that list, and candidateItems holds only the
     * words that were not moved.
     */
    public static void filterWordsByGroup(Context context, int targetGroupId, ArrayList selectedItems, ArrayList candidateItems) {
        selectedItems.clear();
        candidateItems.clear();

        WordRepository wordRepository = new WordRepository(context, imagePath);
        // loadGroupWords fills the caller's candidate list directly, and the loop below trims it
        // in place.
        wordRepository.loadGroupWords(targetGroupId, candidateItems);

        ArrayList targetWordNumbers = new ArrayList();
        UserDataAccess reminderService = new UserDataAccess();
        reminderService.readWordsFromMemorizeTable(targetGroupId, 1, targetWordNumbers);

        int wordCount = targetWordNumbers.size();
        for (int i = 0; i < wordCount; ++i) {
            int targetWordNumber = (Integer) targetWordNumbers.get(i);
            for (int j = 0; j < candidateItems.size(); ++j) {
                WordItem candidateItem = (WordItem) candidateItems.get(j);
                if (candidateItem.wordNumber == targetWordNumber) {
                    WordItem selectedItem = new WordItem();
                    selectedItem.subGroup = candidateItem.subGroup;
                    selectedItem.wordNumber = candidateItem.wordNumber;
                    selectedItem.word = candidateItem.word;
                    selectedItem.translation = candidateItem.translation;
                    selectedItem.phonetic = candidateItem.phonetic;
                    selectedItem.posList = candidateItem.posList;
                    selectedItem.et = candidateItem.et;
                    selectedItem.wordSound = candidateItem.wordSound;
                    selectedItems.add(selectedItem);
                    // Removing the match means a word number listed twice is moved only once; the
                    // break stops at the first match.
                    candidateItems.remove(j);
                    break;
                }
            }
        }
    }

    /**
     * Splits every UserWordData row into knownWords (MEMORIZED nonzero) and unknownWords, with
     * subGroup 0 for all.
     */
    public static void loadMemorizedWords(ArrayList knownWords, ArrayList unknownWords) {
        knownWords.clear();
        unknownWords.clear();

        ArrayList wordNumbers = new ArrayList();
        ArrayList memorizedFlags = new ArrayList();
        String path = userDataDir + "/userdata.db";
        wordNumbers.clear();
        memorizedFlags.clear();

        SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, 1);
        try {
            // rowid serves as the word number here, whereas loadWordStatus reads a WORD_NUMBER
            // column.
            Cursor cursor = db.rawQuery("SELECT rowid, MEMORIZED FROM UserWordData", null);
            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); ++i) {
                int wordNumber = cursor.getInt(0);
                int memorizedFlag = cursor.getInt(1);
                wordNumbers.add(Integer.valueOf(wordNumber));
                memorizedFlags.add(Integer.valueOf(memorizedFlag));
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Throwable ex) {
            db.close();
            throw ex;
        }
        db.close();
        int size = wordNumbers.size();
        for (int i = 0; i < size; ++i) {
            int wordNumber = (Integer) wordNumbers.get(i);
            int memorizedFlag = (Integer) memorizedFlags.get(i);
            WordItem item = new WordItem();
            item.subGroup = 0;
            item.wordNumber = wordNumber;
            if (memorizedFlag != 0) {
                knownWords.add(item);
            } else {
                unknownWords.add(item);
            }
        }
    }

    /**
     * Restarts the shared player. MediaPlayer accepts start() after prepare, pause or completion,
     * but throws after stopAudio, which leaves it stopped.
     */
    public static void resumeAudio() {
        if (player != null)
            player.start();
    }

    /**
     * Builds a multiple-choice list for sharedUserWord: up to three distractor words with matching
     * parts of speech plus the word itself at a random slot, added to quizItems as "n. text".
     * Returns the 0-based slot of the correct answer. With platformIndex 0 each choice shows its
     * cleaned translation; any other value shows the word.
     */
    public static int buildChoices(Context context, WordItem sharedUserWord, ArrayList quizItems, int platformIndex) {
        int correctIndex = -1;
        ArrayList distinctPosIds = new ArrayList();
        String[] posIds = sharedUserWord.posList.split(";");
        // Part-of-speech ids are mapped onto 1, 3 and 99; the position found here also indexes
        // posCategories, so both lists must share that order.
        String[] posCategoryIds = "1;3;99".split(";");
        // Map each part-of-speech id to a known category, falling back to 99
        int validCount;
        for (validCount = 0; validCount < posIds.length; ++validCount) {
            String posId = posIds[validCount];
            if (posId.length() > 0) {
                int posGroupIndex = 0;
                while (posGroupIndex < posCategoryIds.length && !posId.equals(posCategoryIds[posGroupIndex])) {
                    ++posGroupIndex;
                }
                // Ids not in the fixed list, and ids whose category has no words, become "99".
                // Example: posList "1;5;1" yields the distinct ids "1" and "99", provided category
                // 0 has words.
                if (posGroupIndex >= posCategoryIds.length || posGroupIndex >= posCategories.size() || ((PosCategory) posCategories.get(posGroupIndex)).wordCount <= 0) {
                    posId = "99";
                }
                posGroupIndex = 0;
                while (posGroupIndex < distinctPosIds.size() && !posId.equals((String) distinctPosIds.get(posGroupIndex))) {
                    ++posGroupIndex;
                }
                if (posGroupIndex >= distinctPosIds.size()) {
                    distinctPosIds.add(posId);
                }
            }
        }

        // After mapping, every id is 1, 3 or 99 and duplicates are gone, so posSet holds at most
        // three entries and fits the four slots of groupCounts.
        String[] posSet = new String[distinctPosIds.size()];
        distinctPosIds.toArray(posSet);
        String.valueOf(sharedUserWord.wordNumber);

        int[] groupCounts = new int[4];
        ArrayList matchGroups = new ArrayList();
        ArrayList matchedWordNumbers = new ArrayList();
        int expectedTotal = 3;

        for (int groupIndex = 0; groupIndex < posSet.length; ++groupIndex) {
            groupCounts[groupIndex] = 0;
            ChoiceGroup group = new ChoiceGroup();
            group.wordNumbers = new ArrayList();
            matchGroups.add(group);
        }

        WordRepository wordRepository = new WordRepository(context, imagePath);
        int completedGroupCount = 0;
        int attemptCount = 0;

        // First phase: each pass makes one random draw per part-of-speech group, and each group
        // may have three rejected draws. Second phase, once every group has used those up: draws
        // from posCategories[0] until three more rejections.
        while (matchedWordNumbers.size() < 3) {
            if (completedGroupCount < posSet.length) {
                for (int groupIndex = 0; groupIndex < posSet.length; ++groupIndex) {
                    if (groupCounts[groupIndex] < 3) {
                        int posId = Integer.parseInt(posSet[groupIndex]);
                        for (int posGroupIndex = 0; posGroupIndex < posCategories.size(); ++posGroupIndex) {
                            PosCategory posCategory = (PosCategory) posCategories.get(posGroupIndex);
                            if (posCategory.posId != posId) {
                                continue;
                            }
                            String randomFieldName = String.format("WordWithPOS%d", Integer.valueOf(posId));
                            // wordNumberAt receives a random position below the category's
                            // wordCount, in the WordWithPOS<id> column; wordCount must be positive
                            // for nextInt.
                            int wordNumber = wordRepository.wordNumberAt(new Random().nextInt(posCategory.wordCount), randomFieldName);
                            boolean reject = false;
                            // A draw is rejected when no word was found, when it is the quiz word,
                            // or when this group already holds it; each rejection counts toward
                            // the group's limit of three.
                            if (wordNumber == -1 || wordNumber == sharedUserWord.wordNumber) {
                                reject = true;
                                ++groupCounts[groupIndex];
                                if (groupCounts[groupIndex] >= 3) {
                                    ++completedGroupCount;
                                }
                            }

                            ChoiceGroup group = (ChoiceGroup) matchGroups.get(groupIndex);
                            if (!reject) {
                                for (int i = 0; i < group.wordNumbers.size(); ++i) {
                                    if (wordNumber == ((Integer) group.wordNumbers.get(i)).intValue()) {
                                        reject = true;
                                        ++groupCounts[groupIndex];
                                        if (groupCounts[groupIndex] >= 3) {
                                            ++completedGroupCount;
                                        }
                                        break;
                                    }
                                }
                            }

                            if (!reject) {
                                group.wordNumbers.add(Integer.valueOf(wordNumber));
                                matchedWordNumbers.add(Integer.valueOf(wordNumber));
                            }
                            break;
                        }
                        if (completedGroupCount >= posSet.length || matchedWordNumbers.size() >= 3) {
                            break;
                        }
                    }
                }
            } else if (attemptCount < expectedTotal) {
                // The fallback always draws from the first category, which the mapping above
                // treats as part of speech 1.
                PosCategory posCategory = (PosCategory) posCategories.get(0);
                String randomFieldName = String.format("WordWithPOS%d", Integer.valueOf(posCategory.posId));
                int wordNumber = wordRepository.wordNumberAt(new Random().nextInt(posCategory.wordCount), randomFieldName);
                boolean reject = false;
                if (wordNumber == -1 || wordNumber == sharedUserWord.wordNumber) {
                    ++attemptCount;
                    reject = true;
                }
                // The fallback draw checks for duplicates against all distractors chosen so far,
                // not just those of one group.
                if (!reject) {
                    for (int i = 0; i < matchedWordNumbers.size(); ++i) {
                        if (wordNumber == ((Integer) matchedWordNumbers.get(i)).intValue()) {
                            reject = true;
                            ++attemptCount;
                            break;
                        }
                    }
                }
                if (!reject) {
                    matchedWordNumbers.add(Integer.valueOf(wordNumber));
                }
            } else {
                break;
            }
        }

        Random random = new Random();
        // correctIndex lies between 0 and the distractor count inclusive, so with three
        // distractors the answer takes one of four slots.
        correctIndex = random.nextInt(matchedWordNumbers.size() + 1);

        StringBuilder historyWordNumbers = new StringBuilder("");
        // Word numbers to load are listed in slot order, and distractors after the answer slot
        // shift down by one. The quiz word itself is requested only when its translation is empty.
        // Example: distractors 11, 22 and 33, correctIndex 1, word 7 with no translation give
        // "11;7;22;33".
        for (int i = 0; i < matchedWordNumbers.size() + 1; ++i) {
            if (i > 0) {
                historyWordNumbers.append(";");
            }
            if (i != correctIndex) {
                int wordNumber;
                if (i > correctIndex) {
                    wordNumber = ((Integer) matchedWordNumbers.get(i - 1)).intValue();
                } else {
                    wordNumber = ((Integer) matchedWordNumbers.get(i)).intValue();
                }
                historyWordNumbers.append(String.valueOf(wordNumber));
            } else if (sharedUserWord.translation.length() <= 0) {
                historyWordNumbers.append(String.valueOf(sharedUserWord.wordNumber));
            }
        }

        ArrayList historyItems = new ArrayList();
        wordRepository.loadWordsByNumbers(historyWordNumbers.toString(), historyItems);

        int sourceIndex = 0;
        // historyItems is consumed in order, one item per slot except the answer slot when the
        // quiz word already has a translation, so the loader must return words in the requested
        // order.
        for (int i = 0; i < matchedWordNumbers.size() + 1; ++i) {
            WordItem item;
            if (sharedUserWord.translation.length() <= 0 || i != correctIndex) {
                item = (WordItem) historyItems.get(sourceIndex);
                ++sourceIndex;
            } else {
                item = sharedUserWord;
            }

            String pos;
            if (platformIndex == 0) {
                pos = cleanPos(context, item.translation);
            } else {
                pos = item.word;
            }

            // Choices are numbered from 1 for display, while the returned index counts from 0.
            quizItems.add(String.format("%d. %s", Integer.valueOf(i + 1), pos));
        }

        historyItems.clear();
        matchedWordNumbers.clear();
        return correctIndex;
    }

    /**
     * Draws limit items without repeats. For each position it records the index into the source
     * list (indexProviders) and which list that was (modeKeys: 1 for firstArray, 0 for
     * secondArray). Mode 2 draws only from firstArray, mode 3 only from secondArray, and mode 1
     * alternates; any other mode leaves both outputs empty. Items lacking a translation are then
     * filled in place from storage.
     */
    public static void pickRandomWords(Context context, int mode, List firstArray, List secondArray, List indexProviders, List modeKeys, int platformId, int limit) {

        indexProviders.clear();
        modeKeys.clear();

        Random random = new Random();
        ArrayList missingWordIndexes = new ArrayList();
        int providerIndex;
        ArrayList firstPool;
        ArrayList secondPool;
        ArrayList historyItems;
        switch (mode) {
            default:
                break;
            case 2:
                firstPool = new ArrayList();
                for (providerIndex = 0; providerIndex < firstArray.size(); ++providerIndex) {
                    firstPool.add(Integer.valueOf(providerIndex));
                }

                // limit must not exceed the pool size, since nextInt on an emptied pool throws
                // IllegalArgumentException.
                for (providerIndex = 0; providerIndex < limit; ++providerIndex) {
                    int arrayIndex = random.nextInt(firstPool.size());
                    Integer localIdx = (Integer) firstPool.get(arrayIndex);
                    indexProviders.add(localIdx);
                    modeKeys.add(Integer.valueOf(1));
                    firstPool.remove(arrayIndex);

                    WordItem sharedItem = (WordItem) firstArray.get(localIdx.intValue());
                    // The position is recorded, not the word number, so the later fill can find
                    // the item again through indexProviders and modeKeys.
                    if (sharedItem.translation.length() <= 0) {
                        missingWordIndexes.add(Integer.valueOf(providerIndex));
                    }
                }
                break;
            case 3:
                secondPool = new ArrayList();
                for (providerIndex = 0; providerIndex < secondArray.size(); ++providerIndex) {
                    secondPool.add(Integer.valueOf(providerIndex));
                }

                for (providerIndex = 0; providerIndex < limit; ++providerIndex) {
                    int localIdx = random.nextInt(secondPool.size());
                    Integer arrayIndex = (Integer) secondPool.get(localIdx);
                    indexProviders.add(arrayIndex);
                    modeKeys.add(Integer.valueOf(0));
                    secondPool.remove(localIdx);

                    WordItem sharedItem = (WordItem) secondArray.get(arrayIndex.intValue());
                    if (sharedItem.translation.length() <= 0) {
                        missingWordIndexes.add(Integer.valueOf(providerIndex));
                    }
                }
                break;
            case 1:
                firstPool = new ArrayList();
                secondPool = new ArrayList();
                for (providerIndex = 0; providerIndex < firstArray.size(); ++providerIndex) {
                    firstPool.add(Integer.valueOf(providerIndex));
                }

                for (providerIndex = 0; providerIndex < secondArray.size(); ++providerIndex) {
                    secondPool.add(Integer.valueOf(providerIndex));
                }

                // Alternate between both pools, falling back to the other when one runs out
                for (providerIndex = 0; providerIndex < limit; ++providerIndex) {
                    int arrayIndex;
                    Integer localIdx;
                    ArrayList selectedPool;
                    int selectedArrayIndex;
                    // Example: limit 4 with one item in firstArray gives first, second, second,
                    // second, because the even slot falls back once the first pool is empty.
                    if (providerIndex % 2 == 0) {
                        if (firstPool.size() > 0) {
                            selectedArrayIndex = 1;
                            selectedPool = firstPool;
                            arrayIndex = random.nextInt(firstPool.size());
                        } else {
                            selectedArrayIndex = 0;
                            selectedPool = secondPool;
                            arrayIndex = random.nextInt(secondPool.size());
                        }
                    } else {
                        if (secondPool.size() > 0) {
                            selectedArrayIndex = 0;
                            selectedPool = secondPool;
                            arrayIndex = random.nextInt(secondPool.size());
                        } else {
                            selectedArrayIndex = 1;
                            selectedPool = firstPool;
                            arrayIndex = random.nextInt(firstPool.size());
                        }
                    }

                    localIdx = (Integer) selectedPool.get(arrayIndex);
                    indexProviders.add(localIdx);
                    modeKeys.add(Integer.valueOf(selectedArrayIndex));
                    selectedPool.remove(arrayIndex);

                    WordItem sharedItem;
                    if (selectedArrayIndex != 0) {
                        sharedItem = (WordItem) firstArray.get(localIdx.intValue());
                    } else {
                        sharedItem = (WordItem) secondArray.get(localIdx.intValue());
                    }
                    if (sharedItem.translation.length() <= 0) {
                        missingWordIndexes.add(Integer.valueOf(providerIndex));
                    }
                }
                break;
        }
        // Missing details are fetched in one call with ";"-joined word numbers, from
        // UserDataAccess when platformId is 3 and from WordRepository otherwise.
        if (missingWordIndexes.size() > 0) {
            String wordNumberText = "";
            for (int i = 0; i < missingWordIndexes.size(); ++i) {
                if (i > 0) {
                    wordNumberText = wordNumberText + ";";
                }
                int missingWordIndex = ((Integer) missingWordIndexes.get(i)).intValue();
                int localIdx = ((Integer) indexProviders.get(missingWordIndex)).intValue();
                WordItem dicItem;
                // modeKeys says which list the position refers to: nonzero means firstArray, 0
                // means secondArray.
                if (((Integer) modeKeys.get(missingWordIndex)).intValue() != 0) {
                    dicItem = (WordItem) firstArray.get(localIdx);
                } else {
                    dicItem = (WordItem) secondArray.get(localIdx);
                }

                wordNumberText = new StringBuilder(wordNumberText).append(String.format("%d", Integer.valueOf(dicItem.wordNumber))).toString();
            }

            historyItems = new ArrayList();
            if (platformId == 3) {
                UserDataAccess reminderService = new UserDataAccess();
                reminderService.readUserWordsByWordNumbers(wordNumberText, historyItems);
            } else {
                WordRepository wordRepository1 = new WordRepository(context, imagePath);
                wordRepository1.loadWordsByNumbers(wordNumberText, historyItems);
            }

            // Result i is copied onto the i-th incomplete item, so the loader must return rows in
            // request order; wordSound is not copied.
            for (int i = 0; i < historyItems.size(); ++i) {
                WordItem sharedItem = (WordItem) historyItems.get(i);
                int missingWordIndex = ((Integer) missingWordIndexes.get(i)).intValue();
                int localIdx = ((Integer) indexProviders.get(missingWordIndex)).intValue();
                WordItem targetItem;
                if (((Integer) modeKeys.get(missingWordIndex)).intValue() != 0) {
                    targetItem = (WordItem) firstArray.get(localIdx);
                } else {
                    targetItem = (WordItem) secondArray.get(localIdx);
                }

                targetItem.word = sharedItem.word;
                targetItem.translation = sharedItem.translation;
                targetItem.phonetic = sharedItem.phonetic;
                targetItem.posList = sharedItem.posList;
                targetItem.subGroup = sharedItem.subGroup;
                targetItem.et = sharedItem.et;
            }
        }
    }

    /**
     * Turns a translation carrying part-of-speech tags into a short answer text. Bracketed parts,
     * in ASCII and full-width brackets, go through replaceBlocks, tag abbreviations are dropped,
     * and senses separated by double spaces are deduplicated, keeping first order.
     */
    public static String cleanPos(Context context, String pos) {
        String step1 = ReminderHelper.replaceBlocks(ReminderHelper.replaceBlocks(pos, "(", ")"), "（", "）");
        String result = "";
        // Longer tags are removed first: replacing "n. " before "pron. " would leave "pro" behind,
        // and "v. " before "adv. " would leave "ad". "conj." is removed without a trailing space.
        String step2 = step1.replace("pron. ", "").replace("aux. ", "").replace("adv. ", "").replace("advb. ", "")
                .replace("n. ", "").replace("v. ", "").replace("a. ", "").replace("adj. ", "").replace("phr. ", "")
                .replace("prep. ", "").replace("conj.", "").replace("int. ", "").replace("art. ", "");
        // One leading space is dropped, and triple spaces are narrowed to the double-space sense
        // separator.
        String step3 = (step2.indexOf(" ") == 0 ? step2.substring(1) : step2).replace("   ", "  ");
        String[] lines3 = ReminderHelper.splitString(step3, "  ");
        // Example: "n. cat  v. cat  dog" becomes "cat  cat  dog", split into cat, cat and dog, and
        // rejoined as "cat  dog". A single part is returned as it is.
        if (lines3.length > 1) {
            for (int i = 0; i < lines3.length; ++i) {
                String part = lines3[i];
                boolean duplicate = false;
                if (i > 0) {
                    for (int j = 0; j < i; ++j) {
                        if (part.compareTo(lines3[j]) == 0) {
                            duplicate = true;
                            break;
                        }
                    }
                }

                if (!duplicate) {
                    if (result.length() > 0) {
                        result = result.concat("  ");
                    }

                    result = result + part;
                }
            }
            return result;
        }

        return step3;
    }

    /**
     * Sends the text through replaceBlocks for "(" ")" when the first "(" comes before the first
     * ")" and either the first "=" lies between them or the gap between them exceeds maxLength.
     * Full-width brackets get the same test afterwards. Example with maxLength 5: "go (=move)" is
     * changed because of the "="; "go (abc)" is kept, since 7-3=4.
     */
    public static String stripBrackets(int maxLength, Context context, String posTranslation) {

        String step1 = posTranslation;
        int openIndex = step1.indexOf("(");
        if (openIndex >= 0) {
            int closeIndex = step1.indexOf(")");
            if (closeIndex > openIndex) {
                int equalsIndex = step1.indexOf("=");
                if (equalsIndex > openIndex && equalsIndex < closeIndex) {
                    step1 = ReminderHelper.replaceBlocks(step1, "(", ")");
                } else if (closeIndex - openIndex > maxLength) {
                    step1 = ReminderHelper.replaceBlocks(step1, "(", ")");
                }
            }
        }

        int wideOpenIndex = step1.indexOf("（");
        if (wideOpenIndex >= 0) {
            int wideCloseIndex = step1.indexOf("）");
            if (wideCloseIndex > wideOpenIndex) {
                int equalsIndex = step1.indexOf("=");
                if (equalsIndex > wideOpenIndex && equalsIndex < wideCloseIndex) {
                    return ReminderHelper.replaceBlocks(step1, "（", "）");
                }
                if (wideCloseIndex - wideOpenIndex > maxLength) {
                    return ReminderHelper.replaceBlocks(step1, "（", "）");
                }
            }
        }

        return step1;
    }

    /**
     * Example: "((go)) away" becomes "<font color='#660000'>go</font> away"; each marker is
     * converted on its own, paired or not.
     */
    public static String applyFontTags(String text) {
        String step1 = text.replace("((", "<font color='#660000'>");
        return step1.replace("))", "</font>");
    }

    /**
     * Order matters: "];;" becomes a single space, while " ;;" and any remaining ";;" become two
     * spaces. Example: "[x];;y ;;z;;w" becomes "[x] y  z  w".
     */
    public static String normalizeSeparators(String text) {
        text = text.replace("];;", "] ");
        text = text.replace(" ;;", "  ");
        return text.replace(";;", "  ");
    }

    /**
     * Stores funcIndex under LastFuncIndex in AppPrefsFile; commit() writes synchronously before
     * returning.
     */
    public static void saveLastFuncIndex(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "AppPrefsFile", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("LastFuncIndex", funcIndex);
        editor.commit();
    }

    /**
     * Has no effect until playAudio has first created the player.
     */
    public static void setCompletionListener(MediaPlayer.OnCompletionListener listener) {
        if (player != null) {
            player.setOnCompletionListener(listener);
        }
    }

    /**
     * Stores the name that loadBookmarks reads back, then refreshes the shared bookmarkList so
     * loadWordStatus uses the new table.
     */
    public static void saveBookmarkName(Context context, String value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "AppPrefsFile", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("CurBookmarkName", value);
        editor.commit();
        UserDataAccess reminderService = new UserDataAccess();
        reminderService.getBookmarkTableName(value, bookmarkList);
    }

    /**
     * The app's one data folder (word database, images/, UserData/ ...). Pref DataFileLocationType 1
     * keeps it in the internal files folder; otherwise it is the external files folder, or the
     * internal one when external storage is absent. The path is canonical, as the unzip thread
     * compares canonical paths.
     */
    public static String getDataPath(Context context) {
        File dir = null;
        // External storage in the "removed" state is skipped; getExternalFilesDir can still return
        // null, which the null check below covers.
        if (context.getSharedPreferences("AppPrefsFile", Context.MODE_PRIVATE).getInt("DataFileLocationType", 0) != 1
                && !Environment.getExternalStorageState().equals("removed")) {
            dir = context.getExternalFilesDir(null);
        }
        if (dir == null) {
            dir = context.getFilesDir();
        }
        try {
            return dir.getCanonicalPath();
        } catch (IOException e) {
            // If canonical resolution fails, the absolute path is returned instead.
            return dir.getAbsolutePath();
        }
    }

    /**
     * Copies srcDir + fileName to dstDir + fileName; does nothing when the source is missing.
     */
    public static void copyFile(String srcDir, String fileName, String dstDir) {
        // Paths are joined by plain concatenation, so both folder strings must end with a
        // separator.
        File src = new File(srcDir + fileName);
        if (!src.exists()) {
            return;
        }
        // try-with-resources closes both streams even when copying fails; FileOutputStream creates
        // the target or truncates an existing one.
        try (FileInputStream in = new FileInputStream(src);
             FileOutputStream out = new FileOutputStream(dstDir + fileName)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
        } catch (IOException e) {
            // IO errors are only printed; the method returns normally either way, so callers
            // cannot tell a partial copy from a full one.
            e.printStackTrace();
        }
    }
}
