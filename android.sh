#!/usr/bin/env bash
# Android part of the Maven build (pom.xml runs it): unpacks the AARs that Maven copied into
# TARGET/aar, puts their classes on the class paths, links all resources with Debian's aapt2 into
# R and TARGET/resources.ap_, and tells Robolectric where they are. It also makes the certificate
# of the feedback stand-in server (stubs/FeedbackServer.java) and the trust store that holds it.
set -euo pipefail
target=$1 capacitor=$2 root=$(cd "$(dirname "$0")" && pwd)
res=$target/res
mkdir -p "$res" "$target/classes" "$target/test-classes/com/android/tools"
packages=com.getcapacitor.android:com.norvabex.sspsdk
overlays=()
for aar in "$target"/aar/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$res/$name
    classes=$target/classes
    # Robolectric's own AARs go on the test class path alone and bring no resources.
    case $name in monitor-* | espresso-*) classes=$target/test-classes ;; esac
    if [ ! -d "$dir" ]; then
        unzip -qo "$aar" -d "$dir"
        if [ -f "$dir/classes.jar" ]; then unzip -qo "$dir/classes.jar" -d "$classes"; fi
    fi
    [ "$classes" = "$target/classes" ] || continue
    if [ -d "$dir/res" ] && [ ! -f "$dir.zip" ]; then aapt2 compile --dir "$dir/res" -o "$dir.zip"; fi
    if [ -f "$dir.zip" ]; then overlays+=(-R "$dir.zip"); fi
    packages=$packages:$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
done
aapt2 compile --dir "$capacitor/res" -o "$res/capacitor.zip"
aapt2 compile --dir "$root/src/main/res" -o "$res/app.zip"
aapt2 link -o "$target/resources.ap_" -I /usr/share/android-framework-res/framework-res.apk \
    --manifest "$root/src/main/AndroidManifest.xml" -A "$capacitor/assets" \
    --java "$target/generated-sources/r" --auto-add-overlay --extra-packages "$packages" \
    "${overlays[@]}" -R "$res/capacitor.zip" -R "$res/app.zip"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<END
android_resource_apk=$target/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_assets=$capacitor/assets
android_custom_package=com.telmevel.restart
END
if [ ! -f "$target/feedback-trust.p12" ]; then
    rm -f "$target/feedback.p12"
    keytool -genkeypair -keystore "$target/feedback.p12" -storepass changeit -alias feedback -keyalg RSA \
        -dname CN=api-feedback.service.example -ext SAN=dns:api-feedback.service.example -validity 3650
    keytool -exportcert -keystore "$target/feedback.p12" -storepass changeit -alias feedback -file "$target/feedback.cer"
    keytool -importcert -noprompt -keystore "$target/feedback-trust.p12" -storepass changeit -alias feedback \
        -file "$target/feedback.cer"
fi
