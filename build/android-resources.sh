#!/bin/sh
# Android part of the Maven build (see ../shared/BUILD-NOTES.md): unpacks the AARs that
# maven-dependency-plugin copied to target/aars, puts their classes beside the project's own,
# and links every resource with Debian's aapt, which writes the R classes and target/resources.ap_.
# Robolectric finds that apk, the manifest and the merged assets through test_config.properties.
set -e
FRAMEWORK_RES=${1:-/usr/share/android-framework-res/framework-res.apk}
T=target
rm -rf $T/aar $T/generated-sources/r $T/merged-assets
mkdir -p $T/aar $T/classes $T/test-classes $T/generated-sources/r $T/merged-assets $T/test-classes/com/android/tools
RES=""
PACKAGES="io.pelradex.sdk.ads.internal"
for aar in $T/aars/*.aar; do
    dir=$T/aar/$(basename "$aar" .aar)
    unzip -q -o "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d $T/classes -x 'META-INF/*'
    if [ -d "$dir/res" ] && [ -n "$(ls "$dir/res")" ]; then
        # aapt takes ids only as <item type="id" name="x"/>
        find "$dir/res" -path '*values*' -name '*.xml' -exec sed -i 's#<id name="\([^"]*\)"[^/]*/>#<item type="id" name="\1"/>#g' {} +
        RES="$RES -S $dir/res"
        PACKAGES="$PACKAGES:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)"
    fi
done
for aar in $T/test-aars/*.aar; do
    unzip -q -o -d $T/test-classes "$aar" classes.jar && unzip -q -o $T/test-classes/classes.jar -d $T/test-classes -x 'META-INF/*'
    rm -f $T/test-classes/classes.jar
done
cp -r sdk/src/main/assets/. ads/src/main/assets/. $T/merged-assets/
aapt package -f -m -J $T/generated-sources/r -M sdk/src/main/AndroidManifest.xml \
    -S sdk/src/main/res -S ads/src/main/res $RES -A $T/merged-assets \
    --auto-add-overlay --extra-packages "$PACKAGES" -I "$FRAMEWORK_RES" -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$(pwd)/$T/resources.ap_
android_merged_manifest=$(pwd)/sdk/src/main/AndroidManifest.xml
android_merged_assets=$(pwd)/$T/merged-assets
android_custom_package=io.pelradex.sdk
PROPS
