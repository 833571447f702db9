#!/usr/bin/env bash
# Turns the fetched libraries into what javac and Robolectric read, and runs aapt over the app's resources.
#   target/android/deps           the artifacts as Maven fetched them (dependency:copy-dependencies)
#   target/android/android-libs.jar  every library's classes in one jar (AAR classes.jar and libs/*.jar, jetified where needed)
#   target/android/aar-res/<pkg>  each AAR's res, linked by aapt
#   target/android/gen            R.java for the app, its own library packages and the AARs
#   target/android/resources.ap_  the resource package; test-config/ tells Robolectric where it is
set -euo pipefail
ROOT=${ROOT_DIR:?}
OUT=$ROOT/target/android
DEPS=$OUT/deps
FRAMEWORK_RES=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$OUT"

if ! command -v aapt >/dev/null || [ ! -f "$FRAMEWORK_RES" ]; then
  echo "prepare: installing Debian's aapt and android-framework-res"
  (apt-get update -qq && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq aapt android-framework-res) >/dev/null
fi

JETIFY="multitype-3.5.0.aar ucrop-2.2.0.aar org.eclipse.paho.android.service-1.1.1.jar 3dmap-7.7.0.jar"
stamp=$OUT/libs.stamp
want=$( (ls -l "$DEPS"; cat "$0" Jetify.java) | md5sum | cut -d' ' -f1)
if [ ! -f "$stamp" ] || [ "$(cat "$stamp")" != "$want" ] || [ ! -f "$OUT/android-libs.jar" ]; then
  rm -rf "$OUT/jetified" "$OUT/unpacked" "$OUT/aar-res" "$OUT/merged"
  mkdir -p "$OUT/jetified" "$OUT/unpacked" "$OUT/aar-res" "$OUT/merged"
  args=()
  for f in $JETIFY; do args+=("$DEPS/$f" "$OUT/jetified/$f"); done
  java -cp "$JETIFIER_CP" Jetify.java "${args[@]}"
  : > "$OUT/aar-packages.txt"
  for f in "$DEPS"/*; do
    name=$(basename "$f")
    [ -f "$OUT/jetified/$name" ] && f=$OUT/jetified/$name
    case "$name" in
      *.aar)
        d=$OUT/unpacked/${name%.aar}
        mkdir -p "$d"
        unzip -q -o "$f" 'classes.jar' 'libs/*.jar' 'res/*' 'AndroidManifest.xml' -d "$d" 2>/dev/null || true
        pkg=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
        if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
          mv "$d/res" "$OUT/aar-res/${name%.aar}"
          echo "$pkg ${name%.aar}" >> "$OUT/aar-packages.txt"
        fi
        for j in "$d/classes.jar" "$d"/libs/*.jar; do
          [ -f "$j" ] && unzip -q -o "$j" -d "$OUT/merged" -x 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' '*module-info.class' 'META-INF/MANIFEST.MF'
        done ;;
      *.jar)
        unzip -q -o "$f" -d "$OUT/merged" -x 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' '*module-info.class' 'META-INF/MANIFEST.MF' ;;
    esac
  done
  rm -f "$OUT/android-libs.jar"
  (cd "$OUT/merged" && jar cf "$OUT/android-libs.jar" .)
  rm -rf "$OUT/merged" "$OUT/unpacked"
  echo "$want" > "$stamp"
fi

# R classes and the resource package. The app's own library packages whose R the code imports get R too;
# com.kw.rxbus and com.garretec.handwrite keep the R.java files given in the sources.
MANIFEST=$ROOT/src/main/AndroidManifest.xml
[ -f "$MANIFEST" ] || { echo "prepare: no $MANIFEST"; exit 1; }
OWN_PACKAGES="com.kw.forminput com.welbefen.lib.style com.welbefen.lib.base com.kw.crop com.kw.tbs cn.rongcloud.im"
extra=$( (echo $OWN_PACKAGES | tr ' ' '\n'; cut -d' ' -f1 "$OUT/aar-packages.txt") | sort -u | paste -sd: -)
res_args=()
[ -d "$ROOT/src/main/res" ] && res_args+=(-S "$ROOT/src/main/res")
while read -r pkg dir; do res_args+=(-S "$OUT/aar-res/$dir"); done < "$OUT/aar-packages.txt"
rm -rf "$OUT/gen.new"; mkdir -p "$OUT/gen.new"
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$MANIFEST" "${res_args[@]}" \
  -I "$FRAMEWORK_RES" -J "$OUT/gen.new" --extra-packages "$extra" -F "$OUT/resources.ap_.new"
# assets go in with jar (UTF-8 entry names): aapt refuses non-ASCII asset names such as lz/图片说明.txt
[ -d "$ROOT/src/main/assets" ] && jar uf "$OUT/resources.ap_.new" -C "$ROOT/src/main" assets
# the libraries' own assets (AMap's offline-map resource pack amap_resource1_0_0.png, its map data) go in as an app build packs them
rm -rf "$OUT/lib-assets"
if unzip -q -o "$OUT/android-libs.jar" 'assets/*' -d "$OUT/lib-assets" 2>/dev/null; then
  jar uf "$OUT/resources.ap_.new" -C "$OUT/lib-assets" assets
fi
rm -rf "$OUT/gen"; mv "$OUT/gen.new" "$OUT/gen"; mv "$OUT/resources.ap_.new" "$OUT/resources.ap_"

mkdir -p "$OUT/test-config/com/android/tools"
cat > "$OUT/test-config/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$MANIFEST
android_resource_apk=$OUT/resources.ap_
android_merged_assets=$ROOT/src/main/assets
android_custom_package=com.synotia.suishenxing
PROPS
