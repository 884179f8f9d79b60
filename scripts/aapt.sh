#!/usr/bin/env bash
# Unpacks the AAR dependencies (classes into target/classes) and runs aapt once over the app's
# and the libraries' resources: R.java for every package, and the resource APK Robolectric loads.
# Arguments: the build directory (target) and the folder R.java goes to.
set -euo pipefail
target=$1
rdir=$2
base=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$target/aars" "$target/classes" "$rdir"
res_args=()
packages=()
for aar in $(tr ':' ' ' < "$target/aar-paths.txt"); do
    dir="$target/aars/$(basename "$aar" .aar)"
    rm -rf "$dir" && mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$target/classes"
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" \
    "${res_args[@]}" -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$extra" -J "$rdir" -F "$target/resources.ap_"
