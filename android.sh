#!/usr/bin/env bash
# Android build step run by Maven (generate-sources): puts the AARs' classes on the classpath,
# compiles the app's and the libraries' resources with Debian's aapt into R classes and the
# resource apk, and writes the config through which Robolectric reads them.
set -euo pipefail
target=$1
root=$(cd "$(dirname "$0")" && pwd)
mkdir -p "$target/aars" "$target/classes" "$target/generated-sources/r" "$target/test-classes/com/android/tools"

find "$target/aar-files" -name '*.aar' | while read -r file; do
  aar=$target/aars/$(basename "$file" .aar)
  [ -d "$aar" ] && continue
  unzip -qo "$file" -d "$aar"
  for jar in "$aar"/classes.jar "$aar"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$target/classes"
  done
  [ -d "$aar/res" ] || continue
  rm -rf "$aar"/res/*-v3[0-9]* "$aar"/res/*-v3[0-9]-*
  python3 - "$aar/res" <<'PY'
# Debian's aapt reads the older resource format against the API 29 framework: rewrite what it can't.
import pathlib, re, sys
files = list(pathlib.Path(sys.argv[1]).rglob('*.xml'))
macros = {}
for path in files:
    macros.update(re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', path.read_text()))
def expand(text):
    while '@macro/' in text:
        text = re.sub(r'@macro/([\w.]+)', lambda m: macros[m.group(1)], text)
    return text
def dedupe(styleable):
    seen = set()
    def keep(attr):
        if attr.group(1) in seen: return ''
        seen.add(attr.group(1)); return attr.group(0)
    return re.sub(r'\s*<attr (?:format="[^"]*" )?name="([^"]+)"\s*/>', keep, styleable.group(0))
for path in files:
    text = old = path.read_text()
    text = re.sub(r'.*(android:lStar|@android:color/system_).*\n', '', text)
    text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = expand(re.sub(r'.*<macro name=.*\n', '', text))
    text = re.sub(r'<declare-styleable.*?</declare-styleable>', dedupe, text, flags=re.S)
    text = re.sub(r'<attr format="[^"]*" name="android:', '<attr name="android:', text)
    text = text.replace('="@id/', '="@+id/')
    text = re.sub(r'<dimen name="([^"]+)">([\d.]+%)</dimen>', r'<item name="\1" type="dimen" format="fraction">\2</item>', text)
    if text != old: path.write_text(text)
PY
done

# Only an embeddable (shaded) build of the parcelize compiler plugin is on Maven Central; the Maven
# plugin runs the plain compiler, so point the jar's class references back at the plain packages.
plugin=$target/kotlin-plugins/kotlin-parcelize-compiler
[ -f "$plugin-unshaded.jar" ] || python3 - "$plugin.jar" "$plugin-unshaded.jar" <<'PY'
import struct, sys, zipfile
def unshade(data):
    out, i, count = bytearray(data[:10]), 10, struct.unpack('>H', data[8:10])[0]
    sizes = {3: 4, 4: 4, 5: 8, 6: 8, 7: 2, 8: 2, 9: 4, 10: 4, 11: 4, 12: 4, 15: 3, 16: 2, 17: 4, 18: 4, 19: 2, 20: 2}
    n = 1
    while n < count:
        tag = data[i]
        if tag == 1:
            length = struct.unpack('>H', data[i + 1:i + 3])[0]
            text = data[i + 3:i + 3 + length].replace(b'org/jetbrains/kotlin/com/intellij/', b'com/intellij/')
            text = text.replace(b'org.jetbrains.kotlin.com.intellij.', b'com.intellij.')
            out += bytes([1]) + struct.pack('>H', len(text)) + text
            i += 3 + length
        else:
            out += data[i:i + 1 + sizes[tag]]
            i += 1 + sizes[tag]
        n += 2 if tag in (5, 6) else 1
    return bytes(out + data[i:])
with zipfile.ZipFile(sys.argv[1]) as src, zipfile.ZipFile(sys.argv[2], 'w', zipfile.ZIP_DEFLATED) as dst:
    for entry in src.infolist():
        data = src.read(entry)
        dst.writestr(entry, unshade(data) if entry.filename.endswith('.class') else data)
PY

apk=$target/resources.apk
inputs=("$root/src/main/res" "$root/src/main/AndroidManifest.xml" "$root/src/main/assets" "$target/aars")
if [ ! -f "$apk" ] || [ -n "$(find "${inputs[@]}" -newer "$apk" 2>/dev/null | head -1)" ]; then
  # R for the app's code and for each library whose code reads its own R, with the same values.
  used=$(grep -rhaoE '[a-z][a-z0-9_]*(/[a-z][a-z0-9_]*)+/R\$' "$target/classes" | sort -u || true)
  packages=org.alsavia.android
  res=(-S "$root/src/main/res")
  for aar in "$target"/aars/*/; do
    [ -d "$aar"res ] || continue
    res+=(-S "${aar}res")
    package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar"AndroidManifest.xml | head -1)
    case "$package" in
      androidx.navigation.common|androidx.recyclerview) ;;  # their R stands in src/main/java
      *) grep -qxF "${package//.//}/R\$" <<< "$used" && [[ ":$packages:" != *":$package:"* ]] \
           && packages=$packages:$package ;;
    esac
  done
  rm -rf "$target/generated-sources/r" && mkdir -p "$target/generated-sources/r"
  aapt package -f -m --auto-add-overlay --extra-packages "$packages" \
    -M "$root/src/main/AndroidManifest.xml" -I /usr/share/android-framework-res/framework-res.apk \
    "${res[@]}" -A "$root/src/main/assets" -J "$target/generated-sources/r" -F "$apk"
  # The framework lStar attribute was dropped from the styleables above; code that reads it reads
  # the library's own lStar attribute in its place.
  grep -rlE '_lStar = [0-9]+;' "$target/generated-sources/r" | xargs -r sed -i -E \
    's/^(\s*)public static final int (\w+)_lStar = ([0-9]+);$/&\n\1public static final int \2_android_lStar = \3;/'
fi

cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$apk
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_assets=$root/src/main/assets
android_custom_package=org.alsavia.android
EOF
