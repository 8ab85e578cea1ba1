#!/usr/bin/env bash
# Android build steps that Maven has no plugin for, run in generate-sources:
#  1. the first-commit sources that are in the build, as links in target/src-main
#     (every file of src/main/java except the patterns in build/excluded/*.txt);
#  2. the classes of each AAR in target/aar unpacked into target/classes;
#  3. R.java for the app, com.shopify.pos.ui.components and every AAR package with
#     resources, and the resource APK that Robolectric loads, by Debian's aapt;
#  4. Java from the .proto stand-ins in stubs/proto by Debian's protoc, under the
#     src/main/proto/... names that the generated classes' descriptors import.
# Usage: android.sh <target dir> <framework-res.apk>
set -euo pipefail
target=$1; framework=$2; shift 2
root=$(cd "$(dirname "$0")/.." && pwd)
excludes=$(cat "$root"/build/excluded/*.txt | sed -e 's/#.*//')
set -f; set -- $excludes; set +f

# 1. sources
rm -rf "$target/src-main"; mkdir -p "$target/src-main"
(cd "$root/src/main/java" && find . -type f \( -name '*.kt' -o -name '*.java' \) | sed 's|^\./||') |
while IFS= read -r f; do
  for p in "$@"; do [[ -n "$p" && "$f" == $p ]] && continue 2; done
  mkdir -p "$target/src-main/$(dirname "$f")"
  ln -s "$root/src/main/java/$f" "$target/src-main/$f"
done

# 2. AAR classes
mkdir -p "$target/classes" "$target/aar-x"
for aar in "$target"/aar/*.aar; do
  name=$(basename "$aar" .aar); dir="$target/aar-x/$name"
  if [ ! -f "$dir/.done" ] || [ "$aar" -nt "$dir/.done" ]; then
    rm -rf "$dir"; mkdir -p "$dir"; unzip -q -o "$aar" -d "$dir"
    touch "$dir/.done"
  fi
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$target/classes"
  done
done

# 3. resources
gen="$target/generated-sources/r"; out="$target/android"
rm -rf "$gen"; mkdir -p "$gen" "$out"
res_args=(-S "$root/src/main/res"); packages=com.shopify.pos.ui.components
for dir in "$target"/aar-x/*; do
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    # aapt's framework is API 29: drop the attributes it does not know
    # and write <id> tags and android: attributes in the form it reads
    find "$dir/res" -name '*.xml' -exec sed -i -e '/android:lStar/d' -e 's/<id name=/<item type="id" name=/g' \
      -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' {} +
    res_args+=(-S "$dir/res")
    packages+=":$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)"
  fi
done
aapt package -f -m --auto-add-overlay --no-version-vectors -J "$gen" -M "$root/src/main/AndroidManifest.xml" \
  "${res_args[@]}" -I "$framework" --extra-packages "$packages" -F "$out/resources.ap_"
mkdir -p "$target/classes/com/android/tools"
cat > "$target/classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_resources=$root/src/main/res
android_merged_assets=$out/assets
android_resource_apk=$out/resources.ap_
android_custom_package=com.shopify.pos.customerview
PROPS
mkdir -p "$out/assets"

# 4. protos
proto_out="$target/generated-sources/proto"; rm -rf "$proto_out"; mkdir -p "$proto_out"
(cd "$root/stubs/proto" && find . -name '*.proto' | sort | sed 's|^\./|src/main/proto/|' |
  xargs protoc -Isrc/main/proto=. --java_out="$proto_out")
