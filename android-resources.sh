#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied (Maven puts none on a class path): their
# classes go to target/classes (the test ones to target/test-classes), and their resources are
# linked with the app's by Debian's aapt, which writes every package's R and the apk Robolectric reads.
set -euo pipefail
target=$1
framework=$2
resources=()
packages=()
for aar in "$target"/aar/main/*.aar "$target"/aar/test/*.aar; do
    dir=${aar%.aar}
    case "$aar" in */aar/test/*) classes="$target/test-classes" ;; *) classes="$target/classes" ;; esac
    if [ ! -f "$dir/AndroidManifest.xml" ] || [ ! -d "$classes/META-INF" ]; then
        rm -rf "$dir" && mkdir -p "$dir" "$classes" && unzip -q -o "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -q -o "$jar" -d "$classes"
        done
        # aapt 1 rejects <id name=...>, which newer AARs write in their values.
        [ -d "$dir/res" ] && find "$dir/res" -name '*.xml' -path '*/values*' \
            -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
    fi
    if [ -d "$dir/res" ] && [ "$classes" = "$target/classes" ]; then
        resources+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done
mkdir -p "$target/generated-sources/r"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework" \
    -A src/main/assets -S src/main/res "${resources[@]}" --extra-packages "$extra" \
    -J "$target/generated-sources/r" -F "$target/app.apk"
