#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied into target/aar/{main,test} onto the class
# path, then runs aapt: R classes into target/generated-sources/r, the resource apk that
# Robolectric loads into target/resources.ap_.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/test-classes $T/generated-sources/r $T/aar/x

unpack() { # unpack <aar> <classes dir>
    local aar=$1 out=$2 dir=$T/aar/x/$(basename "$1" .aar)
    rm -rf "$dir" && mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -x 'META-INF/*' -d "$out"
    done
    return 0
}

res_args=() packages=com.belrero.lib:com.belrero.sharelib
for aar in $T/aar/main/*.aar; do
    unpack "$aar" $T/classes
    dir=$T/aar/x/$(basename "$aar" .aar)
    [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res_args+=(-S "$dir/res")
    if [ -s "$dir/R.txt" ]; then
        packages+=:$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    fi
done
for aar in $T/aar/test/*.aar; do
    [ -f "$aar" ] && unpack "$aar" $T/test-classes
done

asset_args=()
[ -d src/main/assets ] && asset_args+=(-A src/main/assets)
for jar in $T/aar/assets-jars/*.jar; do
    [ -f "$jar" ] || continue
    dir=$T/aar/x/$(basename "$jar" .jar)
    rm -rf "$dir" && mkdir -p "$dir"
    unzip -q -o "$jar" 'assets/*' -d "$dir" || true
    [ -d "$dir/assets" ] && asset_args+=(-A "$dir/assets")
done

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
    "${asset_args[@]}" -I $FRAMEWORK -J $T/generated-sources/r -F $T/resources.ap_ \
    --extra-packages "$packages"
