#!/usr/bin/env bash
# Build step of the app module (generate-sources): compiles the AARs' and the app's resources with
# Debian's aapt2, links them with the assets into resources.ap_, writes R for the app and for every
# library package that has resources, and Robolectric's test_config.properties.
# Usage: resources.sh <unpacked AARs> <src/main> <target>
set -euo pipefail
aars=$1; main=$2; out=$3
framework=/usr/share/android-framework-res/framework-res.apk
rm -rf "$out/res-zips" "$out/generated-sources/r"
mkdir -p "$out/res-zips" "$out/generated-sources/r" "$out/test-classes/com/android/tools"
libs=(); packages=()
for aar in "$aars"/*/; do
    name=$(basename "$aar")
    if [ -d "$aar/res" ]; then
        aapt2 compile --dir "$aar/res" -o "$out/res-zips/$name.zip"
        libs+=(-R "$out/res-zips/$name.zip")
    fi
    if [ -s "$aar/R.txt" ]; then
        packages+=("$(grep -o 'package="[^"]*"' "$aar/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
    fi
done
aapt2 compile --dir "$main/res" -o "$out/res-zips/app.zip"
aapt2 link -o "$out/resources.ap_" -I "$framework" --manifest "$main/AndroidManifest.xml" \
    -A "$main/assets" --auto-add-overlay "${libs[@]}" -R "$out/res-zips/app.zip" \
    --java "$out/generated-sources/r" --extra-packages "$(IFS=:; echo "${packages[*]}")"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPERTIES
android_merged_manifest=$main/AndroidManifest.xml
android_resource_apk=$out/resources.ap_
android_custom_package=free.hd.wallpapers
PROPERTIES
