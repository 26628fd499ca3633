#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin, generate-sources) in the project folder, after maven-dependency-plugin
# copied the AAR files to $1/aars/{main,test} ($1 = the build folder, target by default).
# 1. The compile set: src/main/java and stubs/ are copied to $1/included-src less the files that
#    ${EXCLUDES:-compile-excludes.txt} lists (the files that don't compile yet; each leaves the list as soon as it compiles).
# 2. For each AAR: its classes.jar (+ libs/*.jar) is unpacked into $1/classes (test AARs: $1/test-classes),
#    its res/ joins the aapt run. aapt (Debian, v1) then writes R.java for the app, for every AAR package and
#    for the other R classes the code names into $1/generated-sources/r, and all resources and assets into
#    $1/resources.ap_, which Robolectric reads through com/android/tools/test_config.properties.
set -euo pipefail
fw=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
t=${1:-target}; rm -rf $t/aar $t/generated-sources/r $t/included-src
mkdir -p $t/aar $t/classes $t/test-classes/com/android/tools $t/generated-sources/r $t/included-src
cp -r src/main/java/. stubs/. $t/included-src/
{ grep -v '^\s*\(#\|$\)' "${EXCLUDES:-compile-excludes.txt}" || true; } | while read -r f; do rm -f "$t/included-src/$f"; done
x() { if command -v unzip >/dev/null; then unzip -qo "$1" -d "$2"; else local a; a=$(realpath "$1"); mkdir -p "$2"; (cd "$2" && jar xf "$a"); fi; }
res=(); pkgs=(com.zalvavik.pro.like app.meltenix.kwa.common io.rong.callkit)
for f in $t/aars/main/*.aar $t/aars/test/*.aar; do
  [ -e "$f" ] || continue
  d=$t/aar/$(basename "$f" .aar); x "$f" "$d"
  case $f in */test/*) out=$t/test-classes;; *) out=$t/classes;; esac
  for j in "$d"/classes.jar "$d"/libs/*.jar; do if [ -e "$j" ]; then x "$j" $out; fi; done
  if [ -d "$d/res" ]; then
    # aapt v1 vs. resources written for aapt2: <id name=..>, android: attrs given a format in a
    # declare-styleable, forward @id/ references in layouts
    sed -i -E -e 's%<id name="([^"]+)" ?/>%<item type="id" name="\1"/>%g' \
              -e 's%<attr format="[^"]*" name="android:%<attr name="android:%g' "$d"/res/values*/*.xml 2>/dev/null || true
    sed -i 's%"@id/%"@+id/%g' "$d"/res/layout*/*.xml 2>/dev/null || true
    res+=(-S "$d/res")
  fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && pkgs+=("$p")
done
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" "${assets[@]}" -I "$fw" \
  --custom-package com.valvarex.pro.like -J $t/generated-sources/r --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -F $t/resources.ap_
a=$(cd "$t" && pwd)
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.valvarex.pro.like\n' \
  "$PWD/src/main/AndroidManifest.xml" "$a/resources.ap_" > $t/test-classes/com/android/tools/test_config.properties
