-- MyDatas.sqlite.mp3: template of UserData/MyDatas.sqlite, the notes store (copied on first start).

CREATE TABLE android_metadata (locale TEXT);
INSERT INTO android_metadata VALUES ('en_US');

CREATE TABLE MyNotes ("WORD" NVARCHAR2(100),"NOTE" NVARCHAR2(1000), "WORD_NUMBER" INTEGER DEFAULT (0) );
