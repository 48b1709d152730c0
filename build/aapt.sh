#!/bin/sh
# Android glue for Maven (run by antrun in generate-sources): unpacks the AARs that
# maven-dependency-plugin copied to target/aar, puts their classes into target/classes,
# runs Debian's aapt (R.java for the app and every AAR package + binary resource apk)
# and tells Robolectric where the manifest and resource apk are.
# usage: aapt.sh <project dir> <build dir>
set -e
B=$1 T=$2 FW=/usr/share/android-framework-res/framework-res.apk
if ! command -v aapt >/dev/null || ! command -v unzip >/dev/null || [ ! -f $FW ]; then
  apt-get update -q && apt-get install -y -q aapt android-framework-res unzip
fi
S="" P=":com.cydavia.module.ficomponent" A=""
for f in "$T"/aar/*.aar; do
  d=${f%.aar}
  rm -rf "$d" && unzip -q -o "$f" -d "$d"
  unzip -q -o "$d/classes.jar" -d "$T/classes"
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$T/classes"; done
  [ -d "$d/res" ] && S="$S -S $d/res"
  [ -s "$d/R.txt" ] && P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")"
done
[ -d "$B/src/main/assets" ] && A="-A $B/src/main/assets"
mkdir -p "$T/generated-sources/r" "$T/test-classes/com/android/tools"
aapt package -f -m --auto-add-overlay -I $FW \
  -M "$B/src/main/AndroidManifest.xml" -S "$B/src/main/res" $S $A \
  --extra-packages "$(echo "${P#:}" | tr ':' '\n' | sort -u | paste -sd: -)" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.j.velvatix
PROPS
