#!/usr/bin/env bash
# Builds the resource package and every R.java with Debian's aapt 1:
#   aapt-package.sh ROOT AARS... -- OUT
# ROOT holds src/main/AndroidManifest.xml, src/main/res and src/main/assets; each AARS dir holds
# unpacked AARs (build/unpack-aars.sh). Writes OUT/gen (R.java for the app, for the other packages
# the code imports R from, and for each AAR), OUT/resources.ap_ and OUT/test_config.properties,
# which Robolectric reads from com/android/tools/ on the test class path.
set -euo pipefail
ROOT=$1; shift
AARS=()
while [ "$1" != "--" ]; do AARS+=("$1"); shift; done
OUT=$2
FRAMEWORK=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
# Packages whose R the code imports besides the manifest's (ru.telvolin.connect); one res/ serves them all
PACKAGES=com.mts.talker:ru.tormevex.views:ru.tormevex.ui:ru.tormevex.utils:ru.tormevex.navigation:ru.tormevex.mts:com.yandex.maps.mobile
RES=(-S "$ROOT/src/main/res")
for dir in "${AARS[@]}"; do
  for aar in "$dir"/*/; do
    if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
      RES+=(-S "$aar/res")
      PACKAGES+=":$(grep -o 'package="[^"]*"' "$aar/AndroidManifest.xml" | head -1 | cut -d'"' -f2)"
    fi
  done
done
mkdir -p "$OUT/gen" "$ROOT/src/main/assets"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$ROOT/src/main/AndroidManifest.xml" "${RES[@]}" -A "$ROOT/src/main/assets" \
  -I "$FRAMEWORK" -J "$OUT/gen" --extra-packages "$PACKAGES" \
  -F "$OUT/resources.ap_" --min-sdk-version 21 --target-sdk-version 34
cat > "$OUT/test_config.properties" <<PROPS
android_merged_manifest=$ROOT/src/main/AndroidManifest.xml
android_resource_apk=$OUT/resources.ap_
android_merged_assets=$ROOT/src/main/assets
android_custom_package=ru.telvolin.connect
PROPS
