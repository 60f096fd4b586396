-- userdata.sqlite.mp3: template of UserData/userdata.db, the learner's database (copied on first start;
-- the app opens it read-write without the create flag). Read and written by
-- com/selvilia/xyword2000library/UserDataAccess.java, WordStudyHelper and the dialog listeners.

CREATE TABLE android_metadata (locale TEXT);
INSERT INTO android_metadata VALUES ('en_US');

-- learned / not-learned words, and the per-lesson counts cached from them
CREATE TABLE KnowWord (SUBGROUP INTEGER NOT NULL, WORD_NUMBER INTEGER NOT NULL);
CREATE TABLE DontKnowWord (SUBGROUP INTEGER NOT NULL, WORD_NUMBER INTEGER NOT NULL);
CREATE TABLE SubGroupMemorizeStatus (SUBGROUP INTEGER PRIMARY KEY, KNOW INTEGER NOT NULL DEFAULT 0,
  DONTKNOW INTEGER NOT NULL DEFAULT 0);
-- a new learner knows none of the course words yet: every word of word.sql starts in DontKnowWord
-- and each lesson's status is saved as (0 known, all unknown), as a lesson reset saves it
INSERT INTO DontKnowWord (SUBGROUP, WORD_NUMBER) VALUES (1, 1), (1, 2), (1, 3), (2, 4), (2, 5), (2, 6);
INSERT INTO SubGroupMemorizeStatus (SUBGROUP, KNOW, DONTKNOW) VALUES (1, 0, 3), (2, 0, 3);
CREATE TABLE MemorizeWord (SUBGROUP INTEGER NOT NULL, WORD_NUMBER INTEGER NOT NULL, WORD TEXT NOT NULL DEFAULT '',
  KNOW INTEGER NOT NULL DEFAULT 0);
CREATE TABLE LastWordIndexInSubgroup (SUBGROUP INTEGER PRIMARY KEY, WORD_INDEX INTEGER NOT NULL DEFAULT 0,
  CONTENT_TYPE INTEGER NOT NULL DEFAULT 0);

-- bookmark lists: NAME -> TABLENAME. Row 1 is the default list (the fallback when no list is chosen);
-- its table is the one list the app refuses to delete. New lists get the same columns.
CREATE TABLE Bookmarks (NAME TEXT NOT NULL, TABLENAME TEXT NOT NULL);
INSERT INTO Bookmarks (rowid, NAME, TABLENAME) VALUES (1, 'Favorites', 'Table9999_99_99_99_99_99');
CREATE TABLE Table9999_99_99_99_99_99 ("WORD" NVARCHAR2(50),"TRANSLATION" NVARCHAR2(100),"CREATE_TIME" NVARCHAR2(50) DEFAULT (('')) ,"SOURCE" INTEGER DEFAULT (0), "WORD_NUMBER" INTEGER DEFAULT (0) );

-- the last 30 look-ups (same shape as a bookmark list)
CREATE TABLE LookupHistory ("WORD" NVARCHAR2(50),"TRANSLATION" NVARCHAR2(100),"CREATE_TIME" NVARCHAR2(50) DEFAULT (('')) ,"SOURCE" INTEGER DEFAULT (0), "WORD_NUMBER" INTEGER DEFAULT (0) );

-- study reminders (ID = creation time yyyy/MM/dd HH:mm:ss; INTERVALTYPE 0 daily, 1-7 weekday) and
-- the calendar events made for them
CREATE TABLE ReminderSetting (ID TEXT NOT NULL, INTERVALTYPE INTEGER NOT NULL DEFAULT 0, HOUR INTEGER NOT NULL DEFAULT 0,
  MINUTE INTEGER NOT NULL DEFAULT 0);
CREATE TABLE Reminders (ID TEXT NOT NULL, CALENDAR_ID TEXT NOT NULL, REMINDTIME TEXT NOT NULL);

-- the learner's own words (Custom tab); rowid is the word's number
CREATE TABLE UserWordData (WORD TEXT NOT NULL, TRANSLATION TEXT NOT NULL DEFAULT '', EXAMPLE TEXT NOT NULL DEFAULT '',
  EXAMPLE_TRANSLATION TEXT NOT NULL DEFAULT '', POSList TEXT NOT NULL DEFAULT '', MEMORIZED INTEGER NOT NULL DEFAULT 0);

-- notes on words (UserDataAccess creates this table if missing)
CREATE TABLE MyNotes ("WORD" NVARCHAR2(100),"NOTE" NVARCHAR2(1000), "WORD_NUMBER" INTEGER DEFAULT (0) );
