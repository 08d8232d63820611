#!/bin/bash
# Links the app's resources with those of its AAR dependencies (Debian's aapt2) into R classes
# and a resource APK that Robolectric loads; puts the AARs' classes on the classpath.
set -e
cd "$(dirname "$0")/.."
T=target
AAPT2=${AAPT2:-/usr/lib/android-sdk/build-tools/debian/aapt2}
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf $T/flat $T/generated-sources/r $T/aar-x
mkdir -p $T/flat $T/aar-x $T/classes $T/generated-sources/r $T/test-classes/com/android/tools
links=() packages=()
for aar in $T/aar/*.aar; do
  name=$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$T/aar-x/$name"
  [ -f "$T/aar-x/$name/classes.jar" ] && unzip -qo "$T/aar-x/$name/classes.jar" -d $T/classes -x 'META-INF/*'
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$T/aar-x/$name/AndroidManifest.xml" | head -1)
  packages+=("$pkg")
  if [ -d "$T/aar-x/$name/res" ] && [ -n "$(ls -A "$T/aar-x/$name/res")" ]; then
    "$AAPT2" compile --dir "$T/aar-x/$name/res" -o "$T/flat/$name.zip"
    links+=(-R "$T/flat/$name.zip")
  fi
done
"$AAPT2" compile --dir src/main/res -o $T/flat/app.zip
extra=$(IFS=:; echo "${packages[*]}")
"$AAPT2" link -I "$FRAMEWORK" --manifest src/main/AndroidManifest.xml "${links[@]}" -R $T/flat/app.zip \
  --auto-add-overlay --java $T/generated-sources/r --extra-packages "$extra" -o $T/app.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$T/app.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.telvirex.es.fivebyfive
PROPS
