#!/usr/bin/env bash
# Run by Maven (generate-sources): unpacks the AARs that the dependency plugin copied to target/,
# puts their classes on the class path (androidx.test's on the test class path only) and links the
# app's resources with theirs through Debian's aapt into target/resources.ap_ and the libraries'
# R classes. The app's own R.java is committed and stays its R.
set -euo pipefail
cd target
rm -rf aar && mkdir -p aar classes test-classes generated-sources/r
unpack() { # $1: the AAR, $2: where its classes go
    local dir=aar/$(basename "$1" .aar)
    unzip -qo "$1" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$2" -x 'META-INF/*'
    done
    return 0
}
for aar in test-aars/*.aar; do unpack "$aar" test-classes; done
packages=() res=()
for aar in aars/*.aar; do
    unpack "$aar" classes
    dir=aar/$(basename "$aar" .aar)
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    if [ -d "$dir/res" ]; then
        # This aapt takes ids declared as items only.
        find "$dir/res" -name '*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
        res+=(-S "$dir/res")
    fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -S ../src/main/res "${res[@]}" \
    -J generated-sources/r --custom-package androidx.fragment --extra-packages "$extra" -F resources.ap_
