#!/usr/bin/env bash
# Build step (Maven initialize phase): unpacks the AARs that Maven copied to target/aars, puts their
# classes on the class path (target/classes) and makes the R classes and resource table with aapt.
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
t=$base/target
mkdir -p "$t/classes" "$t/aar" "$t/generated-sources/r"
res=(-S "$base/src/main/res")
pkgs=(com.ixtetec.ixtetec com.alnevex.me)
for a in "$t"/aars/*.aar; do
  d=$t/aar/$(basename "$a" .aar)
  if [ ! -d "$d" ]; then
    mkdir -p "$d" && unzip -qo "$a" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] && unzip -qo "$j" -d "$t/classes"
    done
    # Debian's aapt refuses <id name=.../>: write it as <item type="id" .../>
    if [ -d "$d/res" ]; then
      grep -rl '<id name=' "$d/res" | xargs -r sed -i 's/<id name=\("[^"]*"\)[^>]*\/>/<item type="id" name=\1\/>/g' || true
    fi
  fi
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && res+=(-S "$d/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
# ARouter still refers to android.support: point it at androidx (once, after unpacking)
if [ ! -f "$t/aar/.jetified" ]; then
  java -cp "$t/tools/*" "$base/tools/Jetify.java" "$t/classes/com/alibaba/android/arouter" && touch "$t/aar/.jetified"
fi
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J "$t/generated-sources/r" -F "$t/resources.ap_"
