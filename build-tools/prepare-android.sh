#!/bin/bash
# Unpacks the AARs that Maven copied to target/aars, puts their classes on the class path
# (target/classes), compiles the app's and the libraries' resources with Debian's aapt against
# the framework's resources, and writes Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
FW=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null || { echo "aapt missing: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FW" ] || { echo "$FW missing: apt-get install android-framework-res" >&2; exit 1; }
T=target; rm -rf $T/aar $T/aar-res $T/generated-sources/aapt
mkdir -p $T/aar $T/aar-res $T/classes $T/generated-sources/aapt $T/generated-test-resources/com/android/tools
pkgs=()
for f in $T/aars/*.aar; do
  n=$(basename "$f" .aar); d=$T/aar/$n; mkdir -p $d; unzip -qo "$f" -d $d
  [ -f $d/classes.jar ] && unzip -qo $d/classes.jar -d $T/classes -x 'META-INF/*'
  for j in $d/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $T/classes -x 'META-INF/*'; done
  if [ -d $d/res ] && [ -n "$(find $d/res -type f)" ]; then
    cp -r $d/res $T/aar-res/$n
    # aapt1 does not know the aapt2 shorthand <id name="x"/>
    find $T/aar-res/$n -path '*/values*' -name '*.xml' -print0 | xargs -0 -r sed -i -E 's#<id name="([^"]+)"[[:space:]]*/>#<item name="\1" type="id"/>#g'
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)")
  fi
done
S=(); for d in $T/aar-res/*/; do S+=(-S "$d"); done
# app packages whose files use a bare R get their own copy of it
app=com.selvilia.xyword2000library:app.dictionary:app.adapter
extra="$app:$(IFS=:; echo "${pkgs[*]}")"
A=(); [ -d src/main/assets ] && A=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${S[@]}" "${A[@]}" \
  -I $FW --extra-packages "$extra" -J $T/generated-sources/aapt -F $T/resources.ap_
pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml | head -1)
cat > $T/generated-test-resources/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=$pkg
PROPS
echo "prepare-android: $(ls $T/aars | wc -l) AARs, R for: $pkg ${extra//:/ }"
