#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AAR dependencies that Maven copied to
# target/aar, puts their classes on the class path (target/classes), and runs Debian's aapt over the
# app's and the AARs' resources to write R.java and the resources apk that Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
target=target
framework=/usr/share/android-framework-res/framework-res.apk
rm -rf "$target/aar-unpacked" "$target/generated-sources/r"
mkdir -p "$target/aar-unpacked" "$target/generated-sources/r" "$target/classes" \
         "$target/test-classes/com/android/tools"
res_args=() packages=()
for aar in "$target"/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$target/aar-unpacked/$name"
  unzip -qo "$aar" -d "$dir"
  # exit 11: a jar with nothing outside META-INF (support-v4 only gathers the others)
  if [ -f "$dir/classes.jar" ]; then
    unzip -qqo "$dir/classes.jar" -d "$target/classes" -x 'META-INF/*' || [ $? -eq 11 ]
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
for aar in "$target"/aar-test/*.aar; do
  unzip -p "$aar" classes.jar > "$target/aar-unpacked/test.jar"
  unzip -qqo "$target/aar-unpacked/test.jar" -d "$target/test-classes" -x 'META-INF/*' || [ $? -eq 11 ]
done
# The G7 framework's own R classes (G7Annotation/Adapter/*, IconTextView) share the app's ids.
packages+=(me.garsavio.G7Annotation me.garsavio.G7Anno)
extra=()
[ -d src/main/assets ] && extra+=(-A src/main/assets)
if [ ${#packages[@]} -gt 0 ]; then
  extra+=(--auto-add-overlay --extra-packages "$(IFS=:; echo "${packages[*]}")")
fi
aapt package -f -m --no-version-vectors -J "$target/generated-sources/r" -M src/main/AndroidManifest.xml \
  -S src/main/res "${res_args[@]}" "${extra[@]}" -I "$framework" \
  -F "$target/resources.ap_"
# aapt writes Manifest.java only for declared permissions; the first commit holds its own copy.
rm -f "$target/generated-sources/r/me/garsavio/Pedometer/Manifest.java"
root=$(pwd)
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_assets=$root/src/main/assets
android_resource_apk=$root/$target/resources.ap_
android_custom_package=me.garsavio.Pedometer
PROPS
