#!/usr/bin/env bash
# Run by Maven at generate-sources: unpacks each AAR of target/aar onto the class path and
# makes R (and target/resources.ap_) from the app's res and the AARs' res with aapt.
set -e
AARS=target/aar; GEN=$1; rm -rf "$GEN"; mkdir -p "$GEN" target/classes target/test-classes; RES=""
for f in $AARS/*.aar; do
  d=${f%.aar}; rm -rf "$d"; unzip -qo "$f" -d "$d"
  case ${d##*/} in androidx.test*) out=target/test-classes;; *) out=target/classes;; esac
  if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d $out -x 'META-INF/*' || [ $? = 11 ]; fi
  if [ -d "$d/res" ]; then RES="$RES -S $d/res"; fi
done
PKGS=$(for j in $AARS/*/classes.jar; do unzip -p "$j"; done | grep -aoE '[a-z][a-z0-9_]*(/[a-z0-9_]+)+/R\$[a-z]+' \
  | sed 's/\$.*//; s#/R$##; s#/#.#g' | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res $RES \
  --extra-packages "$PKGS" -J "$GEN" -F target/resources.ap_
# src/main/java holds uz.muloqot.daryo.Manifest already
rm -f "$GEN/uz/muloqot/daryo/Manifest.java"
