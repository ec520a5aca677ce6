#!/usr/bin/env bash
# Unpacks the AAR dependencies (classes onto the class paths, res and assets for aapt) and runs
# Debian's aapt once to make R for the app, its library packages and every AAR, and the resource
# APK and test config that Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
rm -rf $T/aar $T/assets $T/generated-sources/r
mkdir -p $T/aar $T/assets $T/classes $T/test-classes/com/android/tools $T/generated-sources/r

tr ':' '\n' < $T/aar-compile.txt | grep . > $T/aar-compile.lst || true
tr ':' '\n' < $T/aar-test.txt | grep . > $T/aar-test.lst || true

res_args=(-S src/main/res)
packages="com.calsavik.android.lib:com.calsavik.android.photoslider"
n=0
while read -r aar; do
    n=$((n + 1))
    d=$T/aar/$n
    unzip -q -o "$aar" -d "$d"
    if grep -qxF "$aar" $T/aar-compile.lst; then out=$T/classes; else out=$T/test-classes; fi
    for jar in "$d/classes.jar" "$d"/libs/*.jar; do
        [ -f "$jar" ] || continue
        # exit code 11: the jar holds nothing but META-INF
        unzip -qq -o "$jar" -d "$out" -x 'META-INF/*' || [ $? = 11 ]
    done
    [ "$out" = "$T/classes" ] || continue
    [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && res_args+=(-S "$d/res")
    [ -d "$d/assets" ] && cp -r "$d/assets/." $T/assets/
    pkg=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    case ":$packages:" in *":$pkg:"*) ;; *) packages="$packages:$pkg" ;; esac
done < $T/aar-test.lst

aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk \
    "${res_args[@]}" -A $T/assets \
    -J $T/generated-sources/r \
    --extra-packages "$packages" \
    -F $T/resources.ap_

cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.evdevik.android.pharmacy
PROPS
