/*
 * Static hub of a vocabulary course app: its static fields hold the loaded course tree, the
 * current selection, feature flags and settings, and one shared MediaPlayer and MediaRecorder.
 * loadCourse calls readDatabase, which fills m_arrayMainGroup and m_arrayWordCountWithPOS from
 * XYWordDataAccess and then merges memorize counts from UserDataAccess into the subgroups. Lesson
 * loaders split a subgroup, a bookmark list or the user dictionary into learned and new words.
 * prepareWordsForPractice and prepareAnswerOptions then pick test items and numbered answer
 * choices from those lists. generateWordDetailHtml and its helpers fill HTML templates into a word
 * page and append sound entries to a caller's list. Audio must be loaded with setVoiceFile before
 * playAudio, and settings and version flags go through the AppPrefsFile preferences.
 */
package com.selvilia.xyword2000library;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.widget.TabHost;

import com.selvilia.oteklibrary2.FileLib;
import com.selvilia.oteklibrary2.OtekLib;
import com.selvilia.xyword2000library.data.BookmarkData;
import com.selvilia.xyword2000library.data.CourseData;
import com.selvilia.xyword2000library.data.MainGroupData;
import com.selvilia.xyword2000library.data.ParameterSettingData;
import com.selvilia.xyword2000library.data.SubGroupData;
import com.selvilia.xyword2000library.data.SubGroupMemorizeStatusData;
import com.selvilia.xyword2000library.data.WordCountWithPOSData;
import com.selvilia.xyword2000library.data.WordData;
import com.selvilia.xyword2000library.data.WordDetailData;
import com.selvilia.xyword2000library.data.WordNumbersData;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

/**
 * Most members are static shared state, and the instance methods read and write the same statics,
 * so every instance sees the same data. Static code creates throwaway instances only to reach
 * getReadSpeedFactor.
 */
public class XYWordUtilities {
    /**
     * Course tree of main groups, each holding its subgroups. readDatabase fills it,
     * setMemorizeStatusToSubGroup copies know and don't-know counts onto it, and
     * getCurSelectedSubGroup and the flat-row helpers index into it.
     */
    public static List<MainGroupData> m_arrayMainGroup = new ArrayList<>();

    /**
     * Word counts per part of speech, read together with the groups. prepareAnswerOptions treats
     * entry j as belonging to the j-th code of m_sAvailablePOSList and uses each count as the
     * range for random row draws.
     */
    public static List<WordCountWithPOSData> m_arrayWordCountWithPOS = new ArrayList<>();
    /**
     * Main-group index of the current selection; together with m_iCurSelectedRow it is read by
     * getCurSelectedSubGroup without any bounds check.
     */
    public static int m_iCurSelectedSection = 0;

    public static int m_iCurSelectedRow = 0;

    public static int m_iPhonetType = 0;

    public static boolean isPad = false;
    public static boolean IsLANDSCAPE = false;

    public static int m_iTabHeightInDp = 0;

    public static int m_iStatusBarInDp = 25;

    public static List<HashMap<String, String>> arrayWord = new ArrayList<HashMap<String, String>>();

    static List<HashMap<String, String>> arrayBookmarkWord = new ArrayList<HashMap<String, String>>();

    static List<HashMap<String, String>> arrayDictionaryWord = new ArrayList<HashMap<String, String>>();

    /**
     * Directory prefix for recordings and voice files. File names are appended by plain
     * concatenation, so the value must end with a path separator.
     */
    public static String FILE_PATH = "";

    /**
     * Currently selected bookmark list. setBookmark writes into its table,
     * loadWordArrayForLessonContentFromBookmark reads from it, and setCurBookmarkName reloads it.
     */
    public static BookmarkData m_CurBookmark = new BookmarkData();

    public static CourseData m_curCourseData = new CourseData();

    /**
     * Opening markup for a main page table; the '%height' placeholder inside still has to be
     * substituted before the markup is used.
     */
    public static String sMainTableHeader = "<table width='100%' height='%height' style=\"background: url('worddetail_bkground.png') no-repeat bottom\" align='center' class='main_style'><tr><td valign='top'>";

    public static String m_sFullVersionPackageName = "";
    /**
     * Package that CallTranswhizDict launches; when the package has no launch intent, that call
     * returns false.
     */
    public static String m_sTranswhizPackageName = "com.selvilia.transwhizengtch";

    public static String sPreSearchWord = "";
    public static String sPreSearchPrefix = "";

    public static String m_sUserDBPath = "";

    public static String m_sUserDataFileExt = "w1t";

    public static String m_sFileProviderAuthorities = "";

    /**
     * Word database path handed to every XYWordDataAccess created in this class, so it must be set
     * before loadCourse or any reader below runs.
     */
    public static String m_sWordDatabasePath = "";

    public static String banner_ad_unit_id = "";

    public static String sInterstitial_ad_unit_id = "";

    /**
     * Extension used both when extracting a word picture and when building its file path in
     * generateWordDetailHtml, which keeps the two in agreement.
     */
    public static String kImageFileNameExtension = "jpg";

    public static int m_iDispLanguage = 2;

    static int m_iCurSectionIndex = 0;

    static int m_iCurLessonIndex = 0;

    static int m_iTransLanguage = 0;

    /**
     * Checked by generateWordDetailHtml: the value 3 selects the readexplain_cn link class, and
     * any other value selects readexplain.
     */
    public static int iDisplayLanguage = 2;

    /**
     * Maximum picture width at scale 1. Together with kMaxWordPictureHeight it bounds the box that
     * a word picture is fitted into, keeping its aspect ratio.
     */
    static float kWordPictureWidth = 160;
    /**
     * Substituted for '%indicator_width' in every template when the scale is 1; the wider variant
     * below is used for any other scale.
     */
    static final String kIndicatorColumnWidth = "12";

    /**
     * Counterparts used for the other scales. Picture sizing checks for scale 2 specifically,
     * while the indicator width only checks for scale 1.
     */
    static float kWordPictureWidth_iPad = 220;
    static final String kIndicatorColumnWidth_iPad = "22";
    static float kMaxWordPictureHeight = 204;
    static float kMaxWordPictureHeight_iPad = 283;

    public static final int kMaxLessonIndexBackgroundViewWidth = 420;

    public static int kMaxLessonIndexBackgroundViewHeight = 800;

    public static int kMaxTestMainLayoutHeightTabletWithAdmob = 560;

    public static int kMaxTestMainLayoutHeightWithoutNavBarTabletWithAdmob = 535;

    public static final int kMaxTestMainLayoutHeightTablet = 620;

    public static final int kMaxTestMainLayoutHeightWithoutNavBarTablet = 560;

    public static final int kMaxTestMainLayoutWidthTablet = 540;

    public static final int kWordBackgroundImageLayoutLeftMargin = 15;

    public static final int kPracticeResultBackgroundImageLayoutLeftMargin = 15;

    public static final int kMaxTestWaitTimeInSecond = 30;

    public static final int kMaxUserPrefixWordCount = 200;

    public static final int kMaxWordCountForMemorizePractice = 30;

    public static final int kMaximunWordCountForTest = 50;

    public static final int kMinimumResponseTime = 4;

    public static final int kMinimunWordCountForTest = 10;

    /**
     * Reset to false by setVoiceFile each time an existing file is loaded.
     */
    static boolean bReadyToRead = false;

    public static boolean m_bShowNumberOnMainGroup = false;

    public static boolean m_bShowNumberOnSubgroup = true;

    public static boolean bShowWordDetailWithDerivative = true;

    public static boolean bSeperateLinesForSynonymAntonym = false;

    public static boolean m_bSelectedSubgroupChanged = false;

    public static boolean m_bSubGroupMemorizeStatusChange = false;

    public static boolean m_bAutoPlayNext = false;
    public static boolean m_bAutoRecyclePlay = false;

    public static boolean m_bBackgroundPlay = false;

    public static boolean m_bWordDetailHasGrammar = false;
    public static boolean m_bSubgroupHasDetail = false;

    public static boolean m_bWordDetailHasRootDescription = false;

    public static boolean m_bReadWordTranslation = false;

    public static boolean m_bPhonetIncludeSyllable = false;

    public static boolean m_bWordDetailHasEnglishTranslation = false;

    public static boolean m_bCustomizeMainBackgroundImage = true;

    public static boolean m_bCustomizeWordDetailMainBackgroundImage = true;

    public static boolean m_bWordDetailWebContentWithRighIndicatorWidth = false;

    public static boolean m_bCustomizeLessonTitleBackgroundImage = false;

    public static boolean m_bWordDetailWebViewUseAlternativeBackground = false;

    public static boolean m_bIndexTableHeaderCanBeClosed = false;

    public static boolean m_bSingleSectionLessonIndexTable = false;

    public static boolean m_bIsFullVersion = false;

    public static boolean m_bSupportClearTempFile = false;

    public static boolean m_bShowCombinedWordDataSwitch = false;

    public static boolean m_bShowCombinedWordData = false;

    public static boolean m_bSupportInAppPurchase = false;

    public static boolean m_bAdViewAppear = false;

    public static int m_iAdViewHeight = 0;

    public static boolean m_bSupportPhraseTable = false;

    public static boolean m_bSupportVerbFormTable = false;

    public static boolean m_bSupportSetAudioRate = true;

    public static boolean m_bNaviBarIsAboveLayoutBackground = false;

    public static boolean bInvokedByOtherApp = false;

    public static boolean m_bSupportSentenceTest = false;

    public static boolean m_bShowPictureInSentenceTest = false;

    public static boolean m_bSupportReadInSentenceTest = false;

    public static boolean m_bLinkToWordDataInSentenceTest = false;

    public static boolean m_bSupportTranslationSound = false;

    public static boolean m_bSupportCombinedWordSound = false;

    public static boolean m_bMaxTestMainLayoutHeightTabletIncludeNaviBar = true;

    public static boolean m_bSupportMyNode = true;

    public static boolean m_bSupportChangeLessonIndexStyle = false;

    public static boolean m_bSupportChangeWordOrder = false;

    /**
     * Passed to readWordsBySubGroup to choose the word order; the instance readSetting loads it
     * from UseBookWordOrder, which defaults to true.
     */
    public static boolean m_bUseBookWordOrder = true;

    public static boolean m_bSupportTypingAnswer = true;

    public static int m_iFontSize = 0;

    public static int m_iAnswerFlashTime = 0;

    /**
     * Speed flag that getReadSpeedFactor turns into a playback factor. 1 means normal speed, so
     * setVoiceFile schedules a rate change only for other values.
     */
    public static int m_iReadSpeed = 1;

    public static int m_iCurTabIndex = 0;

    public static int iMaxReminderCount = 3;

    public static int m_iRowNumberForIndexTableRow = 1;

    /**
     * Threshold id for getStartDisabledCategoryIndexForFree: the first subgroup whose id is at
     * least this value marks the row that method returns.
     */
    public static int m_iStartDisabledSubgroupID = -1;

    public static int m_iCourseLevel = 0;

    public static int m_iPreSearchWordNumber = -1;

    public static int m_iAddValueReleaseVersion = 0;

    /**
     * Mirrors the value last stored by setAddValue.
     */
    public static int m_iAddValueVersion = 0;

    public static int m_iLessonIndexStyle = 0;

    public static float m_BookmarkRowBkgroundImageScale_Tablet = (float) 2.0;

    public static float m_adjustVolumeFactor = 1.0f;

    public static int m_iWordSentReadingTimes = 1;

    public static int m_iUnitReadingTimes = 1;

    public static int m_iSingleWordSentReadingTimes = 1;

    /**
     * Loaded from the ReadAllTimeDelay preference by both readSetting versions, with 500 as the
     * default.
     */
    public static long m_readAllTimeDelay = 500;

    /**
     * Stops and releases the active recorder, then clears the reference, so a repeated call only
     * resets isRecording. A released recorder cannot be reused, which is why RecordMyVoice always
     * builds a new one.
     */
    public static void StopRecord() {
        if (recorder != null) {
            recorder.stop();
            recorder.release();
            recorder = null;
        }
        isRecording = false;
    }

    /**
     * Single shared recorder. At most one recording runs, because RecordMyVoice releases any
     * existing instance before creating the next.
     */
    static MediaRecorder recorder;

    /**
     * Set true as soon as RecordMyVoice begins configuring, before prepare or start have run. It
     * becomes false in StopRecord, in the cleanup at the start of RecordMyVoice, or when prepare
     * or start fails.
     */
    public static boolean isRecording = false;

    public static void RecordMyVoice(Context context, String fileName) {
        // A running recording is stopped and released before the field is replaced, so the
        // previous native recorder is freed rather than dropped.
        if (recorder != null) {
            recorder.stop();
            recorder.release();
            recorder = null;
            isRecording = false;
        }

        isRecording = true;

        // MediaRecorder requires this order: audio source, output format, encoder, output file,
        // then prepare and start. A different order makes the recorder throw
        // IllegalStateException.
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

        String path = FILE_PATH + fileName;

        // Any earlier recording with the same name is deleted first, so the new output does not
        // start from an existing file.
        File filePath = new File(path);
        if (filePath.exists()) {
            filePath.delete();
        }

        recorder.setOutputFile(path);

        // Failures are logged and the recorder is released, and the method returns normally, so
        // callers cannot tell from it whether recording actually started.
        try {
            recorder.prepare();
            recorder.start();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            recorder.release();
            recorder = null;
            isRecording = false;
        } catch (IOException e) {
            e.printStackTrace();
            recorder.release();
            recorder = null;
            isRecording = false;
        }
    }

    /**
     * One MediaPlayer shared by every audio helper here. setVoiceFile creates it lazily and reuses
     * it through reset for each new file.
     */
    static MediaPlayer player;

    /**
     * Duration in milliseconds of the loaded source, or 0 while no player exists. The value is
     * meaningful only after setVoiceFile has returned true.
     */
    public static int getVoiceLDuration() {

        if (player != null) {
            return player.getDuration();
        }

        return 0;
    }

    public static void deleteVoiceFile(String fileName) {
        // Uses the same FILE_PATH prefix as RecordMyVoice, so passing a recording's file name
        // removes that recording.
        String path = FILE_PATH + fileName;

        File filePath = new File(path);
        if (filePath.exists()) {
            filePath.delete();
        }
    }

    /**
     * Loads header-template.htm and fills in margins, size, background file and a CSS class name.
     * The class name is CSSStyle plus a suffix: '1' or '2' for AlignHorz 1 or 2, and '0' for any
     * other value, so style 'main' with AlignHorz 2 gives 'main2'.
     */
    public static String CreateHtmlHead(Context context, int webwidth, int webheight, int AlignHorz, int rightmargin, int topmargin, String backgroundfile, String CSSStyle) {

        String cssclassname = CSSStyle + "0";
        if (AlignHorz == 1) {
            cssclassname = CSSStyle + "1";
        } else if (AlignHorz == 2) {
            cssclassname = CSSStyle + "2";
        }

        String htmlheader = OtekLib.getTextFromFileInResource("templates/header-template.htm", context);

        htmlheader = htmlheader.replace("%leftmargin", String.format("%d", rightmargin));
        htmlheader = htmlheader.replace("%topmargin", String.format("%d", topmargin));

        htmlheader = htmlheader.replace("%width", String.format("%d", webwidth));
        htmlheader = htmlheader.replace("%height", String.format("%d", webheight));

        htmlheader = htmlheader.replace("%background", backgroundfile);

        htmlheader = htmlheader.replace("%css", cssclassname);

        return htmlheader;
    }

    public static Boolean checkFileExist(Context context, String filename) {

        Boolean bexist = false;

        String path = "";

        File filePath = new File(path);
        if (filePath.exists())
            bexist = true;
        else
            bexist = false;

        return bexist;

    }

    public static boolean setVoiceFile(Context context, String fileName) {
        // Loads with the rate adjustment enabled and no extra delay; the four-argument version
        // does the work.
        return setVoiceFile(context, fileName, true, 0);
    }

    public static boolean setVoiceFile(Context context, String fileName, boolean setrate) {
        return setVoiceFile(context, fileName, setrate, 0);
    }

    /**
     * Loads FILE_PATH + fileName into the shared player. It returns true only when the file exists
     * and the synchronous prepare succeeded; otherwise the player stays reset or partly configured
     * and is not ready to start.
     */
    public static boolean setVoiceFile(Context context, String fileName, boolean setrate, long delaytickforsetrate) {
        if (player == null) {
            player = new MediaPlayer();
        } else {

            // A playing player is stopped and then reset to the idle state, because setDataSource
            // is only allowed from idle; this is what makes the single player reusable.
            if (player.isPlaying()) {
                player.stop();
            }

            player.reset();
        }

        boolean bPrepared = false;

        String path = FILE_PATH + fileName;

        if (FileLib.isFileExsist(path)) {

            bReadyToRead = false;

            // Cleared for every file, so a delay left over from an earlier load cannot apply to
            // this one.
            m_timeDelayToSetRate = 0;

            try {
                player.setDataSource(path);

                // For a non-normal speed, the rate change is scheduled from the prepared listener
                // with at least a 1 ms delay: delaytickforsetrate 0 gives 1, and 300 gives 300.
                // For normal speed or setrate false, an empty listener replaces any earlier one,
                // so no stale rate change fires.
                if (setrate && m_iReadSpeed != 1) {
                    if (delaytickforsetrate > 0) {
                        m_timeDelayToSetRate = delaytickforsetrate;
                    } else {
                        m_timeDelayToSetRate = 1;
                    }

                    player.setOnPreparedListener(preparedListener);
                } else
                    player.setOnPreparedListener(nullPreparedListener);

                // prepare blocks until the source is ready; any of the caught exceptions leaves
                // bPrepared false.
                player.prepare();
                bPrepared = true;
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

        return bPrepared;
    }

    public static void setPlaySpeed(int speed) {
        // Applies a speed flag to the current player right away, using the same table as the
        // prepared-listener path; for example, flag 3 gives a factor of 0.7.
        float rate = new XYWordUtilities().getReadSpeedFactor(speed);

        setRate(rate);
    }

    public static void playAudio() {
        // Starts or resumes the shared player, which must have been prepared by a successful
        // setVoiceFile call.
        if (player != null) {
            player.start();
        }
    }

    public static void stopAudio() {
        // A stopped player needs a new prepare before it can play again; setVoiceFile handles this
        // by resetting before reuse.
        if (player != null)
            player.stop();
    }

    public static void pauseAudio() {
        if (player != null)
            player.pause();
    }

    /**
     * Does nothing until the first setVoiceFile call has created the player.
     */
    public static void setAudioCompletionListener(MediaPlayer.OnCompletionListener listener) {
        if (player != null)
            player.setOnCompletionListener(listener);
    }

    public static boolean IsPlayingAudio() {
        if (player != null) {
            return player.isPlaying();
        }

        return false;
    }

    /**
     * The int is passed as both channel volumes, which MediaPlayer reads on a 0.0 to 1.0 scale, so
     * 0 mutes and 1 plays at full volume.
     */
    public static void setAudioVolume(int flag) {
        if (player != null) {
            player.setVolume(flag, flag);
        }
    }

    public static void setIsTablet(Context context, int bIsTablet) {

        // Stored in the default shared preferences under IsTablet, unlike the other settings in
        // this class, which use AppPrefsFile. A reader must open the same store to find the value.
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);

        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("IsTablet", bIsTablet);
        editor.commit();

    }

    /**
     * Persists m_iCurTabIndex as LastFuncIndex in AppPrefsFile. saveCurrentTabIndex writes the
     * same key but takes the index from mTabHost.
     */
    public static void saveCurTabIndex(Context context) {
        SharedPreferences settings = context.getSharedPreferences("AppPrefsFile", 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("LastFuncIndex", m_iCurTabIndex);

        // commit writes synchronously, so the value is stored by the time the method returns.
        editor.commit();
    }

    // Shifts the characters of an encoded sound id back according to the encode type.
    public static String decodeVoiceID(String voiceID, int encodetype) {
        // Encode type -1 means the id is stored plain and is returned unchanged. Ids shorter than
        // two characters also pass through, because the first two positions are shifted separately
        // from the rest.
        if (encodetype == -1) {
            return voiceID;
        }

        if (voiceID.length() < 2) {
            return voiceID;
        }

        char[] vchar = voiceID.toCharArray();

        char cptype = vchar[0];
        char ccharcategory = vchar[1];

        int vlen = voiceID.length();
        // One slot longer than the input. The spare slot stays U+0000 and the trim at the end
        // removes it, since trim drops every leading and trailing character at or below U+0020.
        char[] dvchar = new char[vlen + 1];

        // Type 0: the first character moves up by one and the second stays. From the third
        // character on, the offsets cycle +1, 0, -1, +1 by position, so positions 2 to 7 get +1,
        // 0, -1, +1, +1, 0.
        if (encodetype == 0) {
            dvchar[0] = (char) (cptype + 1);
            dvchar[1] = (char) (ccharcategory + 0);

            for (int i = 2; i < vlen; i++) {
                int currentchar = vchar[i];

                switch ((i - 2) % 4) {
                    case 0:
                        currentchar = currentchar + 1;

                        dvchar[i] = (char) currentchar;
                        break;
                    case 1:
                        currentchar = currentchar + 0;

                        dvchar[i] = (char) currentchar;
                        break;
                    case 2:
                        currentchar = currentchar - 1;
                        dvchar[i] = (char) currentchar;
                        break;
                    case 3:
                        currentchar = currentchar + 1;
                        dvchar[i] = (char) currentchar;
                        break;
                }
            }
        } else if (encodetype == 1) {
            // Type 1: the first character moves up by two and the second down by one. From the
            // third character on, the offsets cycle 0, +1, +1, -1 by position.
            dvchar[0] = (char) (cptype + 2);
            dvchar[1] = (char) (ccharcategory - 1);

            for (int i = 2; i < vlen; i++) {
                int currentchar = vchar[i];

                switch ((i - 2) % 4) {
                    case 0:
                        currentchar = currentchar + 0;

                        dvchar[i] = (char) currentchar;
                        break;
                    case 1:
                        currentchar = currentchar + 1;
                        dvchar[i] = (char) currentchar;
                        break;
                    case 2:
                        currentchar = currentchar + 1;
                        dvchar[i] = (char) currentchar;
                        break;
                    case 3:
                        currentchar = currentchar - 1;
                        dvchar[i] = (char) currentchar;
                        break;
                }
            }
        }

        // For any encode type other than -1, 0 or 1, every slot stays U+0000, so trimming yields
        // an empty string.
        String dVoiceID = new String(dvchar);
        dVoiceID = dVoiceID.trim();

        return dVoiceID;
    }

    public static void setMemorizeStatusToSubGroup(Context context) {

        // Reads every stored memorize record into a local list, then copies the counts onto the
        // subgroup with the same id in m_arrayMainGroup. The groups must therefore be loaded
        // first, which readDatabase ensures.
        List<SubGroupMemorizeStatusData> arrayMemorizeStatus = new ArrayList<SubGroupMemorizeStatusData>();

        UserDataAccess userdata = new UserDataAccess(context);
        userdata.readSubGroupMemorizeStatus(arrayMemorizeStatus);

        for (int i = 0; i < arrayMemorizeStatus.size(); i++) {
            SubGroupMemorizeStatusData strecord = arrayMemorizeStatus.get(i);

            int j = 0;

            // Searches every main group. The inner break ends the subgroup scan on a match, and
            // the k check below then ends the main-group scan.
            for (j = 0; j < m_arrayMainGroup.size(); j++) {
                MainGroupData maingroup = m_arrayMainGroup.get(j);

                int k = 0;
                for (k = 0; k < maingroup.arraySubGroup.size(); k++) {
                    SubGroupData subgroup = maingroup.arraySubGroup.get(k);

                    if (strecord.get_iSubGroup() == subgroup.get_iID()) {
                        subgroup.set_iKnowCount(strecord.get_iKnowCount());
                        subgroup.set_iDontKnowCount(strecord.get_iDontKnowCount());

                        break;
                    }
                }

                if (k < maingroup.arraySubGroup.size()) {
                    break;
                }
            }

            // A matched record is removed and i is stepped back, so the record that slides into
            // slot i is not skipped. Example: with records for ids 5 and 9 and only subgroup 5
            // present, 5 is applied and removed, then 9 is checked at index 0 and left in place.
            if (j < m_arrayMainGroup.size()) {
                arrayMemorizeStatus.remove(i);

                i--;
            }

        }

        arrayMemorizeStatus.clear();
    }

    public static void setBookmark(Context context, String sTable, String sWordNumber, String sWord, int iBookmarkFlag) {

        // The word number arrives as text; parseInt throws NumberFormatException for anything that
        // is not numeric.
        int iWordNumber = Integer.parseInt(sWordNumber);
        UserDataAccess userdata = new UserDataAccess(context);

        // A positive flag means the word is already bookmarked, so this call removes it. Zero or a
        // negative flag adds it to m_CurBookmark's table.
        if (iBookmarkFlag > 0) {
            userdata.removeItemFromBookmark(m_CurBookmark.get_sTable(), sTable, iWordNumber);
        } else {
            String shortword = sWord;
            // The stored label drops a parenthesised part when that part contains '=' or its
            // brackets are more than 12 positions apart; see removeTextInParenthesis.
            shortword = removeTextInParenthesis(context, shortword, 12);

            userdata.addItemToBookmark(m_CurBookmark.get_sTable(), sTable, shortword, iWordNumber);
        }

    }

    public static void getCurBookmarkTableName(Context context, BookmarkData curBookmarkData) {

        // Reads the last chosen bookmark name from AppPrefsFile, defaulting to an empty name, and
        // lets UserDataAccess fill curBookmarkData for that name.
        SharedPreferences settings = context.getSharedPreferences("AppPrefsFile", 0);
        String curBookmarkName = "";
        curBookmarkName = settings.getString("CurBookmarkName", "");

        if (curBookmarkName.length() <= 0) {
            curBookmarkName = "";
        }

        UserDataAccess userdata = new UserDataAccess(context);
        userdata.getBookmarkTableName(curBookmarkName, curBookmarkData);
    }

    public static void setCurBookmarkName(Context context, String sBookmarkName) {

        // The name is persisted first and m_CurBookmark is reloaded afterwards, so the shared
        // bookmark and the stored preference agree when the call returns.
        SharedPreferences settings = context.getSharedPreferences("AppPrefsFile", 0);

        SharedPreferences.Editor editor = settings.edit();
        editor.putString("CurBookmarkName", sBookmarkName);
        editor.commit();

        UserDataAccess userdata = new UserDataAccess(context);
        userdata.getBookmarkTableName(sBookmarkName, m_CurBookmark);

    }

    public static String processTranslationForTestOption(Context context, String sTrans) {
        String strTranslation = sTrans;

        OtekLib lib = new OtekLib(context);
        // Parenthesised notes are removed in both ASCII and full-width (U+FF08 / U+FF09) form
        // before the labels are stripped.
        strTranslation = lib.removeTextWithingMarks(strTranslation, "(", ")", false);
        strTranslation = lib.removeTextWithingMarks(strTranslation, "\uff08", "\uff09", false);

        String strReturn = "";

        String strTemp = strTranslation;

        // Part-of-speech labels are removed as literal substrings. Longer labels that end in the
        // same letters must go first, for example 'pron. ' before 'n. ' and 'adv. ' before 'v. ';
        // otherwise removing 'n. ' would leave 'pro' behind.
        strTemp = strTemp.replace("pron. ", "");
        strTemp = strTemp.replace("aux. ", "");
        strTemp = strTemp.replace("adv. ", "");
        strTemp = strTemp.replace("advb. ", "");
        strTemp = strTemp.replace("n. ", "");
        strTemp = strTemp.replace("v. ", "");
        strTemp = strTemp.replace("a. ", "");
        strTemp = strTemp.replace("adj. ", "");
        strTemp = strTemp.replace("phr. ", "");
        strTemp = strTemp.replace("prep. ", "");
        strTemp = strTemp.replace("conj.", "");
        strTemp = strTemp.replace("int. ", "");
        strTemp = strTemp.replace("art. ", "");

        // Only one leading space is removed, the one left when a label started the text.
        if (strTemp.indexOf(" ") == 0) {
            strTemp = strTemp.substring(1);
        }

        // Triple spaces are reduced to double, so the two-space split below does not produce
        // pieces that begin with a space.
        strTemp = strTemp.replace("   ", "  ");

        // Meanings are separated by two spaces. Duplicates keep only their first occurrence and
        // the rest are rejoined with two spaces, so 'n. book  v. book  reserve' becomes 'book
        // book  reserve' and returns 'book  reserve'.
        String[] arrayTrans = OtekLib.OtekStringSplit(strTemp, "  ");

        if (arrayTrans.length > 1) {

            for (int j = 0; j < arrayTrans.length; j++) {
                String value = arrayTrans[j];

                boolean bExist = false;
                if (j > 0) {
                    for (int p = 0; p < j; p++) {
                        if (value.compareTo(arrayTrans[p]) == 0) {
                            bExist = true;
                            break;
                        }
                    }
                }

                if (!bExist) {
                    if (strReturn.length() > 0) {
                        strReturn += "  ";
                    }

                    strReturn += value;
                }
            }
        } else {

            strReturn = strTemp;
        }

        return strReturn;
    }

    public static int loadCourse(Context context, String sCourseName) {

        // Sets the course title from the CourseNameKey string resource, then reloads all group
        // data; the method always returns 0.
        String title = context.getString(R.string.CourseNameKey);

        m_curCourseData.set_sTitle(title);

        readDatabase(context);

        return 0;
    }

    static void readDatabase(Context context) {

        // Order matters here: groups and part-of-speech counts are read first, because
        // setMemorizeStatusToSubGroup walks the freshly read m_arrayMainGroup. m_sAvailablePOSList
        // selects which counts are read.
        XYWordDataAccess readob = new XYWordDataAccess(context, m_sWordDatabasePath);
        readob.readGroupList(m_arrayMainGroup, m_bSubgroupHasDetail);

        readob.readWordCountWithPOSData(m_sAvailablePOSList, m_arrayWordCountWithPOS);

        setMemorizeStatusToSubGroup(context);
    }

    public void loadWordArrayForLessonContentFromSubgroup(Context context, int iSubGroup, List<WordData> arrayWordLearned, List<WordData> arrayNewWord) {
        // Both output lists are cleared first. Every subgroup word starts in arrayNewWord, and the
        // memorized ones are then moved to arrayWordLearned.
        arrayWordLearned.clear();
        arrayNewWord.clear();

        XYWordDataAccess readob = new XYWordDataAccess(context, m_sWordDatabasePath);

        readob.readWordsBySubGroup(iSubGroup, arrayNewWord, 0, XYWordUtilities.m_bUseBookWordOrder);

        List<Integer> memorizeWordsInSubgroup = new ArrayList<Integer>();

        UserDataAccess userdata = new UserDataAccess(context);
        // Flag 1 requests this subgroup's entries from the memorize table. Each number returned is
        // looked up in the new-word list, and numbers not found there are ignored.
        userdata.readWordsFromMemorizeTable(iSubGroup, 1, memorizeWordsInSubgroup);
        int iCount = memorizeWordsInSubgroup.size();

        for (int j = 0; j < iCount; j++) {
            int iWordNumber = memorizeWordsInSubgroup.get(j);

            for (int k = 0; k < arrayNewWord.size(); k++) {
                WordData wordData = arrayNewWord.get(k);

                if (wordData.get_iWordNumber() == iWordNumber) {

                    // The learned entry is a new WordData with the listed fields copied, and the
                    // original is removed from the new list. The break is required because index k
                    // is no longer valid after the removal.
                    WordData wordData2 = new WordData();

                    wordData2.set_iSubGroup(wordData.get_iSubGroup());
                    wordData2.set_iWordNumber(wordData.get_iWordNumber());
                    wordData2.set_sWord(wordData.get_sWord());
                    wordData2.set_sTranslation(wordData.get_sTranslation());
                    wordData2.set_sWordSound(wordData.get_sWordSound());
                    wordData2.set_sPOSList(wordData.get_sPOSList());
                    wordData2.set_iEncodeType(wordData.get_iEncodeType());

                    arrayWordLearned.add(wordData2);

                    arrayNewWord.remove(k);
                    break;
                }
            }
        }
    }

    public void loadWordArrayForLessonContentFromBookmark(Context context, List<WordData> arrayWordLearned, List<WordData> arrayNewWord) {
        arrayWordLearned.clear();
        arrayNewWord.clear();

        List<Integer> arrayWordNumber = new ArrayList<Integer>();
        List<Integer> arrayIsKnown = new ArrayList<Integer>();
        List<Integer> arrayGroup = new ArrayList<Integer>();
        UserDataAccess userdata = new UserDataAccess(context);
        // The three lists are filled in parallel and read by the same index below, so they must
        // have equal length.
        userdata.readBookmarkWords(m_CurBookmark.get_sTable(), arrayWordNumber, arrayIsKnown, arrayGroup);

        int iCount = arrayWordNumber.size();

        for (int i = 0; i < iCount; i++) {

            int iWordNumber = arrayWordNumber.get(i);
            int iIsKnown = arrayIsKnown.get(i);
            int iSubGroup = arrayGroup.get(i);

            // Entries carry only a subgroup and a word number. prepareWordsForPractice later loads
            // the word text for any entry whose translation is empty, and a non-zero known flag
            // files the word as learned.
            WordData wordData = new WordData();

            wordData.set_iSubGroup(iSubGroup);
            wordData.set_iWordNumber(iWordNumber);

            if (iIsKnown != 0) {
                arrayWordLearned.add(wordData);
            } else {
                arrayNewWord.add(wordData);
            }
        }
    }

    public void loadWordArrayForLessonContentFromUserDict(Context context, List<WordData> arrayWordLearned, List<WordData> arrayNewWord) {
        arrayWordLearned.clear();
        arrayNewWord.clear();

        List<Integer> arrayWordNumber = new ArrayList<Integer>();
        List<Integer> arrayIsKnown = new ArrayList<Integer>();
        UserDataAccess userdata = new UserDataAccess(context);
        userdata.readUserDictWords(arrayWordNumber, arrayIsKnown);

        int iCount = arrayWordNumber.size();

        for (int i = 0; i < iCount; i++) {

            int iWordNumber = arrayWordNumber.get(i);
            int iIsKnown = arrayIsKnown.get(i);

            WordData wordData = new WordData();

            // Subgroup is set to 0 for every user-dictionary entry. With scope 3,
            // prepareWordsForPractice loads the details of these words from the user database.
            wordData.set_iSubGroup(0);
            wordData.set_iWordNumber(iWordNumber);

            if (iIsKnown != 0) {
                arrayWordLearned.add(wordData);
            } else {
                arrayNewWord.add(wordData);
            }
        }
    }

    public int prepareWordsForPractice(Context context, int iTestType, List<WordData> arrayReviewWord, List<WordData> arrayNewWord, List<Integer> arrayTestWordNumber, List<Integer> arrayPosFlag, int iLoadWordScope, int iTestWordCount) {

        // arrayTestWordNumber receives indexes into arrayReviewWord or arrayNewWord, not word
        // numbers. arrayPosFlag receives 1 for a review entry and 0 for a new one, so both lists
        // line up by question position.
        arrayTestWordNumber.clear();
        arrayPosFlag.clear();

        Random rand = new Random();

        // Question positions whose word has no translation yet; their text is fetched in one batch
        // after selection.
        List<Integer> arrayNeedToLoadIndex = new ArrayList<Integer>();

        // Type 1 mixes both lists: even positions prefer review words and odd positions new words,
        // falling back to the other list when one runs out. With 2 review words, 5 new words and 5
        // questions the order is review, new, review, new, new.
        if (iTestType == 1) {
            List<Integer> arrayRandomTary = new ArrayList<Integer>();
            // Pools of still unused indexes. Removing each drawn index keeps a word from being
            // asked twice.
            List<Integer> arrayRandomIndex = new ArrayList<Integer>();

            for (int i = 0; i < arrayReviewWord.size(); i++) {
                arrayRandomIndex.add(i);
            }

            for (int i = 0; i < arrayNewWord.size(); i++) {
                arrayRandomTary.add(i);
            }

            // alternate between review and new words while both still have candidates
            for (int i = 0; i < iTestWordCount; i++) {
                boolean bIsNew = false;
                if (i % 2 == 0) {
                    if (arrayRandomIndex.size() > 0) {
                        bIsNew = false;
                    } else {
                        bIsNew = true;
                    }
                } else {
                    if (arrayRandomTary.size() > 0) {
                        bIsNew = true;
                    } else {
                        bIsNew = false;
                    }
                }

                if (bIsNew == false) {
                    // nextInt throws IllegalArgumentException on an empty pool, so iTestWordCount
                    // must not exceed the combined size of both lists.
                    int iRand = rand.nextInt(arrayRandomIndex.size());

                    int iRandIndex = arrayRandomIndex.get(iRand);

                    arrayTestWordNumber.add(iRandIndex);

                    arrayPosFlag.add(1);

                    arrayRandomIndex.remove(iRand);

                    WordData wdata = arrayReviewWord.get(iRandIndex);

                    if (wdata.get_sTranslation().length() <= 0) {
                        arrayNeedToLoadIndex.add(i);
                    }

                } else {
                    int iRand = rand.nextInt(arrayRandomTary.size());

                    int iRandIndex = arrayRandomTary.get(iRand).intValue();

                    arrayTestWordNumber.add(Integer.valueOf(iRandIndex));

                    arrayPosFlag.add(Integer.valueOf(0));

                    arrayRandomTary.remove(iRand);

                    WordData wdata = arrayNewWord.get(iRandIndex);

                    if (wdata.get_sTranslation().length() <= 0) {
                        arrayNeedToLoadIndex.add(i);
                    }
                }
            }

            arrayRandomTary.clear();
            arrayRandomTary = null;

            arrayRandomIndex.clear();
            arrayRandomIndex = null;

        } else if (iTestType == 2) {
            // Type 2 draws only review words, so iTestWordCount must not exceed
            // arrayReviewWord.size().
            List<Integer> arrayRandomTary = new ArrayList<Integer>();
            int iCount = arrayReviewWord.size();

            for (int i = 0; i < iCount; i++) {
                arrayRandomTary.add(i);
            }

            for (int i = 0; i < iTestWordCount; i++) {
                int iRand = rand.nextInt(arrayRandomTary.size());

                int iRandIndex = arrayRandomTary.get(iRand);

                arrayTestWordNumber.add(iRandIndex);

                arrayPosFlag.add(1);

                arrayRandomTary.remove(iRand);

                WordData wdata = arrayReviewWord.get(iRandIndex);

                if (wdata.get_sTranslation().length() <= 0) {
                    arrayNeedToLoadIndex.add(i);
                }
            }

            arrayRandomTary.clear();
            arrayRandomTary = null;

        } else if (iTestType == 3) {
            // Type 3 draws only new words, with the same size limit on arrayNewWord.
            List<Integer> arrayRandomTary = new ArrayList<Integer>();
            int iCount = arrayNewWord.size();

            for (int i = 0; i < iCount; i++) {
                arrayRandomTary.add(i);
            }

            for (int i = 0; i < iTestWordCount; i++) {
                int iRand = rand.nextInt(arrayRandomTary.size());

                int iRandIndex = arrayRandomTary.get(iRand);

                arrayTestWordNumber.add(iRandIndex);

                arrayPosFlag.add(0);

                arrayRandomTary.remove(iRand);

                WordData wdata = arrayNewWord.get(iRandIndex);

                if (wdata.get_sTranslation().length() <= 0) {
                    arrayNeedToLoadIndex.add(i);
                }
            }

            arrayRandomTary.clear();
            arrayRandomTary = null;

        }

        // The missing words are loaded together: their numbers are joined with ';', for example
        // '12;40;7', and read in a single query.
        if (arrayNeedToLoadIndex.size() > 0) {

            String strWordNumberList = "";

            for (int i = 0; i < arrayNeedToLoadIndex.size(); i++) {
                if (i > 0) {
                    strWordNumberList += ";";
                }

                int iIndex = arrayNeedToLoadIndex.get(i).intValue();
                int iWordNumber = 0;

                int iRealIndex = arrayTestWordNumber.get(iIndex).intValue();
                int iPosFlag = arrayPosFlag.get(iIndex).intValue();

                WordData wdata;
                if (iPosFlag != 0) {
                    wdata = arrayReviewWord.get(iRealIndex);
                } else {
                    wdata = arrayNewWord.get(iRealIndex);
                }

                iWordNumber = wdata.get_iWordNumber();

                strWordNumberList += String.format("%d", iWordNumber);

            }

            List<WordData> arrayTempWordData = new ArrayList<WordData>();

            // Scope 3 reads details from the user database; any other scope reads from the word
            // database.
            if (iLoadWordScope == 3) {

                UserDataAccess userdata = new UserDataAccess(context);

                userdata.readUserWordsByWordNumbers(strWordNumberList, arrayTempWordData);
            } else {

                XYWordDataAccess readob = new XYWordDataAccess(context, m_sWordDatabasePath);

                readob.readWordsByWordNumbers(strWordNumberList, arrayTempWordData);
            }

            // Results are matched to arrayNeedToLoadIndex by position. This relies on the reader
            // returning one record per requested number, in request order; a shorter result leaves
            // the remaining words without text.
            for (int i = 0; i < arrayTempWordData.size(); i++) {
                WordData wdata = arrayTempWordData.get(i);

                int iIndex = arrayNeedToLoadIndex.get(i).intValue();

                int iRealIndex = arrayTestWordNumber.get(iIndex).intValue();
                int iPosFlag = arrayPosFlag.get(iIndex).intValue();

                WordData wdata2 = null;
                if (iPosFlag != 0) {
                    wdata2 = arrayReviewWord.get(iRealIndex);
                } else {
                    wdata2 = arrayNewWord.get(iRealIndex);
                }

                // Details are written into the entry inside the caller's list, so later calls find
                // a translation and skip the reload.
                wdata2.set_sWord(wdata.get_sWord());
                wdata2.set_sTranslation(wdata.get_sTranslation());
                wdata2.set_sWordSound(wdata.get_sWordSound());
                wdata2.set_sPOSList(wdata.get_sPOSList());
                wdata2.set_iSubGroup(wdata.get_iSubGroup());
                wdata2.set_iEncodeType(wdata.get_iEncodeType());
            }

            arrayTempWordData.clear();

            arrayTempWordData = null;
        }

        // Returns the requested count, not the number of words that were available.
        return iTestWordCount;

    }

    /**
     * Drops a parenthesised part only when it looks like a note: an '=' lies between the first '('
     * and the first ')', or ')' is more than maxDictanceBetweenParenthesis positions after '('.
     * With a limit of 12, 'go (to)' spans 3 and is kept, while '(somebody/something)' spans 19 and
     * is removed.
     */
    public static String removeTextInParenthesis(Context context, String str, int maxDictanceBetweenParenthesis) {
        String strReturn;

        strReturn = str;

        int IPos1 = str.indexOf("(");
        int IPos2 = -1;

        if (IPos1 >= 0) {

            OtekLib lib = new OtekLib(context);

            IPos2 = str.indexOf(")");

            if (IPos2 > IPos1) {

                int IPos3 = str.indexOf("=");

                if (IPos3 > IPos1 && IPos3 < IPos2) {
                    strReturn = lib.removeTextWithingMarks(str, "(", ")", false);
                } else if ((IPos2 - IPos1) > maxDictanceBetweenParenthesis) {

                    strReturn = lib.removeTextWithingMarks(str, "(", ")", false);
                }
            }
        }

        // The same test is repeated for full-width parentheses on the already reduced text, so
        // both kinds can be removed in one call.
        IPos1 = strReturn.indexOf("\uff08");
        IPos2 = -1;

        if (IPos1 >= 0) {

            OtekLib lib = new OtekLib(context);

            IPos2 = strReturn.indexOf("\uff09");

            if (IPos2 > IPos1) {

                int IPos3 = strReturn.indexOf("=");

                if (IPos3 > IPos1 && IPos3 < IPos2) {
                    strReturn = lib.removeTextWithingMarks(strReturn, "\uff08", "\uff09", false);
                } else if ((IPos2 - IPos1) > maxDictanceBetweenParenthesis) {

                    strReturn = lib.removeTextWithingMarks(strReturn, "\uff08", "\uff09", false);
                }
            }
        }

        return strReturn;
    }

    public static SubGroupData getCurSelectedSubGroup() {
        // Unchecked lookup: it throws IndexOutOfBoundsException when the groups are not loaded or
        // the section and row indexes are stale.
        MainGroupData maingroup = m_arrayMainGroup.get(m_iCurSelectedSection);
        SubGroupData subgroup = maingroup.arraySubGroup.get(m_iCurSelectedRow);
        return subgroup;
    }

    /**
     * Builds numbered answer choices: up to three distractors drawn from the part-of-speech tables
     * that match the word, plus the correct answer at a random slot. It returns the 0-based slot
     * of the correct answer. iFlag 0 shows processed translations and iFlag 1 shows words.
     */
    public int prepareAnswerOptions(Context context, WordData wordData, String sAvailablePos, List<String> arrayAnswerOption, int iFlag) {
        List<String> arrayPOS = new ArrayList<String>();
        String role_id;

        String arrayPosForWord[] = wordData.get_sPOSList().split(";");

        String[] arrayAvailablePos = sAvailablePos.split(";");

        // Each code of the word is kept only if it appears in m_sAvailablePOSList and the count
        // entry at the same position has words; otherwise it becomes '99'. Codes are deduplicated,
        // so '1;5;1' with '1;3;99' yields roles 1 and 99, provided the count for code 1 is
        // positive.
        for (int i = 0; i < arrayPosForWord.length; i++) {
            role_id = arrayPosForWord[i];

            if (role_id.length() <= 0) {
                continue;
            }

            int j = 0;
            for (j = 0; j < arrayAvailablePos.length; j++) {
                if (role_id.equals(arrayAvailablePos[j])) {
                    break;
                }
            }

            if (j >= arrayAvailablePos.length || j >= m_arrayWordCountWithPOS.size() || m_arrayWordCountWithPOS.get(j).get_iWordCount() <= 0) {
                role_id = "99";
            }

            for (j = 0; j < arrayPOS.size(); j++) {
                if (role_id.equals(arrayPOS.get(j))) {
                    break;
                }
            }

            if (j >= arrayPOS.size()) {
                arrayPOS.add(role_id);
            }
        }

        int iRoleCount = arrayPOS.size();

        String[] arrayRole = new String[iRoleCount];
        arrayPOS.toArray(arrayRole);

        int iCorrectOptionIndex = -1;

        int iCurWordNumber = wordData.get_iWordNumber();

        String strCurWordData = "";
        if (iFlag == 1) {
            strCurWordData = wordData.get_sWord();
        } else {
            strCurWordData = wordData.get_sTranslation();
        }

        // Failure counters per role. The array has four slots, so the word's codes must map to at
        // most four distinct roles.
        int[] aritemcount = new int[4];

        List<WordNumbersData> arrayWordNumbers = new ArrayList<WordNumbersData>();
        List<Integer> arrayAllOptionNumbers = new ArrayList<Integer>();

        for (int i = 0; i < iRoleCount; i++) {
            aritemcount[i] = 0;

            arrayWordNumbers.add(new WordNumbersData());
        }

        XYWordDataAccess readob = new XYWordDataAccess(context, m_sWordDatabasePath);

        int iFullFilledCategoryCount = 0;

        int iTryCount = 0;

        // Collects three distractor numbers. A draw fails when it returns -1, the word itself, or
        // a number this role already drew; three failures mark a role as exhausted, and when every
        // role is exhausted the fallback branch takes over.
        while (arrayAllOptionNumbers.size() < 3) {
            if (iFullFilledCategoryCount >= iRoleCount) {
                // every part of speech is exhausted; fall back to the first word list
                if (iTryCount >= 3) {
                    break;
                } else {
                    // Fallback draws all come from the first count entry's table. Three failed
                    // fallback draws end the loop, so fewer than three distractors can come out.
                    WordCountWithPOSData flowdata = m_arrayWordCountWithPOS.get(0);

                    // Tables are named by code, so code 3 gives 'WordWithPOS3'. The random row
                    // lies between 0 and the entry's word count minus one, and a count of 0 would
                    // make nextInt throw.
                    String strTableName = String.format("WordWithPOS%d", flowdata.get_iPOS());

                    boolean bIsDuplicated = false;

                    Random rand = new Random();
                    int iRandNum = rand.nextInt(flowdata.get_iWordCount());
                    int iOptionWordNumber = readob.getWordNumberFromWordCountWithPOSTable(strTableName, iRandNum);

                    if (iOptionWordNumber == -1 || iOptionWordNumber == iCurWordNumber) {
                        iTryCount++;
                        bIsDuplicated = true;
                    }

                    if (!bIsDuplicated) {
                        for (int i = 0; i < arrayAllOptionNumbers.size(); i++) {
                            if (iOptionWordNumber == arrayAllOptionNumbers.get(i).intValue()) {
                                bIsDuplicated = true;
                                iTryCount++;
                                break;
                            }
                        }
                    }

                    if (!bIsDuplicated) {
                        arrayAllOptionNumbers.add(Integer.valueOf(iOptionWordNumber));
                    }
                }
            } else {
                for (int i = 0; i < iRoleCount; i++) {
                    int iRoleID = Integer.parseInt(arrayRole[i]);

                    if (aritemcount[i] >= 3) {
                        continue;
                    }

                    int j = 0;
                    // Finds the count entry for this role's code and makes exactly one draw from
                    // it; the break after the draw limits each role to one draw per pass.
                    for (j = 0; j < m_arrayWordCountWithPOS.size(); j++) {
                        WordCountWithPOSData flowdata = m_arrayWordCountWithPOS.get(j);
                        if (flowdata.get_iPOS() != iRoleID) {
                            continue;
                        }

                        String strTableName = String.format("WordWithPOS%d", flowdata.get_iPOS());

                        boolean bIsDuplicated = false;

                        Random rand = new Random();
                        int iRandNum = rand.nextInt(flowdata.get_iWordCount());
                        int iOptionWordNumber = readob.getWordNumberFromWordCountWithPOSTable(strTableName, iRandNum);

                        if (iOptionWordNumber == -1 || iOptionWordNumber == iCurWordNumber) {
                            aritemcount[i] += 1;
                            if (aritemcount[i] >= 3) {
                                iFullFilledCategoryCount++;
                            }

                            bIsDuplicated = true;
                        }

                        // Duplicates are checked against this role's own list; a fresh number goes
                        // into both the role list and the combined list.
                        WordNumbersData wordnumbers = arrayWordNumbers.get(i);
                        if (!bIsDuplicated) {
                            for (int k = 0; k < wordnumbers.arrayWordNumber.size(); k++) {
                                if (iOptionWordNumber == wordnumbers.arrayWordNumber.get(k).intValue()) {
                                    bIsDuplicated = true;
                                    aritemcount[i] += 1;
                                    if (aritemcount[i] >= 3) {
                                        iFullFilledCategoryCount++;
                                    }
                                    break;
                                }
                            }
                        }

                        if (!bIsDuplicated) {

                            wordnumbers.arrayWordNumber.add(Integer.valueOf(iOptionWordNumber));

                            arrayAllOptionNumbers.add(Integer.valueOf(iOptionWordNumber));
                        }

                        break;
                    }

                    // Leaves the pass early once every role is exhausted, so the fallback can run,
                    // or once three distractors exist.
                    if (iFullFilledCategoryCount >= iRoleCount) {
                        break;
                    }

                    if (arrayAllOptionNumbers.size() >= 3) {
                        break;
                    }
                }
            }
        }

        Random rand = new Random();
        // The correct slot is chosen from size + 1 positions; with three distractors it lies
        // between 0 and 3.
        iCorrectOptionIndex = rand.nextInt(arrayAllOptionNumbers.size() + 1);

        StringBuilder sTemp = new StringBuilder("");

        // Builds the ';'-separated list of numbers to read. Distractors before the correct slot
        // keep their index and those after it shift by one, so with correct slot 1 and distractors
        // a, b, c the order is a, word, b, c. The word's own number is read only when it lacks a
        // translation.
        for (int k = 0; k < arrayAllOptionNumbers.size() + 1; k++) {
            if (k > 0) {
                sTemp.append(";");
            }

            String strNumber = "";
            if (k == iCorrectOptionIndex) {
                if (wordData.get_sTranslation().length() > 0) {
                    continue;
                }

                strNumber = String.valueOf(wordData.get_iWordNumber());
            } else {

                strNumber = String.valueOf(k > iCorrectOptionIndex ? arrayAllOptionNumbers.get(k - 1) : arrayAllOptionNumbers.get(k).intValue());
            }

            sTemp.append(strNumber);
        }

        List<WordData> arrayOptionWord = new ArrayList<WordData>();

        readob.readWordsByWordNumbers(sTemp.toString(), arrayOptionWord);

        // Walks the same slot order. At the correct slot it uses wordData itself when it has a
        // translation, and otherwise it takes the next read record, which assumes
        // readWordsByWordNumbers keeps list order. Labels are 1-based, for example '3. reserve'.
        for (int i = 0, j = 0; i < arrayAllOptionNumbers.size() + 1; i++) {
            WordData optionword;

            if (wordData.get_sTranslation().length() > 0 && i == iCorrectOptionIndex) {
                optionword = wordData;
            } else {
                optionword = arrayOptionWord.get(j);
                j++;
            }

            String strOptionWord;
            if (iFlag == 0) {
                strOptionWord = processTranslationForTestOption(context, optionword.get_sTranslation());
            } else {
                strOptionWord = optionword.get_sWord();
            }

            strOptionWord = String.format("%d. %s", i + 1, strOptionWord);

            arrayAnswerOption.add(strOptionWord);

        }

        arrayOptionWord.clear();

        arrayAllOptionNumbers.clear();

        return iCorrectOptionIndex;
    }

    static String replaceDoubleSemicoln(String originalstring) {
        String strReplaced = originalstring;

        strReplaced = strReplaced.replace("];;", "] ");
        strReplaced = strReplaced.replace(" ;;", "  ");

        // Turns ';;' separators into two spaces.
        strReplaced = strReplaced.replace(";;", "  ");

        return strReplaced;
    }

    /**
     * Double parentheses mark highlighted text: '((' opens a font tag with the colour shown and
     * '))' closes it, so 'a ((key)) word' becomes 'a <font color='#660000'>key</font> word'.
     * Single parentheses are left alone.
     */
    static String replaceDoubleParenthesis(String originalstring) {
        String strReplaced = originalstring;

        strReplaced = strReplaced.replace("((", "<font color='#660000'>");
        strReplaced = strReplaced.replace("))", "</font>");

        return strReplaced;
    }

    /**
     * Renders an example list as HTML tables. Examples are separated by '$$'; each splits on '##'
     * into sentences, translations and voice ids, and each of those splits on '%%', so the n-th
     * voice id belongs to the n-th sentence. When arraySound is not null, 'vid;;tableid' entries
     * are appended to it.
     */
    public String getHtmlFromExampleList(Context context, String strParentWord, String sExamples, int encodetype, List<String> arraySound, int iScale) {

        StringBuilder strHtml = new StringBuilder("");

        String[] arrayExamples = OtekLib.OtekStringSplit(sExamples, "$$");

        String exampletemplate = OtekLib.getTextFromFileInResource("templates/dict-example-source-template.htm", context);
        String transtemplate = OtekLib.getTextFromFileInResource("templates/dict-example-trans-template.htm", context);

        String tabletemplate = OtekLib.getTextFromFileInResource("templates/dict-example-table-template.htm", context);

        StringBuilder strTemp = new StringBuilder("");
        // Scale 1 uses the narrow indicator column; any other scale uses the wide one.
        if (iScale == 1) {
            tabletemplate = tabletemplate.replace("%indicator_width", kIndicatorColumnWidth);
        } else {
            tabletemplate = tabletemplate.replace("%indicator_width", kIndicatorColumnWidth_iPad);
        }

        for (int i = 0; i < arrayExamples.length; i++) {
            // strTemp collects every example. Each example starts with a fresh copy of the table
            // template, whose '%tableid' is filled when its first sentence is handled.
            strTemp.append(tabletemplate);

            String[] arrayEx = OtekLib.OtekStringSplit(arrayExamples[i], "##");

            String[] arrayEn = null;

            // Voice ids, the third '##' part, are optional.
            if (arrayEx.length > 2) {
                arrayEn = OtekLib.OtekStringSplit(arrayEx[2], "%%");
            }

            String[] arraySent = OtekLib.OtekStringSplit(arrayEx[0], "%%");

            String[] arrayTrans = new String[0];

            if (arrayEx.length > 1) {
                arrayTrans = OtekLib.OtekStringSplit(arrayEx[1], "%%");
            }

            for (int j = 0; j < arraySent.length; j++) {
                String strExample = "";
                String strEnName = "";

                strExample = arraySent[j];
                strExample = replaceDoubleParenthesis(strExample);

                // The voice-id list may be shorter than the sentence list; sentences without an id
                // get a hidden play control.
                if (arrayEn != null && arrayEn.length > j) {
                    strEnName = arrayEn[j];
                }

                strExample = exampletemplate.replace("%example", strExample);

                String vid = "";

                String strTableData = "";
                // A sentence with a voice id gets a visible play control and a table id. The id is
                // the parent word with spaces, ';', ',', '(' and ')' turned into '_', plus the
                // current arraySound size, so 'look up' with 3 entries gives 'look_up-table-3'.
                if (strEnName.length() > 0) {

                    vid = strEnName;

                    vid = XYWordUtilities.decodeVoiceID(vid, encodetype);

                    if (arraySound != null) {

                        strTableData = String.format("%s-table-%d", strParentWord.replace(" ", "_").replace(";", "_").replace(",", "_").replace("(", "_").replace(")", "_"), arraySound.size());

                        String strSound = String.format("%s;;%s", vid, strTableData);

                        arraySound.add(strSound);
                    }

                    strExample = strExample.replace("%vid", vid);

                    strExample = strExample.replace("%voicevisible", "margin-right: 8px;");
                } else {
                    strExample = strExample.replace("%voicevisible", "display:none");
                }

                // Only the first sentence's table id is used. Replacing across the whole buffer
                // touches only this example, because every earlier example already had its
                // placeholder filled.
                if (j == 0) {

                    String strTableInfo = strTemp.toString();
                    strTableInfo = strTableInfo.replace("%tableid", strTableData);

                    strTemp = new StringBuilder("");

                    strTemp.append(strTableInfo);

                }

                if (j > 0) {
                    strTemp.append("<br/>");
                }

                strTemp.append(strExample);
            }

            // Several sentences or several translations go on separate lines; a single pair shares
            // one line, divided by a slash.
            if (arraySent.length > 1 || arrayTrans.length > 1) {
                strTemp.append("<br/>");
            } else if (arrayTrans.length > 0) {
                strTemp.append("&nbsp;/&nbsp;");
            }

            for (int k = 0; k < arrayTrans.length; k++) {

                String strTrans = replaceDoubleParenthesis(arrayTrans[k]);
                // Each '<ENGSPAN>' marker becomes an opening span with class engspan.
                strTrans = strTrans.replace("<ENGSPAN>", "<span class='engspan'>");

                strTrans = transtemplate.replace("%translation", strTrans);
                if (k > 0) {
                    strTemp.append("<br/>");
                }

                strTemp.append(strTrans);
            }

            strTemp.append("</td></tr></table>\n");

        }

        strHtml.append(strTemp);
        return strHtml.toString();
    }

    /**
     * Builds the derivatives block under the VendorDerivativeKey header from a '||'-separated
     * list. In each entry '$$' becomes two spaces, and '^^' separates the main text, a
     * second-language text and further texts; an entry without '^^' is shown as a single
     * derivatives span.
     */
    public String generateDerivativesSubHtml(Context context, String sDerivativesList, int iScale) {
        String strTemp;
        StringBuilder arrayWordHtml = new StringBuilder();

        StringBuilder derivativehtml = new StringBuilder("");

        String htmlstandardtemplate = OtekLib.getTextFromFileInResource("templates/dict-derivative-template.htm", context);

        if (iScale == 1) {
            htmlstandardtemplate = htmlstandardtemplate.replace("%indicator_width", kIndicatorColumnWidth);
        } else {
            htmlstandardtemplate = htmlstandardtemplate.replace("%indicator_width", kIndicatorColumnWidth_iPad);
        }

        strTemp = context.getString(R.string.VendorDerivativeKey);
        strTemp = htmlstandardtemplate.replace("%header", strTemp);

        String[] arrayDerivative = OtekLib.OtekStringSplit(sDerivativesList, "||");

        for (int j = 0; j < arrayDerivative.length; j++) {

            if (j > 0) {
                arrayWordHtml.append("<br/>");
            }

            String strPhrase = arrayDerivative[j];
            strPhrase = strPhrase.replace("$$", "  ");

            String[] arraySubPart = OtekLib.OtekStringSplit(strPhrase, "^^");

            String strMainLanguage = arraySubPart[0];
            // The main text gets ';;' separators replaced and '((...))' highlighting converted
            // before it is inserted.
            strMainLanguage = replaceDoubleSemicoln(strMainLanguage);
            strMainLanguage = replaceDoubleParenthesis(strMainLanguage);

            if (arraySubPart.length > 1) {
                String strSecondLangauge = arraySubPart[1];

                if (strMainLanguage.length() > 0) {
                    arrayWordHtml.append("<span class='phrase'>");
                    arrayWordHtml.append(strMainLanguage);
                    arrayWordHtml.append("</span>&nbsp;&nbsp;");
                }

                if (strSecondLangauge.length() > 0) {
                    arrayWordHtml.append("<span class=\"TWOBYTEW6\">");
                    arrayWordHtml.append(strSecondLangauge);
                    arrayWordHtml.append("</span>");
                }

                // A line break follows only when the first line had some text, so empty parts
                // leave no blank line.
                if (strMainLanguage.length() > 0 || strSecondLangauge.length() > 0)
                    arrayWordHtml.append("<br/>");

                if (arraySubPart.length > 2) {
                    String strOtherLangauge = arraySubPart[2];

                    if (strOtherLangauge.length() > 0) {
                        arrayWordHtml.append("<span class=\"eng_example\">");
                        arrayWordHtml.append(strOtherLangauge);
                        arrayWordHtml.append("</span><br/>");
                    }
                }

                if (arraySubPart.length > 3) {
                    String strOtherLangauge = arraySubPart[3];

                    if (strOtherLangauge.length() > 0) {
                        arrayWordHtml.append("<span class=\"TWOBYTEW6\">");
                        arrayWordHtml.append(strOtherLangauge);
                        arrayWordHtml.append("</span>");
                    }
                }
            } else {
                arrayWordHtml.append("<span class=\"derivatives\">");
                arrayWordHtml.append(strMainLanguage);
                arrayWordHtml.append("</span>");
            }

        }

        // All entries are collected first and substituted into the single '%text' slot of the
        // header template.
        strTemp = strTemp.replace("%text", arrayWordHtml);

        derivativehtml.append(strTemp);

        return derivativehtml.toString();
    }

    /**
     * Synonym and antonym sections share one template with different headers, and each appears
     * only when its list is non-empty. Items split on '||'; empty items are skipped, and the rest
     * are joined with ', ' or line breaks depending on bSeperateLinesForSynonymAntonym.
     */
    public String generateSynonymAntonymSubHtml(Context context, String sSynonymList, String sAntonymList, int iScale) {
        String strTemp;

        String htmlstandardtemplate = OtekLib.getTextFromFileInResource("templates/dict-derivative-template.htm", context);

        if (iScale == 1) {
            htmlstandardtemplate = htmlstandardtemplate.replace("%indicator_width", kIndicatorColumnWidth);
        } else {
            htmlstandardtemplate = htmlstandardtemplate.replace("%indicator_width", kIndicatorColumnWidth_iPad);
        }

        StringBuilder synonymhtml = new StringBuilder("");

        if (sSynonymList.length() > 0) {
            strTemp = htmlstandardtemplate.replace("%header", context.getString(R.string.SynonymKey));

            String[] arraySynonym = OtekLib.OtekStringSplit(sSynonymList, "||");

            String strSynonymList = "";

            for (int i = 0; i < arraySynonym.length; i++) {
                String strSynonym = arraySynonym[i];

                if (strSynonym.length() <= 0)
                    continue;

                strSynonym = replaceDoubleParenthesis(strSynonym);
                strSynonym = replaceDoubleSemicoln(strSynonym);

                if (strSynonymList.length() > 0) {
                    if (bSeperateLinesForSynonymAntonym) {
                        strSynonymList += "<br/>";
                    } else {
                        strSynonymList += ", ";
                    }
                }

                strSynonymList += strSynonym;
            }

            strSynonymList = String.format("<span class=\"derivatives\">%s</span>", strSynonymList);

            strTemp = strTemp.replace("%text", strSynonymList);

            synonymhtml.append(strTemp);
        }

        if (sAntonymList.length() > 0) {
            strTemp = htmlstandardtemplate.replace("%header", context.getString(R.string.AntonymKey));

            String[] arrayAntonym = OtekLib.OtekStringSplit(sAntonymList, "||");

            String strAntonymList = "";

            for (int i = 0; i < arrayAntonym.length; i++) {
                String strAntonym = arrayAntonym[i];

                if (strAntonym.length() <= 0)
                    continue;

                strAntonym = replaceDoubleParenthesis(strAntonym);
                strAntonym = replaceDoubleSemicoln(strAntonym);

                if (strAntonymList.length() > 0) {
                    if (bSeperateLinesForSynonymAntonym) {
                        strAntonymList += "<br/>";
                    } else {
                        strAntonymList += ", ";
                    }
                }

                strAntonymList += strAntonym;
            }

            strAntonymList = String.format("<span class=\"derivatives\">%s</span>", strAntonymList);

            strTemp = strTemp.replace("%text", strAntonymList);

            synonymhtml.append(strTemp);
        }

        return synonymhtml.toString();
    }

    /**
     * Page for a word that belongs to another course level. It shows the word header with the
     * bookmark, read, memorize and sound placeholders blanked, a 60-pixel spacer, and a message
     * whose 'customurl:' link carries word, word number and level joined by '^^', for example
     * 'customurl:apple^^123^^2'.
     */
    public String generateHtmlForWordInOtherCourseLevel(Context context, WordDetailData wordDetailData, int windex, int iScale) {
        String strTemp = "";
        StringBuilder word_html = new StringBuilder("");

        OtekLib lib = new OtekLib(context);

        String htmltemplate = "";

        // Scale 2 selects the tablet template here, while the indicator width below uses the
        // narrow value only for scale 1.
        if (iScale == 2) {
            htmltemplate = OtekLib.getTextFromFileInResource("templates/dict-word-template-ipad.htm", context);
        } else {
            htmltemplate = OtekLib.getTextFromFileInResource("templates/dict-word-template.htm", context);
        }

        String strWord = wordDetailData.get_sWord();

        if (iScale == 1) {
            htmltemplate = htmltemplate.replace("%indicator_width", kIndicatorColumnWidth);
        } else {
            htmltemplate = htmltemplate.replace("%indicator_width", kIndicatorColumnWidth_iPad);
        }

        htmltemplate = htmltemplate.replace("%bookmark", "");
        htmltemplate = htmltemplate.replace("%readexplain", "");
        htmltemplate = htmltemplate.replace("%memorizedstate", "");
        // '%word_number' must be replaced before '%word', which is its prefix; the other order
        // would leave '_number' behind after the word.
        htmltemplate = htmltemplate.replace("%word_number", "");
        htmltemplate = htmltemplate.replace("%word", strWord);

        htmltemplate = htmltemplate.replace("%vid", "");

        word_html.append(htmltemplate);

        word_html.append("<table><tr><td height=\"60\"></td></tr></table>\n");

        strTemp = OtekLib.getTextFromFileInResource("templates/dict-custom-url-template.htm", context);

        if (iScale == 1) {
            strTemp = strTemp.replace("%indicator_width", kIndicatorColumnWidth);
        } else {
            strTemp = strTemp.replace("%indicator_width", kIndicatorColumnWidth_iPad);
        }

        String strText = context.getString(R.string.IfOpenWordInOtherCourseKey);

        // The '#STARTLINKTAG' and '#ENDLINKTAG' markers in the resource string show where the link
        // opens and closes.
        strText = strText.replace("#STARTLINKTAG", String.format("<a href=\"customurl:%s^^%s^^%s\">", strWord, wordDetailData.get_iWordNumber(), wordDetailData.get_iCourseLevel()));
        strText = strText.replace("#ENDLINKTAG", "</a>");

        String strLevelName = "";

        int icourselevel = wordDetailData.get_iCourseLevel();

        // Levels 1 to 3 map to their names. Any other level replaces '##' with an empty string.
        switch (icourselevel) {

            case 1:
                strLevelName = context.getString(R.string.CourseLevel1NameKey);
                break;

            case 2:
                strLevelName = context.getString(R.string.CourseLevel2NameKey);
                break;

            case 3:
                strLevelName = context.getString(R.string.CourseLevel3NameKey);
                break;

            default:
                break;
        }

        strText = strText.replace("##", strLevelName);

        strTemp = strTemp.replace("%text", strText);

        word_html.append(strTemp);

        return word_html.toString();
    }

    /**
     * Assembles a word page: a header, with a picture when one exists and access is granted,
     * phonetics, root analysis and English translation. With access it adds tense, plural,
     * translations with examples, phrases, idioms, derivatives, synonyms, proverbs, comparisons,
     * grammar, others, table data and my note; without access it adds a notice instead. Subgroup
     * title and memorize status close the page, and sound entries are appended to arraySound in
     * page order.
     */
    public String generateWordDetailHtml(Context context, WordDetailData wordDetailData, boolean bookmarked, boolean showbookmark, boolean showsubgroup, List<String> arraySound, int wordindex, int iscale, boolean hasaccess, boolean showderivative, boolean showreadexplain, int iSubGroupMemorizeStatus, String sRootAccess, boolean hasCompanion, boolean bShowSyllable, boolean hasmynote, boolean showreadword) {
        String strTemp = "";
        StringBuilder word_html = new StringBuilder("");

        OtekLib lib = new OtekLib(context);

        String htmltemplate = "";

        // The picture header needs both a picture id and access; without access the plain header
        // is used even for words that have pictures.
        if (wordDetailData.get_sPictureID().length() > 0 && hasaccess) {

            htmltemplate = OtekLib.getTextFromFileInResource("templates/dict-word-with-picture-template.htm", context);

            if (iscale == 1) {
                htmltemplate = htmltemplate.replace("%indicator_width", kIndicatorColumnWidth);
            } else {
                htmltemplate = htmltemplate.replace("%indicator_width", kIndicatorColumnWidth_iPad);
            }

            XYWordDataAccess readob = new XYWordDataAccess(context, m_sWordDatabasePath);
            // At scale 1 the picture is written to a temporary file, and the picture id is
            // replaced by that file's name without directory or extension, so '/x/tmp/ab12.jpg'
            // becomes 'ab12'. This changes wordDetailData for the caller. At other scales the
            // images are fetched by id.
            if (iscale == 1) {
                String sImageFilePath = readob.readImageToLocalTemporaryFile(wordDetailData.get_sPictureID(), 1, kImageFileNameExtension);

                int istart = sImageFilePath.lastIndexOf("/");

                sImageFilePath = sImageFilePath.substring(istart + 1);
                int iExt = sImageFilePath.lastIndexOf(".");

                sImageFilePath = sImageFilePath.substring(0, iExt);

                wordDetailData.set_sPictureID(sImageFilePath);
            } else {
                List<String> arrayImage = new ArrayList<String>();
                arrayImage.add(wordDetailData.get_sPictureID());
                readob.getImagesDataByList(arrayImage, kImageFileNameExtension);
            }

            String strWord = wordDetailData.get_sWord();

            // Level 1 words are marked with a trailing ' *'.
            if (wordDetailData.get_iLevel() == 1) {
                strWord = String.format("%s *", wordDetailData.get_sWord());
            }

            String wordindextext = String.valueOf(wordindex);
            String bookmark = "";
            // The bookmark link uses class s2 when the word is bookmarked and s1 otherwise; its
            // href carries wordindex, for example 'bookmark:4'.
            if (showbookmark && hasaccess) {
                if (bookmarked) {
                    bookmark = "<a onclick='switchicon(this);' href='bookmark:%wordindex' class='%icontype'></a>";
                    bookmark = bookmark.replace("%icontype", "s2");
                } else {
                    bookmark = "<a onclick='switchicon(this);' href='bookmark:%wordindex' class='%icontype'></a>";
                    bookmark = bookmark.replace("%icontype", "s1");
                }
                bookmark = bookmark.replace("%wordindex", wordindextext);
            }

            htmltemplate = htmltemplate.replace("%bookmark", bookmark);

            // '%word_number' is replaced before '%word', which is its prefix.
            htmltemplate = htmltemplate.replace("%word_number", String.valueOf(wordDetailData.get_iWordNumber()));

            String strMemorizeStatusImage = "";

            // Only scale 2 shows the memorized mark, and only for words with a non-zero know
            // status.
            if (iscale == 2 && wordDetailData.get_iKnowStatus() != 0) {
                strMemorizeStatusImage = "<img src='memorized_mark.png' width='40' />";
            }

            htmltemplate = htmltemplate.replace("%memorizedstate", strMemorizeStatusImage);

            htmltemplate = htmltemplate.replace("%word", strWord);

            String vid = wordDetailData.get_sWordSound();
            if (vid.length() > 0) {
                vid = decodeVoiceID(vid, wordDetailData.get_iEncodeType());
            }

            htmltemplate = htmltemplate.replace("%vid", vid);

            // The picture path is the external data directory plus '/images/', the id and
            // kImageFileNameExtension, matching where the extraction above places it.
            String strFilePath = FileLib.getExternalDataFileDir(context) + "/images/";
            strFilePath = String.format("%s%s.%s", strFilePath, wordDetailData.get_sPictureID(), kImageFileNameExtension);

            float fwidth = 0;
            float fheight = 0;
            float foriginwidth = 0;
            float foriginheight = 0;

            File imagefile = null;
            try {
                imagefile = new File(strFilePath);

                FileInputStream imagestream = new FileInputStream(imagefile);
                Bitmap imagebitmap = BitmapFactory.decodeStream(imagestream, null, lib.getBitmapOptions(1));
                imagestream.close();

                if (iscale == 2) {
                    foriginwidth = kWordPictureWidth_iPad;
                    foriginheight = kMaxWordPictureHeight_iPad;
                } else {
                    foriginwidth = kWordPictureWidth;
                    foriginheight = kMaxWordPictureHeight;
                }

                fwidth = imagebitmap.getWidth();
                fheight = imagebitmap.getHeight();

                // The width starts at the scale's maximum, is not enlarged beyond the bitmap, and
                // shrinks when the scaled height would exceed the maximum height. Example at scale
                // 1 with a 400 by 600 bitmap: width 160 gives height 240, which is over 204, so
                // the width becomes 400 * 204 / 600 = 136.
                if (foriginwidth > fwidth) {
                    foriginwidth = fwidth;
                }

                float fnewheight = fheight * foriginwidth / fwidth;

                // keep the aspect ratio within the maximum picture height
                if (fnewheight > foriginheight) {
                    foriginwidth = fwidth * foriginheight / fheight;
                }

                // The width is rounded to a whole number, and only the width is substituted into
                // the template.
                strTemp = String.format("%.0f", foriginwidth);

                htmltemplate = htmltemplate.replace("%image_width", strTemp);

                strTemp = String.format("%s", strFilePath);

                htmltemplate = htmltemplate.replace("%image", strTemp);

            } catch (IOException e1) {
                // picture file is not available; the image placeholders stay as they are
            }

            String strSound = "";
            // With a sound id the play control is shown, and 'playid;;table<number>' is added,
            // plus 'playid-c' when hasCompanion. Without a sound id the control is hidden with
            // display:none.
            if (wordDetailData.get_sWordSound().length() > 0) {

                strSound = wordDetailData.get_sWordSound();

                String playid = decodeVoiceID(strSound, wordDetailData.get_iEncodeType());

                strSound = htmltemplate.replace("%vid", playid);

                strSound = strSound.replace("%voicevisible", "margin-right: 8px;");

                if (arraySound != null) {
                    String strTableName = String.format("table%d", wordDetailData.get_iWordNumber());
                    String struwsound = String.format("%s;;%s", playid, strTableName);
                    arraySound.add(struwsound);

                    if (hasCompanion) {
                        struwsound = String.format("%s-c", playid);
                        arraySound.add(struwsound);
                    }
                }
            } else {
                strSound = htmltemplate.replace("%voicevisible", "display:none");
            }

            htmltemplate = strSound;

            String strPronunciation = wordDetailData.get_sPronunciation();

            String strPhonetic = "";

            if (strPronunciation.length() > 0) {

                // Pronunciations longer than 15 characters get a space before each '/', or before
                // each ',' when there is no '/', so that 'a/b' becomes 'a /b'. The result is
                // bracketed and, next to a sound icon, preceded by a non-breaking space.
                if (strPronunciation.length() > 15) {

                    strPhonetic = strPronunciation.replace("/", " /");

                    if (strPhonetic.length() == strPronunciation.length()) {

                        strPhonetic = strPronunciation.replace(",", " ,");
                    }
                } else {
                    strPhonetic = strPronunciation;
                }

                strPhonetic = String.format("[%s]", strPhonetic);

                if (wordDetailData.get_sWordSound().length() > 0) {

                    strPhonetic = String.format("&nbsp;%s", strPhonetic);
                }
            } else
                strPhonetic = "";

            htmltemplate = htmltemplate.replace("%phonet", strPhonetic);

            word_html.append(htmltemplate);

        } else {

            // Scale 2 with showreadexplain uses the read-explain template. Otherwise words without
            // a pronunciation use the with-sound template and words with one use the plain word
            // template.
            if (iscale == 2) {

                if (showreadexplain) {
                    htmltemplate = OtekLib.getTextFromFileInResource("templates/dict-word-read-explain-template-ipad.htm", context);
                } else {

                    if (wordDetailData.get_sPronunciation().length() <= 0) {
                        htmltemplate = OtekLib.getTextFromFileInResource("templates/dict-word-with-sound-template-ipad.htm", context);
                    } else
                        htmltemplate = OtekLib.getTextFromFileInResource("templates/dict-word-template-ipad.htm", context);
                }
            } else {

                if (wordDetailData.get_sPronunciation().length() <= 0) {
                    htmltemplate = OtekLib.getTextFromFileInResource("templates/dict-word-with-sound-template.htm", context);
                } else
                    htmltemplate = OtekLib.getTextFromFileInResource("templates/dict-word-template.htm", context);
            }

            String strWord = wordDetailData.get_sWord();

            if (iscale == 1) {
                htmltemplate = htmltemplate.replace("%indicator_width", kIndicatorColumnWidth);
            } else {
                htmltemplate = htmltemplate.replace("%indicator_width", kIndicatorColumnWidth_iPad);
            }

            if (wordDetailData.get_iLevel() == 1) {
                strWord = String.format("%s *", wordDetailData.get_sWord());
            }

            String wordindextext = String.valueOf(wordindex);
            String bookmark = "";
            if (showbookmark && hasaccess) {
                if (bookmarked) {
                    bookmark = "<a onclick='switchicon(this);' href='bookmark:%wordindex' class='%icontype'></a>";
                    bookmark = bookmark.replace("%icontype", "s2");
                } else {
                    bookmark = "<a onclick='switchicon(this);' href='bookmark:%wordindex' class='%icontype'></a>";
                    bookmark = bookmark.replace("%icontype", "s1");
                }
                bookmark = bookmark.replace("%wordindex", wordindextext);
            }

            htmltemplate = htmltemplate.replace("%bookmark", bookmark);

            String strReadExplain = "";

            // The read links contain '%wordindex', so they are inserted before the general
            // '%wordindex' replacement below. iDisplayLanguage 3 selects the readexplain_cn class.
            if (showreadexplain && hasaccess) {

                if (iDisplayLanguage == 3) {
                    strReadExplain = "<a href=\"readexplain:%wordindex\" class=\"readexplain_cn\"></a>";
                } else {
                    strReadExplain = "<a href=\"readexplain:%wordindex\" class=\"readexplain\"></a>";
                }
            }

            htmltemplate = htmltemplate.replace("%readexplain", strReadExplain);

            String strReadWord = "";
            if (showreadword && hasaccess) {

                strReadWord = "<a href=\"readwordcontent:%wordindex\" class=\"readwordcontent\"></a>";
            }

            htmltemplate = htmltemplate.replace("%readwordcontent", strReadWord);

            // Fills wordindex in the read links just inserted and anywhere else it appears in the
            // template.
            htmltemplate = htmltemplate.replace("%wordindex", wordindextext);

            String strMemorizeStatusImage = "";

            if (iscale == 2 && wordDetailData.get_iKnowStatus() != 0) {
                strMemorizeStatusImage = "<img src='memorized_mark.png' width='40' />";
            }

            htmltemplate = htmltemplate.replace("%memorizedstate", strMemorizeStatusImage);

            // Replaced before '%word', which is also a prefix of '%word_number'.
            htmltemplate = htmltemplate.replace("%word_number", String.valueOf(wordDetailData.get_iWordNumber()));

            if (wordDetailData.get_iLevel() == 1) {
                strWord = String.format("%s *", wordDetailData.get_sWord());
            }

            htmltemplate = htmltemplate.replace("%word", strWord);

            String vid = wordDetailData.get_sWordSound();

            String strSound = "";
            if (vid.length() > 0) {

                strSound = decodeVoiceID(vid, wordDetailData.get_iEncodeType());
            }

            htmltemplate = htmltemplate.replace("%vid", strSound);

            word_html.append(htmltemplate);

            // With access a separate phonetic row follows: the wordsound-phonet template when both
            // sound and pronunciation exist, the phonet template for a pronunciation only, and
            // nothing otherwise. Its table id 'table<number>' is set only when the sound was
            // registered in arraySound.
            if (hasaccess) {
                String strTableName = "";

                if (wordDetailData.get_sWordSound().length() > 0) {
                    vid = decodeVoiceID(vid, wordDetailData.get_iEncodeType());

                    if (arraySound != null) {

                        strTableName = String.format("table%d", wordDetailData.get_iWordNumber());

                        String struwsound = String.format("%s;;%s", vid, strTableName);

                        arraySound.add(struwsound);

                        if (hasCompanion) {
                            struwsound = String.format("%s-c", vid);
                            arraySound.add(struwsound);
                        }
                    }
                } else
                    vid = "";

                if (wordDetailData.get_sWordSound().length() > 0 && wordDetailData.get_sPronunciation().length() > 0) {
                    strTemp = OtekLib.getTextFromFileInResource("templates/dict-wordsound-phonet-template.htm", context);
                } else if (wordDetailData.get_sPronunciation().length() > 0) {
                    strTemp = OtekLib.getTextFromFileInResource("templates/dict-phonet-template.htm", context);
                } else
                    strTemp = "";

                if (strTemp.length() > 0) {

                    if (iscale == 1) {
                        strTemp = strTemp.replace("%indicator_width", kIndicatorColumnWidth);
                    } else {
                        strTemp = strTemp.replace("%indicator_width", kIndicatorColumnWidth_iPad);
                    }

                    strTemp = strTemp.replace("%tableid", strTableName);

                    strTemp = strTemp.replace("%vid", vid);

                    String strPhonetic = wordDetailData.get_sPronunciation();

                    // With bShowSyllable the pronunciation is bracketed, and the syllable follows
                    // after a comma, labelled by SyllableKey and also bracketed. Without it, the
                    // raw pronunciation is used.
                    if (bShowSyllable) {
                        strPhonetic = String.format("[%s]", wordDetailData.get_sPronunciation());

                        if (wordDetailData.get_sSyllable().length() > 0) {

                            if (strPhonetic.length() > 0)
                                strPhonetic += ", ";

                            strPhonetic = String.format("%s%s: [%s]", strPhonetic, context.getString(R.string.SyllableKey), wordDetailData.get_sSyllable());
                        }
                    }

                    strTemp = strTemp.replace("%phonet", strPhonetic);
                }

                word_html.append(strTemp);
            }
        }

        // Root analysis appears here only when access text is given; without it the same sOthers
        // content is shown later as a plain others section. sRootAccess splits on ';;' into root
        // and an optional description, and sOthers must contain '||' because both of its parts are
        // read.
        if (wordDetailData.get_sOthers().length() > 0 && sRootAccess.length() > 0) {
            word_html.append("<table><tr><td height=\"4\"></td></tr></table>\n");

            String htmlstandardtemplate = OtekLib.getTextFromFileInResource("templates/word-root-analysis-template.htm", context);

            if (iscale == 1) {
                htmlstandardtemplate = htmlstandardtemplate.replace("%indicator_width", kIndicatorColumnWidth);
            } else {
                htmlstandardtemplate = htmlstandardtemplate.replace("%indicator_width", kIndicatorColumnWidth_iPad);
            }

            String[] arrayAccess = OtekLib.OtekStringSplit(sRootAccess, ";;");

            strTemp = htmlstandardtemplate.replace("%root", arrayAccess[0]);

            if (arrayAccess.length > 1) {
                strTemp = strTemp.replace("%description", arrayAccess[1]);
            } else {
                strTemp = strTemp.replace("%description", "");
            }

            String[] arrayExtraPart = OtekLib.OtekStringSplit(wordDetailData.get_sOthers(), "||");

            String strOthers = arrayExtraPart[0];

            strOthers = strOthers.replace(";;", "<br/>");

            strTemp = strTemp.replace("%additional", strOthers);

            strTemp = strTemp.replace("%final_word", arrayExtraPart[1].replace(";;", " "));

            word_html.append(strTemp);

        }

        // The English translation is shown regardless of access.
        if (wordDetailData.get_sEnglishTranslation().length() > 0) {
            String htmlstandardtemplate = OtekLib.getTextFromFileInResource("templates/dict-english-trans-template.htm", context);

            if (iscale == 1) {
                htmlstandardtemplate = htmlstandardtemplate.replace("%indicator_width", kIndicatorColumnWidth);
            } else {
                htmlstandardtemplate = htmlstandardtemplate.replace("%indicator_width", kIndicatorColumnWidth_iPad);
            }

            strTemp = htmlstandardtemplate.replace("%text", wordDetailData.get_sEnglishTranslation());

            word_html.append(strTemp);
        }

        if (hasaccess) {
            // The translation sound is registered without decoding, under table id
            // 'table<number>-trans-0'.
            if (wordDetailData.get_sTranslationSound().length() > 0) {

                if (arraySound != null) {
                    String struwsound = String.format("%s", wordDetailData.get_sTranslationSound());

                    String strTableName = String.format("table%d-trans-0", wordDetailData.get_iWordNumber());

                    struwsound = String.format("%s;;%s", struwsound, strTableName);

                    arraySound.add(struwsound);
                }
            }

            // Tense forms appear only when showderivative is set, with '||' separators turned into
            // line breaks.
            if (wordDetailData.get_sTense().length() != 0 && showderivative) {
                String htmlstandardtemplate = OtekLib.getTextFromFileInResource("templates/dict-one-line-derivative-template.htm", context);

                if (iscale == 1) {
                    htmlstandardtemplate = htmlstandardtemplate.replace("%indicator_width", kIndicatorColumnWidth);
                } else {
                    htmlstandardtemplate = htmlstandardtemplate.replace("%indicator_width", kIndicatorColumnWidth_iPad);
                }

                htmlstandardtemplate = htmlstandardtemplate.replace("%header", context.getString(R.string.TenseKey));

                strTemp = htmlstandardtemplate.replace("%text", wordDetailData.get_sTense().replace("||", "<br/>"));

                word_html.append(strTemp);

            }

            if (wordDetailData.get_sPlural().length() != 0) {
                String htmlstandardtemplate = OtekLib.getTextFromFileInResource("templates/dict-tense-template.htm", context);

                if (iscale == 1) {
                    htmlstandardtemplate = htmlstandardtemplate.replace("%indicator_width", kIndicatorColumnWidth);
                } else {
                    htmlstandardtemplate = htmlstandardtemplate.replace("%indicator_width", kIndicatorColumnWidth_iPad);
                }

                String strPrompt = context.getString(R.string.PluralKey);

                strTemp = htmlstandardtemplate.replace("%prompt", strPrompt);

                strTemp = strTemp.replace("%form", wordDetailData.get_sPlural());

                word_html.append(strTemp);

            }

            String sTranslation = wordDetailData.get_sTranslation();

            String sPhrase = wordDetailData.get_sPhrase();

            String sIdiom = wordDetailData.get_sIdiom();

            String strWord = wordDetailData.get_sWord();

            // Translations split on '||'. Each entry has the form 'POS^^translation^^examples',
            // and the later fields may be absent.
            String[] arrayTrans = OtekLib.OtekStringSplit(sTranslation, "||");

            String[] arrayPhrase = null;
            if (sPhrase.length() > 0) {
                arrayPhrase = OtekLib.OtekStringSplit(sPhrase, "||");

            }

            String[] arrayIdiom = null;

            if (sIdiom.length() > 0) {
                arrayIdiom = OtekLib.OtekStringSplit(sIdiom, "||");
            }

            if (arrayTrans != null) {
                String htmlstandardtemplate = OtekLib.getTextFromFileInResource("templates/dict-postrans_and_example-outer-template.htm", context);

                for (int i = 0; i < arrayTrans.length; i++) {
                    String strTrans = arrayTrans[i];

                    String[] arrayPOS_Trans = OtekLib.OtekStringSplit(strTrans, "^^");

                    String strPOS = arrayPOS_Trans[0];
                    String strTran = "";

                    if (arrayPOS_Trans.length > 1) {
                        strTran = arrayPOS_Trans[1];

                        strTran = strTran.replace("<ENGSPAN>", "<span class='engspan'>");
                    }

                    String strReplacedTemplate = OtekLib.getTextFromFileInResource("templates/dict-pos-translation-template.htm", context);

                    if (iscale == 1) {
                        strReplacedTemplate = strReplacedTemplate.replace("%indicator_width", kIndicatorColumnWidth);
                    } else {
                        strReplacedTemplate = strReplacedTemplate.replace("%indicator_width", kIndicatorColumnWidth_iPad);
                    }

                    strReplacedTemplate = strReplacedTemplate.replace("%word_number", String.valueOf(wordDetailData.get_iWordNumber()));
                    strReplacedTemplate = strReplacedTemplate.replace("%index", String.valueOf(i));

                    strReplacedTemplate = strReplacedTemplate.replace("%pos", strPOS);

                    strReplacedTemplate = strReplacedTemplate.replace("%translation", strTran);

                    String strExample = null;

                    // The outer template is appended before each translation and a closing div
                    // after it, both only when the template is non-empty, so the two stay paired.
                    if (htmlstandardtemplate.length() > 0) {
                        word_html.append(htmlstandardtemplate);
                    }

                    word_html.append(strReplacedTemplate);

                    if (arrayPOS_Trans.length > 2) {
                        strExample = arrayPOS_Trans[2];
                    } else {
                        strExample = "";
                    }

                    // Allows at most one 8-pixel spacer before this translation's phrases and
                    // idioms; it is already set when the examples added their own spacers.
                    boolean bUsedExampleDiv = false;
                    if (!strExample.equals("")) {
                        String strTableDivHeader2 = "<table width='100%' cellpadding=\"0\" cellspacing=\"0\"><tr><td height='8px'></td></tr></table>\n";
                        word_html.append(strTableDivHeader2);
                        bUsedExampleDiv = true;

                        strTran = getHtmlFromExampleList(context, strWord, strExample, wordDetailData.get_iEncodeType(), arraySound, iscale);

                        word_html.append(strTran);

                        strTableDivHeader2 = "<table width='100%' cellpadding=\"0\" cellspacing=\"0\"><tr><td height='8px'></td></tr></table>\n";
                        word_html.append(strTableDivHeader2);
                    }

                    if (htmlstandardtemplate.length() > 0) {
                        word_html.append("</div>\n");
                    }

                    // Phrases bound to this translation have a first field equal to i + 1, a
                    // 1-based binding; entries with 0 are rendered after the loop. The fields are
                    // index, phrase, translation, a voice id and examples, so bound phrase entries
                    // need all five.
                    if (sPhrase.length() > 0) {
                        boolean addtabledivheader = true;
                        for (int j = 0; j < arrayPhrase.length; j++) {
                            String strPhrase = arrayPhrase[j];

                            arrayPOS_Trans = OtekLib.OtekStringSplit(strPhrase, "^^");

                            int iIndex = Integer.parseInt(arrayPOS_Trans[0]);

                            if (iIndex != (i + 1)) {
                                continue;
                            }

                            if (addtabledivheader) {
                                if (!bUsedExampleDiv) {
                                    bUsedExampleDiv = true;
                                    strTran = "<table width='100%' cellpadding=\"0\" cellspacing=\"0\"><tr><td height='8px'></td></tr></table>\n";
                                    addtabledivheader = false;
                                    word_html.append(strTran);
                                } else {
                                    addtabledivheader = false;
                                }
                            }

                            String strOption = arrayPOS_Trans[1];
                            String strEnglish = arrayPOS_Trans[2];

                            String strChinese = arrayPOS_Trans[3];

                            strExample = arrayPOS_Trans[4];

                            String strPhraseHtml = OtekLib.getTextFromFileInResource("templates/dict-phrase-template.htm", context);

                            if (iscale == 1) {
                                strPhraseHtml = strPhraseHtml.replace("%indicator_width", kIndicatorColumnWidth);
                            } else {
                                strPhraseHtml = strPhraseHtml.replace("%indicator_width", kIndicatorColumnWidth_iPad);
                            }

                            strPhraseHtml = strPhraseHtml.replace("%phrase", strOption);

                            strPhraseHtml = strPhraseHtml.replace("%translation", strEnglish);

                            strPhraseHtml = strPhraseHtml.replace("%headertext", context.getString(R.string.PhraseKey));

                            String strTableName = "";

                            // A voice id is decoded and registered as 'vid;;word-table-N', where N
                            // is the arraySound size before the add.
                            if (strChinese.length() > 0) {

                                strChinese = decodeVoiceID(strChinese, wordDetailData.get_iEncodeType());
                                if (arraySound != null) {

                                    strTableName = String.format("%s-table-%d", strWord, arraySound.size());

                                    String struwsound = String.format("%s;;%s", strChinese, strTableName);

                                    arraySound.add(struwsound);
                                }
                                strTran = strPhraseHtml.replace("%vid", strChinese);

                                strTran = strTran.replace("%voicevisible", "margin-right: 8px;");
                            } else
                                strTran = strPhraseHtml.replace("%voicevisible", "display:none");

                            strPhraseHtml = strTran.replace("%tableid", strTableName);

                            word_html.append(strPhraseHtml);

                            if (strExample.length() > 0) {

                                strTran = getHtmlFromExampleList(context, strWord, strExample, wordDetailData.get_iEncodeType(), arraySound, iscale);

                                word_html.append(strTran);
                            }
                        }

                    }

                    // Idioms bound to this translation follow the phrase layout, but entries with
                    // fewer than five fields are skipped rather than read.
                    if (sIdiom.length() > 0) {
                        boolean addtabledivheader = true;
                        for (int j = 0; j < arrayIdiom.length; j++) {
                            String strPhrase = arrayIdiom[j];

                            arrayPOS_Trans = OtekLib.OtekStringSplit(strPhrase, "^^");

                            if (arrayPOS_Trans.length < 5) {

                                continue;
                            }

                            int iIndex = Integer.parseInt(arrayPOS_Trans[0]);

                            if (iIndex != (i + 1)) {

                                continue;
                            }

                            if (addtabledivheader) {
                                if (!bUsedExampleDiv) {
                                    bUsedExampleDiv = true;
                                    strTran = "<table width='100%' cellpadding=\"0\" cellspacing=\"0\"><tr><td height='8px'></td></tr></table>\n";
                                    addtabledivheader = false;
                                    word_html.append(strTran);
                                } else {
                                    addtabledivheader = false;
                                }
                            }

                            String strOption = arrayPOS_Trans[1];
                            String strEnglish = arrayPOS_Trans[2];

                            String strChinese = arrayPOS_Trans[3];

                            strExample = arrayPOS_Trans[4];

                            String strPhraseHtml = OtekLib.getTextFromFileInResource("templates/dict-phrase-template.htm", context);

                            if (iscale == 1) {
                                strPhraseHtml = strPhraseHtml.replace("%indicator_width", kIndicatorColumnWidth);
                            } else {
                                strPhraseHtml = strPhraseHtml.replace("%indicator_width", kIndicatorColumnWidth_iPad);
                            }

                            strPhraseHtml = strPhraseHtml.replace("%phrase", strOption);

                            strPhraseHtml = strPhraseHtml.replace("%translation", strEnglish);

                            strPhraseHtml = strPhraseHtml.replace("%headertext", context.getString(R.string.IdiomKey));

                            String strTableName = "";
                            if (strChinese.length() > 0) {

                                strChinese = decodeVoiceID(strChinese, wordDetailData.get_iEncodeType());
                                if (arraySound != null) {
                                    strTableName = String.format("%s-table-%d", strWord, arraySound.size());

                                    String struwsound = String.format("%s;;%s", strChinese, strTableName);

                                    arraySound.add(struwsound);
                                }

                                strTran = strPhraseHtml.replace("%vid", strChinese);

                                strTran = strTran.replace("%voicevisible", "margin-right: 8px;");
                            } else
                                strTran = strPhraseHtml.replace("%voicevisible", "display:none");

                            strPhraseHtml = strTran.replace("%tableid", strTableName);

                            word_html.append(strPhraseHtml);

                            if (strExample.length() > 0) {

                                strTran = getHtmlFromExampleList(context, strWord, strExample, wordDetailData.get_iEncodeType(), arraySound, iscale);

                                word_html.append(strTran);
                            }
                        }

                    }
                }

            }

            // Unbound phrases (index 0) come in two kinds: those with phrase text, shown under a
            // Phrase header, and those with empty phrase text, which only carry examples.
            if (sPhrase.length() > 0) {
                int i = 0;
                // look for a phrase that is not bound to a translation entry
                for (i = 0; i < arrayPhrase.length; i++) {
                    String[] arrayPOS_Trans = OtekLib.OtekStringSplit(arrayPhrase[i], "^^");

                    // The scan stops at the first unbound entry that has text, or at an entry
                    // without five fields; either way, i below the length causes the header to be
                    // shown.
                    if (arrayPOS_Trans.length != 5) {
                        break;
                    }

                    String strOption = arrayPOS_Trans[1];

                    int iIndex = Integer.parseInt(arrayPOS_Trans[0]);

                    if (iIndex == 0 && strOption.length() > 0) {
                        break;
                    }
                }

                if (i < arrayPhrase.length) {
                    String strReplacedTemplate = OtekLib.getTextFromFileInResource("templates/dict-section-header-template.htm", context);

                    if (iscale == 1) {
                        strReplacedTemplate = strReplacedTemplate.replace("%indicator_width", kIndicatorColumnWidth);
                    } else {
                        strReplacedTemplate = strReplacedTemplate.replace("%indicator_width", kIndicatorColumnWidth_iPad);
                    }

                    String strPOS = context.getString(R.string.PhraseKey);

                    String strTran = strReplacedTemplate.replace("%text", strPOS);

                    word_html.append(strTran);

                    for (i = 0; i < arrayPhrase.length; i++) {
                        String strPhrase = arrayPhrase[i];

                        String[] arrayPOS_Trans = OtekLib.OtekStringSplit(strPhrase, "^^");

                        int iIndex = Integer.parseInt(arrayPOS_Trans[0]);

                        String strOption = arrayPOS_Trans[1];

                        // Bound entries and example-only entries are skipped here; the
                        // example-only ones are rendered further down.
                        if (iIndex != 0 || strOption.length() <= 0) {
                            continue;
                        }

                        String strEnglish = arrayPOS_Trans[2];

                        strEnglish = strEnglish.replace("<ENGSPAN>", "<span class='engspan'>");

                        String strChinese = arrayPOS_Trans[3];

                        String strExample = arrayPOS_Trans[4];

                        String vid = "";
                        String strTableName = "";

                        if (strChinese.length() > 0) {
                            vid = decodeVoiceID(strChinese, wordDetailData.get_iEncodeType());
                            if (arraySound != null) {

                                strTableName = String.format("%s-table-%d", strWord, arraySound.size());
                            }
                        }

                        String strPhraseHtml = OtekLib.getTextFromFileInResource("templates/dict-idiom-template.htm", context);
                        strPhraseHtml = strPhraseHtml.replace("%tableid", strTableName);

                        if (iscale == 1) {
                            strPhraseHtml = strPhraseHtml.replace("%indicator_width", kIndicatorColumnWidth);
                        } else {
                            strPhraseHtml = strPhraseHtml.replace("%indicator_width", kIndicatorColumnWidth_iPad);
                        }

                        strPhraseHtml = strPhraseHtml.replace("%phrase", strOption);

                        strPhraseHtml = strPhraseHtml.replace("%translation", strEnglish);

                        if (strChinese.length() > 0) {

                            if (arraySound != null) {

                                String struwsound = String.format("%s;;%s", vid, strTableName);

                                arraySound.add(struwsound);
                            }

                            strTran = strPhraseHtml.replace("%vid", vid);

                            strTran = strTran.replace("%voicevisible", "margin-right: 8px;");
                        } else
                            strTran = strPhraseHtml.replace("%voicevisible", "display:none");

                        word_html.append(strTran);

                        // The examples of an unbound phrase are followed by a 10-pixel spacer.
                        if (strExample.length() > 0) {

                            strTran = getHtmlFromExampleList(context, strWord, strExample, wordDetailData.get_iEncodeType(), arraySound, iscale);

                            word_html.append(strTran);

                            String strTableDivHeader2 = "<table width='100%' cellpadding=\"0\" cellspacing=\"0\"><tr><td height='10px'></td></tr></table>\n";
                            word_html.append(strTableDivHeader2);
                        }

                    }

                }

                // look for unbound entries that only carry examples
                for (i = 0; i < arrayPhrase.length; i++) {
                    String[] arrayPOS_Trans = OtekLib.OtekStringSplit(arrayPhrase[i], "^^");

                    int iIndex = -1;

                    if (arrayPOS_Trans.length != 5) {
                        break;
                    }

                    iIndex = Integer.parseInt(arrayPOS_Trans[0]);

                    String strOption = arrayPOS_Trans[1];

                    if (iIndex == 0 && strOption.length() == 0) {
                        break;
                    }
                }

                // Each example-only entry gets a 10-pixel spacer and then its example list.
                if (i < arrayPhrase.length) {

                    for (i = 0; i < arrayPhrase.length; i++) {
                        String strPhrase = arrayPhrase[i];

                        String[] arrayPOS_Trans = OtekLib.OtekStringSplit(strPhrase, "^^");

                        int iIndex = Integer.parseInt(arrayPOS_Trans[0]);

                        String strOption = arrayPOS_Trans[1];

                        if (iIndex != 0 || strOption.length() != 0) {
                            continue;
                        }

                        String strExample = arrayPOS_Trans[4];

                        word_html.append("<div style=\"height:10px;\"></div>\n");

                        strExample = getHtmlFromExampleList(context, strWord, strExample, wordDetailData.get_iEncodeType(), arraySound, iscale);

                        word_html.append(strExample);

                    }
                }
            }

            // Unbound idioms take three forms by field count. Five fields with index 0 use the
            // idiom template; two fields hold sentences with translations plus examples; any other
            // count is plain text. A five-field entry with another index was already shown under
            // its translation and is skipped.
            if (sIdiom.length() > 0) {
                int i = 0;

                // look for an idiom that is not bound to a translation entry
                for (i = 0; i < arrayIdiom.length; i++) {
                    String[] arrayPOS_Trans = OtekLib.OtekStringSplit(arrayIdiom[i], "^^");

                    int iIndex = -1;
                    if (arrayPOS_Trans.length != 5) {
                        break;
                    }

                    iIndex = Integer.parseInt(arrayPOS_Trans[0]);

                    // The header is shown once any five-field entry with index 0 exists, or the
                    // scan meets an entry with a different field count.
                    if (iIndex == 0)
                        break;
                }

                if (i < arrayIdiom.length) {
                    String strReplacedTemplate = OtekLib.getTextFromFileInResource("templates/dict-section-header-template.htm", context);

                    if (iscale == 1) {
                        strReplacedTemplate = strReplacedTemplate.replace("%indicator_width", kIndicatorColumnWidth);
                    } else {
                        strReplacedTemplate = strReplacedTemplate.replace("%indicator_width", kIndicatorColumnWidth_iPad);
                    }

                    String strPOS = context.getString(R.string.IdiomKey);

                    String strTran = strReplacedTemplate.replace("%text", strPOS);

                    word_html.append(strTran);

                    for (i = 0; i < arrayIdiom.length; i++) {
                        String strPhrase = arrayIdiom[i];

                        String[] arraySubPart = OtekLib.OtekStringSplit(strPhrase, "^^");

                        if (arraySubPart.length == 5) {
                            if (Integer.parseInt(arraySubPart[0]) == 0) {
                                String strPhraseHtml = OtekLib.getTextFromFileInResource("templates/dict-idiom-template.htm", context);

                                String strOption = arraySubPart[1];
                                String strEnglish = arraySubPart[2];
                                String strChinese = arraySubPart[3];
                                String strExample = arraySubPart[4];

                                strTemp = strPhraseHtml;

                                if (iscale == 1) {
                                    strTemp = strTemp.replace("%indicator_width", kIndicatorColumnWidth);
                                } else {
                                    strTemp = strTemp.replace("%indicator_width", kIndicatorColumnWidth_iPad);
                                }

                                strTemp = strTemp.replace("%phrase", strOption);

                                strTemp = strTemp.replace("%translation", strEnglish);

                                if (strChinese.length() > 0) {

                                    strChinese = decodeVoiceID(strChinese, wordDetailData.get_iEncodeType());
                                    if (arraySound != null) {

                                        String strTableName = String.format("%s-table-%d", strWord, arraySound.size());

                                        String struwsound = String.format("%s;;%s", strChinese, strTableName);

                                        arraySound.add(struwsound);
                                    }

                                    strTran = strTemp.replace("%vid", strChinese);

                                    strTran = strTran.replace("%voicevisible", "margin-right: 8px;");
                                    strChinese = strTran;
                                } else
                                    strChinese = strTemp.replace("%voicevisible", "display:none");

                                word_html.append(strChinese);

                                if (strExample.length() > 0) {

                                    strTran = getHtmlFromExampleList(context, strWord, strExample, wordDetailData.get_iEncodeType(), arraySound, iscale);

                                    word_html.append(strTran);
                                    String strTableDivHeader2 = "<table width='100%' cellpadding=\"0\" cellspacing=\"0\"><tr><td height='10px'></td></tr></table>\n";
                                    word_html.append(strTableDivHeader2);
                                }
                            }
                        } else if (arraySubPart.length == 2) {
                            // idiom sentences with translations, followed by an example list
                            String strSentences = arraySubPart[0];

                            String exampletemplate = OtekLib.getTextFromFileInResource("templates/dict-example-source-template.htm", context);
                            String transtemplate = OtekLib.getTextFromFileInResource("templates/dict-example-trans-template.htm", context);

                            strTemp = "<table class='main_style word_table' width='100%' cellpadding=\"0\" cellspacing=\"0\"><tr><td width=\"%indicator_width\"></td><td valign='top'>";

                            if (iscale == 1) {
                                strTemp = strTemp.replace("%indicator_width", kIndicatorColumnWidth);
                            } else {
                                strTemp = strTemp.replace("%indicator_width", kIndicatorColumnWidth_iPad);
                            }

                            word_html.append(strTemp);

                            exampletemplate = exampletemplate.replace("%voicevisible", "display:none");

                            String[] arraySentence = OtekLib.OtekStringSplit(strSentences, "$$");

                            // Sentences split on '$$', and each splits on ';;' into sentence and
                            // translation; a sentence without ';;' is shown on its own.
                            for (int j = 0; j < arraySentence.length; j++) {
                                String strSentence = replaceDoubleParenthesis(arraySentence[j]);

                                String[] arraySentTrans = OtekLib.OtekStringSplit(strSentence, ";;");

                                String strSentenceHtml;
                                if (arraySentTrans.length > 1) {
                                    strSentenceHtml = exampletemplate.replace("%example", arraySentTrans[0]) + "  ";
                                    strSentenceHtml += transtemplate.replace("%translation", arraySentTrans[1]);
                                } else {
                                    strSentenceHtml = exampletemplate.replace("%example", strSentence);
                                }

                                if (j > 0) {
                                    word_html.append("<br/>");
                                }

                                word_html.append(strSentenceHtml);
                            }

                            word_html.append("</td></tr></table>");

                            String strExample = arraySubPart[1];

                            if (strExample.length() > 0) {

                                strTran = getHtmlFromExampleList(context, strWord, strExample, wordDetailData.get_iEncodeType(), arraySound, iscale);

                                word_html.append(strTran);
                            }
                        } else {
                            // Plain idioms have ';;' turned into spaces and '$$' turned into line
                            // breaks.
                            String[] arrayLines = OtekLib.OtekStringSplit(replaceDoubleSemicoln(strPhrase), "$$");

                            String strIdiom = "";

                            for (int j = 0; j < arrayLines.length; j++) {
                                String strLine = replaceDoubleParenthesis(arrayLines[j]);

                                if (strIdiom.length() > 0) {
                                    strIdiom += "<br/>";
                                }

                                strIdiom += strLine;
                            }

                            // on tablets, drop the space beside slashes when a long word sits next to a short one
                            if (iscale == 2) {
                                // Applies only when '/ ' or ' /' occurs. If a word of at least 20
                                // characters plus the next word stays under 45 characters, the
                                // spaces after slashes are removed, or those before slashes when
                                // none follow one; a 22-character word beside a 10-character one
                                // (32 in total) triggers this.
                                int iSlashPos = strIdiom.indexOf("/ ");

                                if (iSlashPos < 0) {
                                    iSlashPos = strIdiom.indexOf(" /");
                                }

                                if (iSlashPos >= 0) {
                                    String[] arrayWords = OtekLib.OtekStringSplit(strIdiom, " ");

                                    for (int j = 0; j < arrayWords.length - 1; j++) {
                                        String strPart = arrayWords[j];

                                        if (strPart.length() >= 20 && strPart.length() + arrayWords[j + 1].length() < 45) {
                                            String strJoined = strIdiom.replace("/ ", "/");

                                            if (strJoined.length() == strIdiom.length()) {
                                                strIdiom = strIdiom.replace(" /", "/");
                                            } else {
                                                strIdiom = strJoined;
                                            }
                                        }
                                    }
                                }
                            }

                            String strPhraseHtml = OtekLib.getTextFromFileInResource("templates/dict-simple-idiom-template.htm", context);

                            if (iscale == 1) {
                                strPhraseHtml = strPhraseHtml.replace("%indicator_width", kIndicatorColumnWidth);
                            } else {
                                strPhraseHtml = strPhraseHtml.replace("%indicator_width", kIndicatorColumnWidth_iPad);
                            }

                            strPhraseHtml = strPhraseHtml.replace("%phrase", strIdiom);

                            strPhraseHtml = strPhraseHtml.replace("%voicevisible", "display:none");

                            word_html.append(strPhraseHtml);
                        }

                    }

                }
            }

            // Derivatives, and synonyms with antonyms, are both gated by showderivative.
            if (wordDetailData.get_sDerivative().length() > 0 && showderivative) {
                strTemp = generateDerivativesSubHtml(context, wordDetailData.get_sDerivative(), iscale);

                word_html.append(strTemp);
            }

            if ((wordDetailData.get_sSynonym().length() > 0 || wordDetailData.get_sAntonym().length() > 0) && showderivative) {
                strTemp = generateSynonymAntonymSubHtml(context, wordDetailData.get_sSynonym(), wordDetailData.get_sAntonym(), iscale);

                word_html.append(strTemp);
            }

            // Proverbs are '||'-separated. Each has the form 'proverb^^explanation', and its
            // explanation lines split on '%%' and are joined with line breaks.
            if (wordDetailData.get_sProverb().length() > 0) {
                String strTempLate = OtekLib.getTextFromFileInResource("templates/dict-section-header-template.htm", context);

                if (iscale == 1) {
                    strTempLate = strTempLate.replace("%indicator_width", kIndicatorColumnWidth);
                } else {
                    strTempLate = strTempLate.replace("%indicator_width", kIndicatorColumnWidth_iPad);
                }

                strTemp = context.getString(R.string.ProverbKey);

                strTemp = strTempLate.replace("%text", strTemp);

                word_html.append(strTemp);

                strTempLate = OtekLib.getTextFromFileInResource("templates/dict-proverb-template.htm", context);

                if (iscale == 1) {
                    strTempLate = strTempLate.replace("%indicator_width", kIndicatorColumnWidth);
                } else {
                    strTempLate = strTempLate.replace("%indicator_width", kIndicatorColumnWidth_iPad);
                }

                String strProverb = wordDetailData.get_sProverb();

                String[] arrayProverb = OtekLib.OtekStringSplit(strProverb, "||");

                for (int i = 0; i < arrayProverb.length; i++) {
                    String[] arrayTemp = OtekLib.OtekStringSplit(arrayProverb[i], "^^");

                    strProverb = arrayTemp[0];
                    strProverb = replaceDoubleParenthesis(strProverb);

                    String strExplanation = "";
                    if (arrayTemp.length > 1) {

                        String[] arrayTemp2 = OtekLib.OtekStringSplit(arrayTemp[1], "%%");
                        for (int j = 0; j < arrayTemp2.length; j++) {
                            if (j > 0) {
                                strExplanation += "<br/>";
                            }

                            strExplanation += arrayTemp2[j];
                        }
                    }

                    strTemp = strTempLate.replace("%proverb", strProverb);

                    strTemp = strTemp.replace("%translation", strExplanation);

                    word_html.append(strTemp);
                }
            }

            // Comparison groups are separated by '@@'. Each group gets its own header and a table
            // with one row per '||' item, with highlighting and ';;' handled as in the other
            // sections.
            if (wordDetailData.get_sComparison().length() > 0) {
                String strOthers = wordDetailData.get_sComparison();

                String[] arrayComparison = OtekLib.OtekStringSplit(strOthers, "@@");

                for (int j = 0; j < arrayComparison.length; j++) {
                    strOthers = arrayComparison[j];

                    strTemp = OtekLib.getTextFromFileInResource("templates/dict-section-header-template.htm", context);

                    if (iscale == 1) {
                        strTemp = strTemp.replace("%indicator_width", kIndicatorColumnWidth);
                    } else {
                        strTemp = strTemp.replace("%indicator_width", kIndicatorColumnWidth_iPad);
                    }

                    String strPOS = context.getString(R.string.ComparisonKey);

                    strTemp = strTemp.replace("%text", strPOS);

                    word_html.append(strTemp);

                    String[] arrayOthers = OtekLib.OtekStringSplit(strOthers, "||");

                    String strReplacedTemplate = OtekLib.getTextFromFileInResource("templates/dict-others-template.htm", context);

                    if (iscale == 1) {
                        strReplacedTemplate = strReplacedTemplate.replace("%indicator_width", kIndicatorColumnWidth);
                    } else {
                        strReplacedTemplate = strReplacedTemplate.replace("%indicator_width", kIndicatorColumnWidth_iPad);
                    }

                    word_html.append("<table class='main_style word_table' width='100%' cellpadding=\"0\" cellspacing=\"0\">");

                    for (int i = 0; i < arrayOthers.length; i++) {
                        String strOther = arrayOthers[i];

                        String strAdditional = replaceDoubleParenthesis(strOther);
                        strAdditional = replaceDoubleSemicoln(strAdditional);

                        strTemp = strReplacedTemplate.replace("%others", strAdditional);

                        word_html.append(strTemp);
                    }

                    word_html.append("</table>");
                }
            }

            // Grammar uses the same group and row layout as comparisons, under the
            // VendorGrammarKey header.
            if (wordDetailData.get_sGrammar().length() > 0) {
                String strOthers = wordDetailData.get_sGrammar();

                String[] arrayGrammar = OtekLib.OtekStringSplit(strOthers, "@@");

                for (int j = 0; j < arrayGrammar.length; j++) {
                    strOthers = arrayGrammar[j];

                    strTemp = OtekLib.getTextFromFileInResource("templates/dict-section-header-template.htm", context);

                    if (iscale == 1) {
                        strTemp = strTemp.replace("%indicator_width", kIndicatorColumnWidth);
                    } else {
                        strTemp = strTemp.replace("%indicator_width", kIndicatorColumnWidth_iPad);
                    }

                    String strPOS = context.getString(R.string.VendorGrammarKey);

                    strTemp = strTemp.replace("%text", strPOS);

                    word_html.append(strTemp);

                    String[] arrayOthers = OtekLib.OtekStringSplit(strOthers, "||");

                    String strReplacedTemplate = OtekLib.getTextFromFileInResource("templates/dict-others-template.htm", context);

                    if (iscale == 1) {
                        strReplacedTemplate = strReplacedTemplate.replace("%indicator_width", kIndicatorColumnWidth);
                    } else {
                        strReplacedTemplate = strReplacedTemplate.replace("%indicator_width", kIndicatorColumnWidth_iPad);
                    }

                    word_html.append("<table class='main_style' width='100%' cellpadding=\"0\" cellspacing=\"0\">");

                    for (int i = 0; i < arrayOthers.length; i++) {
                        String strOther = arrayOthers[i];

                        String strAdditional = replaceDoubleParenthesis(strOther);
                        strAdditional = replaceDoubleSemicoln(strAdditional);

                        strTemp = strReplacedTemplate.replace("%others", strAdditional);

                        word_html.append(strTemp);
                    }

                    word_html.append("</table>");
                }
            }

            // Others appear here only when there is no root access text, which makes this the
            // complement of the root analysis above. Rows are inserted as stored, without the
            // highlighting conversion.
            if (wordDetailData.get_sOthers().length() > 0 && sRootAccess.length() <= 0) {
                strTemp = OtekLib.getTextFromFileInResource("templates/dict-section-header-template.htm", context);

                if (iscale == 1) {
                    strTemp = strTemp.replace("%indicator_width", kIndicatorColumnWidth);
                } else {
                    strTemp = strTemp.replace("%indicator_width", kIndicatorColumnWidth_iPad);
                }

                strTemp = strTemp.replace("%image", "others.png");

                word_html.append(strTemp);

                String strOthers = wordDetailData.get_sOthers();

                String[] arrayOthers = OtekLib.OtekStringSplit(strOthers, "||");

                String strReplacedTemplate = OtekLib.getTextFromFileInResource("templates/dict-others-template.htm", context);

                if (iscale == 1) {
                    strReplacedTemplate = strReplacedTemplate.replace("%indicator_width", kIndicatorColumnWidth);
                } else {
                    strReplacedTemplate = strReplacedTemplate.replace("%indicator_width", kIndicatorColumnWidth_iPad);
                }

                word_html.append("<table class='main_style' width='100%' cellpadding=\"0\" cellspacing=\"0\">");

                for (int i = 0; i < arrayOthers.length; i++) {
                    String strOther = arrayOthers[i];

                    strTemp = strReplacedTemplate.replace("%others", strOther);

                    word_html.append(strTemp);
                }

                word_html.append("</table>");
            }

            // Table data is inserted raw between an opening and a closing table tag, so it must
            // consist of row markup.
            if (wordDetailData.get_sTableData().length() > 0) {

                strTemp = "<table style=\"margin-left:%indicator_width; margin-top:10;\" cellpadding='0' cellspacing='0' class='table_data_style' width='92%'>";

                if (iscale == 1) {
                    strTemp = strTemp.replace("%indicator_width", kIndicatorColumnWidth);
                } else {
                    strTemp = strTemp.replace("%indicator_width", kIndicatorColumnWidth_iPad);
                }

                word_html.append(strTemp);

                String strTableForm = wordDetailData.get_sTableData();

                word_html.append(strTableForm);

                word_html.append("</table>");
            }

            if (hasmynote) {
                strTemp = OtekLib.getTextFromFileInResource("templates/dict-mynote-template.htm", context);

                if (iscale == 1) {
                    strTemp = strTemp.replace("%indicator_width", kIndicatorColumnWidth);
                } else {
                    strTemp = strTemp.replace("%indicator_width", kIndicatorColumnWidth_iPad);
                }

                strTemp = strTemp.replace("%word_number", String.valueOf(wordDetailData.get_iWordNumber()));

                strTemp = strTemp.replace("%header", context.getString(R.string.MyNoteKey));

                String strNote = wordDetailData.get_sMyNote();

                // '\r\n' is converted before '\n', so Windows line endings give one break instead
                // of leaving a stray carriage return in front of it.
                strNote = strNote.replace("\r\n", "<br/>");
                strNote = strNote.replace("\n", "<br/>");

                strTemp = strTemp.replace("%text", strNote);

                word_html.append(strTemp);
            }
        } else {

            // Without access the content sections are replaced by the WordForProVersionKey notice;
            // the header, root analysis and English translation above are still shown.
            strTemp = OtekLib.getTextFromFileInResource("templates/dict-not-accessible-template.htm", context);

            if (iscale == 1) {
                strTemp = strTemp.replace("%indicator_width", kIndicatorColumnWidth);
            } else {
                strTemp = strTemp.replace("%indicator_width", kIndicatorColumnWidth_iPad);
            }

            strTemp = strTemp.replace("%text", context.getString(R.string.WordForProVersionKey));

            word_html.append(strTemp);
        }

        // Separators ';;' in the subgroup title become spaces.
        if (showsubgroup && wordDetailData.get_sSubgroupTitle().length() > 0) {
            strTemp = OtekLib.getTextFromFileInResource("templates/dict-subgrouptitle-template.htm", context);

            if (iscale == 1) {
                strTemp = strTemp.replace("%indicator_width", kIndicatorColumnWidth);
            } else {
                strTemp = strTemp.replace("%indicator_width", kIndicatorColumnWidth_iPad);
            }

            strTemp = strTemp.replace("%text", String.format("%s%s", context.getString(R.string.SubgroupTitleKey), wordDetailData.get_sSubgroupTitle().replace(";;", " ")));

            word_html.append(strTemp);
        }

        // A status of -1 hides the line, 0 shows the unmemorized text, and any other value shows
        // the memorized text.
        if (iSubGroupMemorizeStatus != -1) {
            strTemp = OtekLib.getTextFromFileInResource("templates/dict-subgrouptitle-template.htm", context);

            if (iscale == 1) {
                strTemp = strTemp.replace("%indicator_width", kIndicatorColumnWidth);
            } else {
                strTemp = strTemp.replace("%indicator_width", kIndicatorColumnWidth_iPad);
            }

            String strContent = "";
            if (iSubGroupMemorizeStatus == 0) {
                strContent = context.getString(R.string.UnmemorizedKey);
            } else {
                strContent = context.getString(R.string.MemorizedKey);
            }

            strContent = String.format("%s%s", context.getString(R.string.MemorizeStatusKey), strContent);
            strTemp = strTemp.replace("%text", strContent);

            word_html.append(strTemp);
        }

        return word_html.toString();
    }

    /**
     * Loads the AppPrefsFile settings into the static fields, with defaults such as AutoPlayNext
     * true and ReadAllTimeDelay 500. The speed preference is read only when m_bSupportSetAudioRate
     * is set; otherwise the speed stays 1 (normal).
     */
    public void readSetting(Context context) {
        SharedPreferences settings = context.getSharedPreferences("AppPrefsFile", 0);

        int nFontSize = settings.getInt("FontSize", 0);
        int iFlashTime = settings.getInt("AnswerFlashTime", 0);
        boolean bAutoPlayNext = settings.getBoolean("AutoPlayNext", true);
        boolean bAutoRecyclePlay = settings.getBoolean("AutoRecyclePlay", false);
        boolean bBackgroundPlay = settings.getBoolean("BackgroundPlay", false);
        boolean bShowCombinedWordData = settings.getBoolean("ShowCombinedWordData", false);

        int iWordSentReadingTimes = settings.getInt("WordSentReadingTimes", 1);

        int iUnitReadingTimes = settings.getInt("UnitReadingTimes", 1);

        long ReadAllTimeDelay = settings.getLong("ReadAllTimeDelay", 500);

        int nLessonIndexStyle = settings.getInt("LessonIndexStyle", 0);

        boolean bUseBookWordOrder = settings.getBoolean("UseBookWordOrder", true);

        int iSingleWordSentReadingTimes = settings.getInt("SingleWordSentReadingTimes", 1);

        int iSpeed = 1;
        if (m_bSupportSetAudioRate) {
            iSpeed = settings.getInt("PlaySoundSpeed", 1);
        }

        m_iFontSize = nFontSize;
        m_iAnswerFlashTime = iFlashTime;
        m_bAutoPlayNext = bAutoPlayNext;
        m_bAutoRecyclePlay = bAutoRecyclePlay;
        m_bBackgroundPlay = bBackgroundPlay;
        m_bShowCombinedWordData = bShowCombinedWordData;
        m_iReadSpeed = iSpeed;

        m_iWordSentReadingTimes = iWordSentReadingTimes;
        m_iSingleWordSentReadingTimes = iSingleWordSentReadingTimes;

        m_iUnitReadingTimes = iUnitReadingTimes;
        m_readAllTimeDelay = ReadAllTimeDelay;

        m_iLessonIndexStyle = nLessonIndexStyle;

        m_bUseBookWordOrder = bUseBookWordOrder;
    }

    /**
     * Copies the same preferences into a ParameterSettingData instead of the statics. Lesson index
     * style, book word order and single-word reading times are not included.
     */
    public static void readSetting(Context context, ParameterSettingData setting) {
        SharedPreferences settings = context.getSharedPreferences("AppPrefsFile", 0);

        int nFontSize = settings.getInt("FontSize", 0);
        int iFlashTime = settings.getInt("AnswerFlashTime", 0);
        boolean bAutoPlayNext = settings.getBoolean("AutoPlayNext", true);
        boolean bAutoRecyclePlay = settings.getBoolean("AutoRecyclePlay", false);
        boolean bBackgroundPlay = settings.getBoolean("BackgroundPlay", false);
        boolean bShowCombinedWordData = settings.getBoolean("ShowCombinedWordData", false);

        int iWordSentReadingTimes = settings.getInt("WordSentReadingTimes", 1);

        int iUnitReadingTimes = settings.getInt("UnitReadingTimes", 1);

        long ReadAllTimeDelay = settings.getLong("ReadAllTimeDelay", 500);

        int iSpeed = 1;
        if (m_bSupportSetAudioRate) {
            iSpeed = settings.getInt("PlaySoundSpeed", 1);
        }

        setting.set_iAnswerFlashTime(iFlashTime);
        setting.set_bAutoPlayNext(bAutoPlayNext);
        setting.set_bAutoRecyclePlay(bAutoRecyclePlay);
        setting.set_bBackgroundPlay(bBackgroundPlay);
        setting.set_bShowCombinedWordData(bShowCombinedWordData);

        setting.set_iFontSize(nFontSize);

        setting.set_iPlaySpeed(iSpeed);

        setting.m_iWordSentReadingTimes = iWordSentReadingTimes;
        setting.m_iUnitReaadingTimes = iUnitReadingTimes;

        setting.m_ReadAllDelayTime = ReadAllTimeDelay;
    }

    public int getAddValueVersion(Context context) {
        SharedPreferences settings = context.getSharedPreferences("AppPrefsFile", 0);
        // setAddValue stores the value plus 2 under OrderByWord, so a stored 5 reads back as 3,
        // and a missing key (0) reads as 0.
        int iAddValue = settings.getInt("OrderByWord", 0);

        if (iAddValue > 0) {
            iAddValue -= 2;
        }

        return iAddValue;
    }

    public boolean checkIfFullVersion(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("AppPrefsFile", 0);

        // The version counts as full only when OrderMode is exactly 'descend', the value that
        // setFullVersion writes.
        String sOrderMode = prefs.getString("OrderMode", "");

        int compareResult = sOrderMode.compareTo("descend");

        if (compareResult == 0) {
            return true;
        }

        return false;
    }

    /**
     * Turns section and row into a flat row index by adding the subgroup counts of all earlier
     * sections. With sections of 4 and 3 subgroups, section 2, row 1 gives 4 + 3 + 1 = 8.
     */
    public int getTableRowIndexFromSectionAndRowIndex(int iSection, int iRow) {
        int iTableRowIndex = 0;

        int iSubGroupCount = 0;
        for (int k = 0; k < iSection; k++) {

            MainGroupData maingroup = m_arrayMainGroup.get(k);
            iSubGroupCount = maingroup.arraySubGroup.size();

            iTableRowIndex += iSubGroupCount;
        }

        iTableRowIndex += iRow;

        return iTableRowIndex;
    }

    /**
     * Walks the subgroups in flat order and returns the flat index of the first one whose id is at
     * least m_iStartDisabledSubgroupID, or -1 when none qualifies.
     */
    public int getStartDisabledCategoryIndexForFree() {
        int iRow = -1;

        int iTableRowIndex = -1;

        boolean bFoundSubGroup = false;
        for (int k = 0; k < m_arrayMainGroup.size(); k++) {

            MainGroupData maingroup = m_arrayMainGroup.get(k);

            for (int i = 0; i < maingroup.arraySubGroup.size(); i++) {
                SubGroupData subGroup = maingroup.arraySubGroup.get(i);

                iTableRowIndex++;

                if (subGroup.get_iID() >= m_iStartDisabledSubgroupID) {
                    iRow = iTableRowIndex;

                    bFoundSubGroup = true;
                    break;
                }
            }

            if (bFoundSubGroup)
                break;
        }

        return iRow;
    }

    public void saveCurrentTabIndex(Context context) {
        // Takes the live tab from mTabHost, so mTabHost must already be set; it writes the same
        // LastFuncIndex key as saveCurTabIndex.
        SharedPreferences settings = context.getSharedPreferences("AppPrefsFile", 0);

        if (settings != null) {

            int iTabIndex;

            iTabIndex = getTabIndex();

            SharedPreferences.Editor editor = settings.edit();
            editor.putInt("LastFuncIndex", iTabIndex);
            editor.commit();
        }

    }

    /**
     * ';'-separated part-of-speech codes whose counts readDatabase loads. prepareAnswerOptions
     * relies on the positions here matching the entries of m_arrayWordCountWithPOS.
     */
    public static String m_sAvailablePOSList = "1;3;99";

    public static int getTabIndex() {
        // Both tab helpers use mTabHost directly and throw NullPointerException until it has been
        // assigned.
        TabHost mTabHost = XYWordUtilities.mTabHost;

        return mTabHost.getCurrentTab();
    }

    public static void switchTab(int pindex) {
        TabHost mTabHost = XYWordUtilities.mTabHost;

        mTabHost.setCurrentTab(pindex);
    }

    public static TabHost mTabHost;

    /**
     * Always enables the full version for this run. The flag is persisted only when
     * savetopreference is set; otherwise checkIfFullVersion on a later start sees no change.
     */
    public void setFullVersion(Context context, final boolean savetopreference) {

        if (savetopreference) {

            SharedPreferences settings = context.getSharedPreferences("AppPrefsFile", 0);

            SharedPreferences.Editor editor = settings.edit();
            editor.putString("OrderMode", "descend");

            editor.commit();
        }

        m_bIsFullVersion = true;
    }

    /**
     * Stores iAddValue + 2 and mirrors the value in m_iAddValueVersion; getAddValueVersion removes
     * the offset again.
     */
    public void setAddValue(Context context, int iAddValue) {
        SharedPreferences settings = context.getSharedPreferences("AppPrefsFile", 0);
        SharedPreferences.Editor editor = settings.edit();

        editor.putInt("OrderByWord", iAddValue + 2);

        editor.commit();

        m_iAddValueVersion = iAddValue;

    }

    /**
     * Launches the package in m_sTranswhizPackageName with func 2, the language and the word as
     * extras, and returns false when the package has no launch intent. NEW_TASK lets a
     * non-Activity context start it, and CLEAR_TOP closes activities above an existing instance.
     */
    public boolean CallTranswhizDict(final Context context, String sWord, int iLanguage) {
        PackageManager pm = context.getPackageManager();
        Intent intent = pm.getLaunchIntentForPackage(m_sTranswhizPackageName);

        boolean bInvoked = false;
        if (intent != null) {
            intent.putExtra("func", 2);
            intent.putExtra("translang", iLanguage);
            intent.putExtra("text", sWord);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            context.startActivity(intent);

            bInvoked = true;
        }

        return bInvoked;
    }

    /**
     * Posted by preparedListener. It reads m_iReadSpeed when it runs, so a speed change made
     * during the delay is the one applied.
     */
    private static Runnable delayedSetRate = new Runnable() {

        public void run() {
            float rate = new XYWordUtilities().getReadSpeedFactor(m_iReadSpeed);

            setRate(rate);

        }
    };

    /**
     * Posts delayedSetRate after m_timeDelayToSetRate milliseconds through a new Handler, which
     * binds to the looper of the thread calling onPrepared.
     */
    private static MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        public void onPrepared(MediaPlayer mp) {

            Handler handler = new Handler();

            long delay = m_timeDelayToSetRate;
            handler.postDelayed(delayedSetRate, delay);
        }
    };

    /**
     * Installed when no rate change is needed, replacing preparedListener on the shared player.
     */
    private static MediaPlayer.OnPreparedListener nullPreparedListener = new MediaPlayer.OnPreparedListener() {
        public void onPrepared(MediaPlayer mp) {

        }
    };

    /**
     * Delay in milliseconds, set by setVoiceFile before prepare and read by preparedListener.
     */
    private static long m_timeDelayToSetRate = 0;

    /**
     * Changes the speed of the shared player through its playback params. Any exception is
     * swallowed, which leaves the speed unchanged and playback running.
     */
    public static void setRate(float rate) {

        try {
            if (player != null) {
                player.setPlaybackParams(player.getPlaybackParams().setSpeed(rate));
            }

        } catch (Exception e) {

        }
    }

    /**
     * Maps a speed flag to a playback factor: 0 gives 1.2, 2 gives 0.85, 3 gives 0.7 and 4 gives
     * 0.5. Flag 1 and any other value give 1.0, normal speed.
     */
    public float getReadSpeedFactor(int iSpeedFlag) {
        float arrayvalue[] = {(float) 1.2, (float) 0.85, (float) 0.7, (float) 0.5};

        float fVolume = 1;

        switch (iSpeedFlag) {
            case 0:
                fVolume = arrayvalue[0];
                break;

            case 2:
                fVolume = arrayvalue[1];
                break;

            case 3:
                fVolume = arrayvalue[2];
                break;

            case 4:
                fVolume = arrayvalue[3];
                break;
        }

        return fVolume;
    }

    public void onPrepared(MediaPlayer mp) {
    }

    public static courseSubFragment subCourseFragment = null;

    public static PlayMusicService playMusicService = null;
}
