#!/bin/bash
# Build step run by Maven (generate-sources): unpacks the AARs copied to target/aars, puts their
# classes into target/classes and has aapt compile the resources and write R for the app and each AAR.
set -e
cd "$(dirname "$0")/target"
rm -rf aar generated-sources/r
mkdir -p classes generated-sources/r
res=(-S ../src/main/res)
packages=
for a in aars/*.aar; do
    d=aar/$(basename "$a" .aar)
    mkdir -p "$d"
    (cd "$d" && jar xf "../../$a")
    if [ -f "$d/classes.jar" ]; then (cd classes && jar xf "../$d/classes.jar"); fi
    if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
    packages=$packages${packages:+:}$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml "${res[@]}" \
    --extra-packages "$packages" -I /usr/share/android-framework-res/framework-res.apk \
    -F resources.ap_ -J generated-sources/r
