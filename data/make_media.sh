#!/bin/sh
# Makes the small media files in data/media/ that build_assets.py puts into the word database:
# spoken word and example-sentence audio (MP3, 16 kHz mono, 16 kbit/s) and one word picture (JPEG).
# Needs Debian's espeak-ng, lame and imagemagick. The outputs are kept in the repository, so
# rebuilding the assets (python3 data/build_assets.py) does not need these tools.
set -e
cd "$(dirname "$0")/media"
say() {  # say FILE TEXT
  espeak-ng -v en-us -w "$1.wav" "$2"
  lame --quiet -t -m m --resample 16 -b 16 "$1.wav" "$1.mp3"
  rm -f "$1.wav"
}
# word audio, named by WORD_SOUND (= WORD_NUMBER); sentence audio, named by the voice id in TRANSLATION
say 1 "apple";   say 1-1 "I eat an apple every day."
say 2 "book";    say 2-1 "This book is mine."
say 3 "run";     say 3-1 "I run every morning."
say 4 "happy";   say 4-1 "She looks happy."
say 5 "water";   say 5-1 "Drink some water."
say 6 "quickly"; say 6-1 "He walked quickly."
# picture of "apple" (PICTURE = pic1): a red apple with a green stalk
/usr/bin/convert -size 64x64 xc:white -fill red -draw "circle 32,36 32,12" \
  -fill green -draw "rectangle 30,4 34,14" -strip -quality 75 pic1.jpg
