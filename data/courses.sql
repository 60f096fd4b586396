-- courses.sqlite.mp3: copied to courses.db on every start; nothing in the app reads it.

CREATE TABLE android_metadata (locale TEXT);
INSERT INTO android_metadata VALUES ('en_US');
