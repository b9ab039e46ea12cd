#!/bin/bash
# Run by exec-maven-plugin (phase generate-sources, working directory ${basedir}) after
# dependency:copy-dependencies has copied every AAR to target/aar/<scope>/<groupId>.<artifactId>.aar.
#  1. unpack each AAR into target/aar/<scope>/<groupId>.<artifactId>/
#  2. its classes.jar: compile scope -> target/classes, test scope -> target/test-classes
#  3. aapt: src/main/res + every compile-scope AAR's res/ (+ src/main/assets) -> target/resources.ap_,
#     R.java for the app and, with the same ids, for each AAR's package -> target/generated-sources/r
set -euo pipefail
T=target
FRAMEWORK_RES=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && [ -f "$FRAMEWORK_RES" ] ||
  { echo "need Debian packages: apt-get install -y aapt android-framework-res" >&2; exit 1; }

res=(-S src/main/res)   # the app's res first: the first -S wins a conflict
pkgs=()
mkdir -p "$T/classes" "$T/test-classes"
for aar in "$T"/aar/*/*.aar; do
  dir=${aar%.aar}
  rm -rf "$dir"
  unzip -q "$aar" -d "$dir"
  case $aar in
    "$T"/aar/test/*) classes=$T/test-classes ;;
    *) classes=$T/classes
       if [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then
         res+=(-S "$dir/res")
         pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n1)")
       fi ;;
  esac
  unzip -qo "$dir/classes.jar" -d "$classes"
done

extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
gen=$T/generated-sources/r
rm -rf "$gen" && mkdir -p "$gen"
set -x
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml "${res[@]}" -A src/main/assets \
  -I "$FRAMEWORK_RES" -J "$gen" --extra-packages "$extra" -F "$T/resources.ap_"
