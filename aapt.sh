#!/bin/bash
# Unpacks the AndroidX/Material AARs, then runs Debian's aapt to make R for the app and every
# library package, and the resource APK that Robolectric loads. $1: the build directory.
set -e
cd "$(dirname "$0")"
T=${1:-target}
S=""; P=""
for f in $T/aar-files/*.aar; do
  d=$T/aar/$(basename $f .aar); mkdir -p $d; unzip -q -o $f -d $d
  [ -f $d/classes.jar ] && unzip -q -o $d/classes.jar -d $T/classes
  if [ -d "$d/res" ]; then
    grep -rl '<id name=' $d/res | xargs -r sed -i 's/<id name=/<item type="id" name=/g'
    S="$S -S $d/res"; P="$P:$(grep -o 'package="[^"]*"' $d/AndroidManifest.xml | head -1 | cut -d'"' -f2)"
  fi
done
mkdir -p $T/test-libs; for f in $T/test-aar-files/*.aar; do unzip -p $f classes.jar > $T/test-libs/$(basename $f .aar).jar; done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $S --extra-packages "${P#:}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r -F $T/resources.ap_
