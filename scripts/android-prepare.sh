#!/usr/bin/env bash
# Android build step run by Maven (maven-antrun-plugin, generate-sources): Maven puts no AAR on a
# class path, so this unpacks each AAR's classes into target/classes, compiles the AARs' and the
# app's resources with Debian's aapt2 and links them against framework-res.apk, giving R for the
# app and for every library package (target/generated-sources/r) and target/resources.apk, which
# Robolectric loads (src/test/resources/com/android/tools/test_config.properties).
# Usage: android-prepare.sh <file listing the AAR paths> <framework-res.apk>
set -euo pipefail
list=$1 framework=$2
t=target
mkdir -p $t/aar $t/classes $t/flat $t/generated-sources/r
# android.support first, androidx after: classes that exist in both must be androidx's.
aars=$( (grep '/com/android/support/' "$list" || true; grep -v '/com/android/support/' "$list" || true) | grep -v '^$')
resources=() packages=()
for aar in $aars; do
    dir=$t/aar/$(echo "$aar" | awk -F/ '{print $(NF-4)"."$(NF-3)"_"$(NF-2)"_"$(NF-1)}')
    if [ ! -d "$dir" ]; then
        unzip -qo "$aar" -d "$dir"
    fi
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d $t/classes
    done
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && packages+=("$pkg")
    # Support appcompat-v7's resources clash with androidx appcompat's (attr/buttonGravity);
    # androidx's are linked, and src/main/res gives the few names support reads that it lacks.
    case "$aar" in */com/android/support/appcompat-v7/*) continue ;; esac
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        [ -f "$dir.flat.zip" ] || aapt2 compile --dir "$dir/res" -o "$dir.flat.zip"
        resources+=(-R "$dir.flat.zip")
    fi
done
rm -f $t/flat/app.zip
aapt2 compile --dir src/main/res -o $t/flat/app.zip
extra=$(printf '%s\n' "${packages[@]}" | grep -vx com.solbevex.app | sort -u | paste -sd: -)
aapt2 link -I "$framework" --manifest src/main/AndroidManifest.xml -A src/main/assets \
    --auto-add-overlay "${resources[@]}" -R $t/flat/app.zip --stable-ids scripts/stable-ids.txt \
    --java $t/generated-sources/r --extra-packages "$extra" -o $t/resources.apk
