#!/usr/bin/env bash
# Run by Maven (generate-sources): unpacks the AARs onto the class path, makes R and the
# resource apk with Debian's aapt, and writes the config that lets Robolectric find the app.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
need=""
command -v aapt >/dev/null || need="$need aapt"
[ -f /usr/share/android-framework-res/framework-res.apk ] || need="$need android-framework-res"
command -v unzip >/dev/null || need="$need unzip"
if [ -n "$need" ]; then apt-get update -qq && apt-get install -y -qq $need >/dev/null; fi

mkdir -p $T/classes $T/test-classes $T/generated-sources/r $T/aar-x
res_args=() pkgs=()
# AARs in dependency order (dependency:list), each unpacked once
for name in $(grep -oE '[^ :]+:[^ :]+:aar:[^ :]+' $T/aar-list.txt | awk -F: '{print $1"."$2"-"$4}'); do
  x=$T/aar-x/$name
  if [ ! -d "$x" ]; then
    unzip -qo $T/aar/$name.aar -d "$x"
    [ -f "$x/classes.jar" ] && unzip -qo "$x/classes.jar" -d $T/classes
    for j in "$x"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $T/classes; done
  fi
  pkg=$(grep -o 'package="[^"]*"' "$x/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  case "$pkg" in androidx.*) ;; *) [ -d "$x/res" ] && res_args+=(-S "$x/res") ;; esac
  case "$pkg" in com.google.android.gms.vision|com.roger.match.library) continue ;; esac
  if [ -f "$x/classes.jar" ] && unzip -p "$x/classes.jar" | grep -a "${pkg//.//}/R\\$" >/dev/null; then
    pkgs+=("$pkg")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$extra" -J $T/generated-sources/r -F $T/resources.ap_
mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<CFG
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=ifex.www.agnaindia.com.ifex
CFG
