#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs that Maven copied to target/aar,
# puts their classes into target/classes, makes their res/ readable by Debian's aapt (v1), and
# compiles the app's res and assets with them into target/resources.ap_ (read by Robolectric).
# aapt writes the app's R.java; each library package whose classes read their own R gets an R
# with the symbols of its R.txt and the app's ids, as Android's build does. androidx.cardview's R
# is kept in src/main/java with pinned ids (see res/values/public.xml).
set -euo pipefail
cd "$(dirname "$0")"
aars=target/aar
classes=target/classes
gen=target/generated-sources/r
framework=/usr/share/android-framework-res/framework-res.apk
rm -rf "$gen"
mkdir -p "$classes" "$gen"

res_dirs=()
libraries=()
for aar in "$aars"/*.aar; do
  dir=${aar%.aar}
  rm -rf "$dir"
  unzip -q -o "$aar" -d "$dir"
  unzip -q -o "$dir/classes.jar" -d "$classes"
  if [ -s "$dir/R.txt" ] && ! grep -q 'package="androidx.cardview"' "$dir/AndroidManifest.xml"; then
    libraries+=("$dir")
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    # aapt v1 knows no <id name=".."/> element, no format on android: attrs in a styleable,
    # and no @id/ reference to an id that no file declares
    find "$dir/res" -name '*.xml' -path '*/values*' -exec sed -i \
      -e 's/<id name="\([^"]*\)"\s*\/>/<item type="id" name="\1"\/>/g' \
      -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' {} +
    find "$dir/res" -name '*.xml' -path '*/layout*' -exec sed -i 's/"@id\//"@+id\//g' {} +
    res_dirs+=(-S "$dir/res")
  fi
done

# Robolectric's own AARs (test scope) have no res; their classes go with the tests
for aar in "$aars"/test/*.aar; do
  unzip -q -o "$aar" classes.jar -d "${aar%.aar}"
  unzip -q -o "${aar%.aar}/classes.jar" -d target/test-classes
done

aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_dirs[@]}" -A src/main/assets \
  -I "$framework" -J "$gen" --output-text-symbols target -F target/resources.ap_

for dir in "${libraries[@]}"; do
  package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  mkdir -p "$gen/${package//.//}"
  awk -v package="$package" '
    NR == FNR { value[$2 " " $3] = substr($0, index($0, $4)); next }
    FNR == 1 { print "package " package ";\n\npublic final class R {" }
    !(($2 " " $3) in value) { next }  # symbols of older dependency versions
    $2 != type { if (type) print "  }"; type = $2; print "  public static final class " type " {" }
    { print "    public static final " $1 " " $3 " = " value[$2 " " $3] ";" }
    END { if (type) print "  }"; print "}" }' target/R.txt "$dir/R.txt" > "$gen/${package//.//}/R.java"
done
