/*
 * Reads and writes one SQLite database file for a vocabulary-learning library: word lists and word
 * details, main groups and sub-groups, voice and picture blobs, course catalogues, test questions
 * and saved exams. Each public method opens the file at db_path itself, runs one or more queries,
 * copies cursor rows into a list or data object supplied by the caller, and closes the database in
 * a finally block. No connection stays open between calls, so the methods can be called in any
 * order. The db field is shared and reassigned by every call, so two calls running at once on one
 * instance would overwrite each other's handle. Several word reads add optional trailing columns
 * according to static flags in XYWordUtilities, and stored picture and sound IDs are turned into
 * usable IDs through XYWordUtilities.decodeVoiceID.
 */
package com.selvilia.xyword2000library;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.selvilia.oteklibrary2.FileLib;
import com.selvilia.oteklibrary2.OtekLib;
import com.selvilia.xyword2000library.data.ArticleData;
import com.selvilia.xyword2000library.data.CourseData;
import com.selvilia.xyword2000library.data.CourseStatisticsData;
import com.selvilia.xyword2000library.data.DictionaryData;
import com.selvilia.xyword2000library.data.MainGroupData;
import com.selvilia.xyword2000library.data.PhraseData;
import com.selvilia.xyword2000library.data.PhraseLeadCharData;
import com.selvilia.xyword2000library.data.QuestionData;
import com.selvilia.xyword2000library.data.SubGroupData;
import com.selvilia.xyword2000library.data.TestInfoData;
import com.selvilia.xyword2000library.data.VerbFormData;
import com.selvilia.xyword2000library.data.WordCountWithPOSData;
import com.selvilia.xyword2000library.data.WordData;
import com.selvilia.xyword2000library.data.WordDetailData;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XYWordDataAccess {
    /**
     * Path of the SQLite file used by every method; it is assigned only in the constructor, and
     * otherwise keeps its default null.
     */
    String db_path;

    /**
     * Reassigned by each method when it opens the file and closed before that method returns, so
     * between calls it holds a closed handle that must not be reused.
     */
    SQLiteDatabase db;
    /**
     * Needed only for the R.string.FreeKey lookup in InsertAvailableCourseData and for the
     * external data directory used by the two image methods.
     */
    Context mycontext ;

    public XYWordDataAccess(Context inContext, String inDBFilePath) {
        mycontext = inContext ;
        // db_path is set only when a path is given; otherwise it keeps its default and every later
        // openDatabase call receives that value.
        if(inDBFilePath != null && inDBFilePath != "")
        {
            db_path = inDBFilePath;
        }

    }

    /**
     * Fills arrayGroup with every MainGroup row in ID order, then passes the list to
     * readGroupList2 to attach the sub-groups. The return value counts main groups only, not
     * sub-groups. The list is cleared first, so an empty MainGroup table leaves it empty and the
     * sub-group pass is skipped.
     */
    public int readGroupList(List<MainGroupData> arrayGroup, boolean readSubGroupDetail) {
        arrayGroup.clear();

        int iRecordCount = 0;
        try
        {
            String sSQL;
            // This handle is closed in the finally block before readGroupList2 runs, because
            // readGroupList2 opens its own handle into the same db field.
            db = SQLiteDatabase.openDatabase(db_path, null, SQLiteDatabase.OPEN_READONLY);

            sSQL = "SELECT ID, TITLE FROM MainGroup order by ID";

            Cursor c1 = db.rawQuery(sSQL, null);
            c1.moveToFirst();

            for (int i = 0; i < c1.getCount(); i++) {
                iRecordCount++;

                // populate item with data from database
                MainGroupData item = new MainGroupData();
                int iID = c1.getInt(0);
                String sTitle = c1.getString(1);

                item.set_iID(iID);
                item.set_sTitle(sTitle);
                // Cleared so that a reused MainGroupData never keeps sub-groups from an earlier
                // read; readGroupList2 fills the list again.
                item.arraySubGroup.clear();

                arrayGroup.add(item);

                c1.moveToNext();
            }
            c1.close();

        } finally
        {
            if(db != null)
                db.close();
        }

        // This guard is required because readGroupList2 reads element 0 of the list before it runs
        // any query, and get(0) throws on an empty list.
        if(arrayGroup.size() > 0) {
            readGroupList2(arrayGroup, readSubGroupDetail);
        }
        return iRecordCount;
    }

    /**
     * Attaches every SubGroup row to a main group in arrayGroup, with rows ordered by MAINGROUP
     * and then ID. It relies on arrayGroup being sorted by ascending ID, as readGroupList produces
     * it, because it moves through the main groups in one forward pass. Returns the number of
     * sub-group rows read across all groups.
     */
    public int readGroupList2(List<MainGroupData> arrayGroup, boolean readSubGroupDetail) {
        int iRecordCount = 0;
        String sSQL, sTitle;
        int iID, iMainGroup, iProVersion;
        MainGroupData itemMainGroup = null;
        SubGroupData item;

        // iMainIndex points to the current main group in arrayGroup. iItemIndex numbers the
        // sub-groups consecutively across all main groups and does not restart for each group.
        int iMainIndex = 0;
        int iItemIndex = 0;

        try
        {
            db = SQLiteDatabase.openDatabase(db_path, null, SQLiteDatabase.OPEN_READONLY);

            itemMainGroup = arrayGroup.get(0);

            // With detail, a fifth DETAIL column is selected and read at index 4; columns 0 to 3
            // are the same in both forms of the query.
            if(readSubGroupDetail == true)
            {
                sSQL = "SELECT ID, TITLE, MAINGROUP, PRO_VERSION, DETAIL FROM SubGroup order by MAINGROUP, ID";
            }
            else
            {
                sSQL = "SELECT ID, TITLE, MAINGROUP, PRO_VERSION FROM SubGroup order by MAINGROUP,ID";
            }

            Cursor c1 = db.rawQuery(sSQL, null);
            c1.moveToFirst();

            for (int i=0; i<c1.getCount(); i++) {
                iRecordCount++;
                // On the first row the walk starts at main group 0 and clears its sub-group list,
                // even if readGroupList has already done so.
                if (i == 0) {
                    iMainIndex = 0;
                    itemMainGroup = arrayGroup.get(iMainIndex);
                    itemMainGroup.arraySubGroup.clear();
                }

                iID = c1.getInt(0);
                sTitle = c1.getString(1);
                iMainGroup = c1.getInt(2);
                iProVersion = c1.getInt(3);

                // populate item with data from database

                item = new SubGroupData();

                item.set_iID(iID);
                item.set_sTitle(sTitle);
                item.set_iProVersion(iProVersion);
                // The numbering index is assigned before the group-change check, so it follows the
                // global row order rather than the position inside a group.
                item.set_iNumberingIndex(iItemIndex);
                if(readSubGroupDetail == true)
                {
                    item.set_sDetail(c1.getString(4));	// read detail field
                }

                // When the row's MAINGROUP is above the current main group's ID, the walk
                // moves forward until it reaches that ID, clearing each group's list. At the last
                // main group it stays there, so all remaining rows are added to it. Example: main
                // groups with IDs 1 and 2 and sub-group rows with MAINGROUP 1, 1, 2 go to group 1,
                // group 1 and group 2, with numbering indexes 0, 1 and 2.
                while(iMainIndex < arrayGroup.size()-1 && arrayGroup.get(iMainIndex).get_iID() < iMainGroup)
                {
                    if(iMainIndex < arrayGroup.size()-1)
                    {
                        iMainIndex++;
                        itemMainGroup = arrayGroup.get(iMainIndex);
                        itemMainGroup.arraySubGroup.clear();
                    }
                }

                itemMainGroup.arraySubGroup.add(item);

                iItemIndex++;
                c1.moveToNext();
            }
            c1.close();

        } finally
        {
            if(db != null)
                db.close();
        }

        return iRecordCount;
    }

    /**
     * Loads the brief word list of one sub-group into outWordList, after clearing it, and returns
     * the number of rows. The rows are ordered by ORDER_INDEX only when both the static
     * m_bSupportChangeWordOrder flag and bOrderByOrderIndex are true. Otherwise the query has no
     * ORDER BY and the rows come in SQLite's own order.
     */
    public int readWordsBySubGroup(int iSubGroup, List<WordData> outWordList, int iSortType, boolean bOrderByOrderIndex) {
        outWordList.clear();

        // bDBOpen is set only after openDatabase returns, so the finally block closes only a
        // handle that this call opened and never touches a handle left in db by an earlier call.
        boolean bDBOpen = false;

        String sSQL;
        String sWord, sTranslation, sPOSList, sWordSound;
        int iWordNumber, iEncodeType;

        int iRecordCount = 0;

        if(XYWordUtilities.m_bSupportChangeWordOrder == true && bOrderByOrderIndex == true)
            sSQL = String.format("SELECT WORD_NUMBER, WORD, BRIEF_TRANSLATION, WORD_SOUND, POSList, ET FROM WordData where SUBGROUP=%d order by ORDER_INDEX", iSubGroup);
        else
            sSQL = String.format("SELECT WORD_NUMBER, WORD, BRIEF_TRANSLATION, WORD_SOUND, POSList, ET FROM WordData where SUBGROUP=%d", iSubGroup);

        try {
            db = SQLiteDatabase.openDatabase(db_path, null, SQLiteDatabase.OPEN_READONLY);
            bDBOpen = true;

            Cursor c1 = db.rawQuery(sSQL, null);
            c1.moveToFirst();

            for (int i=0; i<c1.getCount(); i++) {
                iRecordCount++;
                WordData wordData = new WordData();

                iWordNumber = c1.getInt(0);
                sWord = c1.getString(1);
                sTranslation = c1.getString(2);
                sWordSound = c1.getString(3);
                sPOSList = c1.getString(4);
                iEncodeType = c1.getInt(5);

                // The sub-group number is taken from the argument rather than from the row,
                // because the WHERE clause already restricts every row to that sub-group.
                wordData.set_iSubGroup(iSubGroup);
                wordData.set_iWordNumber(iWordNumber);
                wordData.set_sWord(sWord);
                wordData.set_sTranslation(sTranslation);
                wordData.set_sWordSound(sWordSound);
                wordData.set_sPOSList(sPOSList);
                wordData.set_iEncodeType(iEncodeType);

                outWordList.add(wordData);

                c1.moveToNext();
            }
            c1.close();

        }
        finally {
            if (bDBOpen == true)
                db.close();

            bDBOpen = false;
        }
        return iRecordCount;
    }

    /**
     * Reads the full detail record of one word number into outWord and returns 1 when a row is
     * found. Otherwise it returns 0, and the only change to outWord is the course level reset to
     * 0. When queryType is 2, column 18 is WordDataOrder.NUMBER through a join; for any other
     * value it is WordData.rowid. In both cases column 18 goes to set_rowid. When iPhonetSyle is 0
     * the KK_PHONET column is read; any other value reads DJ_PHONET.
     */
    public int readWordData(int iWordNumber, WordDetailData outWord, int iPhonetSyle, int queryType)
    {
        int iQueryResult = 0;
        outWord.set_iCourseLevel(0);//init

        boolean bDBOpen = false;
        String sSQLPhonet, sSQL, sExtraPhonetColumn = "";
        String sWord, sTranslation, sPronunciation, sPictureID, sWordSound;
        String sTense, sPlural, sPhrase, sIdiom, sProverb, sDerivative, sSynonym, sAntonym, sComparison, sOthers;
        String sPOSList, sBriefTranslation, sSubgroupTitle;
        String sGrammar = "", sSyllable="", sEnglishTranslation="", sTranslationSound="", sCombinedWordSound = "";
        String sTableData;
        int iGrade, iRowid, iEncodeType, iProVersion, iPictureEncodeType, iSubGroup;

        int iLevel;

        if(iPhonetSyle == 0)// KK Phonetic
            sSQLPhonet = "KK_PHONET";
        else	// DJ Phonetic
            sSQLPhonet = "DJ_PHONET";

        // Each enabled flag appends one column after the 27 fixed columns, in exactly this order.
        // The reading code below takes them in the same order using a running index, so adding or
        // reordering a flag means changing both places together. Example: with grammar and
        // translation sound on and the other flags off, GRAMMAR is at index 27 and
        // TRANSLATION_SOUND at index 28.
        if(XYWordUtilities.m_bWordDetailHasGrammar)
            sExtraPhonetColumn += ", GRAMMAR";

        if(XYWordUtilities.m_bPhonetIncludeSyllable)
            sExtraPhonetColumn += ", SYLLABLE";

        if(XYWordUtilities.m_bWordDetailHasEnglishTranslation)
            sExtraPhonetColumn += ", ENGLISH_TRANSLATION";

        if(XYWordUtilities.m_bSupportTranslationSound)
            sExtraPhonetColumn += ", TRANSLATION_SOUND";

        if(XYWordUtilities.m_bSupportCombinedWordSound)
            sExtraPhonetColumn += ", COMBINED_WORD_SOUND";

        // In the join form, WORD_NUMBER and WORD are qualified with WordData because WordDataOrder
        // has columns with the same names. The word number is written into the SQL text with %d
        // rather than bound as a parameter.
        if(queryType == 2)
            sSQL = String.format("SELECT WordData.WORD_NUMBER, WordData.WORD, TRANSLATION, %s, PICTURE, WORD_SOUND, TENSE, PLURAL, PHRASE, IDIOM, PROVERB, DERIVATIVE, SYNONYM, ANTONYM, COMPARISON, GRADE, OTHERS, POSList, WordDataOrder.NUMBER, BRIEF_TRANSLATION, ET, SUBGROUP.TITLE, WordData.PRO_VERSION, ET2, TABLE_DATA, LEVEL, WordData.SUBGROUP %s FROM WordData left join WordDataOrder on WordData.WORD_NUMBER=WordDataOrder.WORD_NUMBER left join SUBGROUP on WordData.SUBGROUP=SUBGROUP.ID where WordData.WORD_NUMBER=%d", sSQLPhonet, sExtraPhonetColumn, iWordNumber);
        else
            sSQL = String.format("SELECT WORD_NUMBER, WORD, TRANSLATION, %s, PICTURE, WORD_SOUND, TENSE, PLURAL, PHRASE, IDIOM, PROVERB, DERIVATIVE, SYNONYM, ANTONYM, COMPARISON, GRADE, OTHERS, POSList, WordData.rowid, BRIEF_TRANSLATION, ET, SUBGROUP.TITLE, WordData.PRO_VERSION, ET2, TABLE_DATA, LEVEL, WordData.SUBGROUP %s FROM WordData left join SUBGROUP on WordData.SUBGROUP=SUBGROUP.ID where WORD_NUMBER=%d", sSQLPhonet, sExtraPhonetColumn, iWordNumber);

        try {
            db = SQLiteDatabase.openDatabase(db_path, null, SQLiteDatabase.OPEN_READONLY);
            bDBOpen = true;

            Cursor c1 = db.rawQuery(sSQL, null);

            c1.moveToFirst();

            if(c1.getCount() > 0)
            {

                // Column 0 is not read here; the word number stored later comes from the argument.
                sWord = c1.getString(1);
                sTranslation = c1.getString(2);
                sPronunciation = c1.getString(3);
                sPictureID = c1.getString(4);
                sWordSound = c1.getString(5);
                sTense = c1.getString(6);
                sPlural = c1.getString(7);
                sPhrase = c1.getString(8);
                sIdiom = c1.getString(9);
                sProverb = c1.getString(10);
                sDerivative = c1.getString(11);
                sSynonym = c1.getString(12);
                sAntonym = c1.getString(13);
                sComparison = c1.getString(14);
                iGrade = c1.getInt(15);
                sOthers = c1.getString(16);
                sPOSList = c1.getString(17);
                iRowid = c1.getInt(18);
                sBriefTranslation = c1.getString(19);
                iEncodeType = c1.getInt(20);
                sSubgroupTitle = c1.getString(21);
                iProVersion = c1.getInt(22);
                iPictureEncodeType = c1.getInt(23);
                sTableData = c1.getString(24);
                iLevel = c1.getInt(25);
                iSubGroup = c1.getInt(26);

                //set picture id
                sPictureID = XYWordUtilities.decodeVoiceID(sPictureID, iPictureEncodeType);

                // Optional columns start right after the last fixed column, at index 27, and
                // i_col_add moves forward only for the flags that are on.
                int i_col_add = 27;

                if(XYWordUtilities.m_bWordDetailHasGrammar)
                {
                    sGrammar = c1.getString(i_col_add);
                    i_col_add++;
                }

                if(XYWordUtilities.m_bPhonetIncludeSyllable)
                {
                    sSyllable = c1.getString(i_col_add);
                    i_col_add++;
                }

                if(XYWordUtilities.m_bWordDetailHasEnglishTranslation)
                {
                    sEnglishTranslation = c1.getString(i_col_add);
                    i_col_add++;
                }

                if(XYWordUtilities.m_bSupportTranslationSound)
                {
                    sTranslationSound = c1.getString(i_col_add);
                    i_col_add++;
                }

                // This is the last optional column, so the index is not advanced after it.
                if(XYWordUtilities.m_bSupportCombinedWordSound)
                {
                    sCombinedWordSound = c1.getString(i_col_add);
                    sCombinedWordSound = XYWordUtilities.decodeVoiceID(sCombinedWordSound, iEncodeType); // get voice data id by decode
                }

                // A result of 1 is set only inside the found-row branch; it means a row was found,
                // not that any optional field was present.
                iQueryResult = 1;

                outWord.set_iWordNumber(iWordNumber);
                outWord.set_sWord(sWord);
                outWord.set_sTranslation(sTranslation);
                outWord.set_sPronunciation(sPronunciation);
                outWord.set_sPictureID(sPictureID);
                outWord.set_sWordSound(sWordSound);
                outWord.set_sTense(sTense);
                outWord.set_sPlural(sPlural);
                outWord.set_sPhrase(sPhrase);
                outWord.set_sIdiom(sIdiom);
                outWord.set_sProverb(sProverb);
                outWord.set_sDerivative(sDerivative);
                outWord.set_sSynonym(sSynonym);
                outWord.set_sAntonym(sAntonym);
                outWord.set_sComparison(sComparison);
                outWord.set_iGrade(iGrade);
                outWord.set_sOthers(sOthers);
                outWord.set_sPOSList(sPOSList);
                outWord.set_rowid(iRowid);
                outWord.set_sBriefTranslation(sBriefTranslation);
                outWord.set_iEncodeType(iEncodeType);
                outWord.set_sSubgroupTitle(sSubgroupTitle);
                outWord.set_iProVersion(iProVersion);
                outWord.set_sTableData(sTableData);
                outWord.set_iLevel(iLevel);
                outWord.set_iSubGroup(iSubGroup);

                outWord.set_sPictureID(sPictureID);

                // Each optional field is assigned only when its flag is on, so with a flag off
                // outWord keeps whatever value that field already had.
                if(XYWordUtilities.m_bWordDetailHasGrammar)
                    outWord.set_sGrammar(sGrammar);

                if(XYWordUtilities.m_bPhonetIncludeSyllable)
                    outWord.set_sSyllable(sSyllable);

                if(XYWordUtilities.m_bWordDetailHasEnglishTranslation)
                    outWord.set_sEnglishTranslation(sEnglishTranslation);

                if(XYWordUtilities.m_bSupportTranslationSound)
                    outWord.set_sTranslationSound(sTranslationSound);

                if(XYWordUtilities.m_bSupportCombinedWordSound)
                    outWord.set_sCombinedWordSound(sCombinedWordSound);
            }
            c1.close();

        }
        finally {
            if (bDBOpen == true)
                db.close();

            bDBOpen = false;
        }

        return iQueryResult;
    }
    /**
     * Performs the same detail read as readWordData, but matches on the WORD text instead of the
     * word number. When several word numbers share one spelling, only the first row returned is
     * used. The stored word is set to sWordToQuery rather than read from column 1. Unlike
     * readWordData, this method does not reset the course level before the query.
     */
    public int readWordDataByWord(String sWordToQuery, WordDetailData outWord, int iPhonetSyle, int queryType)
    {
        int iQueryResult = 0;

        boolean bDBOpen = false;
        String sSQLPhonet, sSQL, sExtraPhonetColumn = "";
        String sTranslation, sPronunciation, sPictureID, sWordSound;
        String sTense, sPlural, sPhrase, sIdiom, sProverb, sDerivative, sSynonym, sAntonym, sComparison, sOthers;
        String sPOSList, sBriefTranslation, sSubgroupTitle;
        String sGrammar = "", sSyllable="", sEnglishTranslation="", sTranslationSound="", sCombinedWordSound = "";
        String sTableData;
        int iWordNo, iGrade, iRowid, iEncodeType, iProVersion, iPictureEncodeType, iSubGroup;

        int iLevel;

        if(iPhonetSyle == 0)// KK Phonetic
            sSQLPhonet = "KK_PHONET";
        else	// DJ Phonetic
            sSQLPhonet = "DJ_PHONET";

        if(XYWordUtilities.m_bWordDetailHasGrammar)
            sExtraPhonetColumn += ", GRAMMAR";

        if(XYWordUtilities.m_bPhonetIncludeSyllable)
            sExtraPhonetColumn += ", SYLLABLE";

        if(XYWordUtilities.m_bWordDetailHasEnglishTranslation)
            sExtraPhonetColumn += ", ENGLISH_TRANSLATION";

        if(XYWordUtilities.m_bSupportTranslationSound)
            sExtraPhonetColumn += ", TRANSLATION_SOUND";

        if(XYWordUtilities.m_bSupportCombinedWordSound)
            sExtraPhonetColumn += ", COMBINED_WORD_SOUND";

        if(queryType == 2)
            sSQL = String.format("SELECT WordData.WORD_NUMBER, WordData.WORD, TRANSLATION, %s, PICTURE, WORD_SOUND, TENSE, PLURAL, PHRASE, IDIOM, PROVERB, DERIVATIVE, SYNONYM, ANTONYM, COMPARISON, GRADE, OTHERS, POSList, WordDataOrder.NUMBER, BRIEF_TRANSLATION, ET, SUBGROUP.TITLE, WordData.PRO_VERSION, ET2, TABLE_DATA, LEVEL, WordData.SUBGROUP %s FROM WordData left join WordDataOrder on WordData.WORD_NUMBER=WordDataOrder.WORD_NUMBER left join SUBGROUP on WordData.SUBGROUP=SUBGROUP.ID where WordData.WORD=?", sSQLPhonet, sExtraPhonetColumn);
        else
            sSQL = String.format("SELECT WORD_NUMBER, WORD, TRANSLATION, %s, PICTURE, WORD_SOUND, TENSE, PLURAL, PHRASE, IDIOM, PROVERB, DERIVATIVE, SYNONYM, ANTONYM, COMPARISON, GRADE, OTHERS, POSList, WordData.rowid, BRIEF_TRANSLATION, ET, SUBGROUP.TITLE, WordData.PRO_VERSION, ET2, TABLE_DATA, LEVEL, WordData.SUBGROUP %s FROM WordData left join SUBGROUP on WordData.SUBGROUP=SUBGROUP.ID where WORD=?", sSQLPhonet, sExtraPhonetColumn);

        try {
            db = SQLiteDatabase.openDatabase(db_path, null, SQLiteDatabase.OPEN_READONLY);
            bDBOpen = true;

            // The word is bound as a ? parameter, so quotes or other special characters in it need
            // no escaping.
            Cursor c1 = db.rawQuery(sSQL, new String[]{sWordToQuery});

            c1.moveToFirst();

            if(c1.getCount() > 0)
            {
                // Column 0 is read here, unlike readWordData, because the caller knows only the
                // spelling and the word number must come from the row.
                iWordNo = c1.getInt(0);
                sTranslation = c1.getString(2);
                sPronunciation = c1.getString(3);
                sPictureID = c1.getString(4);
                sWordSound = c1.getString(5);
                sTense = c1.getString(6);
                sPlural = c1.getString(7);
                sPhrase = c1.getString(8);
                sIdiom = c1.getString(9);
                sProverb = c1.getString(10);
                sDerivative = c1.getString(11);
                sSynonym = c1.getString(12);
                sAntonym = c1.getString(13);
                sComparison = c1.getString(14);
                iGrade = c1.getInt(15);
                sOthers = c1.getString(16);
                sPOSList = c1.getString(17);
                iRowid = c1.getInt(18);
                sBriefTranslation = c1.getString(19);
                iEncodeType = c1.getInt(20);
                sSubgroupTitle = c1.getString(21);
                iProVersion = c1.getInt(22);
                iPictureEncodeType = c1.getInt(23);
                sTableData = c1.getString(24);
                iLevel = c1.getInt(25);
                iSubGroup = c1.getInt(26);

                int i_col_add = 27;

                if(XYWordUtilities.m_bWordDetailHasGrammar)
                {
                    sGrammar = c1.getString(i_col_add);
                    i_col_add++;
                }

                if(XYWordUtilities.m_bPhonetIncludeSyllable)
                {
                    sSyllable = c1.getString(i_col_add);
                    i_col_add++;
                }

                if(XYWordUtilities.m_bWordDetailHasEnglishTranslation)
                {
                    sEnglishTranslation = c1.getString(i_col_add);
                    i_col_add++;
                }

                if(XYWordUtilities.m_bSupportTranslationSound)
                {
                    sTranslationSound = c1.getString(i_col_add);
                    i_col_add++;
                }

                if(XYWordUtilities.m_bSupportCombinedWordSound)
                {
                    sCombinedWordSound = c1.getString(i_col_add);
                    sCombinedWordSound = XYWordUtilities.decodeVoiceID(sCombinedWordSound, iEncodeType);
                }

                iQueryResult = 1;

                outWord.set_iWordNumber(iWordNo);
                outWord.set_sWord(sWordToQuery);
                outWord.set_sTranslation(sTranslation);
                outWord.set_sPronunciation(sPronunciation);
                outWord.set_sPictureID(sPictureID);
                outWord.set_sWordSound(sWordSound);
                outWord.set_sTense(sTense);
                outWord.set_sPlural(sPlural);
                outWord.set_sPhrase(sPhrase);
                outWord.set_sIdiom(sIdiom);
                outWord.set_sProverb(sProverb);
                outWord.set_sDerivative(sDerivative);
                outWord.set_sSynonym(sSynonym);
                outWord.set_sAntonym(sAntonym);
                outWord.set_sComparison(sComparison);
                outWord.set_iGrade(iGrade);
                outWord.set_sOthers(sOthers);
                outWord.set_sPOSList(sPOSList);
                outWord.set_rowid(iRowid);
                outWord.set_sBriefTranslation(sBriefTranslation);
                outWord.set_iEncodeType(iEncodeType);
                outWord.set_sSubgroupTitle(sSubgroupTitle);
                outWord.set_iProVersion(iProVersion);
                outWord.set_sTableData(sTableData);
                outWord.set_iLevel(iLevel);
                outWord.set_iSubGroup(iSubGroup);

                //set picture id
                sPictureID = XYWordUtilities.decodeVoiceID(sPictureID, iPictureEncodeType);

                outWord.set_sPictureID(sPictureID);

                if(XYWordUtilities.m_bWordDetailHasGrammar)
                    outWord.set_sGrammar(sGrammar);

                if(XYWordUtilities.m_bPhonetIncludeSyllable)
                    outWord.set_sSyllable(sSyllable);

                if(XYWordUtilities.m_bWordDetailHasEnglishTranslation)
                    outWord.set_sEnglishTranslation(sEnglishTranslation);

                if(XYWordUtilities.m_bSupportTranslationSound)
                    outWord.set_sTranslationSound(sTranslationSound);

                if(XYWordUtilities.m_bSupportCombinedWordSound)
                    outWord.set_sCombinedWordSound(sCombinedWordSound);
            }
            c1.close();

        }
        finally {
            if (bDBOpen == true)
                db.close();

            bDBOpen = false;
        }

        return iQueryResult;
    }

    /**
     * Reads the detail records of several words in one query, and then, still on the same open
     * handle, replaces each record's comparison and table fields with text looked up in the
     * Comparison and TableData tables. Records appear in the order the database returns them, not
     * in input order. Returns the number of rows read by the main query.
     */
    public int readWordDetailDataList(String sArrayWordToQuery, List<WordDetailData> arrayWordDetailData, int iPhonetSyle)
    {
        arrayWordDetailData.clear();

        boolean bDBOpen = false;
        String sSQLPhonet, sSQL, sExtraPhonetColumn = "";
        String sWord, sTranslation, sPronunciation, sPictureID, sWordSound;
        String sTense, sPlural, sPhrase, sIdiom, sProverb, sDerivative, sSynonym, sAntonym, sComparison, sOthers;
        String sPOSList, sBriefTranslation, sSubgroupTitle;
        String sGrammar = "", sSyllable="", sEnglishTranslation="", sTranslationSound="", sCombinedWordSound = "";
        String sTableData;
        int iWordNo, iGrade, iRowid, iEncodeType, iProVersion;
        int iPictureEncodeType, iSubGroup;
        // Also reset to 27 at the start of every row inside the loop, because the optional-column
        // index must restart for each record.
        int i_col_add = 27;
        int iRecordCount = 0;
        int iLevel;

        if(iPhonetSyle == 0)// KK Phonetic
            sSQLPhonet = "KK_PHONET";
        else	// DJ Phonetic
            sSQLPhonet = "DJ_PHONET";

        if(XYWordUtilities.m_bWordDetailHasGrammar)
            sExtraPhonetColumn += ", GRAMMAR";

        if(XYWordUtilities.m_bPhonetIncludeSyllable)
            sExtraPhonetColumn += ", SYLLABLE";

        if(XYWordUtilities.m_bWordDetailHasEnglishTranslation)
            sExtraPhonetColumn += ", ENGLISH_TRANSLATION";

        if(XYWordUtilities.m_bSupportTranslationSound)
            sExtraPhonetColumn += ", TRANSLATION_SOUND";

        if(XYWordUtilities.m_bSupportCombinedWordSound)
            sExtraPhonetColumn += ", COMBINED_WORD_SOUND";

        // each entry is "word##wordNumber", entries separated by ";;"
        String sQueryArray[] = sArrayWordToQuery.split(";;");
        String sWhere = "";
        List<String> arrWhereArgs = new ArrayList<String>();
        // Example: "apple##12;;pear##40" builds " WHERE (WORD=? AND WordData.WORD_NUMBER=?) OR
        // (WORD=? AND WordData.WORD_NUMBER=?)" with the arguments apple, 12, pear and 40. Every
        // entry must contain ## followed by a number, because both halves are read.
        if(sQueryArray.length > 0)
        {
            String sWord_i[];
            sWhere += " WHERE ";
            for(int i=0; i<sQueryArray.length; i++)
            {
                if(i>0) sWhere += " OR ";
                sWord_i = sQueryArray[i].split("##");
                sWhere += "(WORD=? AND WordData.WORD_NUMBER=?)";
                arrWhereArgs.add(sWord_i[0]);
                arrWhereArgs.add(sWord_i[1]);
            }
        }

        // This uses the same column list as the non-join form of readWordData, so column 18 is
        // WordData.rowid. The built WHERE clause is added after the join.
        sSQL = String.format("SELECT WORD_NUMBER, WORD, TRANSLATION, %s, PICTURE, WORD_SOUND, TENSE, PLURAL, PHRASE, IDIOM, PROVERB, DERIVATIVE, SYNONYM, ANTONYM, COMPARISON, GRADE, OTHERS, POSList, WordData.rowid, BRIEF_TRANSLATION, ET, SUBGROUP.TITLE, WordData.PRO_VERSION, ET2, TABLE_DATA, LEVEL, WordData.SUBGROUP %s FROM WordData left join SUBGROUP on WordData.SUBGROUP=SUBGROUP.ID %s", sSQLPhonet, sExtraPhonetColumn, sWhere);

        try {
            db = SQLiteDatabase.openDatabase(db_path, null, SQLiteDatabase.OPEN_READONLY);
            bDBOpen = true;

            Cursor c1 = db.rawQuery(sSQL, arrWhereArgs.toArray(new String[0]));

            c1.moveToFirst();

            for(int i=0; i< c1.getCount(); i++)
            {
                iRecordCount++;

                // A new WordDetailData is created for each row. The optional-field strings are not
                // cleared between rows, but each is reassigned on every row whose flag is on.
                WordDetailData outWord = new WordDetailData();
                i_col_add = 27;

                iWordNo = c1.getInt(0);
                sWord = c1.getString(1);
                sTranslation = c1.getString(2);
                sPronunciation = c1.getString(3);
                sPictureID = c1.getString(4);
                sWordSound = c1.getString(5);
                sTense = c1.getString(6);
                sPlural = c1.getString(7);
                sPhrase = c1.getString(8);
                sIdiom = c1.getString(9);
                sProverb = c1.getString(10);
                sDerivative = c1.getString(11);
                sSynonym = c1.getString(12);
                sAntonym = c1.getString(13);
                sComparison = c1.getString(14);
                iGrade = c1.getInt(15);
                sOthers = c1.getString(16);
                sPOSList = c1.getString(17);
                iRowid = c1.getInt(18);
                sBriefTranslation = c1.getString(19);
                iEncodeType = c1.getInt(20);
                sSubgroupTitle = c1.getString(21);
                iProVersion = c1.getInt(22);
                iPictureEncodeType = c1.getInt(23);
                sTableData = c1.getString(24);
                iLevel = c1.getInt(25);
                iSubGroup = c1.getInt(26);

                if(XYWordUtilities.m_bWordDetailHasGrammar)
                {
                    sGrammar = c1.getString(i_col_add);
                    i_col_add++;
                }

                if(XYWordUtilities.m_bPhonetIncludeSyllable)
                {
                    sSyllable = c1.getString(i_col_add);
                    i_col_add++;
                }

                if(XYWordUtilities.m_bWordDetailHasEnglishTranslation)
                {
                    sEnglishTranslation = c1.getString(i_col_add);
                    i_col_add++;
                }

                if(XYWordUtilities.m_bSupportTranslationSound)
                {
                    sTranslationSound = c1.getString(i_col_add);
                    i_col_add++;
                }

                if(XYWordUtilities.m_bSupportCombinedWordSound)
                {
                    sCombinedWordSound = c1.getString(i_col_add);
                    sCombinedWordSound = XYWordUtilities.decodeVoiceID(sCombinedWordSound, iEncodeType);
                }

                outWord.set_iWordNumber(iWordNo);
                outWord.set_sWord(sWord);
                outWord.set_sTranslation(sTranslation);
                outWord.set_sPronunciation(sPronunciation);
                outWord.set_sPictureID(sPictureID);
                outWord.set_sWordSound(sWordSound);
                outWord.set_sTense(sTense);
                outWord.set_sPlural(sPlural);
                outWord.set_sPhrase(sPhrase);
                outWord.set_sIdiom(sIdiom);
                outWord.set_sProverb(sProverb);
                outWord.set_sDerivative(sDerivative);
                outWord.set_sSynonym(sSynonym);
                outWord.set_sAntonym(sAntonym);
                outWord.set_sComparison(sComparison);
                outWord.set_iGrade(iGrade);
                outWord.set_sOthers(sOthers);
                outWord.set_sPOSList(sPOSList);
                outWord.set_rowid(iRowid);
                outWord.set_sBriefTranslation(sBriefTranslation);
                outWord.set_iEncodeType(iEncodeType);
                outWord.set_sSubgroupTitle(sSubgroupTitle);
                outWord.set_iProVersion(iProVersion);
                outWord.set_sTableData(sTableData);
                outWord.set_iLevel(iLevel);
                outWord.set_iSubGroup(iSubGroup);

                //set picture id
                sPictureID = XYWordUtilities.decodeVoiceID(sPictureID, iPictureEncodeType);

                outWord.set_sPictureID(sPictureID);

                if(XYWordUtilities.m_bWordDetailHasGrammar)
                    outWord.set_sGrammar(sGrammar);

                if(XYWordUtilities.m_bPhonetIncludeSyllable)
                    outWord.set_sSyllable(sSyllable);

                if(XYWordUtilities.m_bWordDetailHasEnglishTranslation)
                    outWord.set_sEnglishTranslation(sEnglishTranslation);

                if(XYWordUtilities.m_bSupportTranslationSound)
                    outWord.set_sTranslationSound(sTranslationSound);

                if(XYWordUtilities.m_bSupportCombinedWordSound)
                    outWord.set_sCombinedWordSound(sCombinedWordSound);

                arrayWordDetailData.add(outWord);
                c1.moveToNext();
            }
            c1.close();

            //for each word, read the comparison data from "Comparison" table if any
            for(int i=0; i<arrayWordDetailData.size(); i++)
            {
                WordDetailData data = arrayWordDetailData.get(i);
                String sComparisonList = data.get_sComparison();
                if(sComparisonList.length() > 0)
                {
                    String sComparisonWords[] = sComparisonList.split(";");
                    String sNewComparison = "";
                    for(int j=0; j<sComparisonWords.length; j++)
                    {
                        sSQL = "SELECT COMPARISON FROM Comparison where WORD = ?";
                        Cursor c2 = db.rawQuery(sSQL, new String[]{sComparisonWords[j]});
                        c2.moveToFirst();
                        if(c2.getCount() > 0)
                        {
                            String sComparisonData = c2.getString(0);
                            if(sNewComparison.length() > 0) sNewComparison += "@@";
                            sNewComparison += sComparisonData;
                        }
                        c2.close();
                    }
                    data.set_sComparison(sNewComparison);
                }
            }

            //for each word, read the table data
            for(int i=0; i<arrayWordDetailData.size(); i++)
            {
                WordDetailData data = arrayWordDetailData.get(i);
                String sTableKey = data.get_sTableData();
                if(sTableKey.length() > 0 && sTableKey.length() <= 50)
                {
                    sSQL = "SELECT TABLE_DATA FROM TableData where WORD = ?";
                    Cursor c2 = db.rawQuery(sSQL, new String[]{sTableKey});
                    c2.moveToFirst();
                    if(c2.getCount() > 0)
                    {
                        String sNewTableData = c2.getString(0);
                        data.set_sTableData(sNewTableData);
                    }
                    c2.close();
                }
            }

        }
        finally {
            if (bDBOpen == true)
                db.close();

            bDBOpen = false;
        }

        return iRecordCount;
    }

    /**
     * Looks up brief word data for a list of word numbers separated by ;, each optionally followed
     * by an index, for example "12^^0;40^^3;7". Each word found is appended in input order,
     * carrying its index, or -1 when no index is given. Numbers with no row are skipped. Returns 0
     * whatever was found.
     */
    public int readWordsByWordNumbers(String sArrayWordNumbersToQuery, List<WordData> outWordList)
    {
        outWordList.clear();

        boolean bDBOpen = false;
        String sSQL;
        String sWord, sTranslation, sWordSound, sPOSList;
        int iWordNumber, iEncodeType, iSubGroup, iProVer;
        try {
            db = SQLiteDatabase.openDatabase(db_path, null, SQLiteDatabase.OPEN_READONLY);
            bDBOpen = true;

            // Empty pieces, such as the one after a trailing ;, are skipped just below.
            String[] arrWords = OtekLib.OtekStringSplit(sArrayWordNumbersToQuery, ";");

            for(int i=0; i<arrWords.length; i++)
            {
                String sWordNumber = arrWords[i];
                if (sWordNumber.length() <= 0)
                    continue;

                // entry is "wordNumber^^wordIndex"
                String[] arr_i = OtekLib.OtekStringSplit(sWordNumber, "^^");

                int iWordIndex = -1;
                if(arr_i.length > 1)
                {
                    iWordIndex = Integer.parseInt(arr_i[1]);
                }

                sWordNumber = arr_i[0];

                // parseInt throws NumberFormatException on a non-numeric entry, which ends the
                // whole call; the finally block still closes the database.
                iWordNumber = Integer.parseInt(sWordNumber);

                sSQL = "SELECT WORD, BRIEF_TRANSLATION, POSList, WORD_SOUND, SUBGROUP, ET, PRO_VERSION FROM WordData where WORD_NUMBER = ?";

                // The number's text is bound as a parameter rather than written into the SQL
                // string.
                Cursor c1 = db.rawQuery(sSQL, new String[]{sWordNumber});

                // Here getCount is checked before moveToFirst, the reverse of most methods; in
                // both styles the row is read only when one exists.
                if(c1.getCount() > 0)
                {
                    c1.moveToFirst();

                    sWord = c1.getString(0);
                    sTranslation = c1.getString(1);
                    sPOSList = c1.getString(2);
                    sWordSound = c1.getString(3);
                    iSubGroup = c1.getInt(4);
                    iEncodeType = c1.getInt(5);
                    iProVer = c1.getInt(6);

                    WordData wordData = new WordData();
                    wordData.set_iWordIndex(iWordIndex);
                    wordData.set_iWordNumber(iWordNumber);
                    wordData.set_sWord(sWord);
                    wordData.set_sTranslation(sTranslation);
                    wordData.set_sPOSList(sPOSList);
                    wordData.set_sWordSound(sWordSound);
                    wordData.set_iSubGroup(iSubGroup);
                    wordData.set_iEncodeType(iEncodeType);
                    wordData.set_iProVersion(iProVer);

                    outWordList.add(wordData);
                }
                c1.close();
            }

        }
        finally {
            if (bDBOpen == true)
                db.close();

            bDBOpen = false;
        }

        return 0;
    }

    /**
     * Returns the rows whose NUMBER lies in the inclusive range from iWordIndexStart to
     * iWordIndexEnd, in NUMBER order, as DictionaryData with NUMBER stored as rowid. With
     * bNeedCourseLevel the CombinedWordDataOrder table is read and its COURSE_LEVEL kept;
     * otherwise WordDataOrder is read and the course level is 0. Example: 1 to 20 gives at most 20
     * rows, and a start above the end gives none. Returns the row count.
     */
    public int getWordsByRecordIndex(int iWordIndexStart, int iWordIndexEnd, List<DictionaryData> outWordList, boolean bNeedCourseLevel)
    {
        outWordList.clear();

        String sSQL;
        String sWord;
        int iWordRowid, iWordNumber;
        boolean bDBOpen = false;
        int iRecordCount = 0, iCourseLevel;

        if(bNeedCourseLevel == true)
        {
            sSQL = String.format("select NUMBER, WORD, WORD_NUMBER, COURSE_LEVEL from CombinedWordDataOrder where NUMBER >= %d and NUMBER <= %d order by NUMBER", iWordIndexStart, iWordIndexEnd);
        }
        else
        {
            sSQL = String.format("select NUMBER, WORD, WORD_NUMBER from WordDataOrder where NUMBER >= %d and NUMBER <= %d order by NUMBER", iWordIndexStart, iWordIndexEnd);
        }

        try {
            db = SQLiteDatabase.openDatabase(db_path, null, SQLiteDatabase.OPEN_READONLY);
            bDBOpen = true;

            Cursor c1 = db.rawQuery(sSQL, null);
            c1.moveToFirst();

            for(int i=0; i<c1.getCount(); i++)
            {
                iWordRowid = c1.getInt(0);
                sWord = c1.getString(1);
                iWordNumber = c1.getInt(2);

                iCourseLevel = 0;
                if(bNeedCourseLevel == true)
                {
                    iCourseLevel = c1.getInt(3);
                }

                DictionaryData data = new DictionaryData();
                data.set_rowid(iWordRowid);
                data.set_sWord(sWord);
                data.set_iWordNumber(iWordNumber);
                data.set_iCourseLevel(iCourseLevel);

                outWordList.add(data);

                c1.moveToNext();
                iRecordCount++;
            }
            c1.close();
        }
        finally
        {
            if(bDBOpen == true)
                db.close();
            bDBOpen = false;
        }

        return iRecordCount;
    }

    /**
     * Works like getWordsByRecordIndex with a course level, but returns WordData and also includes
     * the brief translation. NUMBER is stored as both rowid and word index. Example: the range 5
     * to 7 gives up to three entries with indexes 5, 6 and 7.
     */
    public int readWordsFromCombinedWordDataOrder(int iWordIndexStart, int iWordIndexEnd, List<WordData> outWordList)
    {
        outWordList.clear();

        String sSQL;
        String sWord, sBriefTranslation;
        int iWordIndex, iWordNumber, iCourseLevel;
        boolean bDBOpen = false;
        int iRecordCount = 0;

        sSQL = String.format("select NUMBER, WORD, BRIEF_TRANSLATION, WORD_NUMBER, COURSE_LEVEL " +
                " from CombinedWordDataOrder where NUMBER >= %d and NUMBER <= %d order by NUMBER",
                iWordIndexStart, iWordIndexEnd);

        try {
            db = SQLiteDatabase.openDatabase(db_path, null, SQLiteDatabase.OPEN_READONLY);
            bDBOpen = true;

            Cursor c1 = db.rawQuery(sSQL, null);
            c1.moveToFirst();

            for(int i=0; i<c1.getCount(); i++)
            {
                iWordIndex = c1.getInt(0);
                sWord = c1.getString(1);
                sBriefTranslation = c1.getString(2);
                iWordNumber = c1.getInt(3);
                iCourseLevel = c1.getInt(4);

                WordData data = new WordData();
                data.set_rowid(iWordIndex);
                data.set_sWord(sWord);
                data.set_sTranslation(sBriefTranslation);
                data.set_iWordNumber(iWordNumber);
                data.set_iWordIndex(iWordIndex);
                data.set_iCourseLevel(iCourseLevel);

                outWordList.add(data);

                c1.moveToNext();
                iRecordCount++;
            }
            c1.close();
        }
        finally
        {
            if(bDBOpen == true)
                db.close();
            bDBOpen = false;
        }

        return iRecordCount;
    }

    /**
     * Copies one voice blob to the file XYWordUtilities.FILE_PATH + storeFileName. Returns 1 when
     * the ID has a row and 0 otherwise. An I/O error is printed and gives a return of 0.
     */
    public int getVoiceData(String iVoiceID, int iVoiceType, String storeFileName)
    {
        boolean bDBOpen = false;
        String sQuery;
        String tableName = "";
        String sTypeID = iVoiceID;

        if(iVoiceType == 1)//word
        {
            // For word voices (type 1), the table depends on the ID. An ID ending in "-c" loses
            // those two characters and is looked up in CounterpartWordVoice. Otherwise, an ID with
            // a - after its first character uses OTHER_VOICEDATA, and any other ID uses WordVoice.
            // Examples: "123-c" looks up VID 123 in CounterpartWordVoice; "123-2" goes to
            // OTHER_VOICEDATA unchanged; "123" goes to WordVoice.
            if(sTypeID.endsWith("-c"))//counterpart voice
            {
                tableName = "CounterpartWordVoice";
                sTypeID = sTypeID.substring(0, sTypeID.length()-2);
            }
            else
            {
                int iIndexUnderLine = sTypeID.lastIndexOf("-");
                if(iIndexUnderLine > 0)//for other words
                    tableName = "OTHER_VOICEDATA";
                else
                    tableName = "WordVoice";
            }
        }
        else//example sentence voice
            tableName = "ExampleVoice";

        // The table name is concatenated into the SQL because parameters can bind only values, not
        // table names; it is always one of the four literal names chosen above.
        sQuery = "select VDATA from " + tableName + " where VID = ?";

        int iRet = 0;
        Cursor c1 = null;
        try {
            db = SQLiteDatabase.openDatabase(db_path, null, SQLiteDatabase.OPEN_READONLY);
            bDBOpen = true;

            c1 = db.rawQuery(sQuery, new String[]{sTypeID});
            c1.moveToFirst();

            if(c1.getCount() > 0)
            {
                iRet = 1;

                byte[] bDataArr = c1.getBlob(0);

                // FileOutputStream replaces any existing file at this path, so the same store name
                // can be reused for successive voices.
                BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(XYWordUtilities.FILE_PATH + storeFileName));
                try {
                    bos.write(bDataArr);
                    bos.flush();
                } finally {
                    bos.close();
                }

                c1.moveToNext();
                iRet = 1;
            }
            c1.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            iRet = 0;
        } catch (IOException e) {
            e.printStackTrace();
            iRet = 0;
        } finally {
            if(c1 != null && !c1.isClosed())
                c1.close();
            if(bDBOpen == true)
                db.close();

            bDBOpen = false;
        }
        return iRet;
    }

    /**
     * For each POS code in a ;-separated list, counts the rows of the table named WordWithPOS
     * followed by that code, and appends one entry holding the code and the count. Codes must be
     * numeric, because each one is parsed with parseInt to form the POS value. Example: "1;3"
     * queries WordWithPOS1 and WordWithPOS3. The output list is not cleared, so new entries are
     * added after any existing ones.
     */
    public int readWordCountWithPOSData(String sInPOSCode, List<WordCountWithPOSData> arrayWordCountWithPOS)
    {
        int iRecordCount = 0;
        String sSQL;

        int iWordCount;

        String sPOSCode[] = sInPOSCode.split(";");

        if(sPOSCode.length > 0)
        {
            try {
                db = SQLiteDatabase.openDatabase(db_path, null, SQLiteDatabase.OPEN_READONLY);
                String sPOSCode_i;

                for(int i=0; i<sPOSCode.length; i++)
                {
                    sPOSCode_i = sPOSCode[i];

                    sSQL = "SELECT count(WORD_NUMBER) FROM WordWithPOS" + sPOSCode_i;

                    Cursor c1 = db.rawQuery(sSQL, null);
                    c1.moveToFirst();

                    // A COUNT query returns exactly one row, so this loop adds one entry per code,
                    // and the return value equals the number of codes processed.
                    for (int j=0; j<c1.getCount(); j++) {
                        iRecordCount++;
                        WordCountWithPOSData wordCountWithPOSData = new WordCountWithPOSData();
                        iWordCount = c1.getInt(0);

                        wordCountWithPOSData.set_iPOS(Integer.parseInt(sPOSCode_i));
                        wordCountWithPOSData.set_iWordCount(iWordCount);
                        arrayWordCountWithPOS.add(wordCountWithPOSData);

                        c1.moveToNext();
                    }
                    c1.close();
                }
            } finally {
                if(db != null)
                    db.close();
            }
        }

        return iRecordCount;
    }

    /**
     * Returns the WORD_NUMBER stored at position NUMBER = iWordIndex in the named table, which can
     * be one of the WordWithPOS tables counted above. Returns -1 when no row matches. Both the
     * table name and the index are written into the SQL text.
     */
    public int getWordNumberFromWordCountWithPOSTable(String sWordCountWithPOSTableName, int iWordIndex)
    {
        String sSQL;
        boolean bDBOpen = false;
        int iRet = -1;

        sSQL = String.format("SELECT WORD_NUMBER FROM %s where NUMBER = %d", sWordCountWithPOSTableName, iWordIndex);

        try {
            db = SQLiteDatabase.openDatabase(db_path, null, SQLiteDatabase.OPEN_READONLY);
            bDBOpen = true;

            Cursor c1 = db.rawQuery(sSQL, null);
            c1.moveToFirst();

            if(c1.getCount() > 0)
            {
                iRet = c1.getInt(0);
            }

            c1.close();

        }
        finally
        {
            if (bDBOpen == true)
                db.close();

            bDBOpen = false;
        }

        return iRet;
    }

    /**
     * Appends up to iLimitCount word numbers, after skipping iOffset rows, from WordData (source
     * 1), KnowWord (source 2) or DontKnowWord (any other value). Returns the last number appended,
     * or -1 if none. A limit of 0 returns -1 immediately. The query has no ORDER BY, so the pages
     * follow SQLite's row order. The output list is not cleared first.
     */
    public int readWordsAtOffset(int iGetWordFrom, int iLimitCount, int iOffset, List<Integer> arrWordNumber)
    {
        if(iLimitCount == 0)
            return -1;

        String sSQL;
        String sWordTableName = "";
        int iWordNumber = -1;
        boolean bDBOpen = false;

        if(iGetWordFrom == 1)//from word data list
            sWordTableName = "WordData";
        else if(iGetWordFrom == 2)//from know word data
            sWordTableName = "KnowWord";
        else// from don't know word data
            sWordTableName = "DontKnowWord";

        // Example: limit 10 with offset 20 returns the 21st to the 30th rows; an offset of 0 or
        // less uses the plain LIMIT form.
        if(iOffset > 0)
            sSQL = String.format("SELECT WORD_NUMBER FROM %s limit %d offset %d", sWordTableName, iLimitCount, iOffset);
        else
            sSQL = String.format("SELECT WORD_NUMBER FROM %s limit %d", sWordTableName, iLimitCount);

        try {
            db = SQLiteDatabase.openDatabase(db_path, null, SQLiteDatabase.OPEN_READONLY);
            bDBOpen = true;

            Cursor c1 = db.rawQuery(sSQL, null);
            c1.moveToFirst();

            for(int i=0; i<c1.getCount(); i++)
            {
                iWordNumber = c1.getInt(0);
                arrWordNumber.add(iWordNumber);

                c1.moveToNext();
            }
            c1.close();

        }
        finally
        {
            if (bDBOpen == true)
                db.close();

            bDBOpen = false;
        }

        return iWordNumber;
    }

    /**
     * Finds up to iLimitMax words that start with sPrefix, joined to WordData to get PRO_VERSION.
     * bNeedCourseLevel chooses CombinedWordDataOrder with COURSE_LEVEL instead of WordDataOrder. A
     * non-null arrayString adds a brief-translation column, which is appended to arrayString row
     * by row, so the two lists stay aligned. Returns 0 when at least one row matches, else -1.
     */
    public int SearchPrefix(String sPrefix, int iLimitMax, List<DictionaryData> arrayDictionaryData, List<String> arrayString, boolean bNeedCourseLevel)
    {
        arrayDictionaryData.clear();
        if(arrayString != null)
            arrayString.clear();
        String sSQL;
        String sWord;
        int iProVersion, iWordRowid, iWordNumber, iCourseLevel;
        boolean bDBOpen = false;
        int iRet = -1;
        iWordNumber = -1;
        iCourseLevel = 0;

        // Only a trailing % is added, so % or _ inside sPrefix still act as LIKE wildcards, and
        // SQLite's default LIKE ignores case for ASCII letters.
        sPrefix = sPrefix + "%";

        if(bNeedCourseLevel == true)
        {
            if(arrayString != null)
            {
                sSQL = String.format("select CombinedWordDataOrder.word, CombinedWordDataOrder.word_number, CombinedWordDataOrder.NUMBER, WordData.PRO_VERSION, CombinedWordDataOrder.BRIEF_TRANSLATION, CombinedWordDataOrder.COURSE_LEVEL from CombinedWordDataOrder left join WordData on CombinedWordDataOrder.WORD_NUMBER=WordData.WORD_NUMBER where CombinedWordDataOrder.word like ? limit %d", iLimitMax);
            }
            else
            {
                sSQL = String.format("select CombinedWordDataOrder.word, CombinedWordDataOrder.word_number, CombinedWordDataOrder.NUMBER, WordData.PRO_VERSION, CombinedWordDataOrder.COURSE_LEVEL from CombinedWordDataOrder left join WordData on CombinedWordDataOrder.WORD_NUMBER=WordData.WORD_NUMBER where CombinedWordDataOrder.word like ? limit %d", iLimitMax);
            }
        }
        else
        {
            if(arrayString != null)
            {
                sSQL = String.format("select WordDataOrder.word, WordDataOrder.word_number, WordDataOrder.NUMBER, WordData.PRO_VERSION, WordData.BRIEF_TRANSLATION from WordDataOrder left join WordData on WordDataOrder.WORD_NUMBER=WordData.WORD_NUMBER where WordDataOrder.word like ? limit %d", iLimitMax);
            }
            else
            {
                sSQL = String.format("select WordDataOrder.word, WordDataOrder.word_number, WordDataOrder.NUMBER, WordData.PRO_VERSION from WordDataOrder left join WordData on WordDataOrder.WORD_NUMBER=WordData.WORD_NUMBER where WordDataOrder.word like ? limit %d", iLimitMax);
            }
        }

        try {
            db = SQLiteDatabase.openDatabase(db_path, null, SQLiteDatabase.OPEN_READONLY);
            bDBOpen = true;

            Cursor c1 = db.rawQuery(sSQL, new String[]{sPrefix});
            c1.moveToFirst();
            for(int i=0; i<c1.getCount(); i++)
            {
                iRet = 0;

                sWord = c1.getString(0);
                iWordNumber = c1.getInt(1);
                iWordRowid = c1.getInt(2);
                iProVersion = c1.getInt(3);

                // Column positions shift with arrayString. With it, BRIEF_TRANSLATION is at index
                // 4 and COURSE_LEVEL at index 5; without it, COURSE_LEVEL is at index 4. Example:
                // bNeedCourseLevel true and arrayString null read the level from index 4.
                if(bNeedCourseLevel == true)
                {
                    if(arrayString != null)
                    {
                        iCourseLevel = c1.getInt(5);
                    }
                    else
                    {
                        iCourseLevel = c1.getInt(4);
                    }
                }

                DictionaryData data = new DictionaryData();
                data.set_sWord(sWord);
                data.set_iWordNumber(iWordNumber);
                data.set_rowid(iWordRowid);
                data.set_iProVersion(iProVersion);
                data.set_iCourseLevel(iCourseLevel);

                arrayDictionaryData.add(data);

                if(arrayString != null)
                {
                    // Index 4 is the brief translation in both queries that select it, whichever
                    // table they read.
                    String sData = c1.getString(4);
                    arrayString.add(sData);
                }
                c1.moveToNext();
            }
            c1.close();

        }
        finally
        {
            if(bDBOpen == true)
                db.close();
            bDBOpen = false;
        }

        return iRet;
    }

    /**
     * Counts the words that match sWord as a LIKE prefix, in the same table SearchPrefix would
     * read for the same bNeedCourseLevel. COUNT returns a row even when nothing matches, so no
     * match gives 0; -1 stays only if no row comes back.
     */
    public int getWordCountWithPrefix(String sWord, boolean bNeedCourseLevel)
    {
        String sSQL;
        boolean bDBOpen = false;
        int iRet = -1;

        if(bNeedCourseLevel == true)
        {
            sSQL = "select count(word_number) from CombinedWordDataOrder where word like ?";
        }
        else
        {
            sSQL = "select count(word_number) from WordDataOrder where word like ?";
        }

        try {
            db = SQLiteDatabase.openDatabase(db_path, null, SQLiteDatabase.OPEN_READONLY);
            bDBOpen = true;

            Cursor c=db.rawQuery(sSQL, new String[]{sWord + "%"});
            c.moveToFirst();
            if(c.getCount() > 0)
            {
                iRet = c.getInt(0);
            }

            c.close();

        }
        finally
        {
            if(bDBOpen == true)
                db.close();
            bDBOpen = false;
        }

        return iRet;
    }

    /**
     * Looks up each ;-separated key in the Comparison table and joins the texts found with @@,
     * skipping keys that have no row; this is the same joining used inside readWordDetailDataList.
     * Returns an empty string when nothing matches.
     */
    public String getWordsComparisonData(String sArrayCompareTo)
    {
        String sSQL;
        String sRet = "";

        String sWordToQuery;
        String[] arraySplit = sArrayCompareTo.split(";");
        if(arraySplit.length > 0)
        {
            Cursor c1;
            try {
                db = SQLiteDatabase.openDatabase(db_path, null, SQLiteDatabase.OPEN_READONLY);

                for(int i=0; i<arraySplit.length; i++)
                {
                    sWordToQuery = arraySplit[i];

                    sSQL = "select COMPARISON from Comparison where WORD =?";
                    c1 = db.rawQuery(sSQL, new String[]{sWordToQuery});
                    c1.moveToFirst();
                    if(c1.getCount() > 0)
                    {
                        String sData = c1.getString(0);

                        if(sRet.length() > 0)
                            sRet += "@@";
                        sRet += sData;
                    }
                    c1.close();
                }
            }
            finally
            {
                if(db != null)
                    db.close();
            }
        }

        return sRet;
    }

    /**
     * Returns the TABLE_DATA text stored for sWord in the TableData table, or an empty string when
     * there is no row; this is the same lookup readWordDetailDataList applies to short keys.
     */
    public String getWordTableData(String sWord){
        String sRet = "";
        String sSQL;

        try {
            db = SQLiteDatabase.openDatabase(db_path, null, SQLiteDatabase.OPEN_READONLY);
            sSQL = "select TABLE_DATA from TableData where WORD =?";
            Cursor c1 = db.rawQuery(sSQL, new String[]{sWord});
            c1.moveToFirst();

            if(c1.getCount() > 0)
            {
                sRet = c1.getString(0);
            }

            c1.close();
        }
        finally {
            if (db != null)
                db.close();
        }

        return sRet;
    }

    /**
     * Reads user words from UserWordData by rowid. The input is a ;-separated list of entries,
     * each a rowid optionally followed by ^^ and an index, for example "5^^0;9". Each word found
     * keeps its index, or -1 when none is given, and the word number is set to the rowid. Returns
     * 0 whatever was found.
     */
    public int reaUserWordsByWordNumbers(String sArrayWordNumbersToQuery, List<WordData> outWordList)
    {
        outWordList.clear();

        String sSQL;
        int iWordIndex, iWordNumber;
        String sWord, sTranslation, sPOSList;
        String[] arrWords = sArrayWordNumbersToQuery.split(";");

        if(arrWords.length > 0)
        {
            Cursor c1;
            try {
                db = SQLiteDatabase.openDatabase(db_path, null, SQLiteDatabase.OPEN_READONLY);
                for(int i=0; i<arrWords.length; i++)
                {
                    String sWordNumber = arrWords[i];
                    // ^ is a regex metacharacter for String.split, hence the escaping; "5^^0"
                    // splits into 5 and 0.
                    String[] arr_i = sWordNumber.split("\\^\\^");
                    sWordNumber = arr_i[0];

                    // parseInt runs before the number is written into the SQL, so a non-numeric
                    // entry throws before any query runs for it.
                    iWordNumber = Integer.parseInt(sWordNumber);
                    iWordIndex = -1;
                    if(arr_i.length > 1)
                    {
                        iWordIndex = Integer.parseInt(arr_i[1]);
                    }
                    sSQL = "SELECT WORD, TRANSLATION, POSList FROM UserWordData where rowid=" + sWordNumber;
                    c1 = db.rawQuery(sSQL, null);
                    c1.moveToFirst();
                    if(c1.getCount() > 0)
                    {
                        WordData wordData = new WordData();
                        wordData.set_iWordIndex(iWordIndex);
                        wordData.set_iWordNumber(iWordNumber);
                        sWord = c1.getString(0);
                        wordData.set_sWord(sWord);
                        sTranslation = c1.getString(1);
                        wordData.set_sTranslation(sTranslation);
                        sPOSList = c1.getString(2);
                        wordData.set_sPOSList(sPOSList);

                        outWordList.add(wordData);
                    }
                    c1.close();
                }
            }
            finally
            {
                if(db != null)
                    db.close();
            }
        }

        return 0;
    }

    public boolean checkForField(String sFieldName)
    {
        boolean bRet = false;

        try {
            db = SQLiteDatabase.openDatabase(db_path, null, SQLiteDatabase.OPEN_READONLY);
            String sSQL = "PRAGMA table_info(" + sFieldName + ")";
            Cursor c1 = db.rawQuery(sSQL, null);
            c1.moveToFirst();

            if(c1.getCount() > 0)
            {
                String sData = c1.getString(0);
                if(sData.equalsIgnoreCase(sFieldName))
                    bRet = true;
            }
            c1.close();
        }
        finally{
            if(db != null)
                db.close();
        }

        return bRet;
    }
    /**
     * Fills outCourseData for a downloaded course (DOWNLOADED=1) with the given ID. Returns 0 when
     * found; otherwise returns -1 and leaves outCourseData untouched.
     */
    public int readCourseData(String sCourseID, CourseData outCourseData)
    {
        String sSQL;

        int iRet = -1;
        try {
            // OPEN_READONLY is a static constant, so reading it through the db field works even
            // while db is null or closed.
            db = SQLiteDatabase.openDatabase(db_path, null, db.OPEN_READONLY);

            sSQL = "SELECT COURSE_VERSION, TITLE, SEPERATE_TITLE_SENT_AUDIO FROM PurchasedCourses where DOWNLOADED=1 and COURSEID=?";

            Cursor c1 = db.rawQuery(sSQL, new String[]{sCourseID});
            c1.moveToFirst();

            if(c1.getCount() > 0)
            {
                outCourseData.set_sCourseID(sCourseID);
                outCourseData.set_iCourseVersion(c1.getInt(0));
                outCourseData.set_sTitle(c1.getString(1));
                outCourseData.set_iSeperateTitleSentAudio(c1.getInt(2));
                iRet = 0;
            }

            c1.close();
        }
        finally {
            if(db != null)
                db.close();
        }

        return iRet;
    }

    /**
     * Lists courses from PurchasedCourses in descending COURSEID order, filtered by DOWNLOADED =
     * iDownloaded unless iDownloaded is -1. The return value is the row count minus one, because
     * iRet starts at -1: no rows gives -1, one row gives 0, three rows give 2.
     */
    public int readPurchasedCourses(int iDownloaded, List<CourseData> arrayData)
    {
        arrayData.clear();
        String sSQL;
        int iRet = -1, iCourseVersion, iSeperateTitleSentAudio;
        String sCourseID, sTitle;
        if(iDownloaded != -1)
        {
            sSQL = "SELECT COURSEID, COURSE_VERSION, TITLE, SEPERATE_TITLE_SENT_AUDIO FROM PurchasedCourses where DOWNLOADED=" + String.valueOf(iDownloaded) + " order by COURSEID desc";
        }
        else
        {
            sSQL = "SELECT COURSEID, COURSE_VERSION, TITLE, SEPERATE_TITLE_SENT_AUDIO FROM PurchasedCourses order by COURSEID desc";
        }

        try {
            db = SQLiteDatabase.openDatabase(db_path, null, db.OPEN_READONLY);

            Cursor c1 = db.rawQuery(sSQL, null);
            c1.moveToFirst();
            for(int i=0; i<c1.getCount(); i++)
            {
                iRet++;
                CourseData data = new CourseData();
                sCourseID = c1.getString(0);
                data.set_sCourseID(sCourseID);

                iCourseVersion = c1.getInt(1);
                data.set_iCourseVersion(iCourseVersion);

                sTitle = c1.getString(2);
                data.set_sTitle(sTitle);

                iSeperateTitleSentAudio = c1.getInt(3);
                data.set_iSeperateTitleSentAudio(iSeperateTitleSentAudio);

                arrayData.add(data);
                c1.moveToNext();
            }

            c1.close();
        }
        finally {
            if(db != null)
                db.close();
        }

        return iRet;
    }

    /**
     * Reads the whole AvailableCourses catalogue ordered by COURSEID descending and then
     * COURSE_VERSION ascending, so all versions of one course are adjacent, lowest first. Returns
     * the row count minus one, like readPurchasedCourses.
     */
    public int readPurchaseableCourses(List<CourseData> arrayCourseData)
    {
        arrayCourseData.clear();
        String sSQL;
        int iRet = -1, iPriceTier, iCourseVersion, iSeperateTitleSentAudio;
        String sCourseID, sTitle, sSummary, sFileSize, sLocalizedPrice;

        sSQL = "SELECT COURSEID, COURSE_VERSION, TITLE, PRICE_TIER, SUMMARY, FILE_SIZE, LOCALIZED_PRICE, SEPERATE_TITLE_SENT_AUDIO FROM AvailableCourses order by COURSEID desc, COURSE_VERSION asc";

        try {
            db = SQLiteDatabase.openDatabase(db_path, null, db.OPEN_READONLY);

            Cursor c1 = db.rawQuery(sSQL, null);
            c1.moveToFirst();

            for(int i=0; i<c1.getCount(); i++)
            {
                iRet++;
                CourseData data = new CourseData();
                sCourseID = c1.getString(0);
                data.set_sCourseID(sCourseID);

                iCourseVersion = c1.getInt(1);
                data.set_iCourseVersion(iCourseVersion);

                sTitle = c1.getString(2);
                data.set_sTitle(sTitle);

                iPriceTier = c1.getInt(3);
                data.set_iPriceTier(iPriceTier);

                sSummary = c1.getString(4);
                data.set_sSummary(sSummary);

                sFileSize = c1.getString(5);
                data.set_sFileSize(sFileSize);

                sLocalizedPrice = c1.getString(6);
                data.set_sLocalizedPrice(sLocalizedPrice);

                iSeperateTitleSentAudio = c1.getInt(7);
                data.set_iSeperateTitleSentAudio(iSeperateTitleSentAudio);

                arrayCourseData.add(data);
                c1.moveToNext();
            }

            c1.close();
        }
        finally {
            if(db != null)
                db.close();
        }

        return iRet;
    }

    /**
     * Lists the available courses whose LOCALIZED_PRICE equals the empty string, returning the row
     * count minus one. Rows where the price is NULL do not match = '' in SQL and are not listed.
     */
    public int readPurchaseableCoursesWithBlankPrice(List<CourseData> arrayCourseData)
    {
        arrayCourseData.clear();
        String sSQL;
        int iRet = -1, iCourseVersion;
        String sCourseID;

        sSQL = "SELECT COURSEID, COURSE_VERSION FROM AvailableCourses where LOCALIZED_PRICE='' order by COURSEID desc";

        try {
            db = SQLiteDatabase.openDatabase(db_path, null, db.OPEN_READONLY);

            Cursor c1 = db.rawQuery(sSQL, null);
            c1.moveToFirst();

            for(int i=0; i<c1.getCount(); i++)
            {
                iRet++;
                CourseData data = new CourseData();
                sCourseID = c1.getString(0);
                data.set_sCourseID(sCourseID);

                iCourseVersion = c1.getInt(1);
                data.set_iCourseVersion(iCourseVersion);

                arrayCourseData.add(data);
                c1.moveToNext();
            }

            c1.close();
        }
        finally {
            if(db != null)
                db.close();
        }

        return iRet;
    }

    /**
     * Deletes every AvailableCourses row. Returns 0 when execSQL does not throw; an exception
     * reaches the caller after the finally block has closed the database.
     */
    public int RemoveAvailableCourseData()
    {
        String sSQL;
        try {
            db = SQLiteDatabase.openDatabase(db_path, null, db.OPEN_READWRITE);
            sSQL = "DELETE FROM AvailableCourses";
            db.execSQL(sSQL);
        }
        finally {
            if(db != null)
                db.close();
        }
        return 0;
    }

    /**
     * Inserts one row into the catalogue. When the course version is 0, the localized price is
     * filled with the app string R.string.FreeKey. Otherwise LOCALIZED_PRICE is left out of the
     * insert, and setCourseLocalizedPrice can set it later.
     */
    public int InsertAvailableCourseData(CourseData data)
    {
        String sCourseID, sTitle, sSummary, sFileSize;
        String sSQL;
        Object[] bindArgs;
        int iCourseVersion, iPriceTier, iSeperateTitleSentAudio;
        sCourseID = data.get_sCourseID();
        iCourseVersion = data.get_iCourseVersion();
        sTitle = data.get_sTitle();
        iPriceTier = data.get_iPriceTier();
        sSummary = data.get_sSummary();
        sFileSize = data.get_sFileSize();
        iSeperateTitleSentAudio = data.get_iSeperateTitleSentAudio();
        if(iCourseVersion == 0)
        {
            String sLocalizedPrice = mycontext.getString(R.string.FreeKey);
            sSQL = "INSERT INTO AvailableCourses (COURSEID, COURSE_VERSION, TITLE, PRICE_TIER, SUMMARY, FILE_SIZE, SEPERATE_TITLE_SENT_AUDIO, LOCALIZED_PRICE) VALUES (?,?,?,?,?,?,?,?)";
            bindArgs = new Object[]{sCourseID, iCourseVersion, sTitle, iPriceTier, sSummary, sFileSize, iSeperateTitleSentAudio, sLocalizedPrice};
        }
        else
        {
            sSQL = "INSERT INTO AvailableCourses (COURSEID, COURSE_VERSION, TITLE, PRICE_TIER, SUMMARY, FILE_SIZE, SEPERATE_TITLE_SENT_AUDIO) VALUES (?,?,?,?,?,?,?)";
            bindArgs = new Object[]{sCourseID, iCourseVersion, sTitle, iPriceTier, sSummary, sFileSize, iSeperateTitleSentAudio};
        }
        try {
            db = SQLiteDatabase.openDatabase(db_path, null, db.OPEN_READWRITE);
            // All values are bound as arguments, so titles and summaries containing quotes need no
            // escaping.
            db.execSQL(sSQL, bindArgs);
        }
        finally {
            if(db != null)
                db.close();
        }

        return 0;
    }

    /**
     * Returns the CourseVersion parameter from SystemReferences as an int, or -1 when that row is
     * missing.
     */
    public int ReadLocalCourseVersion()
    {
        String sSQL;

        int iLocalCourseVersion, iRet = -1;
        try {
            db = SQLiteDatabase.openDatabase(db_path, null, db.OPEN_READONLY);

            sSQL = "SELECT ParamValue FROM SystemReferences WHERE ParamName='CourseVersion'";

            Cursor c1 = db.rawQuery(sSQL, null);
            c1.moveToFirst();

            if(c1.getCount() > 0)
            {
                iLocalCourseVersion = c1.getInt(0);
                iRet = iLocalCourseVersion;
            }

            c1.close();
        }
        finally {
            if(db != null)
                db.close();
        }

        return iRet;
    }

    /**
     * This String overload returns ParamValue for any parameter name, not just the course version,
     * or an empty string when the row is missing.
     */
    public String ReadLocalCourseVersion(String sParamName)
    {
        String sSQL;

        String sParamValue = "";
        try {
            db = SQLiteDatabase.openDatabase(db_path, null, db.OPEN_READONLY);

            sSQL = "SELECT ParamValue FROM SystemReferences WHERE ParamName=?";

            Cursor c1 = db.rawQuery(sSQL, new String[]{sParamName});
            c1.moveToFirst();

            if(c1.getCount() > 0)
            {
                sParamValue = c1.getString(0);
            }

            c1.close();
        }
        finally {
            if(db != null)
                db.close();
        }

        return sParamValue;
    }
    /**
     * Sets the CourseVersion parameter. An UPDATE changes nothing when the row does not exist, and
     * 0 is returned in that case too.
     */
    public int UpdateLocalCourseVersion(String sVersion)
    {
        String sSQL;
        sSQL = "UPDATE SystemReferences SET ParamValue= ? WHERE ParamName='CourseVersion'";

        try {
            db = SQLiteDatabase.openDatabase(db_path, null, db.OPEN_READWRITE);
            db.execSQL(sSQL, new Object[]{sVersion});
        }
        finally {
            if(db != null)
                db.close();
        }

        return 0;
    }
    /**
     * Updates the localized prices of several courses using one open handle. sCourseInfo and
     * sPrice are parallel ;;-separated lists, and entry i of one goes with entry i of the other.
     * Example: "ab.cd.3;;ef.gh.1" with "p1;;p2" sets course ab-cd version 3 to p1 and course ef-gh
     * version 1 to p2. sPrice must have at least as many entries as sCourseInfo.
     */
    public int setCourseLocalizedPrice(String sCourseInfo, String sPrice)
    {
        String sSQL = "";
        Object[] bindArgs = new Object[0];
        String sCourseID, sCourseVersion;
        String arrCourseInfo[] = sCourseInfo.split(";;");
        String arrPrice[] = sPrice.split(";;");
        try {
            db = SQLiteDatabase.openDatabase(db_path, null, db.OPEN_READWRITE);
            for(int i=0; i<arrCourseInfo.length; i++)
            {
                // course info is "part1.part2.version"
                String arrInfo_i[] = arrCourseInfo[i].split("\\.");
                sCourseID = String.format("%s-%s", arrInfo_i[0], arrInfo_i[1]);
                sCourseVersion = arrInfo_i[2];

                int iCourseVersion = Integer.parseInt(sCourseVersion);
                sSQL = "UPDATE AvailableCourses SET LOCALIZED_PRICE = ? WHERE COURSEID = ? and COURSE_VERSION = ?";
                bindArgs = new Object[]{arrPrice[i], sCourseID, iCourseVersion};
                db.execSQL(sSQL, bindArgs);
            }
            db.execSQL(sSQL, bindArgs);
        }
        finally {
            if(db != null)
                db.close();
        }
        return 0;
    }
    /**
     * Fills the total sub-group count and the total word count. COUNT(Word) counts only rows whose
     * Word is not NULL. COUNT always returns one row, so the result is 0 unless a query throws.
     */
    public int getSubGroupAndWordCount(CourseStatisticsData data)
    {
        String sSQL;
        int iRet = -1;
        try {
            db = SQLiteDatabase.openDatabase(db_path, null, db.OPEN_READONLY);

            sSQL = "SELECT COUNT(ID) FROM SubGroup";

            Cursor c1 = db.rawQuery(sSQL, null);
            c1.moveToFirst();

            if(c1.getCount() > 0)
            {
                int iSubGroupCount = c1.getInt(0);
                data.set_iTotalSubGroup(iSubGroupCount);
                iRet = 0;
            }

            c1.close();

            sSQL ="SELECT COUNT(Word) FROM WordData";

            c1 = db.rawQuery(sSQL, null);
            c1.moveToFirst();

            if(c1.getCount() > 0)
            {
                int iWordCount = c1.getInt(0);
                data.set_iTotalWord(iWordCount);
                iRet = 0;
            }

            c1.close();

        }
        finally {
            if(db != null)
                db.close();
        }

        return iRet;
    }
    /**
     * Fills the total user-word count and the count of rows with MEMORIZED = 0, both from
     * UserWordData, using the same return rule as getSubGroupAndWordCount.
     */
    public int getCountOfUnmemorizedWordInUserDict(CourseStatisticsData data)
    {
        String sSQL;
        int iRet = -1;
        try {
            db = SQLiteDatabase.openDatabase(db_path, null, db.OPEN_READONLY);

            sSQL = "SELECT COUNT(WORD) FROM UserWordData";

            Cursor c1 = db.rawQuery(sSQL, null);
            c1.moveToFirst();

            if(c1.getCount() > 0)
            {
                int iTotalWordCount = c1.getInt(0);
                data.set_iTotalWord(iTotalWordCount);
                iRet = 0;
            }

            c1.close();

            sSQL ="SELECT COUNT(WORD) FROM UserWordData where MEMORIZED = 0";

            c1 = db.rawQuery(sSQL, null);
            c1.moveToFirst();

            if(c1.getCount() > 0)
            {
                int iWordCount = c1.getInt(0);
                data.set_iUnMemorizedWordCount(iWordCount);
                iRet = 0;
            }

            c1.close();

        }
        finally {
            if(db != null)
                db.close();
        }

        return iRet;
    }
    public boolean checkForTable(String sTableName)
    {
        boolean bRet = false;
        String sSQL;

        try {
            db = SQLiteDatabase.openDatabase(db_path, null, SQLiteDatabase.OPEN_READONLY);
            sSQL = "PRAGMA table_info(" + sTableName + ")";
            Cursor c1 = db.rawQuery(sSQL, null);
            c1.moveToFirst();

            if(c1.getCount() > 0)
            {
                bRet = true;
            }
            c1.close();
        }
        finally{
            if(db != null)
                db.close();
        }

        return bRet;
    }

    /**
     * Runs one caller-supplied statement on a read-write handle. Any SQLException reaches the
     * caller after the finally block has closed the database; otherwise the method returns 0.
     */
    public int addTabe(String sSQL){
        try {
            db = SQLiteDatabase.openDatabase(db_path, null, SQLiteDatabase.OPEN_READWRITE);
            db.execSQL(sSQL);
        }
        finally {
            if(db != null)
                db.close();
        }
        return 0;
    }
    /**
     * For each ;-separated word number, appends 1 if the named table has a row with that
     * WORD_NUMBER and a non-null WORD, and 0 otherwise, so the output lines up with the input
     * position by position. Returns the number of 1s minus one. Example: "3;8;9" with only 8
     * present gives [0,1,0] and returns 0.
     */
    public int reaWordBookmarkStatus(String sArrayWordNumbersToQuery, String sUserWordDataTableName, List<Integer> outArrayWordBookmarkStatus)
    {
        outArrayWordBookmarkStatus.clear();

        String sSQL;
        String[] arrWords = sArrayWordNumbersToQuery.split(";");
        int iRet = -1;
        try {
            db = SQLiteDatabase.openDatabase(db_path, null, SQLiteDatabase.OPEN_READONLY);
            for(int i=0; i<arrWords.length; i++){
                //check if the word is in the given table
                int iWordNumber = Integer.parseInt(arrWords[i]);

                int iWordCount = 0;
                // Both the table name and the number are written into the SQL text; the number has
                // already passed parseInt.
                sSQL = String.format("select count(WORD) from %s WHERE WORD_NUMBER = %d", sUserWordDataTableName, iWordNumber);
                Cursor c = db.rawQuery(sSQL, null);
                c.moveToFirst();
                if(c.getCount() > 0){
                    iWordCount = c.getInt(0);
                }
                c.close();

                if(iWordCount > 0){
                    outArrayWordBookmarkStatus.add(1);
                    iRet++;
                }else{
                    outArrayWordBookmarkStatus.add(0);
                }

            }
        }
        finally {
            if(db != null)
                db.close();
        }
        return iRet;
    }

    /**
     * Lists the TestIndex rows in TEST_ID order and returns the row count minus one, so an empty
     * table gives -1.
     */
    public int readTestInfoList(List<TestInfoData> arrayTestInfoData)
    {
        arrayTestInfoData.clear();

        String sSQL;
        int iRecordCount = -1;
        try {
            db = SQLiteDatabase.openDatabase(db_path, null, SQLiteDatabase.OPEN_READONLY);

            sSQL = "SELECT TEST_ID, TITLE, TYPE FROM TestIndex order by TEST_ID";

            Cursor c1 = db.rawQuery(sSQL, null);

            c1.moveToFirst();

            for(int i=0; i< c1.getCount(); i++)
            {
                iRecordCount++;
                TestInfoData testInfo = new TestInfoData();

                testInfo.set_iID(c1.getInt(0));
                testInfo.set_sTitle(c1.getString(1));
                testInfo.set_iType(c1.getInt(2));

                arrayTestInfoData.add(testInfo);

                c1.moveToNext();
            }
            c1.close();

        }
        finally{
            if(db != null)
                db.close();
        }

        return iRecordCount;
    }
    /**
     * Loads every question of one test in QUESTION_ID order, copying the 24 selected columns by
     * position into QuestionData, and returns the row count minus one. A new column must be added
     * to the end of the SELECT and read at the next index.
     */
    public int readQuestionList(int iTestID, List<QuestionData> arrayQuestionData)
    {
        arrayQuestionData.clear();

        String sSQL;

        int iRecordCount = -1;
        try {
            db = SQLiteDatabase.openDatabase(db_path, null, SQLiteDatabase.OPEN_READONLY);

            sSQL = "SELECT PART_NUMBER, SUBPART_NUMBER, PAGE_NUMBER, QUESTION_ID, QUESTION_TYPE, GROUP_NUMBER, INDEX_IN_GROUP, ARTICLE_NUMBER, QUESTION, OPTION1, OPTION2, OPTION3, OPTION4, ANSWER, ANALYSIS, OPTION1_TRANS, OPTION2_TRANS, OPTION3_TRANS, OPTION4_TRANS, ALLOW_RANDOM, QUESTION_TRANS, NEW_WORDS, SECTION_INDEX, ANSWER_REFERENCE_TEXT FROM Questions where TEST_ID = " + String.valueOf(iTestID) + " order by QUESTION_ID";
            Cursor c1 = db.rawQuery(sSQL, null);
            c1.moveToFirst();

            for(int i=0; i< c1.getCount(); i++)
            {
                iRecordCount++;
                QuestionData questionData = new QuestionData();

                questionData.set_iPartNumber(c1.getInt(0));
                questionData.set_iSubPartNumber(c1.getInt(1));
                questionData.set_iPageNumber(c1.getInt(2));
                questionData.set_iQuestionID(c1.getInt(3));
                questionData.set_iQuestionType(c1.getInt(4));
                questionData.set_iGroupNumber(c1.getInt(5));
                questionData.set_iIndexInGroup(c1.getInt(6));
                questionData.set_iArticleNumber(c1.getInt(7));
                questionData.set_sQuestion(c1.getString(8));
                questionData.set_sOption1(c1.getString(9));
                questionData.set_sOption2(c1.getString(10));
                questionData.set_sOption3(c1.getString(11));
                questionData.set_sOption4(c1.getString(12));
                questionData.set_sCorrectAnswer(c1.getString(13));
                questionData.set_sAnalysis(c1.getString(14));
                questionData.set_sOption1Trans(c1.getString(15));
                questionData.set_sOption2Trans(c1.getString(16));
                questionData.set_sOption3Trans(c1.getString(17));
                questionData.set_sOption4Trans(c1.getString(18));
                questionData.set_iAllowRandom(c1.getInt(19));
                questionData.set_sQuestionTrans(c1.getString(20));
                questionData.set_sWords(c1.getString(21));
                questionData.set_iSectionIndex(c1.getInt(22));
                questionData.set_iAnswerReferenceTextID(c1.getInt(23));
                arrayQuestionData.add(questionData);

                c1.moveToNext();
            }
            c1.close();

        }
        finally{
            if(db != null)
                db.close();
        }

        return iRecordCount;
    }

    /**
     * Lists the article number, text and instruction of one test in ARTICLE_NUMBER order,
     * returning the row count minus one; readArticleData adds the translation and word list for a
     * single article.
     */
    public int readArticleList(int iTestID, List<ArticleData> arrayArticleData)
    {
        arrayArticleData.clear();

        String sSQL;
        int iRecordCount = -1;
        try {
            db = SQLiteDatabase.openDatabase(db_path, null, SQLiteDatabase.OPEN_READONLY);

            sSQL = "SELECT ARTICLE_NUMBER, ARTICLE, ARTICLE_INSTRUCTION FROM Articles where TEST_ID =" + String.valueOf(iTestID) + " order by ARTICLE_NUMBER";

            Cursor c1 = db.rawQuery(sSQL, null);
            c1.moveToFirst();

            for(int i=0; i< c1.getCount(); i++)
            {
                iRecordCount++;
                ArticleData articleData = new ArticleData();

                articleData.set_iArticleNumber(c1.getInt(0));
                articleData.set_sArticle(c1.getString(1));
                articleData.set_sInstruction(c1.getString(2));

                arrayArticleData.add(articleData);

                c1.moveToNext();
            }
            c1.close();

        }
        finally{
            if(db != null)
                db.close();
        }
        return iRecordCount;
    }

    /**
     * Returns 0 and fills outArticleData when the test has that article number; otherwise returns
     * -1 and leaves outArticleData untouched.
     */
    public int readArticleData(int iTestID, int iArticleNumber, ArticleData outArticleData)
    {
        String sSQL;
        int iRet = -1;
        try {
            db = SQLiteDatabase.openDatabase(db_path, null, SQLiteDatabase.OPEN_READONLY);

            sSQL = String.format("SELECT ARTICLE, ARTICLE_INSTRUCTION, TRANSLATION, WORDS FROM Articles where TEST_ID = %d and ARTICLE_NUMBER = %d", iTestID, iArticleNumber);

            Cursor c1 = db.rawQuery(sSQL, null);

            c1.moveToFirst();

            if(c1.getCount() > 0)
            {
                iRet = 0;

                outArticleData.set_iArticleNumber(iArticleNumber);
                outArticleData.set_sArticle(c1.getString(0));
                outArticleData.set_sInstruction(c1.getString(1));
                outArticleData.set_sTranslation(c1.getString(2));
                outArticleData.set_sArticleWords(c1.getString(3));
            }
            c1.close();
        }
        finally{
            if(db != null)
                db.close();
        }

        return iRet;
    }

    /**
     * Saves a finished exam as JSON in the EXAM table, keeping at most three exams per test. Each
     * question becomes a map with string values under short keys, with numbers converted by
     * String.valueOf. The list becomes one JSON array text in EXAMDATA, which ReadExamData reads
     * back using the same keys. Returns -1 in every case; failures appear only as exceptions.
     */
    public int InsertExam(int iTestID, List<QuestionData> arrayQuestionData, String sExamDate, String sTitle, String sTrueAndTotalNumInEachPart){
        List<Map<String, String>> listMap= new ArrayList<>();
        for (int i=0; i<arrayQuestionData.size(); i++) {
            QuestionData questionData = arrayQuestionData.get(i);
            Map<String,String> map = new HashMap<String, String>();
            map.put("QTEXT", questionData.get_sQuestion());
            map.put("TQTEXT", questionData.get_sQuestionTrans());
            map.put("ANS", questionData.get_sCorrectAnswer());
            map.put("MYANS", questionData.get_sMyAnswer());
            map.put("OPT1", questionData.get_sOption1());
            map.put("OPT2", questionData.get_sOption2());
            map.put("OPT3", questionData.get_sOption3());
            map.put("OPT4", questionData.get_sOption4());
            map.put("TOPT1", questionData.get_sOption1Trans());
            map.put("TOPT2", questionData.get_sOption2Trans());
            map.put("TOPT3", questionData.get_sOption3Trans());
            map.put("TOPT4", questionData.get_sOption4Trans());
            map.put("WORDS", questionData.get_sWords());
            map.put("ANALYSIS", questionData.get_sAnalysis());
            map.put("RTYPE", String.valueOf(questionData.get_iAllowRandom()));
            map.put("SUBINDEX", String.valueOf(questionData.get_iQuestionNumberInThePart()));
            map.put("ARTICLEQUESTIONNUM", String.valueOf(questionData.get_iArticleNumber()));
            map.put("QUESTIONTYPE", String.valueOf(questionData.get_iQuestionType()));
            map.put("PARTNUMBER", String.valueOf(questionData.get_iPartNumber()));
            map.put("PAGENUMBER", String.valueOf(questionData.get_iPageNumber()));
            map.put("SECTIONINDEX", String.valueOf(questionData.get_iSectionIndex()));
            map.put("ANSWERREFERENCETEXT", String.valueOf(questionData.get_iAnswerReferenceTextID()));

            listMap.add(map);
        }

        JSONArray jsonArray= new JSONArray(listMap);

        String sJsonString = jsonArray.toString();

        String sStoredExamDate;
        List<String> arrayExamDateList = new ArrayList<String>();
        try {
            db = SQLiteDatabase.openDatabase(db_path, null, SQLiteDatabase.OPEN_READWRITE);

            // Dates are read in ascending EXAMDATE text order, so element 0 is the earliest date
            // whenever the stored date strings sort chronologically.
            String sSQL = String.format("select EXAMDATE from EXAM where TEST_ID =%d order by EXAMDATE", iTestID);
            Cursor c1 = db.rawQuery(sSQL, null);
            c1.moveToFirst();

            for (int i=0; i<c1.getCount(); i++) {
                sStoredExamDate = c1.getString(0);
                arrayExamDateList.add(sStoredExamDate);
                c1.moveToNext();
            }

            c1.close();

            if(arrayExamDateList.size() >= 3)// drop the oldest exam once three are stored
            {
                String sExamDateToDelete = arrayExamDateList.get(0);
                sSQL = "DELETE FROM EXAM WHERE TEST_ID=? AND EXAMDATE=?";
                // Example: dates d1, d2 and d3 are stored and d4 arrives; d1 is deleted and the
                // insert leaves d2, d3 and d4. Only one exam is deleted per call.
                db.execSQL(sSQL, new Object[]{iTestID, sExamDateToDelete});
            }

            sSQL = "INSERT INTO EXAM (TEST_ID,EXAMDATE,EXAMDATA, TITLE, PART_STATISTICS) VALUES (?,?,?,?,?)";
            db.execSQL(sSQL, new Object[]{iTestID, sExamDate, sJsonString, sTitle, sTrueAndTotalNumInEachPart});
        }
        finally{
            if(db != null)
                db.close();
        }
        return -1;
    }

    /**
     * Loads the stored exam for a test and date, closes the database, and then parses the JSON
     * outside the database block. Returns the number of questions added minus one. On a
     * JSONException the questions parsed before the error stay in the list, and the count matches
     * them.
     */
    public int ReadExamData(int iTestID, String sExamDate, List<QuestionData> arrayQuestionData)
    {
        arrayQuestionData.clear();
        int iRecordCount = -1;
        String sJsonString = "";
        String sPartStatistics = "";
        boolean bHasExam = false;

        try {
            db = SQLiteDatabase.openDatabase(db_path, null, SQLiteDatabase.OPEN_READONLY);

            String sSQL = String.format("SELECT EXAMDATA, PART_STATISTICS FROM EXAM WHERE TEST_ID=%d AND EXAMDATE=?", iTestID);
            Cursor c1 = db.rawQuery(sSQL, new String[]{sExamDate});
            c1.moveToFirst();

            if(c1.getCount() > 0)
            {
                sJsonString = c1.getString(0);
                sPartStatistics = c1.getString(1);
                bHasExam = true;
            }

            c1.close();
        }
        finally
        {
            if(db != null)
                db.close();
        }

        if(bHasExam)
        {
            try{
                // On a value stored as a string, getInt parses the number, which is how the
                // string-valued maps written by InsertExam give back ints.
                JSONArray jsonArray = new JSONArray(sJsonString);
                for(int i=0; i<jsonArray.length(); i++)
                {
                    JSONObject jsObject = (JSONObject)jsonArray.get(i);
                    iRecordCount++;
                    QuestionData questionData = new QuestionData();

                    questionData.set_iQuestionID(jsObject.optInt("QID"));
                    questionData.set_sQuestion(jsObject.getString("QTEXT"));
                    questionData.set_sQuestionTrans(jsObject.getString("TQTEXT"));
                    questionData.set_sCorrectAnswer(jsObject.getString("ANS"));
                    questionData.set_sMyAnswer(jsObject.getString("MYANS"));
                    questionData.set_sOption1(jsObject.getString("OPT1"));
                    questionData.set_sOption2(jsObject.getString("OPT2"));
                    questionData.set_sOption3(jsObject.getString("OPT3"));
                    questionData.set_sOption4(jsObject.getString("OPT4"));
                    questionData.set_sOption1Trans(jsObject.getString("TOPT1"));
                    questionData.set_sOption2Trans(jsObject.getString("TOPT2"));
                    questionData.set_sOption3Trans(jsObject.getString("TOPT3"));
                    questionData.set_sOption4Trans(jsObject.getString("TOPT4"));
                    questionData.set_iAllowRandom(jsObject.getInt("RTYPE"));
                    questionData.set_iQuestionNumberInThePart(jsObject.getInt("SUBINDEX"));
                    questionData.set_iArticleNumber(jsObject.getInt("ARTICLEQUESTIONNUM"));
                    questionData.set_sWords(jsObject.getString("WORDS"));
                    questionData.set_sAnalysis(jsObject.getString("ANALYSIS"));
                    questionData.set_iQuestionType(jsObject.getInt("QUESTIONTYPE"));
                    questionData.set_iPartNumber(jsObject.getInt("PARTNUMBER"));
                    questionData.set_iPageNumber(jsObject.getInt("PAGENUMBER"));
                    questionData.set_iSectionIndex(jsObject.getInt("SECTIONINDEX"));
                    questionData.set_iAnswerReferenceTextID(jsObject.getInt("ANSWERREFERENCETEXT"));
                    arrayQuestionData.add(questionData);
                }
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return iRecordCount;
    }

    /**
     * Removes every stored exam of one test and returns 0 when execSQL does not throw.
     */
    public int DeleteExam(int iTestID)
    {
        int iRet = -1;
        try {
            db = SQLiteDatabase.openDatabase(db_path, null, SQLiteDatabase.OPEN_READWRITE);

            String sSQL = "DELETE FROM EXAM WHERE TEST_ID =" + String.valueOf(iTestID);
            db.execSQL(sSQL);
            iRet = 0;
        }
        finally{
            if(db != null)
                db.close();
        }

        return iRet;
    }

    /**
     * Removes only exams whose TEST_ID is above 0; rows with a TEST_ID of 0 or less are kept.
     */
    public int DeleteAllExam(){
        int iRet = -1;
        try {
            db = SQLiteDatabase.openDatabase(db_path, null, SQLiteDatabase.OPEN_READWRITE);

            String sSQL = String.format("DELETE FROM EXAM WHERE TEST_ID > 0");
            db.execSQL(sSQL);
            iRet = 0;
        }
        finally{
            if(db != null)
                db.close();
        }

        return iRet;
    }

    /**
     * Lists the exam dates of one test, newest first, and returns the row count minus one; each
     * date is a key that ReadExamData accepts.
     */
    public int readTestHistory(int iTestID, List<String> arrayExamDate)
    {
        arrayExamDate.clear();

        String sExamDate;

        int iRecordCount = -1;
        try {
            db = SQLiteDatabase.openDatabase(db_path, null, SQLiteDatabase.OPEN_READONLY);

            String sSQL = "SELECT EXAMDATE FROM EXAM where TEST_ID=" + String.valueOf(iTestID) + " order by EXAMDATE desc";
            Cursor c1 = db.rawQuery(sSQL, null);
            c1.moveToFirst();

            for(int i=0; i<c1.getCount(); i++)
            {
                iRecordCount++;
                sExamDate = c1.getString(0);
                arrayExamDate.add(sExamDate);

                c1.moveToNext();
            }
            c1.close();


        }
        finally{
            if(db != null)
                db.close();
        }
        return iRecordCount;
    }

    /**
     * Overwrites the four statistics columns for one test. An UPDATE changes only an existing row,
     * so a test with no Statistics row still has none afterwards.
     */
    public int updateTestStatisticsData(int iTestID, int iCorrectCount, int iWrongCount, int iNoAnswerCount, int iHasTestHistory){
        String sSQL = String.format("UPDATE Statistics SET CORRECT_COUNT=%d, WRONG_COUNT=%d, NOANSWER_COUNT=%d, HAS_TEST_HISTORY=%d where TEST_ID = %d", iCorrectCount, iWrongCount, iNoAnswerCount, iHasTestHistory, iTestID);

        int iRet = -1;
        try {
            db = SQLiteDatabase.openDatabase(db_path, null, SQLiteDatabase.OPEN_READWRITE);
            db.execSQL(sSQL);
            iRet = 0;
        }
        finally {
            if(db != null)
                db.close();
        }
        return iRet;
    }

    /**
     * Returns all Statistics rows in TEST_ID order, with the correct, wrong and unanswered counts
     * and the history flag, and returns the row count minus one.
     */
    public int readTestStatisticsList(int iTestInfoToQuery, List<TestInfoData> outTestInfoList)
    {
        outTestInfoList.clear();

        String sSQL;
        int iRecordCount = -1, iCorrectCount, iWrongCount, iNoAnswerCount, iHasTestHistory, iID;
        try {
            db = SQLiteDatabase.openDatabase(db_path, null, db.OPEN_READONLY);

            sSQL = "SELECT TEST_ID, CORRECT_COUNT, WRONG_COUNT, NOANSWER_COUNT, HAS_TEST_HISTORY FROM Statistics order by TEST_ID";

            Cursor c1 = db.rawQuery(sSQL, null);
            c1.moveToFirst();

            for(int i=0; i< c1.getCount(); i++)
            {
                iRecordCount++;
                TestInfoData testInfoData = new TestInfoData();

                iID = c1.getInt(0);
                testInfoData.set_iID(iID);

                iCorrectCount = c1.getInt(1);
                testInfoData.set_iCorrectCount(iCorrectCount);

                iWrongCount = c1.getInt(2);
                testInfoData.set_iWrongCount(iWrongCount);

                iNoAnswerCount = c1.getInt(3);
                testInfoData.set_iNoAnswerCount(iNoAnswerCount);

                iHasTestHistory = c1.getInt(4);
                testInfoData.set_iHasTestHistory(iHasTestHistory);
                outTestInfoList.add(testInfoData);

                c1.moveToNext();
            }
            c1.close();

        }
        finally{
            if(db != null)
                db.close();
        }

        return iRecordCount;
    }
    /**
     * Returns the reference answer text for a test and text ID, or an empty string when there is
     * none; readQuestionList stores that text ID in each QuestionData.
     */
    public String readAnswerReferenceText(int iTestID, int iAnswerReferenceTextID)
    {
        String sSQL;
        String sWord = "";

        try {
            db = SQLiteDatabase.openDatabase(db_path, null, SQLiteDatabase.OPEN_READONLY);

            sSQL = String.format("SELECT ANSWER_TEXT FROM AnswerReferenceText where TEST_ID =%d and TEXT_ID =%d", iTestID, iAnswerReferenceTextID);
            Cursor c = db.rawQuery(sSQL, null);
            c.moveToFirst();

            if(c.getCount() > 0)
            {
                sWord = c.getString(0);
            }

            c.close();

        }
        finally {
            if(db != null)
                db.close();
        }

        return sWord;
    }

    /**
     * Fills one sub-group, including its DETAIL text, by ID; returns 0 when found and -1
     * otherwise, leaving outSubGroupData untouched.
     */
    public int readSubgroupData(int iSubgroupIndexToQuery, SubGroupData outSubGroupData){
        String sSQL;
        int iSubGroupIndex_v1, iProVersion_v1;
        String sTitle_v1, sDetail_v1;
        int iRet = -1;

        iSubGroupIndex_v1 = iSubgroupIndexToQuery;

        sSQL = String.format("SELECT TITLE, PRO_VERSION, DETAIL FROM Subgroup where ID=%d", iSubGroupIndex_v1);

        try {
            db = SQLiteDatabase.openDatabase(db_path, null, SQLiteDatabase.OPEN_READONLY);

            Cursor c1 = db.rawQuery(sSQL, null);
            c1.moveToFirst();

            if(c1.getCount() > 0)
            {
                sTitle_v1 = c1.getString(0);
                iProVersion_v1 = c1.getInt(1);
                sDetail_v1 = c1.getString(2);

                outSubGroupData.set_iID(iSubGroupIndex_v1);
                outSubGroupData.set_sTitle(sTitle_v1);
                outSubGroupData.set_iProVersion(iProVersion_v1);
                outSubGroupData.set_sDetail(sDetail_v1);

                iRet = 0;
            }
            c1.close();

        }
        finally {
            if(db != null)
                db.close();
        }

        return iRet;
    }

    /**
     * Returns the highest NUMBER in WordDataOrder. MAX returns one row even on an empty table, and
     * that row holds NULL.
     */
    public int getMaxNumberInWordDataOrder()
    {
        String sSQL;
        boolean bDBOpen = false;
        int iRet = -1;
        sSQL = "select MAX(NUMBER) from WordDataOrder";

        try {
            db = SQLiteDatabase.openDatabase(db_path, null, SQLiteDatabase.OPEN_READONLY);
            bDBOpen = true;

            Cursor c1 = db.rawQuery(sSQL, null);
            c1.moveToFirst();

            if(c1.getCount() > 0)
            {
                iRet = c1.getInt(0);
            }
            c1.close();

        }
        finally {
            if (bDBOpen == true)
                db.close();

            bDBOpen = false;
        }

        return iRet;
    }

    /**
     * Writes each listed picture blob to the images folder under the external data directory as
     * <id>.<extension>, and returns the number of files written. IDs whose file already exists are
     * skipped. One open handle serves all the IDs. An I/O error is printed and ends the loop, so
     * the IDs after it are not exported in that call.
     */
    public int getImagesDataByList(List<String> arrImgIDs, String sImageExtension)
    {
        boolean bDBOpen = false;
        String sQuery;
        String sImgID;

        int iRet = 0;

        String sPicturePath = FileLib.getExternalDataFileDir(mycontext) + "/images/";

        try {
            db = SQLiteDatabase.openDatabase(db_path, null, SQLiteDatabase.OPEN_READONLY);
            bDBOpen = true;

            for(int i=0; i<arrImgIDs.size(); i++)
            {
                sImgID = arrImgIDs.get(i);

                String sFilePath = sPicturePath + sImgID + "." + sImageExtension;
                File fileTest = new File(sFilePath);
                // An existing file counts as already exported, so a changed blob is not written
                // again until that file is removed.
                if(fileTest.exists() == true)
                    continue;

                sQuery = "SELECT VDATA FROM PICTURES" + " WHERE VID = ?";
                Cursor c = db.rawQuery(sQuery, new String[]{sImgID});
                c.moveToFirst();

                if(c.getCount() > 0)
                {
                    iRet++;

                    byte[] data = c.getBlob(0);
                    BufferedOutputStream bfos = new BufferedOutputStream(new FileOutputStream(sFilePath));
                    bfos.write(data);
                    bfos.flush();
                    bfos.close();
                }
                c.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        finally {

            if (bDBOpen == true)
                db.close();

            bDBOpen = false;
        }

        return iRet;
    }
    /**
     * Writes one picture blob to images/TempImage<n>.<ext> and returns that path, or an empty
     * string when the ID has no row or the write fails. Example: iImageNumber 2 with png gives
     * TempImage2.png, so callers can keep several temporary images at once.
     */
    public String readImageToLocalTemporaryFile(String sPictureID, int iImageNumber, String sImageExtension)
    {
        boolean bDBOpen = false;
        String sQuery;

        String sPicturePath = FileLib.getExternalDataFileDir(mycontext) + "/images/";
        String sTempFilePath;

        String sFilePath = ""; //return value

        try {
            db = SQLiteDatabase.openDatabase(db_path, null, SQLiteDatabase.OPEN_READONLY);
            bDBOpen = true;

            sTempFilePath = String.format("%sTempImage%d.%s", sPicturePath, iImageNumber, sImageExtension);

            File fileTest = new File(sTempFilePath);
            if(fileTest.exists() == true) // delete any existing file before reading
            {
                // Deleting first means that an ID without a picture cannot leave an older image
                // under the same temporary name.
                fileTest.delete();
            }

            sQuery = "SELECT VDATA FROM PICTURES" + " WHERE VID = ?";
            Cursor c = db.rawQuery(sQuery, new String[]{sPictureID});

            if(c.getCount() > 0)
            {
                c.moveToFirst();

                byte[] data = c.getBlob(0);
                BufferedOutputStream bfos = new BufferedOutputStream(new FileOutputStream(sTempFilePath));
                bfos.write(data);
                bfos.flush();
                bfos.close();

                sFilePath = sTempFilePath;

            }
            c.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        finally {
            if (bDBOpen == true)
                db.close();

            bDBOpen = false;
        }

        return sFilePath;
    }
    /**
     * Returns the NUMBER position of a word within one course level of CombinedWordDataOrder, or
     * -1 when absent; this is the reverse of reading words by index range with
     * readWordsFromCombinedWordDataOrder.
     */
    public int getWordIndexFromCombinedWordDataOrder(int iCourseLevel, int iWordNumber)
    {
        String sSQL;
        boolean bDBOpen = false;
        int iRet = -1;

        sSQL = String.format("select NUMBER from CombinedWordDataOrder where COURSE_LEVEL = %d and WORD_NUMBER = %d", iCourseLevel, iWordNumber);

        try {
            db = SQLiteDatabase.openDatabase(db_path, null, SQLiteDatabase.OPEN_READONLY);
            bDBOpen = true;

            Cursor c1 = db.rawQuery(sSQL, null);
            c1.moveToFirst();

            if(c1.getCount() > 0)
            {
                iRet = c1.getInt(0);
            }

            c1.close();

        }
        finally
        {
            if (bDBOpen == true)
                db.close();

            bDBOpen = false;
        }

        return iRet;
    }

    /**
     * Returns how many WordDataOrder rows have exactly this word and word number, so 0 means
     * absent; -1 remains only if the count query returns no row.
     */
    public int checkIfWordExist(String sWord, int iWordNumber)
    {
        String sSQL;
        boolean bDBOpen = false;
        int iRet = -1;

        sSQL = String.format("select count(word_number) from WordDataOrder where word = ? and word_number = %d", iWordNumber);

        try {
            db = SQLiteDatabase.openDatabase(db_path, null, SQLiteDatabase.OPEN_READONLY);
            bDBOpen = true;

            Cursor c1 = db.rawQuery(sSQL, new String[]{sWord});
            c1.moveToFirst();
            if(c1.getCount() > 0)
            {
                iRet = c1.getInt(0);
            }
            c1.close();
        }
        finally {
            if (bDBOpen == true)
                db.close();

            bDBOpen = false;
        }

        return iRet;
    }

    /**
     * Loads all rows of the Tense table, ordered by TYPE, into the public fields of VerbFormData,
     * and returns the row count.
     */
    public int readVerbFormData(List<VerbFormData> outVerbFormList)
    {
        outVerbFormList.clear();

        String sSQL;

        int iRecordCount = 0;
        int iType;
        String sRoot;
        String sPast;
        String sPP;
        String sTranslation;

        try
        {
            db = SQLiteDatabase.openDatabase(db_path, null, SQLiteDatabase.OPEN_READONLY);
            sSQL = "SELECT TYPE, ROOT, PAST, PP, TRANSLATION from Tense order by TYPE";

            Cursor c1 = db.rawQuery(sSQL, null);
            c1.moveToFirst();

            for (int i=0; i<c1.getCount(); i++)
            {
                iRecordCount++;

                iType = c1.getInt(0);
                sRoot = c1.getString(1);
                sPast = c1.getString(2);
                sPP = c1.getString(3);
                sTranslation = c1.getString(4);

                VerbFormData verbFormData = new VerbFormData();

                verbFormData.m_iVerbFormType = iType;
                verbFormData.m_sRootForm = sRoot;
                verbFormData.m_sPastForm = sPast;
                verbFormData.m_sPPForm = sPP;
                verbFormData.m_sTranslation = sTranslation;

                outVerbFormList.add(verbFormData);

                c1.moveToNext();
            }
            c1.close();
        }
        finally
        {
            if(db != null)
                db.close();
        }

        return iRecordCount;
    }

    /**
     * Groups the rows of the Phrase table by LEAD_CHAR. The rows are ordered by it, and a new
     * group starts whenever the value differs from the previous row's. Example: lead chars a, a, b
     * give group a with two phrases and group b with one. Returns the number of phrases, not
     * groups.
     */
    public int readPhraseLeadCharData(List<PhraseLeadCharData> outPhraseLeadCharList)
    {
        outPhraseLeadCharList.clear();
        int iRecordCount = 0;
        String sSQL;
        String sPhrase;//phrase
        String sTranslation; //translation
        String sLeadChar; //lead character

        String sPreviousLeadChar = "";

        try
        {
            db = SQLiteDatabase.openDatabase(db_path, null, SQLiteDatabase.OPEN_READONLY);
            sSQL = "SELECT LEAD_CHAR, PHRASE, TRANSLATION from Phrase order by LEAD_CHAR";

            Cursor c1 = db.rawQuery(sSQL, null);
            c1.moveToFirst();

            for (int i=0; i<c1.getCount(); i++)
            {
                iRecordCount++;

                sLeadChar = c1.getString(0);
                if(sLeadChar.equals(sPreviousLeadChar) == false)
                {
                    PhraseLeadCharData phraseLeadCharData = new PhraseLeadCharData();
                    phraseLeadCharData.sLeadChar = sLeadChar;
                    outPhraseLeadCharList.add(phraseLeadCharData);
                }
                sPreviousLeadChar = sLeadChar;

                sPhrase = c1.getString(1);
                sTranslation = c1.getString(2);

                // Each phrase joins the most recently opened group, which is the group of its own
                // lead character because the rows arrive sorted.
                PhraseLeadCharData phraseLeadCharData1 = outPhraseLeadCharList.get(outPhraseLeadCharList.size()-1);
                PhraseData phraseData = new PhraseData();
                phraseData.sPhrase = sPhrase;
                phraseData.sTranslation = sTranslation;

                phraseLeadCharData1.arrayPhrase.add(phraseData);

                c1.moveToNext();
            }
            c1.close();
        }
        finally
        {
            if(db != null)
                db.close();
        }

        return iRecordCount;
    }

    /**
     * Returns the decoded picture ID of one word, using ET2 as the encode type just as
     * readWordData does, or an empty string when the word has no row.
     */
    public String getWordPictureID(int iWordNumber){
        String sRet  = "";
        String sSQL;
        String sPictureID = "";

        try {
            db = SQLiteDatabase.openDatabase(db_path, null, SQLiteDatabase.OPEN_READONLY);
            sSQL = String.format("SELECT PICTURE, ET2 FROM WordData where WORD_NUMBER = '%d'", iWordNumber);
            Cursor c = db.rawQuery(sSQL, null);

            if(c.getCount() > 0)
            {
                c.moveToFirst();
                int iPictureEncodeType;
                sPictureID = c.getString(0);
                iPictureEncodeType = c.getInt(1);

                sRet = XYWordUtilities.decodeVoiceID(sPictureID, iPictureEncodeType);
            }
            c.close();
        }
        finally {
            if(db != null)
                db.close();
        }
        return sRet;
    }

    /**
     * Reads the first row of one column from a named table, with both names written into the SQL,
     * and returns it as text. NO_LOCALIZED_COLLATORS opens the file without setting up Android's
     * locale collator.
     */
    public String getDBBuildNumber(String sTableName, String sFieldName)
    {
        String sBuildNumber = "";

        try {
            db = SQLiteDatabase.openDatabase(db_path, null, SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
            String sSQL = String.format("select %s from %s", sFieldName, sTableName);
            Cursor c = db.rawQuery(sSQL, null);
            if(c.getCount() > 0) {
                c.moveToFirst();
                sBuildNumber = c.getString(0);
            }
            c.close();
        } catch (SQLiteException e){
            // missing table or field: return an empty build number
        }
        finally {
            if(db != null)
                db.close();
        }

        return sBuildNumber;
    }
}
