#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the support library AARs onto the class
# path, makes R.java with Debian's aapt and packages the resources and assets into target/app.ap_,
# which Robolectric reads through com/android/tools/test_config.properties.
set -e
base=$(cd "$(dirname "$0")" && pwd)
t=$base/target
res=(-S "$base/src/main/res")
pkgs=()
unpack() { # unpack AAR-folder classes-folder
    for aar in "$t/aar/$1"/*.aar; do
        d=${aar%.aar}
        mkdir -p "$d" "$2"
        (cd "$d" && jar xf "$aar")
        for j in "$d"/classes.jar "$d"/libs/*.jar; do
            [ -f "$j" ] && (cd "$2" && jar xf "$j")
        done
        if [ -s "$d/R.txt" ]; then
            [ -d "$d/res" ] && res+=(-S "$d/res")
            pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | cut -d'"' -f2)")
        fi
    done
}
unpack main "$t/classes"
unpack test "$t/test-classes"
rm -rf "$t/classes/META-INF" "$t/test-classes/META-INF"
mkdir -p "$t/generated-sources/r" "$t/test-classes/com/android/tools"
aapt package -f --auto-add-overlay -m -J "$t/generated-sources/r" \
    -M "$base/src/main/AndroidManifest.xml" "${res[@]}" -A "$base/src/main/assets" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F "$t/app.ap_"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$t/app.ap_
android_custom_package=jlpt.candy_a.com.jlpt_a
PROPS
