#!/bin/bash
# Unpacks the support library AARs that Maven copied to target/aar, puts their classes on the
# class path (target/classes, and target/test-classes for test-only ones) and runs aapt over
# the app's resources and theirs, writing R.java and the resource APK that Robolectric loads.
set -e
cd "$(dirname "$0")/.."
T=target
RES="-S src/main/res"
for a in $T/aar/*.aar $T/aar/test/*.aar; do
  n=$(basename "$a" .aar); d=$T/aar/x/$n; out=$T/classes
  case "$a" in $T/aar/test/*) out=$T/test-classes;; esac
  mkdir -p "$d" "$out"
  unzip -qo "$a" -d "$d"
  [ -f "$d/classes.jar" ] && { unzip -qqo "$d/classes.jar" -d "$out"; rm -rf "$out/META-INF"; }
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && RES="$RES -S $d/res"
done
mkdir -p $T/generated-sources/r $T/test-classes/com/android/tools
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml $RES \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages android.support.v7.appcompat:android.support.v7.recyclerview:com.facebook.android:com.cydara.mediaplayer:com.cydara.member:com.cydara.crc:com.garmerel.androidbase \
  -J $T/generated-sources/r -F $T/resources.ap_
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.cydara.vod\n' \
  "$PWD/src/main/AndroidManifest.xml" "$PWD/$T/resources.ap_" > $T/test-classes/com/android/tools/test_config.properties
