#!/usr/bin/env bash
# <queries> (API 30) is newer than Debian's aapt2: --warn-manifest-validation lets it through.
# Prepares an Android app for a plain-Maven build (no Android SDK / Gradle):
#   1. unpacks every AAR dependency (lists written by maven-dependency-plugin:build-classpath),
#   2. copies each AAR's classes.jar (+ libs/*.jar) into target/classes (main AARs)
#      or target/test-classes (test-only AARs such as androidx.test:monitor),
#   3. compiles (aapt2 compile) app res + every main AAR's res and links them (aapt2 link) with
#      Debian's aapt2 (package "aapt") against the API 29 framework-res.apk (package
#      "android-framework-res") into target/android/resources.ap_, generating the app's R.java
#      (aapt2 --java) and, like the Android Gradle plugin, one R.java per library package holding
#      just the symbols listed in that AAR's R.txt, with the app's final IDs (from aapt2
#      --output-text-symbols); an AAR with res/ but no R.txt gets a full R (aapt2 --extra-packages),
#   4. writes com/android/tools/test_config.properties so Robolectric (binary resources mode)
#      loads that APK, the manifest and the assets.
# Usage: android-prep.sh <basedir> <builddir> [aapt2] [framework-res.apk]
set -euo pipefail

base=$(cd "$1" && pwd)
build=$2
mkdir -p "$build"
build=$(cd "$build" && pwd)
AAPT2=${3:-aapt2}
FW=${4:-/usr/share/android-framework-res/framework-res.apk}

out=$build/android
gen=$build/generated-sources/r
testres=$build/generated-test-resources/android
manifest=$base/src/main/AndroidManifest.xml
appres=$base/src/main/res
assets=$base/src/main/assets

die() { echo "android-prep: $*" >&2; exit 1; }
command -v "$AAPT2" >/dev/null 2>&1 || die "'$AAPT2' not found: apt-get install -y aapt android-framework-res"
[ -f "$FW" ] || die "$FW not found: apt-get install -y android-framework-res"
[ -f "$manifest" ] || die "no $manifest"

unpack() { # unpack <zip> <dir>  (unzip if installed, else the JDK's jar)
  local zip=$1 dir=$2
  mkdir -p "$dir"
  if command -v unzip >/dev/null 2>&1; then
    unzip -qq -o "$zip" -d "$dir"
  else
    (cd "$dir" && jar xf "$zip")
  fi
}

# read a ':'-separated list written by dependency:build-classpath (may be missing/empty)
readlist() { [ -s "$1" ] && tr ':' '\n' < "$1" | sed '/^$/d' || true; }

mapfile -t all  < <(readlist "$out/aars-all.txt")
mapfile -t main < <( { readlist "$out/aars-compile.txt"; readlist "$out/aars-runtime.txt"; } | sort -u)

is_main() { local a; for a in "${main[@]}"; do [ "$a" = "$1" ] && return 0; done; return 1; }

mkdir -p "$out/aar" "$out/compiled" "$build/classes" "$build/test-classes" "$gen" "$testres/com/android/tools"

resdirs=()
pkgs=()        # packages that need a full R (AAR without R.txt)
declare -A rtxt=()  # package -> R.txt files
apppkg=$(sed -n 's/.*[[:space:]]package="\([^"]*\)".*/\1/p' "$manifest" | head -1)
[ -n "$apppkg" ] || die "no package=\"...\" in $manifest"

for aar in "${all[@]}"; do
  name=$(basename "$aar" .aar)
  dir=$out/aar/$name
  if [ ! -f "$dir/.unpacked" ] || [ "$aar" -nt "$dir/.unpacked" ]; then
    rm -rf "$dir"
    unpack "$aar" "$dir"
    touch "$dir/.unpacked"
  fi
  if is_main "$aar"; then dest=$build/classes; else dest=$build/test-classes; fi
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unpack "$jar" "$dest"
  done
  rm -f "$dest/META-INF/MANIFEST.MF"
  if is_main "$aar"; then
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
      flat=$out/compiled/$name.zip
      if [ ! -f "$flat" ] || [ "$dir/.unpacked" -nt "$flat" ]; then
        "$AAPT2" compile --dir "$dir/res" -o "$flat"
      fi
      resdirs+=("$flat")
    fi
    pkg=$(sed -n 's/.*[[:space:]]package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    if [ -n "$pkg" ] && [ "$pkg" != "$apppkg" ]; then
      if [ -f "$dir/R.txt" ]; then
        [ -s "$dir/R.txt" ] && rtxt[$pkg]="${rtxt[$pkg]:-} $dir/R.txt"
      elif [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        pkgs+=("$pkg")
      fi
    fi
  fi
done

extra=$( (( ${#pkgs[@]} )) && printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: - || true)

mkdir -p "$out/assets"
assetargs=()
[ -d "$assets" ] && assetargs=(-A "$assets")

apk=$out/resources.ap_
"$AAPT2" compile --dir "$appres" -o "$out/compiled/app.zip"

# overlays: the last -R wins, so the deepest libraries go first and the app last
# (the AAR list is in Maven resolution order: a library usually comes before its dependencies)
overlays=()
for ((i=${#resdirs[@]}-1; i>=0; i--)); do overlays+=(-R "${resdirs[i]}"); done
overlays+=(-R "$out/compiled/app.zip")

rm -rf "$gen" && mkdir -p "$gen"
link=("$AAPT2" link -o "$apk" -I "$FW" --manifest "$manifest" --auto-add-overlay --warn-manifest-validation
      "${overlays[@]}" "${assetargs[@]}"
      --java "$gen" --output-text-symbols "$out/R.txt")
[ -n "$extra" ] && link+=(--extra-packages "$extra")
printf '%q ' "${link[@]}" > "$out/aapt2-link.cmd"
"${link[@]}"

# library R classes (what AGP does for an app): the symbols of the library's R.txt, IDs of the app's R.txt
read -r -d '' RGEN <<'AWK' || true
FNR == NR { k = $2 " " $3; v = $0; sub(/^[^ ]+ [^ ]+ [^ ]+ /, "", v); val[k] = v; jt[k] = $1; next }
{ k = $2 " " $3
  if (!(k in val)) { missing++; next }
  if (seen[k]++) next
  if (!(($2) in n)) order[++ntypes] = $2
  n[$2]++; entry[$2, n[$2]] = k }
END {
  print "/* generated by tools/android-prep.sh from R.txt files; do not edit */"
  print "package " pkg ";"
  print "public final class R {"
  print "  private R() {}"
  for (t = 1; t <= ntypes; t++) {
    type = order[t]
    print "  public static final class " type " {"
    print "    private " type "() {}"
    for (i = 1; i <= n[type]; i++) {
      k = entry[type, i]; split(k, kk, " "); v = val[k]
      if (jt[k] == "int[]") { gsub(/[{}]/, "", v); print "    public static final int[] " kk[2] " = { " v " };" }
      else print "    public static final int " kk[2] " = " v ";"
    }
    print "  }"
  }
  print "}"
  # symbols of other dependency versions than the resolved ones; the library's own code cannot use them
  if (missing) printf("%s: %d R.txt symbols not in the app's resources\n", pkg, missing) >> (out "/r-missing.txt")
}
AWK
rm -f "$out/r-missing.txt"
for pkg in "${!rtxt[@]}"; do
  [[ ":$extra:" == *":$pkg:"* ]] && continue
  mkdir -p "$gen/${pkg//.//}"
  # shellcheck disable=SC2086
  awk -v pkg="$pkg" -v out="$out" "$RGEN" "$out/R.txt" ${rtxt[$pkg]} > "$gen/${pkg//.//}/R.java"
done

cat > "$testres/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$manifest
android_merged_assets=$( [ -d "$assets" ] && echo "$assets" || echo "$out/assets" )
android_resource_apk=$apk
android_custom_package=$apppkg
EOF
echo "android-prep: ${#all[@]} AARs; R for $apppkg + ${#rtxt[@]} library packages; $apk"
