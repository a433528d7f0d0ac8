#!/usr/bin/env bash
# Unpacks the AARs that Maven copied, one folder each, generates R with Debian's aapt from the app's
# manifest and res and the res of each unpacked AAR, writes resources.ap_ (with the AARs' assets,
# e.g. the date picker's font) and Robolectric's test_config.properties, and merges the AARs'
# classes.jar.
set -euo pipefail
target="$1"
top="$(cd "$(dirname "$0")/.." && pwd)"
aars="$target/aar"
for file in "$target"/aar-files/*.aar; do
    name="$(basename "$file" .aar)"
    if [ ! -d "$aars/$name" ] || [ "$file" -nt "$aars/$name" ]; then
        rm -rf "$aars/$name" && mkdir -p "$aars/$name" && (cd "$aars/$name" && jar xf "$file")
    fi
done
res_args=()
asset_args=()
packages=()
for dir in "$aars"/*/; do
    dir="${dir%/}"
    [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
    [ -n "$(ls -A "$dir/assets" 2>/dev/null)" ] && asset_args+=(-A "$dir/assets")
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done
extra=$(IFS=:; echo "${packages[*]}")
mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay \
    -M "$top/src/main/AndroidManifest.xml" -S "$top/src/main/res" "${res_args[@]}" "${asset_args[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$target/generated-sources/r" -F "$target/resources.ap_" \
    ${extra:+--extra-packages "$extra"}

config="$target/test-classes/com/android/tools"
mkdir -p "$config"
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\n' \
    "$target/resources.ap_" "$top/src/main/AndroidManifest.xml" > "$config/test_config.properties"

merged="$target/aar-classes"
rm -rf "$merged" && mkdir -p "$merged"
for jar in "$aars"/*/classes.jar; do
    (cd "$merged" && jar xf "$jar")
done
rm -f "$target/aar-classes.jar"
jar cf "$target/aar-classes.jar" -C "$merged" .
