#!/bin/bash
# Compiles the given source files (with stubs/ and the generated R) against the build's class path,
# into a scratch folder; prints javac's errors. Run `mvn -B -q generate-sources` once first.
cd "$(dirname "$0")/.."
ALL=$(find ~/.m2/repository/org/robolectric/android-all/15-robolectric-14663667-2 -name '*.jar' | head -1)
out=$(mktemp -d)
javac -nowarn -encoding UTF-8 -Xmaxerrs 100000 -proc:none -d "$out" -cp "target/classes:$ALL" \
  $(find target/generated-sources/aapt stubs -name '*.java' 2>/dev/null) "$@" 2>&1
rc=$?; rm -rf "$out"; exit $rc
