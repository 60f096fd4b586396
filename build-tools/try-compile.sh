#!/bin/bash
# Compiles the given source files (with stubs/ and the generated R) against the build's class path,
# into a scratch folder; prints javac's errors. Run `mvn -B -q generate-sources` once first.
cd "$(dirname "$0")/.."
ALL=$(find ~/.m2/repository/org/robolectric/android-all/15-robolectric-14663667-2 -name '*.jar' | head -1)
M=~/.m2/repository
JARS=$(ls $M/androidx/annotation/annotation/1.2.0/*.jar $M/androidx/collection/collection/1.1.0/*.jar \
  $M/androidx/lifecycle/lifecycle-common/2.3.1/*.jar $M/androidx/arch/core/core-common/2.1.0/*.jar 2>/dev/null | paste -sd:)
out=$(mktemp -d)
javac -nowarn -XDshould-stop.ifError=FLOW -XDshould-stop.ifNoError=FLOW -encoding UTF-8 -Xmaxerrs 100000 -proc:none -d "$out" -cp "target/classes:$ALL:$JARS" \
  $(find target/generated-sources/aapt stubs -name '*.java' 2>/dev/null) "$@" 2>&1
rc=$?; rm -rf "$out"; exit $rc
