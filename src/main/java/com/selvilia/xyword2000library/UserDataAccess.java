/*
 * Stores and reads the learner's own data in a SQLite file under WordStudyHelper.userDataDir.
 * This covers per-subgroup known and unknown word sets and their saved counts, named bookmark
 * lists that each live in their own table, reminders and reminder settings, the last word viewed
 * per subgroup, a user dictionary, and per-word notes. Every method opens the database into the
 * shared db field, runs its statements, and closes it in a finally block, so no connection
 * outlives a call and calls on one instance must not overlap. Results are returned by filling
 * caller-supplied lists or holder objects, which most readers clear first, with a status or count
 * as the int return.
 */
package com.selvilia.xyword2000library;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.format.DateFormat;

import app.dictionary.WordStudyHelper;
import app.filter.ContentFilter;
import app.graphics.ReminderHelper;
import app.model.BookmarkList;
import app.model.WordEntry;
import app.model.WordEntry2;
import app.model.WordItem;
import app.stats.StudyStatistics;
import com.selvilia.xyword2000library.data.WordDataPositionInSubgroup;
import com.selvilia.xyword2000library.data.WordUpdateData;
import model.HistoryEntry;
import model.ReminderItem;
import model.ReminderRecord;
import model.SubGroupStatus;
import word.MarkedWord;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class UserDataAccess {
	Context mycontext;
	/**
	 * Full path of the database file. Every constructor sets it, and every method opens the
	 * database from it, so it is fixed for the life of the instance.
	 */
	public String db_path;
	/**
	 * Handle for the call in progress only. Each method assigns it on entry and closes it in its
	 * finally block, so it never stays open between calls.
	 */
	public SQLiteDatabase db;
	/**
	 * Opens a named file in the user database folder instead of the default one; for example,
	 * dbname "MyDatas.sqlite" gives WordStudyHelper.userDataDir + "/MyDatas.sqlite".
	 */
	public UserDataAccess(Context pcontext, String dbname)
	{
		db_path = WordStudyHelper.userDataDir +"/"+dbname;
	}
	/**
	 * Uses the default userdata.db file in the user database folder.
	 */
	public UserDataAccess(Context pcontext)
	{
		mycontext = pcontext;
		
		db_path = WordStudyHelper.userDataDir +"/userdata.db";
	}
	/**
	 * Same as above, for callers without a context at hand.
	 */
	public UserDataAccess()
	{
		db_path = WordStudyHelper.userDataDir +"/userdata.db";
	}
	
	/**
	 * Replaces the list contents with one entry per SubGroupMemorizeStatus row, in ascending
	 * SUBGROUP order. It copies the saved KNOW and DONTKNOW counts as stored instead of recounting
	 * the word tables; getSubGroupMemorizeStatus does the live count.
	 */
	public void readSubGroupMemorizeStatus(List<SubGroupStatus> vSubGroupStatus) {
		vSubGroupStatus.clear();
		try {
			db=SQLiteDatabase.openDatabase(db_path, null, 
					SQLiteDatabase.OPEN_READWRITE);

		    String sqlstring = "select SUBGROUP, KNOW, DONTKNOW from SubGroupMemorizeStatus order by SUBGROUP";
		    
		    Cursor c;
		    c = db.rawQuery(sqlstring, null);
		    c.moveToFirst();

		    // The loop is driven by getCount, so an empty table leaves the list empty; moveToFirst
		    // on an empty cursor only returns false.
		    int iCount1 = c.getCount();
		    for (int i = 0; i < iCount1; i++) {
		    	SubGroupStatus subGroup = new SubGroupStatus();
		    	subGroup.subGroup = c.getInt(0);
		    	subGroup.knowCount = c.getInt(1);
		    	subGroup.dontKnowCount = c.getInt(2);
		    	vSubGroupStatus.add(subGroup);
		        c.moveToNext();
		    }
		    
		    c.close();
		} finally {
	    	if (db != null)
	    		db.close();
		}
	    
	    return;
	}
	/**
	 * Looks up a bookmark by name and, if none matches, falls back to the row with rowid 1. It
	 * writes name and table into tableData only when a row was found and returns 0. It returns -1
	 * with tableData untouched when neither query matches. Because of the fallback, asking for an
	 * unknown name such as "Verbs" still returns 0 with the first bookmark's name, so callers that
	 * need an exact match must compare the name.
	 */
	public int getBookmarkTableName(String sBookmarkName,BookmarkList tableData)
	{
		int iRet = -1;
		
		String sqlstring = "SELECT NAME, TABLENAME FROM Bookmarks where NAME = ?";
		String sName="";
		String sTableName="";
		try {
			db=SQLiteDatabase.openDatabase(db_path, null, 
					SQLiteDatabase.OPEN_READONLY);

		    Cursor c;
		    // String.valueOf turns a null name into the text "null". That text is then searched
		    // for as a name before the fallback runs.
		    c = db.rawQuery(sqlstring, new String[] {String.valueOf(sBookmarkName)});
		    c.moveToFirst();

		    if(c.getCount()>0)
		    {
		    	iRet = 0;
		    	sName = c.getString(0);
			    sTableName = c.getString(1);
		    }
		    
		    c.close();

		    // fall back to the first bookmark
		    if(iRet==-1)
		    {
		    	// rowid 1 is the first bookmark inserted. If that row was deleted while others
		    	// remain, this query finds nothing and the method returns -1.
		    	sqlstring = "SELECT NAME, TABLENAME FROM Bookmarks where rowid = 1";
		    	c = db.rawQuery(sqlstring, null);
			    c.moveToFirst();
			    if(c.getCount()>0)
			    {
			    	iRet = 0;
			    	sName = c.getString(0);
				    sTableName = c.getString(1);
			    }
			    c.close();
		    }
		} finally {
			if (db != null)
				db.close();
		}
	    
	    if(iRet==0)
	    {
	    	tableData.name = sName;
	    	tableData.tableName = sTableName;
	    }
	    
	    return iRet;
	}
	/**
	 * Any non-zero iKnow reads KnowWord and zero reads DontKnowWord. It returns the word numbers
	 * of one subgroup in ascending order, and the return equals the number of entries added.
	 */
	public int readWordsFromMemorizeTable(int iSubGroup, int iKnow, List<Integer> vWordNumberList) {
		
		vWordNumberList.clear();
		String sqlstring;
		if(iKnow!=0)
			sqlstring = String.format("SELECT WORD_NUMBER FROM KnowWord where SUBGROUP = %d order by WORD_NUMBER", iSubGroup);
		else
			sqlstring = String.format("SELECT WORD_NUMBER FROM DontKnowWord where SUBGROUP = %d order by WORD_NUMBER", iSubGroup);
		
		int iCount = 0;
		try {
			db=SQLiteDatabase.openDatabase(db_path, null, 
					SQLiteDatabase.OPEN_READONLY);

		    Cursor c;
		    c = db.rawQuery(sqlstring, null);
		    c.moveToFirst();

		    int iCount1 = c.getCount();
		    for (int i = 0; i < iCount1; i++) {
		    	iCount++;
		    	int wordIndex = c.getInt(0);
		    	vWordNumberList.add(wordIndex);
		        c.moveToNext();
		    }
		    
		    c.close();
		} finally {
			if (db != null)
				db.close();
		}
	    
	    return iCount;
	}	
	/**
	 * Keeps only those input word numbers that have a row in the chosen table, querying once per
	 * number, so the output keeps the input order. Each kept entry carries the subgroup stored for
	 * it. Only the first matching row is read, so a number stored under two subgroups yields one
	 * entry. The return is always 0; the result size is the list size.
	 */
	public int filterWordsWithMemorizeStatus(List<Integer> vWordNumberList, int iKnow, List<MarkedWord> vWordList) {

		vWordList.clear();
		
		String sqlstring;
		if(iKnow!=0)
			sqlstring = "SELECT SUBGROUP, WORD_NUMBER FROM KnowWord where WORD_NUMBER = ?";
		else
			sqlstring = "SELECT SUBGROUP, WORD_NUMBER FROM DontKnowWord where WORD_NUMBER = ?";
		
		try {
			db=SQLiteDatabase.openDatabase(db_path, null, 
					SQLiteDatabase.OPEN_READONLY);

			int iCount = vWordNumberList.size();
			for(int i=0;i<iCount;i++)
			{
				int wordNumber = vWordNumberList.get(i);
				
			    Cursor c;
			    // The number is formatted as text and bound to the placeholder, since rawQuery
			    // takes only string arguments.
			    c = db.rawQuery(sqlstring,new String[] {String.format("%d", wordNumber)});
			    if(c.getCount()>0)
			    {
			         c.moveToFirst();
			         MarkedWord tempWordData = new MarkedWord();
			         tempWordData.id = c.getInt(0);
			         tempWordData.number = wordNumber;
			         vWordList.add(tempWordData);
			    }
			    c.close();
			}
		} finally {
			if (db != null)
				db.close();
		}
	    
	    return 0;
	}		
	/**
	 * Inserts every word into MemorizeWord with KNOW set to 0, inside one transaction that is
	 * committed after the loop ends. It returns the number of rows inserted.
	 */
	public int addWordsToMemorizeTable(int iKnow, List<WordItem> vWordList) {
    	
		int iRet = 0;
		try {
			db=SQLiteDatabase.openDatabase(db_path, null,
					SQLiteDatabase.OPEN_READWRITE);
			
			boolean bUseTrans = true;
			if(bUseTrans)
				db.beginTransaction();
			
		    int iCount = vWordList.size();
		    for(int i=0;i<iCount;i++)
		    {
		        WordItem wd = vWordList.get(i);
	        	
				// Subgroup and word number are integers formatted into the SQL, while the word
				// text is bound as a parameter so quotes inside it do not break the statement.
				String sqlstring = String.format("INSERT INTO MemorizeWord (SUBGROUP, WORD_NUMBER, WORD, KNOW) VALUES (%d,%d,?,0)",wd.subGroup,wd.wordNumber);
				db.execSQL(sqlstring, new Object[] {wd.word});
				iRet++;
		    }
		   
		    if(bUseTrans)
		    {
			    db.setTransactionSuccessful();
			    db.endTransaction();
		    }
		} finally {
			if (db != null)
				db.close();
		}
		
		return iRet;
	}
    /**
     * Moves every known word back to the unknown set in separate open/close phases. First it reads
     * all KnowWord pairs and deletes them. Then it reinserts each pair into DontKnowWord under the
     * same subgroup. Finally, for each subgroup whose saved KNOW count is positive, it adds KNOW
     * to DONTKNOW and sets KNOW to 0. If KnowWord is empty, nothing else runs, and the saved
     * counts are left as they are.
     */
    public void resetAllMemorizedWords() { 
    	String sqlstring = "";	    	

    	List<String> vRemoveWords = new ArrayList<String>();
    	
		try {
			db=SQLiteDatabase.openDatabase(db_path, null,
					SQLiteDatabase.OPEN_READONLY);
			
			// read Know word set
			sqlstring = "SELECT SUBGROUP, WORD_NUMBER from KnowWord";

			Cursor c;
			c = db.rawQuery(sqlstring, null);
			c.moveToFirst();
	    
			int count = c.getCount();
			for(int i=0;i<count;i++)
			{
		    	int iSubGroup = c.getInt(0);
		    	int iWordNumber = c.getInt(1);
	        	
		    	// Each pair is kept as "subgroup,wordnumber" so it can be dropped straight into a
		    	// VALUES list later; subgroup 3 and word 120 become "3,120", which gives VALUES
		    	// (3,120).
		    	vRemoveWords.add(String.valueOf(iSubGroup)+","+String.valueOf(iWordNumber));
		        c.moveToNext();
		    }
		    
		    c.close();			
		} finally {
	    	if (db != null)
	    		db.close();
		}
    	
	    if(vRemoveWords.size()>0)
	    {
			try {
				db=SQLiteDatabase.openDatabase(db_path, null,
						SQLiteDatabase.OPEN_READWRITE);
	    	
	    		// This deletes every row whose WORD_NUMBER is not -1. Under SQL comparison rules,
	    		// rows holding -1 or NULL remain.
	    		sqlstring = "delete from KnowWord WHERE WORD_NUMBER <> -1";
	    		db.execSQL(sqlstring);
			} finally {
		    	if (db != null)
		    		db.close();
			}
	    
			try {
				db=SQLiteDatabase.openDatabase(db_path, null,
						SQLiteDatabase.OPEN_READWRITE);
				
				boolean bUseTrans = true;
				if(bUseTrans)
					db.beginTransaction();
			
			    int iCount = vRemoveWords.size();
			    for(int i=0;i<iCount;i++)
			    {
		        	sqlstring = String.format("INSERT INTO DontKnowWord (SUBGROUP, WORD_NUMBER) VALUES (%s)",vRemoveWords.get(i));
		        	db.execSQL(sqlstring);
			    }
		   
			    if(bUseTrans)
			    {
				    db.setTransactionSuccessful();
				    db.endTransaction();
			    }
			} finally {
				if (db != null)
					db.close();
			}

			// The list is reused for the status rows, so it is cleared first to keep the word
			// pairs from being parsed as counts.
			vRemoveWords.clear();
			
			// read statistics
			try {
				db=SQLiteDatabase.openDatabase(db_path, null,
						SQLiteDatabase.OPEN_READONLY);
				
				sqlstring = "SELECT SUBGROUP, KNOW, DONTKNOW from SubGroupMemorizeStatus where KNOW > 0";

				Cursor c;
				c = db.rawQuery(sqlstring, null);
				c.moveToFirst();
	    
				int count = c.getCount();
				for(int i=0;i<count;i++)
				{
			    	int iSubGroup = c.getInt(0);
			    	int iKnow = c.getInt(1);
			    	int iDontKnow = c.getInt(2);
		        	
			    	// Status rows are joined with ";" as "subgroup;know;dontknow", which the
			    	// update loop below splits back apart.
			    	vRemoveWords.add(String.valueOf(iSubGroup)+";"+String.valueOf(iKnow)+";"+String.valueOf(iDontKnow));
			        c.moveToNext();
			    }
			    
			    c.close();			
			} finally {
		    	if (db != null)
		    		db.close();
			}
			
		    if(vRemoveWords.size()>0)
		    {
				try {
					db=SQLiteDatabase.openDatabase(db_path, null,
							SQLiteDatabase.OPEN_READWRITE);
					
					boolean bUseTrans = true;
					if(bUseTrans)
						db.beginTransaction();
				
				    int iCount = vRemoveWords.size();
				    for(int i=0;i<iCount;i++)
				    {
			        	String [] sSplit = vRemoveWords.get(i).split(";");
			        	int iSubGroup = Integer.parseInt(sSplit[0]);
			        	int iKnow = 0;
			        	// The second field is the old KNOW count and the third the old DONTKNOW
			        	// count. For example, "5;12;8" becomes KNOW 0, DONTKNOW 20 for subgroup 5.
			        	int iDontKnow = Integer.parseInt(sSplit[1]);
			        	iDontKnow += Integer.parseInt(sSplit[2]);    		        	
		        	
			        	sqlstring = String.format("UPDATE SubGroupMemorizeStatus SET KNOW= %d, DONTKNOW = %d WHERE SUBGROUP = %d",iKnow,iDontKnow,iSubGroup);
			        	db.execSQL(sqlstring);
				    }
			   
				    if(bUseTrans)
				    {
					    db.setTransactionSuccessful();
					    db.endTransaction();
				    }
				} finally {
					if (db != null)
						db.close();
				}
		    }
	    }
    }	
    /**
     * Takes ";"-separated entries, each "wordnumber" or "wordnumber^subgroup", and moves each word
     * into KnowWord when iKnow is 1 or into DontKnowWord otherwise. All entries run in one
     * transaction. An empty string returns 0 without opening the database. For example, "120;45^3"
     * with default subgroup 2 files word 120 under subgroup 2 and word 45 under subgroup 3.
     */
    public int updateKnowStatusOfMemorizeWord(int iDefaultSubGroup, String sWordRowIDs, int iKnow)
	{
		if(sWordRowIDs.length()<=0)
			return 0;
		String sqlstring = "";
		String [] sSplit = sWordRowIDs.split(";");
		int iCount = sSplit.length;
		
		int iChangedCount=0;
		if(iCount>0)
		{
			try {
				db=SQLiteDatabase.openDatabase(db_path, null,
						SQLiteDatabase.OPEN_READWRITE);
				
				boolean bUseTrans = true;
				if(bUseTrans)
					db.beginTransaction();
			
			    int iWordNumber=0;
			    // The subgroup is reassigned for every entry, so one entry's explicit subgroup
			    // never carries over to the next entry without one.
			    int iSubGroup=iDefaultSubGroup;
			    for(int i=0;i<iCount;i++)
			    {
			    	// each entry is "wordnumber" or "wordnumber^subgroup"
		    		String [] sw = ReminderHelper.splitString(sSplit[i], "^");
		        	iWordNumber = Integer.parseInt(sw[0]);
		        	if(sw.length>1)
		        		iSubGroup = Integer.parseInt(sw[1]);
		    		else
		    			iSubGroup = iDefaultSubGroup;
		        	if(iKnow==1)
		        	{
		        		// The delete matches only by word number, so the word leaves the opposite
		        		// table whatever subgroup it was stored under there.
		        		sqlstring = String.format("delete from DontKnowWord WHERE WORD_NUMBER=%d",iWordNumber);
		        		db.execSQL(sqlstring);
		    		    			        	
			        	sqlstring = String.format("INSERT INTO KnowWord (SUBGROUP, WORD_NUMBER) VALUES (%d,%d)",iSubGroup,iWordNumber);
			        	db.execSQL(sqlstring);			        		
		        	}
		        	else
		        	{
		        		sqlstring = String.format("delete from KnowWord WHERE WORD_NUMBER=%d",iWordNumber);
		        		db.execSQL(sqlstring);
		        		
		        		sqlstring = String.format("INSERT INTO DontKnowWord (SUBGROUP, WORD_NUMBER) VALUES (%d,%d)",iSubGroup,iWordNumber);
		        		db.execSQL(sqlstring);	
		        	}
		        
		        	iChangedCount++;
			    }
			   
			    if(bUseTrans)
			    {
				    db.setTransactionSuccessful();
				    db.endTransaction();
			    }
			} finally {
				if (db != null)
					db.close();
			}
		}
		return iChangedCount;
	}    
    /**
     * Creates a fresh table for the bookmark, named "Table" plus the current time to the second,
     * then records the name-to-table link in Bookmarks. Two bookmarks made within the same second
     * get the same table name, and because of IF NOT EXISTS both Bookmarks rows then share one
     * table. The name itself is not checked for uniqueness, and the return is always 0.
     */
    public int addBookmark(String sName)
    {
    	String sTableName = "Table"+DateFormat.format("yyyy_MM_dd_HH_mm_ss",new Date());
    	
    	String sqlstring = "CREATE TABLE IF NOT EXISTS "+sTableName+"(\"WORD\" NVARCHAR2(50),\"TRANSLATION\" NVARCHAR2(100),\"CREATE_TIME\" NVARCHAR2(50) DEFAULT (('')) ,\"SOURCE\" INTEGER DEFAULT (0), \"WORD_NUMBER\" INTEGER DEFAULT (0) )";
		try {
			db=SQLiteDatabase.openDatabase(db_path, null,
					SQLiteDatabase.OPEN_READWRITE);

			db.execSQL(sqlstring);
			
	    	// The Bookmarks row is inserted only after the CREATE succeeds, because an exception
	    	// from the CREATE skips this line.
	    	sqlstring = "INSERT INTO Bookmarks (NAME, TABLENAME) VALUES (?,?)";	
	    	db.execSQL(sqlstring, new Object[] {sName, sTableName});
		} finally {
			if (db != null)
				db.close();
		}
	    
	    return 0;
    }
    /**
     * Deletes every Bookmarks row with this name and drops the given table. The two are not
     * checked against each other, so the caller must pass the table that belongs to the name. DROP
     * IF EXISTS makes a missing table a no-op.
     */
    public int deleteBookmark(String sName, String sTableName)
    {
    	String sqlstring = "DROP TABLE IF EXISTS "+sTableName;
    	String sqlstring2 = "delete from Bookmarks where NAME=?";
		try {
			db=SQLiteDatabase.openDatabase(db_path, null,
					SQLiteDatabase.OPEN_READWRITE);

			db.execSQL(sqlstring2, new Object[] {sName});
			db.execSQL(sqlstring);
		} finally {
			if (db != null)
				db.close();
		}
    	
    	return 0;
    }
	/**
	 * Fills the list with every bookmark in the table's natural order, as there is no ORDER BY. It
	 * returns 0 when at least one exists and -1 when the table is empty.
	 */
	public int readBookmarks(List<BookmarkList> vBookmarkList) {
		
		vBookmarkList.clear();
		
		String sqlstring = "SELECT NAME, TABLENAME FROM Bookmarks";
		
		int iRet = -1;
		try {
			db=SQLiteDatabase.openDatabase(db_path, null, 
					SQLiteDatabase.OPEN_READONLY);

		    Cursor c;
		    c = db.rawQuery(sqlstring, null);
		    c.moveToFirst();

		    
		    int iCount = c.getCount();
		    for (int i = 0; i < iCount; i++) {
		    	iRet = 0;
		    	String sName = c.getString(0);
		    	String sTableName = c.getString(1);
		    	
		    	BookmarkList bd = new BookmarkList();
		    	bd.name = sName;
		    	bd.tableName = sTableName;
		    	
		    	vBookmarkList.add(bd);
		        c.moveToNext();
		    }
		    
		    c.close();
		} finally {
			if (db != null)
				db.close();
		}
	    
	    return iRet;
	}
	/**
	 * Same name lookup with fallback to rowid 1 as getBookmarkTableName, but it closes and reopens
	 * the database between the two queries. Result and return values are the same: 0 with
	 * tableData filled, or -1 with it untouched.
	 */
	public int readBookmarks(String sBookmarkName, BookmarkList tableData)
	{
		int iRet = -1;

		String sqlstring = "SELECT NAME, TABLENAME FROM Bookmarks where NAME = ?";
		String sName="";
		String sTableName="";
		try {
			db=SQLiteDatabase.openDatabase(db_path, null, 
					SQLiteDatabase.OPEN_READONLY);

		    Cursor c;
		    c = db.rawQuery(sqlstring, new String[] {String.valueOf(sBookmarkName)});
		    c.moveToFirst();

		    if(c.getCount()>0)
		    {
		    	iRet = 0;
		    	sName = c.getString(0);
			    sTableName = c.getString(1);
		    }

		    c.close();
		} finally {
			if (db != null)
				db.close();
		}
	    
		// fall back to the first bookmark
		if(iRet==-1)
	    {
			try {
				db=SQLiteDatabase.openDatabase(db_path, null,
						SQLiteDatabase.OPEN_READONLY);
				sqlstring = "SELECT NAME, TABLENAME FROM Bookmarks where rowid = 1";
				Cursor c = db.rawQuery(sqlstring, null);
			    c.moveToFirst();
			    if(c.getCount()>0)
			    {
			    	iRet = 0;
			    	sName = c.getString(0);
				    sTableName = c.getString(1);
			    }
		    
			    c.close();
			} finally {
		    	if (db != null)
		    		db.close();
			}
	    }
	    
	    if(iRet==0)
	    {
	    	tableData.name = sName;
	    	tableData.tableName = sTableName;
	    }
	    
	    return iRet;
	}	
    /**
     * Appends an item to a bookmark table without checking for an existing one; use
     * ifItemInBookmark or updateBookmarkItem to avoid repeats. The table name and word number are
     * concatenated into the SQL, while word, translation and time are bound.
     */
    public int addItemToBookmark(String sTableName, String sWord, String sTranslation, int iWordNumber)
    {
    	// The zero-padded, most-significant-first time text sorts correctly as a string. This is
    	// what the ORDER BY CREATE_TIME desc in the readers relies on.
    	String sTime = (String) DateFormat.format("yyyy/MM/dd HH:mm:ss", new Date());
    	
    	String sqlstring = "INSERT INTO "+sTableName+" (WORD, TRANSLATION, CREATE_TIME, WORD_NUMBER, SOURCE) VALUES (?,?,?,"+String.valueOf(iWordNumber)+",0)";
		try {
			db=SQLiteDatabase.openDatabase(db_path, null,
					SQLiteDatabase.OPEN_READWRITE);

			db.execSQL(sqlstring, new Object[] {sWord, sTranslation, sTime});
		} finally {
			if (db != null)
				db.close();
		}
    	
    	return 0;
    }    
    public int removeItemFromBookmark(String sTableName, String sWord, int iWordNumber)
    {
    	// Only rows matching both the word text and the word number are removed.
    	String sqlstring = "delete from "+sTableName+" WHERE WORD = ? and WORD_NUMBER =" + String.valueOf(iWordNumber);
		try {
			db=SQLiteDatabase.openDatabase(db_path, null,
					SQLiteDatabase.OPEN_READWRITE);

			db.execSQL(sqlstring, new Object[] {sWord});
		} finally {
			if (db != null)
				db.close();
		}
    	
    	return 0;
    }
    /**
     * Empties the bookmark table but keeps both the table and its Bookmarks entry.
     */
    public int removeAllItemsFromBookmark(String sTableName)
    {
    	String sqlstring = "delete from "+sTableName;
		try {
			db=SQLiteDatabase.openDatabase(db_path, null,
					SQLiteDatabase.OPEN_READWRITE);

			db.execSQL(sqlstring);
		} finally {
			if (db != null)
				db.close();
		}
    	
    	return 0;
    }
	/**
	 * An aggregate query always yields exactly one row, so the return is the number of rows with
	 * this word and number, which is 0 when the item is absent.
	 */
	public int ifItemInBookmark(String sTableName, String sWord, int iWordNumber) {
		
		int iRet = -1;
		String sqlstring = "select count(WORD) from "+sTableName+" WHERE WORD =  ? and WORD_NUMBER =" + String.valueOf(iWordNumber);

		try {
			db=SQLiteDatabase.openDatabase(db_path, null, 
					SQLiteDatabase.OPEN_READONLY);

		    Cursor c;
	    	c = db.rawQuery(sqlstring,new String[] {sWord});
	    	c.moveToFirst();
	    	if(c.getCount()>0)
	    		iRet = c.getInt(0);
		    
		    c.close();
	    	
		} finally {
			if (db != null)
				db.close();
		}
		
	    return iRet;
	}
    /**
     * Looks up rows by word number only. If any exist, it refreshes CREATE_TIME on all of them,
     * moving them to the top of the newest-first listing while leaving word and translation as
     * stored. Otherwise it inserts a new row, with SOURCE taking its column default of 0. The
     * check and the write use separate opens, and the return is always 0.
     */
    public int updateBookmarkItem(String sTableName, String sWord, String sTranslation, int iIndex)
    {
    	boolean bExist = false;

    	String sqlstring = "select WORD from "+sTableName+" WHERE WORD_NUMBER =" + String.valueOf(iIndex);
  
		try {
			db=SQLiteDatabase.openDatabase(db_path, null, 
					SQLiteDatabase.OPEN_READONLY);

		    Cursor c;
	    	c = db.rawQuery(sqlstring, null);
	    	c.moveToFirst();
	    	if(c.getCount()>0)
	    		bExist = true;
		    
		    c.close();
		} finally {
			if (db != null)
				db.close();
		}
	    
		String sTime = (String) DateFormat.format("yyyy/MM/dd HH:mm:ss", new Date());
		
    	if(bExist)
    	{
    		// The time is quoted straight into the SQL; its format contains only digits, slashes,
    		// a space and colons, so no escaping is needed.
    		sqlstring = "update "+sTableName+" set CREATE_TIME = '"+sTime+"' WHERE WORD_NUMBER =" + String.valueOf(iIndex);
			try {
				db=SQLiteDatabase.openDatabase(db_path, null,
						SQLiteDatabase.OPEN_READWRITE);

				db.execSQL(sqlstring);
			} finally {
				if (db != null)
					db.close();
			}
    	}
    	else
    	{
    		sqlstring = "INSERT INTO "+sTableName+" (WORD, TRANSLATION, CREATE_TIME, WORD_NUMBER) VALUES (?,?,'"+sTime+"',"+String.valueOf(iIndex)+")";
			try {
				db=SQLiteDatabase.openDatabase(db_path, null,
						SQLiteDatabase.OPEN_READWRITE);

				db.execSQL(sqlstring, new Object[] {sWord, sTranslation});
			} finally {
				if (db != null)
					db.close();
			}
    	}
	    return 0;
    }    
	/**
	 * Lists items newest first. Each is marked memorized when its word number appears in KnowWord
	 * under any subgroup, because the left join yields a NULL SUBGROUP when there is no match. A
	 * number stored in KnowWord under two subgroups produces two rows for the same item. The
	 * return is the number of rows read.
	 */
	public int readBookmarkItems(String sTableName, List<WordEntry> vBookmarks) {
		
		vBookmarks.clear();
		String sqlstring = String.format("SELECT WORD,TRANSLATION,CREATE_TIME,KnowWord.SUBGROUP, %s.WORD_NUMBER FROM %s left join KnowWord on %s.WORD_NUMBER=KnowWord.WORD_NUMBER order by CREATE_TIME desc", sTableName,sTableName,sTableName);
		
		
		
		int iCount = 0;
		try {
			db=SQLiteDatabase.openDatabase(db_path, null, 
					SQLiteDatabase.OPEN_READONLY);

		    Cursor c;
		    c = db.rawQuery(sqlstring, null);
		    c.moveToFirst();

		    int iCount1 = c.getCount();
		    
		    for (int i = 0; i < iCount1; i++) {
		    	iCount++;
		    	String sWord = c.getString(0);
		    	String sTranslation = c.getString(1);
		    	String sCreateTime = c.getString(2);
		    	boolean bMemorized = !c.isNull(3);
		    	int iWordNumber = c.getInt(4);
		    	WordEntry item = new WordEntry();
		    	item.word = sWord;
		    	item.translation = sTranslation;
		    	item.createTime = sCreateTime;
		    	item.status = bMemorized?1:0;
		    	item.wordNumber = iWordNumber;
		    	
		    	vBookmarks.add(item);
		        c.moveToNext();
		    }
		    
		    c.close();
		} finally {
			if (db != null)
				db.close();
		}
	    
	    return iCount;
	}
	public int readBookmarkItems2(String sTableName, List<HistoryEntry> vBookmarks, int tempSource) {
		
		vBookmarks.clear();
		// Reads the items directly without the KnowWord join, newest first, into lookup-history
		// holders.
		String sqlstring = String.format("SELECT WORD, TRANSLATION, WORD_NUMBER FROM %s order by CREATE_TIME desc", sTableName);  
		
		int iCount = 0;
		try {
			db=SQLiteDatabase.openDatabase(db_path, null, 
					SQLiteDatabase.OPEN_READONLY);

		    Cursor c;
		    c = db.rawQuery(sqlstring, null);
		    c.moveToFirst();

		    int iCount1 = c.getCount();
		    
		    for (int i = 0; i < iCount1; i++) {
		    	iCount++;
		    	String sWord = c.getString(0);
		    	String sTranslation = c.getString(1);
		    	int wordnumber = c.getInt(2);
		    	HistoryEntry item = new HistoryEntry();
		    	item.word = sWord;
		    	item.translation = sTranslation;
		    	item.wordNumber = wordnumber;
		    	
		    	vBookmarks.add(item);
		        c.moveToNext();
		    }
		    
		    c.close();
		} finally {
			if (db != null)
				db.close();
		}
	    
	    return iCount;
	}
	/**
	 * Fills three parallel lists where index i describes the same bookmark item: its word number,
	 * 1 or 0 for whether KnowWord holds it, and the subgroup found there or 0 when none. There is
	 * no ORDER BY, so the order follows the join.
	 */
	public int readBookmarkWords(String sTableName, List<Integer> vWord, List<Integer> vMemorized, List<Integer> vSubGroup) {
		
		vWord.clear();
		vMemorized.clear();
		vSubGroup.clear();
		
		String sqlstring = String.format("SELECT %s.WORD_NUMBER, KnowWord.SUBGROUP FROM %s left join KnowWord on %s.WORD_NUMBER=KnowWord.WORD_NUMBER", sTableName,sTableName,sTableName);
		
		int iCount = 0;
		try {
			db=SQLiteDatabase.openDatabase(db_path, null, 
					SQLiteDatabase.OPEN_READONLY);

		    Cursor c;
		    c = db.rawQuery(sqlstring, null);
		    c.moveToFirst();

		    int iCount1 = c.getCount();
		    
		    for (int i = 0; i < iCount1; i++) {
		    	iCount++;
		    	int iWordNumber = c.getInt(0);
		    	boolean bMemorized = !c.isNull(1);
		        int iSubGroup = 0;
		    	if(bMemorized)
		    	{
		    		iSubGroup = c.getInt(1);
		    	}
		    	vWord.add(iWordNumber);
		    	vMemorized.add(bMemorized?1:0);
		    	vSubGroup.add(iSubGroup);
		    	
		        c.moveToNext();
		    }
		    
		    c.close();
		} finally {
			if (db != null)
				db.close();
		}
	    
	    return iCount;
	}
	public int getRemindersByID(String sID, List<ReminderRecord> vReminders)
	{
    	vReminders.clear();

		int iRet = -1;
		// Reminders for one ID are sorted by REMINDTIME compared as stored, with the ID quoted
		// directly into the SQL.
		String sqlstring = "SELECT CALENDAR_ID, REMINDTIME FROM Reminders where ID='"+sID+"' order by REMINDTIME";
		try {
			db=SQLiteDatabase.openDatabase(db_path, null, 
					SQLiteDatabase.OPEN_READONLY);

		    Cursor c;
		    c = db.rawQuery(sqlstring, null);
		    c.moveToFirst();

		    int iCount1 = c.getCount();
		    for (int i = 0; i < iCount1; i++) {
		    	iRet++;
		        ReminderRecord rd = new ReminderRecord();
		        rd.id = c.getString(0);
		        rd.time = c.getString(1);
		    	vReminders.add(rd);
		        c.moveToNext();
		    }
		    
		    c.close();
		} finally {
			if (db != null)
				db.close();
		}
	    
	    return iRet;
	}
	/**
	 * With a non-empty calendar ID, only that reminder of the ID is removed; with an empty one,
	 * every reminder of the ID is removed. The return is always 0.
	 */
	public int removeReminders(String sID, String sCalendarID)
	{
    	String sqlstring = "";
    	if(sCalendarID.length()>0)
    		sqlstring = String.format("DELETE FROM Reminders WHERE ID='%s' AND Calendar_ID ='%s'",sID,sCalendarID);
    	else
    		sqlstring = String.format("DELETE FROM Reminders WHERE ID='%s'",sID);
		try {
			db=SQLiteDatabase.openDatabase(db_path, null,
					SQLiteDatabase.OPEN_READWRITE);

			db.execSQL(sqlstring);
		} finally {
			if (db != null)
				db.close();
		}
	    
	    return 0;
	}
	/**
	 * Deletes every ReminderSetting row with this ID, quoted into the SQL; the return is always 0.
	 */
	public int removeReminderSetting(String ID) {
    	String sqlstring = "DELETE FROM ReminderSetting WHERE ID='"+ID+"'";
		try {
			db=SQLiteDatabase.openDatabase(db_path, null,
					SQLiteDatabase.OPEN_READWRITE);

			db.execSQL(sqlstring);
		} finally {
			if (db != null)
				db.close();
		}
		
		return 0;
	}
	public int getReminderSettings(List<ReminderItem> vReminders) {
    	vReminders.clear();

		int iRet = -1;
		// Settings are returned with ID in descending order as SQLite compares the stored values.
		String sqlstring = "SELECT ID, INTERVALTYPE, HOUR, MINUTE FROM ReminderSetting order by ID desc";
		try {
			db=SQLiteDatabase.openDatabase(db_path, null, 
					SQLiteDatabase.OPEN_READONLY);

		    Cursor c;
		    c = db.rawQuery(sqlstring, null);
		    c.moveToFirst();

		    int iCount1 = c.getCount();
		    for (int i = 0; i < iCount1; i++) {
		    	iRet++;
		        ReminderItem rd = new ReminderItem();
		        rd.id = c.getString(0);
		        rd.repeatType = c.getInt(1);
		        rd.hour = c.getInt(2);
		        rd.minute = c.getInt(3);
		    	vReminders.add(rd);
		        c.moveToNext();
		    }
		    
		    c.close();
		} finally {
			if (db != null)
				db.close();
		}
	    
	    return iRet;
	}	
	/**
	 * Plain insert with no check for an existing ID, so replacing a setting needs
	 * removeReminderSetting first. The string ID is quoted and the numbers are formatted in.
	 */
	public int InsertReminderSetting(String sID, int iIntervalType, int iHour, int iMinute) {
    	String sqlstring = "";
    	sqlstring = String.format("INSERT INTO ReminderSetting (ID, INTERVALTYPE, HOUR, MINUTE) VALUES ('%s',%d,%d,%d)",sID, iIntervalType, iHour, iMinute);
		try {
			db=SQLiteDatabase.openDatabase(db_path, null,
					SQLiteDatabase.OPEN_READWRITE);

			db.execSQL(sqlstring);
		} finally {
			if (db != null)
				db.close();
		}
		
		return 0;
	}
	public int InsertReminder(String sID, String sRemindTime, String sCalendarID) {
    	String sqlstring = "";
    	// The column list puts CALENDAR_ID before REMINDTIME, while the parameters arrive as ID,
    	// time, calendar. The format arguments are ordered to match the columns, not the
    	// signature.
    	sqlstring = String.format("INSERT INTO Reminders (ID, CALENDAR_ID, REMINDTIME) VALUES ('%s','%s','%s')",sID, sCalendarID, sRemindTime);
		try {
			db=SQLiteDatabase.openDatabase(db_path, null,
					SQLiteDatabase.OPEN_READWRITE);

			db.execSQL(sqlstring);
		} finally {
			if (db != null)
				db.close();
		}
		
		return 0;
	}
	/**
	 * Sets the unmemorized count to the number of DontKnowWord rows across all subgroups. Sets the
	 * finished count to the subgroups whose saved DONTKNOW is 0, which also counts subgroups with
	 * no words at all. COUNT always returns a row, so both fields are set and 0 is returned unless
	 * a query throws.
	 */
	public int getCountOfUnmemorizedWordAndFinishedSubGroup(StudyStatistics data) {
		int iRet = -1;
	    String sqlstring = "";
		try {
			db=SQLiteDatabase.openDatabase(db_path, null, 
					SQLiteDatabase.OPEN_READONLY);

			iRet = 0;
			sqlstring = "SELECT COUNT(WORD_NUMBER) FROM DontKnowWord";

		    Cursor c;
		    c = db.rawQuery(sqlstring, null);
		    c.moveToFirst();

		    if(c.getCount()>0)
		    {
		    	iRet = 0;
		    	int iCount = c.getInt(0);
		    	data.unmemorizedWordCount = iCount;
		    }
		    else
		    	iRet = -1;
		    
		    c.close();

			sqlstring = "SELECT COUNT(SUBGROUP) FROM SubGroupMemorizeStatus where DONTKNOW = 0";

		    c = db.rawQuery(sqlstring, null);
		    c.moveToFirst();

		    if(c.getCount()>0)
		    {
		    	iRet = 0;
		    	int iCount = c.getInt(0);
		    	data.finishedSubGroupCount = iCount;
		    }
		    
		    c.close();
		} finally {
	    	if (db != null)
	    		db.close();
		}
	    
	    return iRet;
	}	
	/**
	 * Returns the saved word index for the subgroup and fills the holder with it and its content
	 * type. When no row exists it returns -1 and leaves the holder untouched, so a stored index of
	 * -1 looks the same as no row. The column check first lets tables without CONTENT_TYPE still
	 * be read, with content type reported as 0.
	 */
	public int getLastWordIndexInSubgroup(int iSubGroup, WordDataPositionInSubgroup wordDataPosInSubgroup)
	{
		int iRet = -1;
	    String sqlstring = "";
		try {
			db=SQLiteDatabase.openDatabase(db_path, null, 
					SQLiteDatabase.OPEN_READONLY);
			
			// check whether the table has a CONTENT_TYPE column
			boolean bContentType = false;
			sqlstring = "PRAGMA table_info(LastWordIndexInSubgroup)";
			Cursor c3;
			c3 = db.rawQuery(sqlstring, null);
		    
			c3.moveToFirst();
			
			for(int i=0;i<c3.getCount();i++)
			{
				String s3 = c3.getString(1);
				if(s3.toLowerCase().equals("content_type"))
				{
					bContentType = true;
					break;
				}
				c3.moveToNext();
			}
			c3.close();
			
			
			if(bContentType)
	    		sqlstring = "select WORD_INDEX, CONTENT_TYPE from LastWordIndexInSubgroup where SUBGROUP ="+String.valueOf(iSubGroup);
			else
				sqlstring = "select WORD_INDEX from LastWordIndexInSubgroup where SUBGROUP ="+String.valueOf(iSubGroup);
	    
		    Cursor c;
		    c = db.rawQuery(sqlstring, null);
		    c.moveToFirst();

		    if(c.getCount()>0)
		    {
		    	// if exist
		    	iRet = c.getInt(0);
		    	int iContentType = 0;
		    	if(bContentType)
		    		iContentType = c.getInt(1);
		    	wordDataPosInSubgroup.set_iWordIndex(iRet);
		    	wordDataPosInSubgroup.set_iContentType(iContentType);
			}
		    
		    c.close();
		} finally {
	    	if (db != null)
	    		db.close();
		}

	    return iRet;
	}
	/**
	 * Inserts or updates the subgroup's row, choosing by a prior select, and writes CONTENT_TYPE
	 * only when the table has that column; otherwise iContentType is dropped. The return is always
	 * 0.
	 */
	public int setLastWordIndexInSubgroup(int iSubGroup, int iWordIndex, int iContentType) {
		
	    String sqlstring = "";
		try {
			db=SQLiteDatabase.openDatabase(db_path, null, 
					SQLiteDatabase.OPEN_READWRITE);

			// check whether the table has a CONTENT_TYPE column
			boolean bContentType = false;
			sqlstring = "PRAGMA table_info(LastWordIndexInSubgroup)";
			Cursor c3;
			c3 = db.rawQuery(sqlstring, null);
		    
			c3.moveToFirst();
			
			for(int i=0;i<c3.getCount();i++)
			{
				String s3 = c3.getString(1);
				if(s3.toLowerCase().equals("content_type"))
				{
					bContentType = true;
					break;
				}
				c3.moveToNext();
			}
			c3.close();
			
			sqlstring = String.format("select WORD_INDEX from LastWordIndexInSubgroup where SUBGROUP = %d",iSubGroup);
	    
		    Cursor c;
		    c = db.rawQuery(sqlstring, null);
		    c.moveToFirst();

		    boolean bNew = true;
		    if(c.getCount()>0)
		    {
		    	bNew = false;
			}
		    
		    c.close();

		    if(bNew)
		    {
		    	if(bContentType)
		    		sqlstring = String.format("INSERT INTO LastWordIndexInSubgroup (SUBGROUP, WORD_INDEX, CONTENT_TYPE) VALUES (%d, %d, %d)",iSubGroup, iWordIndex, iContentType);
		    	else
		    		sqlstring = String.format("INSERT INTO LastWordIndexInSubgroup (SUBGROUP, WORD_INDEX) VALUES (%d, %d)",iSubGroup, iWordIndex);
		    }
		    else
		    {
		    	if(bContentType)
		    		sqlstring = String.format("UPDATE LastWordIndexInSubgroup SET WORD_INDEX= %d, CONTENT_TYPE=%d WHERE SUBGROUP = %d",iWordIndex,iContentType,iSubGroup);
		    	else
		    		sqlstring = String.format("UPDATE LastWordIndexInSubgroup SET WORD_INDEX= %d WHERE SUBGROUP = %d",iWordIndex,iSubGroup);
		    }
			db.execSQL(sqlstring);
		} finally {
			if (db != null)
				db.close();
		}
	    
	    return 0;
	}	
	public int readWordUpdateData(List<WordUpdateData> dataList)
	{
		dataList.clear();
		int iRet = -1;
		String sqlstring = "SELECT ID, INTERVALTYPE, HOUR, MINUTE FROM ReminderSetting order by ID desc";
		
		try {
			db=SQLiteDatabase.openDatabase(db_path, null, 
					SQLiteDatabase.OPEN_READONLY);

		    Cursor c;
		    c = db.rawQuery(sqlstring, null);
		    c.moveToFirst();

		    int iCount1 = c.getCount();
		    for (int i = 0; i < iCount1; i++) {
		        iRet++;
		        WordUpdateData rd = new WordUpdateData();
		        rd.set_iSubGroup(c.getInt(0));
		        rd.set_iWordNumber(c.getInt(1));
		        rd.set_iUpdateMode(c.getInt(2));
		        dataList.add(rd);
		        c.moveToNext();
		    }
		    
		    c.close();
		} finally {
			if (db != null)
				db.close();
		}
	
		return iRet;
	}
	public int removeWordFromMemorizeStatusTable(int iWordNumber) {

		
		try {
			db=SQLiteDatabase.openDatabase(db_path, null, 
					SQLiteDatabase.OPEN_READWRITE);

	    	String sqlstring = "delete from DontKnowWord WHERE WORD_NUMBER="+String.valueOf(iWordNumber);
	    	db.execSQL(sqlstring);
	    	
	    	sqlstring = "delete from KnowWord WHERE WORD_NUMBER="+String.valueOf(iWordNumber);
	    	db.execSQL(sqlstring);
		} finally {
	    	if (db != null)
	    		db.close();
		}
	    
	    return 0;
	}
	/**
	 * Sets Memorized to iKnow on each UserWordData row whose rowid appears in the ";"-separated
	 * list. There is no transaction, so each update is applied on its own as the loop runs. An
	 * empty string returns 0 without opening the database.
	 */
	public int updateKnowStatusOfUserWord(String sWordNumber, int iKnow)
	{
		String sKnow = String.valueOf(iKnow);
		if(sWordNumber.length()<=0)
			return 0;
		String sqlstring = "";
		String [] sSplit = sWordNumber.split(";");
		int iCount = sSplit.length;
		
		if(iCount>0)
		{
			try {
				db=SQLiteDatabase.openDatabase(db_path, null,
						SQLiteDatabase.OPEN_READWRITE);
			    for(int i=0;i<iCount;i++)
			    {
		        	sqlstring = "update UserWordData set Memorized="+sKnow+" where rowid="+sSplit[i];
		        	db.execSQL(sqlstring);
			    }
			} finally {
				if (db != null)
					db.close();
			}
		}
		return 0;
	}	
	/**
	 * Only iKnow 2 counts KnowWord; every other value, including 1, counts DontKnowWord. This
	 * differs from readWordsFromMemorizeTable, where any non-zero value means KnowWord. A subgroup
	 * above 0 restricts the count to it, while 0 or less counts all subgroups. The return is -1
	 * only if no row came back.
	 */
	public int getTotalWordNumber(int iKnow, int iSubGroup)
	{
		int iMemorized = -1;
		
		String sTableName = "";
		if(iKnow==2)
		{
			sTableName = "KnowWord";
		}
		else
		{
			sTableName = "DontKnowWord";
		}
		
		String sqlstring;
		if(iSubGroup>0)
			sqlstring = String.format("SELECT COUNT(WORD_NUMBER) FROM %s where SUBGROUP = %d",sTableName,iSubGroup);
		else
			sqlstring = String.format("SELECT COUNT(WORD_NUMBER) FROM %s",sTableName);
		
		
		try {
			db=SQLiteDatabase.openDatabase(db_path, null, 
					SQLiteDatabase.OPEN_READONLY);

		    Cursor c;
		    c = db.rawQuery(sqlstring, null);
		    c.moveToFirst();

		    if(c.getCount()>0)
		    {
		    	iMemorized = c.getInt(0);
			}
		    
		    c.close();
		} finally {
			if (db != null)
				db.close();
		}
	    return iMemorized;
	}
	/**
	 * Appends one page of word numbers to the list without clearing it. The source is WordData for
	 * iKnow 1, KnowWord for 2, and DontKnowWord otherwise. It returns the last number read, or -1
	 * when the page is empty or the limit is 0. For example, limit 50 with offset 100 reads rows
	 * 101 to 150. There is no ORDER BY, so paging relies on the table's natural row order.
	 */
	public int readWordsAtOffset(int iKnow, int iLimitedNumber, int iOffset, List<Integer> vWordNumberList) {
		
		int lastwordnumber = -1;
		if(iLimitedNumber==0)
			return lastwordnumber;
		String sqlstring;
		String sTableName = "";
		if(iKnow==1)
		{
			sTableName = "WordData";
		}
		else if(iKnow==2)
		{
			sTableName = "KnowWord";
		}
		else
		{
			sTableName = "DontKnowWord";
		}
		// With offset 0 the OFFSET clause is omitted, which gives the same rows as offset 0.
		if(iOffset>0)
			sqlstring = String.format("SELECT WORD_NUMBER FROM %s limit %d offset %d",sTableName,iLimitedNumber,iOffset);
		else
			sqlstring = String.format("SELECT WORD_NUMBER FROM %s limit %d",sTableName,iLimitedNumber);

		try {
			db=SQLiteDatabase.openDatabase(db_path, null, 
					SQLiteDatabase.OPEN_READONLY);

		    Cursor c;
		    c = db.rawQuery(sqlstring, null);
		    c.moveToFirst();

		    int iCount1 = c.getCount();
		    for (int i = 0; i < iCount1; i++) {
		    	lastwordnumber = c.getInt(0);
		    	vWordNumberList.add(lastwordnumber);
		        c.moveToNext();
		    }
		    
		    c.close();
		} finally {
			if (db != null)
				db.close();
		}
	    
	    return lastwordnumber;
	}
	/**
	 * Counts the subgroup's rows in KnowWord and DontKnowWord live and stores both counts in sg.
	 * Unlike readSubGroupMemorizeStatus, it does not read the saved status table.
	 */
	public void getSubGroupMemorizeStatus(int iSubGroup, WordEntry2 sg)
	{
		
		try {
			db=SQLiteDatabase.openDatabase(db_path, null, 
					SQLiteDatabase.OPEN_READONLY);
			        

			String sqlstring = "select COUNT(WORD_NUMBER) from KnowWord where SUBGROUP ="+String.valueOf(iSubGroup);
		    
		    Cursor c;
		    c = db.rawQuery(sqlstring, null);
		    c.moveToFirst();

		    if(c.getCount()>0)
		    {
		    	int iCount = c.getInt(0);
		    	sg.knowCount = iCount;
			}
		    
		    c.close();
		    
		    sqlstring = "select COUNT(WORD_NUMBER) from DontKnowWord where SUBGROUP ="+String.valueOf(iSubGroup);
		    
		    Cursor c2;
		    c2 = db.rawQuery(sqlstring, null);
		    c2.moveToFirst();

		    if(c2.getCount()>0)
		    {
		    	int iCount = c2.getInt(0);
		    	sg.dontKnowCount = iCount;
			}
		    
		    c2.close();
		} finally {
			if (db != null)
				db.close();
		}
	    
	}	
	/**
	 * Overwrites the saved counts for one subgroup, inserting the row if the select finds none.
	 * The return is always 0.
	 */
	public int setSubGroupMemorizeStatus(int iSubGroup, int iKnow, int iDontKnow) {
		String sqlstring;
		sqlstring = String.format("select SUBGROUP from SubGroupMemorizeStatus where SUBGROUP = %d",iSubGroup);
	    
		try {
			db=SQLiteDatabase.openDatabase(db_path, null, 
					SQLiteDatabase.OPEN_READWRITE);
		    Cursor c;
		    c = db.rawQuery(sqlstring, null);
		    c.moveToFirst();
		    
		    boolean bNew = true;
		    if(c.getCount()>0)
		    {
		    	bNew = false;
			}
		    
		    c.close();

		    if(bNew)
		    {
		    	sqlstring = String.format("INSERT INTO SubGroupMemorizeStatus (SUBGROUP, KNOW, DONTKNOW) VALUES (%d, %d, %d)",iSubGroup, iKnow, iDontKnow);
		    }
		    else
		    {
		    	sqlstring = String.format("UPDATE SubGroupMemorizeStatus SET KNOW= %d, DONTKNOW = %d WHERE SUBGROUP = %d",iKnow,iDontKnow,iSubGroup);
		    }
			db.execSQL(sqlstring);
		} finally {
			if (db != null)
				db.close();
		}
	    
	    return 0;
	}
	/**
	 * Lists up to iLimitedNumber user words in word order. A non-empty prefix matches word LIKE
	 * prefix%, which SQLite compares case-insensitively for ASCII letters by default. A "%" or "_"
	 * inside the prefix acts as a wildcard. An empty prefix lists from the start of the
	 * dictionary. The return is always 0.
	 */
	public int SearchUserDictPrefix(String sPrefix, int iLimitedNumber, List<WordItem> vWordList) {

		vWordList.clear();
		String sqlstring;
		String [] args = null;
		
		if(sPrefix.length()>0)
		{
			sqlstring = String.format("select word, translation, memorized from UserWordData where word like ? order by word limit %d",iLimitedNumber);
			args = new String[] {sPrefix +"%"};
		}
		else
			sqlstring = String.format("select word, translation, memorized from UserWordData order by word limit %d",iLimitedNumber);
		
		
		try {
			db=SQLiteDatabase.openDatabase(db_path, null, 
					SQLiteDatabase.OPEN_READONLY);

		    Cursor c;
		    c = db.rawQuery(sqlstring, args);
		    c.moveToFirst();

		    int iCount1 = c.getCount();
		    for (int i = 0; i < iCount1; i++) {
		    	WordItem wd = new WordItem();
		    	wd.word = c.getString(0);
		    	wd.translation = c.getString(1);
		    	wd.memorized = c.getInt(2);
		    	
		    	vWordList.add(wd);
		        c.moveToNext();
		    }
		    
		    c.close();
		} finally {
			if (db != null)
				db.close();
		}
	    
	    return 0;
	}	
    /**
     * Inserts a user word with all text bound as parameters and no duplicate check. The update and
     * read methods match by WORD, so a repeated word would be updated together, and only the first
     * row would be read.
     */
    public int addUserWordData(String sWord, String sTranslation, String sExample, String sExampleTrans, String sPOS)
    {
    	String sqlstring = "INSERT INTO UserWordData (WORD, TRANSLATION, EXAMPLE, EXAMPLE_TRANSLATION, POSList) VALUES (?,?,?,?,?)";
		try {
			db=SQLiteDatabase.openDatabase(db_path, null,
					SQLiteDatabase.OPEN_READWRITE);

			db.execSQL(sqlstring, new Object[] {sWord, sTranslation, sExample, sExampleTrans, sPOS});
		} finally {
			if (db != null)
				db.close();
		}

	    return 0;
    }    
	/**
	 * Rewrites translation, examples and part-of-speech list of every row with this word, leaving
	 * MEMORIZED unchanged. If no row matches, nothing changes and 0 is still returned.
	 */
	public int updateUserWordData(String sWord, String sTranslation, String sExample, String sExampleTrans,String sPOS)
    {
		String sqlstring = "UPDATE UserWordData SET TRANSLATION=?,EXAMPLE=?,EXAMPLE_TRANSLATION=?,POSList=? WHERE WORD=?";
		
		try {
			db=SQLiteDatabase.openDatabase(db_path, null, 
					SQLiteDatabase.OPEN_READWRITE);
			db.execSQL(sqlstring, new Object[] {sTranslation, sExample, sExampleTrans, sPOS, sWord});
		} finally {
			if (db != null)
				db.close();
		}
	    
	    return 0;
    }    
	/**
	 * Returns 0 and fills wd from the first row with this word, or -1 with wd untouched when none
	 * exists.
	 */
	public int readUserWordData(String sWord, WordItem wd)
	{
		int iRet = 0;
		String sqlstring = "SELECT WORD, TRANSLATION, EXAMPLE, EXAMPLE_TRANSLATION, POSList, MEMORIZED FROM UserWordData where WORD=?";
		try {
			db=SQLiteDatabase.openDatabase(db_path, null, 
					SQLiteDatabase.OPEN_READONLY);

		    Cursor c;
		    c = db.rawQuery(sqlstring, new String[] {sWord});
		    c.moveToFirst();

		    if(c.getCount()>0)
		    {
		    	wd.word = c.getString(0);
		    	wd.translation = c.getString(1);
		    	wd.example = c.getString(2);
		    	wd.exampleTranslation = c.getString(3);
		    	wd.posList = c.getString(4);
		    	wd.memorized = c.getInt(5);
			}
			else
				iRet = -1;
		    
		    c.close();
		} finally {
			if (db != null)
				db.close();
		}
	    return iRet;
	}	
	/**
	 * Fills two parallel lists with each user word's rowid and MEMORIZED value in the table's
	 * natural order, and returns how many rows were read.
	 */
	public int readUserDictWords(List<Integer> vRowIDList, List<Integer> vMemorizedList) {
		
		vRowIDList.clear();
		vMemorizedList.clear();
		
		String sqlstring = "SELECT rowid, MEMORIZED FROM UserWordData";
		
		
		
		int iCount = 0;
		try {
			db=SQLiteDatabase.openDatabase(db_path, null, 
					SQLiteDatabase.OPEN_READONLY);

		    Cursor c;
		    c = db.rawQuery(sqlstring, null);
		    c.moveToFirst();

		    int iCount1 = c.getCount();
		    for (int i = 0; i < iCount1; i++) {
		    	iCount++;
		    	int iRowID = c.getInt(0);
		    	int iMemorized = c.getInt(1);
		    	vRowIDList.add(iRowID);
		    	vMemorizedList.add(iMemorized);
		        c.moveToNext();
		    }
		    
		    c.close();
		} finally {
			if (db != null)
				db.close();
		}
	    
	    return iCount;
	}
	/**
	 * Parses ";"-separated entries, each "rowid" or "rowid^^wordindex", and appends one WordData
	 * per row found, in input order. Empty entries, such as one after a trailing ";", are skipped,
	 * as are rowids with no row. For example, "12^^3;40" yields rowid 12 with word index 3 and
	 * rowid 40 with word index -1. The return is always 0.
	 */
	public int readUserWordsByWordNumbers(String sRowIDs, List<WordItem> vWordList) {
		
		vWordList.clear();
		
		String sqlstring = "";
		
		try {
			db=SQLiteDatabase.openDatabase(db_path, null, 
					SQLiteDatabase.OPEN_READONLY);
			        
			String [] sSplit = ReminderHelper.splitString(sRowIDs,";");
			
			int iCount = sSplit.length;
			for(int i=0;i<iCount;i++)
			{
				String sWordSplit = sSplit[i];
				if(sWordSplit.length()>0)
				{
					// each entry is "rowid" or "rowid^^wordindex"
					String [] s2 = ReminderHelper.splitString(sWordSplit, "^^");
					int iWordIndex = -1;
					String sWordNumber = "";
					if(s2.length>1)
						iWordIndex = Integer.parseInt(s2[1]);
					
					sWordNumber = s2[0];
					int iWordNumber = Integer.parseInt(sWordNumber);

				    sqlstring = "SELECT WORD, TRANSLATION, POSList FROM UserWordData where rowid = ?";
		            
		            Cursor c;
		    	    // The original rowid text is bound as the query argument, while the parsed
		    	    // integer is what goes into the result.
		    	    c = db.rawQuery(sqlstring, new String[] {sWordNumber});
		    	    if(c.getCount()>0)
		    	    {
		    	         c.moveToFirst();
		    	         
		    	         String sWord = c.getString(0);
		    	         String sTrans = c.getString(1);
		    	         String sPOS =  c.getString(2);
				    	 
				    	 WordItem wd = new WordItem();
				    	 wd.position = iWordIndex; 
				    	 
				    	 wd.wordNumber = iWordNumber;
				    	 wd.word = sWord;
				    	 wd.translation = sTrans;
				    	 wd.posList = sPOS;
				    	 vWordList.add(wd);
		    	    }                	   
		    	    c.close();
					
				}
			}
		} finally {
			if (db != null)
				db.close();
		}
	    
	    return 0;
	}
	
	/**
	 * Sets the total to all UserWordData rows and the unmemorized count to rows whose MEMORIZED
	 * equals 0; rows with a NULL value are in neither group. Both COUNT queries always return a
	 * row, so 0 is returned unless a query throws.
	 */
	public int getCountOfUnmemorizedWordInUserDict(StudyStatistics data) {
		int iRet = -1;
	    String sqlstring = "";
		try {
			db=SQLiteDatabase.openDatabase(db_path, null, 
					SQLiteDatabase.OPEN_READONLY);
			sqlstring = "SELECT COUNT(WORD) FROM UserWordData";

		    Cursor c;
		    c = db.rawQuery(sqlstring, null);
		    c.moveToFirst();

		    if(c.getCount()>0)
		    {
		    	iRet = 0;
		    	int iCount = c.getInt(0);
		    	data.totalWords = iCount;
		    }
		    else
		    	iRet = -1;
		    
		    c.close();

		    sqlstring = "SELECT COUNT(WORD) FROM UserWordData where MEMORIZED = 0";

		    Cursor c2;
		    c2 = db.rawQuery(sqlstring, null);
		    c2.moveToFirst();

		    if(c2.getCount()>0)
		    {
		    	iRet = 0;
		    	int iCount = c2.getInt(0);
		    	data.unmemorizedWordCount = iCount;
		    }
		    
		    c2.close();
		} finally {
	    	if (db != null)
	    		db.close();
		}
	    
	    return iRet;
	}		
	public int deleteUserWordData(String sWord)
	{
		int iRet = 0;
		
		try {
			db=SQLiteDatabase.openDatabase(db_path, null,
					SQLiteDatabase.OPEN_READWRITE);

			// delete returns the number of rows removed. Every row with this word goes, and a
			// count of 0 is reported as -1.
			int iDelCount = db.delete("UserWordData", "WORD = ?", new String[]{sWord});
			
			if(iDelCount>0)
				iRet = 0;
			else
				iRet = -1;
		} finally {
			if (db != null)
				db.close();
		}
		
	    return iRet;
	}
    /**
     * Creates the MyNotes table when the file lacks it. The note methods query MyNotes without
     * creating it, so this must run first on such a file.
     */
    public void createMyNotesTableIfNotExist() {
        String sqlstring = "CREATE TABLE IF NOT EXISTS MyNotes(\"WORD\" NVARCHAR2(100),\"NOTE\" NVARCHAR2(1000), \"WORD_NUMBER\" INTEGER DEFAULT (0) )";
        
		try {
			db=SQLiteDatabase.openDatabase(db_path, null,
					SQLiteDatabase.OPEN_READWRITE);

			db.execSQL(sqlstring);
		} finally {
			if (db != null)
				db.close();
		}
        
    }
    /**
     * Keeps at most one note per word number through this method. A new non-blank note is inserted
     * with the word; for an existing row, only NOTE is replaced. A note of only whitespace deletes
     * the existing row. A blank note with no existing row changes nothing and returns -1. Each
     * early return still passes through the finally block, so the database is closed.
     */
    public int updateMyNoteData(int iWordNumber, String sWord,  String sNote) {
	    int iRet = -1;
	    
		try {
			db=SQLiteDatabase.openDatabase(db_path, null, 
					SQLiteDatabase.OPEN_READWRITE);

			String sqlstring;
			sqlstring = String.format("select WORD_NUMBER from MyNotes where WORD_NUMBER = %d",iWordNumber);
		    
		    boolean bNew = true;
		    Cursor c;
		    c = db.rawQuery(sqlstring, null);
		    c.moveToFirst();
		    if(c.getCount()>0)
		    {
		    	bNew = false;
			}
		    
		    c.close();

		    if(bNew == true)
		    {
		    	if(sNote.trim().length()>0){
		    		ContentValues values = new ContentValues();
		    		values.put("WORD_NUMBER", iWordNumber);
		    		values.put("WORD", sWord);
		    		values.put("NOTE", sNote);
		    		long insertResult = db.insert("MyNotes", null, values);
		    		if(insertResult!=-1)
		    			return 0;
		    	}
		    }
		    else
		    {
		    	if(sNote.trim().length()>0){
		    		ContentValues values = new ContentValues();
		    		values.put("NOTE", sNote);

		    		long updateResult = db.update("MyNotes", values, "WORD_NUMBER = ?", new String[]{String.valueOf(iWordNumber)});
		    		if(updateResult!=-1)
		    			return 0;
		    	}
		    	else
		    	{
		    		// an empty note removes the existing one
		    		long deleteResult = db.delete("MyNotes", "WORD_NUMBER = ?", new String[]{String.valueOf(iWordNumber)});
		    		if(deleteResult!=-1)
		    			return 0;
		    	}
		    }
		} finally {
			if (db != null)
				db.close();
		}
		
		return iRet;
	}
	public int readMyNoteData(int iWordNumber, ContentFilter data) {
	    int iRet = 0;
	    // The note is reset before the lookup, so a caller that ignores the return still sees an
	    // empty note when the word has none.
	    data.text = "";
	    
	    String sqlstring = "SELECT NOTE FROM MyNotes where WORD_NUMBER=?";
	    
		try {
			db=SQLiteDatabase.openDatabase(db_path, null, 
					SQLiteDatabase.OPEN_READONLY);

		    Cursor c;
		    c = db.rawQuery(sqlstring, new String[] {String.valueOf(iWordNumber)});
		    c.moveToFirst();
		    // Returns 0 with the first matching note, or -1 when the word number has no row.
		    if(c.getCount()>0)
		    {
		    	data.text = c.getString(0);
			}
		    else
		    	iRet = -1;
		    
		    c.close();
		} finally {
			if (db != null)
				db.close();
		}
		
	    return iRet;	    
	}
};
