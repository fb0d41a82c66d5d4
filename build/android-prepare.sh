#!/usr/bin/env bash
# Called by exec-maven-plugin in generate-sources:  android-prepare.sh <project.basedir> <project.build.directory>
# Input : <build>/aar-files/{main,test}/**.aar  (copied there by maven-dependency-plugin:copy-dependencies)
# Output: <build>/aar/{main,test}/<group path>/<artifact>/<version>/   each AAR unpacked
#         <build>/classes, <build>/test-classes                        + each AAR's classes.jar and libs/*.jar
#         <build>/generated-sources/r/**/R.java                        app R + one R per library package
#         <build>/resources.ap_                                        resource package for Robolectric
set -euo pipefail
base=$1
out=$2
fw=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AAPT=${AAPT:-aapt}
# unzip is ~10x faster than starting the JDK's jar tool once per archive; either works
if command -v unzip >/dev/null; then
  extract() { unzip -q -o "$1" -d "$2"; }
else
  JAR=${JAVA_HOME:+$JAVA_HOME/bin/}jar; command -v "$JAR" >/dev/null || JAR=jar
  extract() { (cd "$2" && "$JAR" xf "$1"); }
fi

command -v "$AAPT" >/dev/null || { echo "android-prepare.sh: '$AAPT' not found - run: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$fw" ] || { echo "android-prepare.sh: $fw missing - run: apt-get install -y android-framework-res" >&2; exit 1; }

# --- 1. unpack AARs, put their classes on the class path --------------------------------------
unpack() { # <scope> <classes dir>
  local scope=$1 classes=$2 aar rel dir j
  mkdir -p "$classes"
  [ -d "$out/aar-files/$scope" ] || return 0
  while IFS= read -r aar; do
    rel=${aar#"$out/aar-files/$scope/"}
    dir=$out/aar/$scope/$(dirname "$rel")
    rm -rf "$dir"; mkdir -p "$dir"
    extract "$aar" "$dir"
    for j in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -f "$j" ] || continue
      extract "$j" "$classes"
    done
  done < <(find "$out/aar-files/$scope" -name '*.aar' | LC_ALL=C sort)
  rm -rf "$classes/META-INF"
}
unpack main "$out/classes"
unpack test "$out/test-classes"

# --- 2. aapt ---------------------------------------------------------------------------------
gen=$out/generated-sources/r
rm -rf "$gen"; mkdir -p "$gen" "$out/aapt"

res_args=(-S "$base/src/main/res")   # first -S wins on conflicts: the app overrides the libraries
pkgs=()
# AARs (path under target/aar/main, a regex) whose res/ is left out: androidx.core 1.0.0 (pulled in by
# play-services 17) defines the same attrs as support-compat 28 with other formats, which aapt rejects.
# Their R class is still generated (same names as support-compat's resources).
skip_res=${AAR_SKIP_RES_REGEX:-^androidx/}
mapfile -t manifests < <(find "$out/aar/main" -name AndroidManifest.xml 2>/dev/null | LC_ALL=C sort)
for m in "${manifests[@]}"; do
  d=$(dirname "$m")
  rel=${d#"$out/aar/main/"}
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && ! [[ $rel =~ $skip_res ]]; then res_args+=(-S "$d/res"); fi
  if [ -s "$d/R.txt" ]; then   # the library's code reads its own R class: generate it
    p=$(grep -o 'package="[^"]*"' "$m" | head -1 | cut -d'"' -f2)
    [[ " ${pkgs[*]} " == *" $p "* ]] || pkgs+=("$p")
  fi
done

asset_args=()
[ -d "$base/src/main/assets" ] && asset_args=(-A "$base/src/main/assets")
extra=$(IFS=:; echo "${pkgs[*]}")

set -x
"$AAPT" package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" \
  -I "$fw" \
  "${res_args[@]}" \
  "${asset_args[@]}" \
  --extra-packages "$extra" \
  --output-text-symbols "$out/aapt" \
  -J "$gen" \
  -F "$out/resources.ap_"
{ set +x; } 2>/dev/null

# --- 3. check: every resource a library's R.txt names exists in the merged table -----------------
missing=$(find "$out/aar/main" -name R.txt -size +0 -print0 | xargs -0 -r awk '
  NR == FNR { have[$2 " " $3] = 1; next }
  NF >= 3 && !(($2 " " $3) in have) { print FILENAME ": " $2 "/" $3 }' "$out/aapt/R.txt")
if [ -n "$missing" ]; then
  echo "android-prepare.sh: WARNING resources named in a library R.txt but absent from the app's table" \
       "(NoSuchFieldError at run time if used):" >&2
  echo "$missing" | head -20 >&2
fi
