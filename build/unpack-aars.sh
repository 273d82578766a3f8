#!/usr/bin/env bash
# Unpacks every AAR that maven-dependency-plugin copied into DEPS: classes.jar and libs/*.jar are
# exploded into CLASSES (so they reach the class path through this module's jar), and res/,
# AndroidManifest.xml and R.txt are kept under AARS/<name> for aapt. Plain jars in DEPS are left to Maven.
# The sed lines patch the copies for Debian's aapt 1 (see README).
set -euo pipefail
DEPS=$1 AARS=$2 CLASSES=$3
rm -rf "$AARS"; mkdir -p "$AARS" "$CLASSES"
for aar in "$DEPS"/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$AARS/$name"
  mkdir -p "$dir"
  unzip -qo "$aar" 'classes.jar' 'libs/*.jar' 'res/*' 'AndroidManifest.xml' 'R.txt' -d "$dir" 2>/dev/null || true
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -x 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' 'META-INF/MANIFEST.MF' 'module-info.class' -d "$CLASSES"
  done
  if [ -d "$dir/res" ]; then
    find "$dir/res" -name 'values*.xml' -exec sed -i -E 's/<attr format="[^"]*" name="(android:[^"]+)"\/>/<attr name="\1"\/>/g' {} +
    find "$dir/res" -name 'values*.xml' -exec sed -i -E 's/<id name="([^"]+)"\/>/<item type="id" name="\1"\/>/g' {} +
    find "$dir/res" -path '*/layout*/*.xml' -exec sed -i 's/"@id\//"@+id\//g' {} +
  fi
done
