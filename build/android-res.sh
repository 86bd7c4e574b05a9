#!/usr/bin/env bash
# Puts the AARs' classes on the class path and makes R (app, stand-ins and each AAR) with aapt.
# Called by Maven in generate-sources; $1 is the project's root folder, $2 its build folder.
set -euo pipefail
root=$1; t=${2:-$root/target}
rm -rf "$t/aar-x" "$t/generated-sources/r"; mkdir -p "$t/aar-x" "$t/classes" "$t/generated-sources/r"
res=(); pkgs=()
for a in "$t"/aar/*.aar; do
  [ -e "$a" ] || continue
  d=$t/aar-x/$(basename "$a" .aar); mkdir -p "$d"
  (cd "$d" && jar xf "$a")
  [ -f "$d/classes.jar" ] && (cd "$t/classes" && jar xf "$d/classes.jar")
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
rm -rf "$t/classes/META-INF"
app_res=(-S "$root/src/main/res")
[ -d "$root/stubs/res" ] && app_res+=(-S "$root/stubs/res") && pkgs+=(com.qmuiteam.qmui)
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -J "$t/generated-sources/r" -M "$root/src/main/AndroidManifest.xml" \
  "${app_res[@]}" "${res[@]}" ${extra:+--extra-packages "$extra"} \
  -I /usr/share/android-framework-res/framework-res.apk -F "$t/resources.ap_"
# The project keeps its own com.lorvalix.electro.Manifest (the permission constants).
rm -f "$t/generated-sources/r/com/lorvalix/electro/Manifest.java"
mkdir -p "$t/test-classes/com/android/tools"
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.lorvalix.electro\n' \
  "$t/resources.ap_" "$root/src/main/AndroidManifest.xml" > "$t/test-classes/com/android/tools/test_config.properties"
