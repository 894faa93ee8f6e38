#!/bin/sh
# Android resources for the Maven build (run from the module dir, after the AARs were unzipped to target/aar/<name>/).
# Makes target/generated-sources/aapt/**/R.java (the app package, the platform packages whose R the sources import,
# and every AAR package that has res/) and target/resources.ap_ (compiled resources + assets, which Robolectric loads
# via src/test/resources/com/android/tools/test_config.properties).
# The packages whose R.java is given in the sources (io.lorralor.*, com.ea.*) are not generated again:
# res/values/public.xml pins their ids.
# usage: sh build/android-res.sh /usr/share/android-framework-res/framework-res.apk
set -eu
FW=$1; OUT=target/generated-sources/aapt; W=target/aapt2
rm -rf "$W" "$OUT"; mkdir -p "$W/lib" "$OUT"
PKGS=com.callalin.npaccount:com.callalin.platform.ui
for aar in target/aar/*/; do
  [ -d "${aar}res" ] || continue
  aapt2 compile --dir "${aar}res" -o "$W/lib/$(basename "$aar").zip"
  PKGS="$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "${aar}AndroidManifest.xml" | head -n1)"
done
aapt2 compile --dir src/main/res -o "$W/app.zip"
# library resources first, the app's own resources last as an overlay (they win; res/values/public.xml pins ids);
# nothing compressed: an Android build stores .png assets uncompressed (the OBB is read in place), and this aapt2's -0 skips assets
ASSETS=; [ -d src/main/assets ] && ASSETS="-A src/main/assets"
aapt2 link -o target/resources.ap_ -I "$FW" --manifest src/main/AndroidManifest.xml $ASSETS \
  --no-compress --java "$OUT" --extra-packages "$PKGS" --auto-add-overlay "$W"/lib/*.zip -R "$W/app.zip"
