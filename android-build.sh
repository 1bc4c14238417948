#!/bin/bash
# Unpacks the support-library AARs, runs Debian's aapt over the app's and the AARs' resources
# (R classes and the resource apk that Robolectric reads) and writes Robolectric's config.
set -e
cd "$(dirname "$0")"
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
if ! command -v aapt >/dev/null || [ ! -f $FRAMEWORK ]; then
    apt-get install -y aapt android-framework-res >/dev/null || { apt-get update >/dev/null && apt-get install -y aapt android-framework-res >/dev/null; }
fi
mkdir -p $T/classes $T/test-classes/com/android/tools $T/generated-sources/r $T/unpacked
RES_ARGS=()
PACKAGES=()
unpack() { # aar folder, classes folder
    for aar in "$1"/*.aar; do
        dir=$T/unpacked/$(basename "$aar" .aar)
        rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -q -o "$jar" -d "$2"
        done
        if [ "$2" = "$T/classes" ]; then
            [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && RES_ARGS+=(-S "$dir/res")
            pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
            [ -n "$pkg" ] && PACKAGES+=("$pkg")
        fi
    done
}
unpack $T/aars $T/classes
unpack $T/test-aars $T/test-classes
aapt package -f --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -I $FRAMEWORK \
    -S src/main/res "${RES_ARGS[@]}" -m -J $T/generated-sources/r \
    --extra-packages "$(IFS=:; echo "${PACKAGES[*]}")" -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=smile.findlostphone
PROPS
