#!/usr/bin/env bash
# Called by maven-antrun-plugin in generate-sources (cwd = project dir).
# Inputs : target/aar-main.txt, target/aar-test.txt (ordered AAR paths from dependency:build-classpath)
# Outputs: AAR classes unpacked into target/classes (main) and target/test-classes (test-only AARs),
#          R.java for the app + every library package in target/generated-sources/r,
#          target/resources.ap_ (compiled resources + assets) and
#          target/test-classes/com/android/tools/test_config.properties for Robolectric.
set -euo pipefail
APP_PKG=$1
T=$PWD/target
FW=/usr/share/android-framework-res/framework-res.apk
# target/classes is rebuilt from scratch every time: stale app classes there would make kapt/Dagger
# skip generating *_MembersInjector sources (it sees the old .class files)
rm -rf "$T/aars" "$T/generated-sources/r" "$T/classes" "$T/kotlin-classes"
mkdir -p "$T/aars" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"

res_args=(); pkgs=(); n=0
unpack() {   # $1 = .aar, $2 = where its classes go
  n=$((n+1)); local d="$T/aars/$(printf %03d $n)-$(basename "$1" .aar)"
  mkdir -p "$d"; unzip -q -o "$1" -d "$d"
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -q -n "$j" -d "$2"
  done
  local pkg; pkg=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && res_args+=(-S "$d/res")
  # like Gradle: an R class for every library that has resources (itself or via deps, see R.txt)
  if [ -s "$d/R.txt" ] || { [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; }; then pkgs+=("$pkg"); fi
}
while read -r a || [ -n "$a" ]; do [ -n "$a" ] && unpack "$a" "$T/classes"; done < <(tr ':' '\n' < "$T/aar-main.txt")
while read -r a || [ -n "$a" ]; do [ -n "$a" ] && unpack "$a" "$T/test-classes"; done < <(tr ':' '\n' < "$T/aar-test.txt")
rm -f "$T/classes/META-INF/MANIFEST.MF" "$T/test-classes/META-INF/MANIFEST.MF"

extra=$(printf '%s\n' "${pkgs[@]}" | grep -vx "$APP_PKG" | sort -u | paste -sd: -)
rm -f "$T/resources.ap_"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" -A src/main/assets \
  -I "$FW" -J "$T/generated-sources/r" -F "$T/resources.ap_" \
  --extra-packages "$extra" 2>&1 | grep -v '^warning: string .* has no default translation' >&2 || true
[ -f "$T/resources.ap_" ] || { echo "aapt failed" >&2; exit 1; }

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=$APP_PKG
PROPS
