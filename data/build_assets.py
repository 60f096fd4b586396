#!/usr/bin/env python3
"""Builds the shipped databases and page images in src/main/assets/ from the text in data/.

    python3 data/build_assets.py

- MainDB.zip          holds amcword2000tch.sqlite (word.sql + the audio and picture files in data/media/)
- userdata.sqlite.mp3 userdata.sql   (SQLite files: the .mp3 names are the ones the app copies)
- MyDatas.sqlite.mp3  mydatas.sql
- courses.sqlite.mp3  courses.sql
- the page images the templates name: plain one-colour PNGs

data/media/ is made by data/make_media.sh (espeak-ng, lame, imagemagick); this script needs only python3.
"""
import os
import sqlite3
import struct
import tempfile
import zipfile
import zlib

DATA = os.path.dirname(os.path.abspath(__file__))
ASSETS = os.path.join(os.path.dirname(DATA), 'src', 'main', 'assets')
MEDIA = os.path.join(DATA, 'media')


def make_db(path, sql_file):
    if os.path.exists(path):
        os.remove(path)
    con = sqlite3.connect(path)
    con.execute('PRAGMA page_size = 1024')  # small files; the app opens any page size
    with open(os.path.join(DATA, sql_file), encoding='utf-8') as f:
        con.executescript(f.read())
    return con


def finish_db(con):
    con.commit()
    con.execute('VACUUM')
    con.close()


def add_media(con):
    """Every data/media/<VID>.mp3 and .jpg goes into the table the app reads that id from."""
    for name in sorted(os.listdir(MEDIA)):
        vid, ext = os.path.splitext(name)
        if ext == '.jpg':
            table = 'PICTURES'
        elif ext != '.mp3':
            continue
        elif vid.endswith('-c'):
            table, vid = 'CounterpartWordVoice', vid[:-2]
        elif vid.rfind('-') > 0:
            table = 'OTHER_VOICEDATA'
        else:
            table = 'WordVoice'
        with open(os.path.join(MEDIA, name), 'rb') as f:
            con.execute('INSERT INTO %s (VID, VDATA) VALUES (?, ?)' % table, (vid, f.read()))


def png(path, width, height, rgb):
    """Writes a one-colour RGB PNG."""
    def chunk(kind, body):
        return struct.pack('>I', len(body)) + kind + body + struct.pack('>I', zlib.crc32(kind + body))
    row = b'\x00' + bytes(rgb) * width
    with open(path, 'wb') as f:
        f.write(b'\x89PNG\r\n\x1a\n'
                + chunk(b'IHDR', struct.pack('>IIBBBBB', width, height, 8, 2, 0, 0, 0))
                + chunk(b'IDAT', zlib.compress(row * height, 9))
                + chunk(b'IEND', b''))


def main():
    os.makedirs(ASSETS, exist_ok=True)

    with tempfile.TemporaryDirectory() as tmp:
        word_db = os.path.join(tmp, 'amcword2000tch.sqlite')
        con = make_db(word_db, 'word.sql')
        add_media(con)
        finish_db(con)
        info = zipfile.ZipInfo('amcword2000tch.sqlite', date_time=(2020, 1, 1, 0, 0, 0))
        info.compress_type = zipfile.ZIP_DEFLATED
        info.external_attr = 0o644 << 16
        with zipfile.ZipFile(os.path.join(ASSETS, 'MainDB.zip'), 'w') as z, open(word_db, 'rb') as f:
            z.writestr(info, f.read(), compresslevel=9)

    for asset, sql in (('userdata.sqlite.mp3', 'userdata.sql'), ('MyDatas.sqlite.mp3', 'mydatas.sql'),
                       ('courses.sqlite.mp3', 'courses.sql')):
        finish_db(make_db(os.path.join(ASSETS, asset), sql))

    # page images named by the templates and the code (base URL file:///android_asset/)
    png(os.path.join(ASSETS, 'dictionary_bkground.png'), 8, 8, (255, 253, 245))
    png(os.path.join(ASSETS, 'worddetail_bkground.png'), 8, 8, (255, 253, 245))
    png(os.path.join(ASSETS, 'statistics_web_bkground_ipad.png'), 8, 8, (245, 248, 255))
    png(os.path.join(ASSETS, 'others.png'), 16, 16, (120, 144, 156))
    png(os.path.join(ASSETS, 'memorized_mark.png'), 40, 40, (76, 175, 80))


if __name__ == '__main__':
    main()
