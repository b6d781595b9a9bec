#!/usr/bin/env bash
# Unpacks the AAR dependencies that Maven copied to target/aars: their classes go where javac and surefire see them
# (target/classes), their resources go with the app's to aapt, which writes R and target/resources.ap_.
set -euo pipefail
t=$1
cd "$(dirname "$0")/.."
rm -rf "$t/aar" "$t/assets" "$t/generated-sources/r"
mkdir -p "$t/aar" "$t/classes" "$t/assets" "$t/generated-sources/r"
res=(); pkgs=()
for a in "$t"/aars/*.aar; do
  d="$t/aar/$(basename "$a" .aar)"
  unzip -q -o "$a" -d "$d"
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -q -o "$j" -d "$t/classes" -x 'META-INF/*' 'module-info.class'
  done
  if [ -d "$d/res" ]; then
    # aapt v1 does not read aapt2's <id name="x"/> shorthand
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
    res+=(-S "$d/res")
  fi
  [ -d "$d/assets" ] && cp -r "$d/assets/." "$t/assets/"
  if [ -s "$d/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
  fi
done
# test-scope AARs (androidx.test) only bring classes, for surefire
for a in "$t"/test-aars/*.aar; do
  [ -f "$a" ] || continue
  d="$t/aar/$(basename "$a" .aar)"
  unzip -q -o "$a" classes.jar -d "$d" && mkdir -p "$t/test-classes" &&
    unzip -q -o "$d/classes.jar" -d "$t/test-classes" -x 'META-INF/*' 'module-info.class'
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-crunch -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" \
  -A "$t/assets" -J "$t/generated-sources/r" --extra-packages "$extra" -F "$t/resources.ap_"
