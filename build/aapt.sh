#!/usr/bin/env bash
# Turns the manifest and res (the app's and each AAR's) into R.java and a resource apk with
# Debian's aapt, puts the AARs' classes on the class path (target/classes; test-only AARs in
# target/test-aar, which surefire adds) and hands the apk and manifest to Robolectric.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/test-classes/com/android/tools $T/test-aar $T/generated-sources/r
res=(-S src/main/res)
packages=com.pelraria.business:com.qq.e
for file in $T/test-aars/*.aar; do
  name=$(basename "$file" .aar)
  if [ ! -f $T/aars/$name.aar ]; then
    unzip -qop "$file" classes.jar > $T/test-aar/$name.jar
    continue
  fi
  aar=$T/aars/$name
  rm -rf "$aar" && unzip -qo "$file" -d "$aar"
  for jar in "$aar"/classes.jar "$aar"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qqo "$jar" -x 'META-INF/*' -d $T/classes >/dev/null 2>&1 || [ $? -eq 11 ]; fi
  done
  if [ -d "$aar/res" ]; then res+=(-S "$aar/res"); fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)
  if [ -n "$pkg" ]; then packages="$packages:$pkg"; fi
done
assets=()
if [ -d src/main/assets ]; then assets=(-A src/main/assets); fi
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml "${res[@]}" "${assets[@]}" \
  -I $FRAMEWORK -J $T/generated-sources/r -F $T/resources.ap_ --extra-packages "$packages"
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.xyz.rundog
PROPS
