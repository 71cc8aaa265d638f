#!/bin/bash
# Build step run by Maven at generate-sources: unpacks the AARs that the dependency plugin copied,
# puts their classes on the class paths and compiles all resources with Debian's aapt into R.java
# (for the app and every library package) and target/resources.ap_ for Robolectric.
set -e
T=target
mkdir -p $T/aar-x $T/classes $T/test-classes $T/generated-sources/r src/main/assets
RES=()
PKGS=()
for a in $T/aar-test/*.aar; do
  n=$(basename "$a" .aar)
  d=$T/aar-x/$n
  rm -rf "$d"
  unzip -qo "$a" -d "$d"
  if [ -f "$T/aar/$n.aar" ]; then
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $T/classes
    [ -d "$d/res" ] && RES+=(-S "$d/res")
    PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  else
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $T/test-classes
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res -A src/main/assets "${RES[@]}" \
  --extra-packages "$(IFS=:; echo "${PKGS[*]}")" -I /usr/share/android-framework-res/framework-res.apk \
  -J $T/generated-sources/r -F $T/resources.ap_
