-- amcword2000tch.sqlite: the course / word database (shipped inside MainDB.zip).
-- Readers: app/words/WordRepository.java, MainActivity (VERINFO, WordWithPOS*), WordsFragment and
-- DictionaryFragment (MAX(NUMBER) of WordDataOrder). Text columns are NOT NULL DEFAULT '' because the
-- readers call length()/split() on every string they read.
-- The audio (WordVoice, OTHER_VOICEDATA) and picture (PICTURES) blobs are added by build_assets.py
-- from data/media/<VID>.mp3 / .jpg; every other value is here.

CREATE TABLE android_metadata (locale TEXT);
INSERT INTO android_metadata VALUES ('en_US');

-- data build number; MainActivity re-extracts MainDB.zip when it is below 21
CREATE TABLE VERINFO (BLDNUM TEXT NOT NULL);
INSERT INTO VERINFO VALUES ('21');

-- units and their lessons (every unit needs at least one lesson)
CREATE TABLE MainGroup (ID INTEGER PRIMARY KEY, TITLE TEXT NOT NULL DEFAULT '');
INSERT INTO MainGroup VALUES (1, 'Unit 1');

CREATE TABLE SubGroup (ID INTEGER PRIMARY KEY, TITLE TEXT NOT NULL DEFAULT '', MAINGROUP INTEGER NOT NULL,
  PRO_VERSION INTEGER NOT NULL DEFAULT 0, DETAIL TEXT NOT NULL DEFAULT '');
INSERT INTO SubGroup VALUES (1, 'Lesson 1', 1, 0, 'apple, book, run');
INSERT INTO SubGroup VALUES (2, 'Lesson 2', 1, 0, 'happy, water, quickly');

-- One row per word, inserted in alphabetical order so that rowid = WordDataOrder.NUMBER.
-- TRANSLATION: items joined by '||', each 'pos^^meaning^^examples'; an example is
--   'sentence##translation##sentence voice id' (the voice id names an OTHER_VOICEDATA row).
-- WORD_SOUND: WordVoice id; PICTURE: PICTURES id; ET = ET2 = -1: ids are stored plain.
-- PHRASE / IDIOM: items joined by '||', each 'posIndex^^text^^translation^^voice id^^examples'
--   (posIndex: 1-based TRANSLATION item it belongs to, 0 = none).
-- PROVERB: 'proverb^^explanation'; DERIVATIVE: 'word^^meaning' items; SYNONYM / ANTONYM: '||' lists;
-- COMPARISON: ';' keys into Comparison; TABLE_DATA: HTML rows or (under 50 chars) a key into TableData;
-- OTHERS: '@@' sections of '||' items; POSList: ';' POS codes (1 noun, 3 verb, others 99 in WordWithPOS*);
-- LEVEL 1 = starred word.
CREATE TABLE WordData (
  WORD_NUMBER INTEGER NOT NULL UNIQUE, WORD TEXT NOT NULL,
  TRANSLATION TEXT NOT NULL DEFAULT '', KK_PHONET TEXT NOT NULL DEFAULT '',
  PICTURE TEXT NOT NULL DEFAULT '', WORD_SOUND TEXT NOT NULL DEFAULT '', TENSE TEXT NOT NULL DEFAULT '',
  PLURAL TEXT NOT NULL DEFAULT '', PHRASE TEXT NOT NULL DEFAULT '', IDIOM TEXT NOT NULL DEFAULT '',
  PROVERB TEXT NOT NULL DEFAULT '', DERIVATIVE TEXT NOT NULL DEFAULT '', SYNONYM TEXT NOT NULL DEFAULT '',
  ANTONYM TEXT NOT NULL DEFAULT '', COMPARISON TEXT NOT NULL DEFAULT '', GRADE INTEGER NOT NULL DEFAULT 0,
  OTHERS TEXT NOT NULL DEFAULT '', POSList TEXT NOT NULL DEFAULT '', BRIEF_TRANSLATION TEXT NOT NULL DEFAULT '',
  ET INTEGER NOT NULL DEFAULT -1, PRO_VERSION INTEGER NOT NULL DEFAULT 0, ET2 INTEGER NOT NULL DEFAULT -1,
  TABLE_DATA TEXT NOT NULL DEFAULT '', LEVEL INTEGER NOT NULL DEFAULT 0, SUBGROUP INTEGER NOT NULL);

INSERT INTO WordData (WORD_NUMBER, WORD, TRANSLATION, KK_PHONET, PICTURE, WORD_SOUND, PLURAL, IDIOM, PROVERB,
  POSList, BRIEF_TRANSLATION, LEVEL, SUBGROUP) VALUES (1, 'apple',
  'n.^^蘋果^^I eat an apple every day.##我每天吃一個蘋果。##1-1', 'ˋæpḷ', 'pic1', '1', 'apples',
  '0^^the apple of one''s eye^^掌上明珠^^^^', 'An apple a day keeps the doctor away.^^一天一蘋果，醫生遠離我。',
  '1', 'n. 蘋果', 1, 1);
INSERT INTO WordData (WORD_NUMBER, WORD, TRANSLATION, KK_PHONET, WORD_SOUND, PLURAL, PHRASE,
  POSList, BRIEF_TRANSLATION, SUBGROUP) VALUES (2, 'book',
  'n.^^書^^This book is mine.##這本書是我的。##2-1', 'bʊk', '2', 'books',
  '1^^book a table^^訂位^^^^', '1', 'n. 書', 1);
INSERT INTO WordData (WORD_NUMBER, WORD, TRANSLATION, KK_PHONET, WORD_SOUND, DERIVATIVE, SYNONYM, ANTONYM,
  COMPARISON, POSList, BRIEF_TRANSLATION, SUBGROUP) VALUES (4, 'happy',
  'adj.^^快樂的^^She looks happy.##她看起來很快樂。##4-1', 'ˋhæpɪ', '4',
  'happiness^^n. 快樂||happily^^adv. 快樂地', 'glad||cheerful', 'sad||unhappy',
  'happy', '99', 'adj. 快樂的', 2);
INSERT INTO WordData (WORD_NUMBER, WORD, TRANSLATION, KK_PHONET, WORD_SOUND, OTHERS,
  POSList, BRIEF_TRANSLATION, SUBGROUP) VALUES (6, 'quickly',
  'adv.^^快速地^^He walked quickly.##他走得很快。##6-1', 'ˋkwɪklɪ', '6', 'quick (快的) + -ly (副詞字尾)',
  '99', 'adv. 快速地', 2);
INSERT INTO WordData (WORD_NUMBER, WORD, TRANSLATION, KK_PHONET, WORD_SOUND, TENSE, PHRASE, TABLE_DATA,
  POSList, BRIEF_TRANSLATION, SUBGROUP) VALUES (3, 'run',
  'v.^^跑^^I run every morning.##我每天早上跑步。##3-1', 'rʌn', '3', 'ran||run||running',
  '1^^run out of^^用完^^^^We ran out of milk.##我們的牛奶用完了。', 'run', '3', 'v. 跑', 1);
INSERT INTO WordData (WORD_NUMBER, WORD, TRANSLATION, KK_PHONET, WORD_SOUND, POSList, BRIEF_TRANSLATION,
  SUBGROUP) VALUES (5, 'water',
  'n.^^水^^Drink some water.##喝點水。##5-1||v.^^給…澆水', 'ˋwɔtɚ', '5', '1;3', 'n. 水；v. 給…澆水', 2);

-- dictionary order (NUMBER from 1, alphabetical) and the combined-course order (COURSE_LEVEL 0 = this course)
CREATE TABLE WordDataOrder (NUMBER INTEGER PRIMARY KEY, WORD TEXT NOT NULL, WORD_NUMBER INTEGER NOT NULL);
INSERT INTO WordDataOrder VALUES (1, 'apple', 1), (2, 'book', 2), (3, 'happy', 4), (4, 'quickly', 6),
  (5, 'run', 3), (6, 'water', 5);

CREATE TABLE CombinedWordDataOrder (NUMBER INTEGER PRIMARY KEY, WORD TEXT NOT NULL, WORD_NUMBER INTEGER NOT NULL,
  BRIEF_TRANSLATION TEXT NOT NULL DEFAULT '', COURSE_LEVEL INTEGER NOT NULL DEFAULT 0);
INSERT INTO CombinedWordDataOrder SELECT WordDataOrder.NUMBER, WordDataOrder.WORD, WordDataOrder.WORD_NUMBER,
  WordData.BRIEF_TRANSLATION, 0 FROM WordDataOrder JOIN WordData ON WordData.WORD_NUMBER = WordDataOrder.WORD_NUMBER;

-- words by part of speech for quiz distractors (NUMBER from 0: picked with Random.nextInt(count))
CREATE TABLE WordWithPOS1 (NUMBER INTEGER PRIMARY KEY, WORD_NUMBER INTEGER NOT NULL);
INSERT INTO WordWithPOS1 VALUES (0, 1), (1, 2), (2, 5);
CREATE TABLE WordWithPOS3 (NUMBER INTEGER PRIMARY KEY, WORD_NUMBER INTEGER NOT NULL);
INSERT INTO WordWithPOS3 VALUES (0, 3), (1, 5);
CREATE TABLE WordWithPOS99 (NUMBER INTEGER PRIMARY KEY, WORD_NUMBER INTEGER NOT NULL);
INSERT INTO WordWithPOS99 VALUES (0, 4), (1, 6);

-- look-ups named by WordData.COMPARISON and (short) WordData.TABLE_DATA
CREATE TABLE Comparison (WORD TEXT PRIMARY KEY, COMPARISON TEXT NOT NULL DEFAULT '');
INSERT INTO Comparison VALUES ('happy', 'happy 快樂的 (長久的心情)||glad 高興的 (對某件事)');
CREATE TABLE TableData (WORD TEXT PRIMARY KEY, TABLE_DATA TEXT NOT NULL DEFAULT '');
INSERT INTO TableData VALUES ('run', '<tr><td>run</td><td>ran</td><td>run</td><td>running</td></tr>');

-- phrase tab (grouped by LEAD_CHAR) and irregular-verb tab (grouped by TYPE; the tab's header is the
-- string resource VerbFormType<TYPE>Key)
CREATE TABLE Phrase (LEAD_CHAR TEXT NOT NULL, PHRASE TEXT NOT NULL, TRANSLATION TEXT NOT NULL DEFAULT '');
INSERT INTO Phrase VALUES ('B', 'book a table', '訂位'), ('R', 'run into', '偶然遇見'), ('R', 'run out of', '用完');
CREATE TABLE Tense (TYPE INTEGER NOT NULL, ROOT TEXT NOT NULL, PAST TEXT NOT NULL, PP TEXT NOT NULL,
  TRANSLATION TEXT NOT NULL DEFAULT '');
INSERT INTO Tense VALUES (1, 'drink', 'drank', 'drunk', '喝'), (1, 'run', 'ran', 'run', '跑');

-- media: VID -> file content (filled by build_assets.py). Voice ids with a '-' after the first
-- character are in OTHER_VOICEDATA, ids ending in '-c' in CounterpartWordVoice, the rest in WordVoice.
CREATE TABLE PICTURES (VID TEXT PRIMARY KEY, VDATA BLOB NOT NULL);
CREATE TABLE WordVoice (VID TEXT PRIMARY KEY, VDATA BLOB NOT NULL);
CREATE TABLE OTHER_VOICEDATA (VID TEXT PRIMARY KEY, VDATA BLOB NOT NULL);
CREATE TABLE CounterpartWordVoice (VID TEXT PRIMARY KEY, VDATA BLOB NOT NULL);
