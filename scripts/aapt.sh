#!/usr/bin/env bash
# Build step between dependency copying and javac: unpacks the AARs that Maven copied to
# target/aars (classes into target/classes, resources kept), runs Debian's aapt over the app's
# and the AARs' resources, and writes R.java into every package that has resources.
set -euo pipefail
cd "$(dirname "$0")/.."
target=target
aars=$target/aars
gen=$target/generated-sources/r
mkdir -p "$target/classes" "$target/aar" "$gen"
res_args=()
packages=()
for aar in "$aars"/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$target/aar/$name
    rm -rf "$dir"
    mkdir -p "$dir"
    (cd "$dir" && unzip -qo "$OLDPWD/$aar")
    [ -f "$dir/classes.jar" ] && (cd "$target/classes" && unzip -qo "$OLDPWD/$dir/classes.jar")
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
rm -rf "$gen"
mkdir -p "$gen/tmp"
aapt package -f --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
    "${assets[@]}" -I /usr/share/android-framework-res/framework-res.apk \
    -J "$gen/tmp" -F "$target/resources.ap_"
r=$(find "$gen/tmp" -name R.java | head -1)
for pkg in com.melbelio.doctor "${packages[@]}"; do
    out=$gen/${pkg//.//}
    mkdir -p "$out"
    sed "s/^package .*;/package $pkg;/" "$r" > "$out/R.java"
done
rm -rf "$gen/tmp"
mkdir -p "$target/classes/com/android/tools"
echo "android_resource_apk=$(pwd)/$target/resources.ap_" > "$target/classes/com/android/tools/test_config.properties"
