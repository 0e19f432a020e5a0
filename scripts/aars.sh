#!/usr/bin/env bash
# Maven puts no AAR on a class path: this unpacks each AAR that dependency:list named into
# target/aars/<groupId>/<artifactId>, puts its classes where javac, kotlinc and the tests find them,
# runs aapt once over the app's and the AARs' resources (R of the app, target/resources.ap_ for
# Robolectric) and writes an R class for each AAR's own package from its R.txt and the merged ids.
# Usage: scripts/aars.sh <dependency list file> <target dir> <project dir>
set -euo pipefail
list=$1 target=$2 base=$3
aars=$target/aars gen=$target/generated-sources/r
rm -rf "$aars" "$gen"
mkdir -p "$aars" "$gen" "$target/classes" "$target/test-classes"
res_args=() asset_args=() unpacked=()
while IFS=: read -r group artifact type version scope file; do
  [ "$type" = aar ] || continue
  file=${file%% *}
  dir=$aars/$group/$artifact
  mkdir -p "$dir"
  unzip -qo "$file" -d "$dir"
  classes=$target/classes
  [ "$scope" = test ] && classes=$target/test-classes
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$classes"
  done
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
  [ -d "$dir/assets" ] && asset_args+=(-A "$dir/assets")
  unpacked+=("$dir")
done < <(sed -n 's/^ *//; /:aar:/p' "$list")

# The app's res comes first: the first -S wins.
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -S "$base/src/main/res" "${res_args[@]}" "${asset_args[@]}" \
  -J "$gen" --output-text-symbols "$target" -F "$target/resources.ap_"

for dir in "${unpacked[@]}"; do
  [ -s "$dir/R.txt" ] || continue
  package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  out=$gen/${package//.//}
  [ -f "$out/R.java" ] && continue
  mkdir -p "$out"
  awk -v package="$package" '
    FNR == NR { merged[$2 " " $3] = $0; next }
    ($2 " " $3) in merged {
      line = merged[$2 " " $3]
      sub(/^[^ ]+ [^ ]+ [^ ]+ /, "", line)
      if (!($2 in body)) order[++n] = $2
      body[$2] = body[$2] "    public static final " $1 " " $3 " = " line ";\n"
    }
    END {
      printf "package %s;\n\npublic final class R {\n", package
      for (i = 1; i <= n; i++) printf "  public static final class %s {\n%s  }\n", order[i], body[order[i]]
      print "}"
    }' "$target/R.txt" "$dir/R.txt" > "$out/R.java"
done
