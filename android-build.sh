#!/usr/bin/env bash
# Build step run by Maven (exec-maven-plugin): unpacks the AARs that maven-dependency-plugin copied,
# puts their classes on the compile and test class paths, and makes R and the resource apk with aapt.
# Arguments: the target folder, framework-res.apk (Debian's android-framework-res).
set -euo pipefail
target=$1
framework=$2
cd "$(dirname "$0")"

# unpack FOLDER CLASSES: each AAR of FOLDER into target/aar/, its jars into CLASSES.
unpack() {
  mkdir -p "$2"
  for aar in "$1"/*.aar; do
    # The test folder holds the main AARs too; their classes are in target/classes already.
    if [ "$1" != "$target/aars/main" ] && [ -e "$target/aars/main/${aar##*/}" ]; then continue; fi
    dir=$target/aar/$(basename "$aar" .aar)
    if [ ! -d "$dir" ]; then
      mkdir -p "$dir"
      unzip -q -o "$aar" -d "$dir"
      # aapt-2-only inline resources that aapt 1 rejects; no class uses them.
      rm -f "$dir"/res/drawable-v21/avd_hide_password.xml "$dir"/res/drawable-v21/avd_show_password.xml \
        "$dir"/res/drawable-v21/design_password_eye.xml
    fi
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$2"; fi
    done
  done
}
unpack "$target/aars/main" "$target/classes"
unpack "$target/aars/test" "$target/test-classes"

res=(-S src/main/res)
packages=()
for aar in "$target"/aars/main/*.aar; do
  dir=$target/aar/$(basename "$aar" .aar)
  if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" -I "$framework" \
  -J "$target/generated-sources/r" --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -F "$target/resources.apk"

# Robolectric reads the resources from this apk.
mkdir -p "$target/test-classes/com/android/tools"
echo "android_resource_apk=$(cd "$target" && pwd)/resources.apk" \
  > "$target/test-classes/com/android/tools/test_config.properties"
