#!/usr/bin/env bash
# Generate-sources step: unpacks the AAR dependencies (classes for javac, kotlinc and the tests,
# res/ for aapt), runs Debian's aapt v1 to make R.java and the resource APK, pins resource ids with
# a generated public.xml, and writes Robolectric's test_config.properties.
# Args: <target dir> <compile AARs, colon-separated> <test AARs, colon-separated>
set -euo pipefail
target=$1; aars=$2; test_aars=$3
base=$(cd "$(dirname "$0")/.." && pwd)
framework=/usr/share/android-framework-res/framework-res.apk
work=$target/aar; gen=$target/generated-sources/r
mkdir -p "$work" "$gen" "$target/classes" "$target/aar-classes" "$target/test-classes/com/android/tools"

unpack() { # <aar> <classes dir...>
  local aar=$1; shift
  local dir=$work/$(basename "$aar" .aar)
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && (cd "$dir" && unzip -qo "$aar")
    # aapt v1 does not know two AAPT2 forms
    if [ -d "$dir/res" ]; then
      find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i -E \
        -e 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' \
        -e 's#(<attr name="android:[^"]+")\s+format="[^"]+"#\1#g' \
        -e 's#<attr format="[^"]+" (name="android:[^"]+")#<attr \1#g' {} +
    fi
  fi
  for out in "$@"; do
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -f "$jar" ] && (cd "$out" && unzip -qo "$jar" -x 'META-INF/*' 2>/dev/null || [ $? = 11 ])
    done
  done
  echo "$dir"
}

res_args=(); packages=()
IFS=: read -ra list <<< "$aars"
for aar in "${list[@]}"; do
  [ -n "$aar" ] || continue
  dir=$(unpack "$aar" "$target/classes" "$target/aar-classes" | tail -1)
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && [ -d "$dir/res" ] && packages+=("$pkg")
done
IFS=: read -ra list <<< "$test_aars"
for aar in "${list[@]}"; do
  [ -n "$aar" ] || continue
  case ":$aars:" in *":$aar:"*) continue;; esac
  unpack "$aar" "$target/test-classes" > /dev/null
done
extra=$(IFS=:; echo "${packages[*]}")

app_res=$target/app-res
rm -rf "$app_res"; cp -r "$base/src/main/res" "$app_res"
run_aapt() { # <symbols dir>
  mkdir -p "$1"
  aapt package -f -m --auto-add-overlay --no-crunch -M "$base/src/main/AndroidManifest.xml" -I "$framework" \
    -S "$app_res" "${res_args[@]}" --extra-packages "$extra" -A "$base/src/main/assets" \
    -J "$gen" -F "$target/resources.ap_" --output-text-symbols "$1"
}
# First pass: list every resource, then pin all types so that type 0x01 stays free and attr is
# 0x02 (aapt v1 rejects a pinned attr type otherwise), with ClippedLinearLayout's four attrs at
# the ids that app.onboarding.IconResIds hard-codes (0x7f02007a..0x7f02007d, in this order).
run_aapt "$target/symbols-first" > /dev/null
python3 - "$target/symbols-first/R.txt" "$app_res/values/public.xml" <<'PY'
import sys, collections
fixed = ["clipBottomLeftRadius", "clipTopLeftRadius", "clipBottomRightRadius", "clipTopRightRadius"]
types = collections.OrderedDict([("attr", [])])
for line in open(sys.argv[1]):
    kind, typ, name = line.split()[:3]
    if kind == "int" and typ != "styleable":
        types.setdefault(typ, []).append(name)
out = ['<?xml version="1.0" encoding="utf-8"?>', "<resources>"]
for t, (typ, names) in enumerate(types.items()):
    entry = 0
    if typ == "attr":
        for i, name in enumerate(fixed):
            out.append('  <public type="attr" name="%s" id="0x7f02%04x"/>' % (name, 0x7a + i))
    for name in names:
        if typ == "attr" and name in fixed:
            continue
        if typ == "attr" and entry == 0x7a:
            entry += len(fixed)
        if typ == "style":
            name = name.replace("_", ".")
        if typ == "id":  # ids made by @+id in layouts count as defined only here
            out.append('  <item type="id" name="%s"/>' % name)
        out.append('  <public type="%s" name="%s" id="0x7f%02x%04x"/>' % (typ, name, t + 2, entry))
        entry += 1
out.append("</resources>")
open(sys.argv[2], "w").write("\n".join(out) + "\n")
PY
run_aapt "$target/symbols"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.syladex.dorbeno.dual.eng_ger
PROPS
