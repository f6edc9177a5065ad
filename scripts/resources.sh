#!/usr/bin/env bash
# Builds what Gradle's Android plugin would: unpacks the AARs that target/aars holds (classes into target/classes,
# or target/test-classes for androidx.test), compiles their res/ and src/main/res with aapt2 and links them into
# target/resources.ap_, writing the R classes into target/generated-sources/aapt. Every resource named in the
# first commit's hand-written R classes keeps the number written there (--stable-ids), so those classes are used as
# they are.
# Usage: resources.sh TARGET_DIR FRAMEWORK_RES_APK
set -euo pipefail
target=$1
framework=$2
base=$(cd "$(dirname "$0")/.." && pwd)
src=$base/src/main
work=$target/aapt
rm -rf "$work" "$target/generated-sources/aapt"
mkdir -p "$work/flat" "$target/classes" "$target/test-classes" "$target/generated-sources/aapt"

packages=()
for aar in $(find "$target/aars/" -name '*.aar' | sort); do
    name=$(basename "$aar" .aar)
    out=$work/aar/$name
    mkdir -p "$out"
    unzip -q -o "$aar" 'classes.jar' 'libs/*' 'res/*' 'AndroidManifest.xml' -d "$out" 2>/dev/null || true
    classes=$target/classes
    case "$aar" in */androidx.test*|*/monitor-*|*/espresso-*) classes=$target/test-classes ;; esac
    for jar in "$out"/classes.jar "$out"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -x 'META-INF/*' -d "$classes" >/dev/null
    done
    if [ -d "$out/res" ] && [ "$classes" = "$target/classes" ]; then
        aapt2 compile --dir "$out/res" -o "$work/flat/$name.zip"
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$out/AndroidManifest.xml" | head -n 1)")
    fi
done

# The numbers of the hand-written R classes, as aapt2 stable ids.
python3 - "$src/java" > "$work/stable-ids.txt" <<'PY'
import re, sys
for f in ('com/elnoren/mobile/zhijiaogansu/R.java', 'com/elnoren/android/res/R.java', 'com/elnoren/android/scan/R.java'):
    kind = None
    for line in open(sys.argv[1] + '/' + f, encoding='utf-8'):
        m = re.match(r'\s*public static final class (\w+)', line)
        if m:
            kind = m.group(1)
            continue
        m = re.match(r'\s*public static (?:final )?int (\w+) = (0x[0-9a-fA-F]+|\d+);', line)
        if m and kind != 'styleable':
            print('com.elnoren.mobile.zhijiaogansu:%s/%s = 0x%08x' % (kind, m.group(1), int(m.group(2), 0)))
PY

flats=()
for f in "$work"/flat/*.zip; do flats+=(-R "$f"); done
if [ -d "$src/res" ]; then
    aapt2 compile --dir "$src/res" -o "$work/flat/app.zip"
    flats+=(-R "$work/flat/app.zip")
fi
extra=$(printf '%s\n' "${packages[@]}" com.elnoren.android.res com.elnoren.android.scan com.bribetor.androidnma.activityzhjy \
    com.bribetor.androidnma com.elnoren.library | sort -u | paste -sd:)
assets=()
[ -d "$src/assets" ] && assets=(-A "$src/assets")
aapt2 link -o "$target/resources.ap_" -I "$framework" --manifest "$src/AndroidManifest.xml" \
    --auto-add-overlay --stable-ids "$work/stable-ids.txt" --java "$target/generated-sources/aapt" \
    --extra-packages "$extra" "${assets[@]}" "${flats[@]}"

# The first commit's hand-written R classes hold these numbers already: they are the ones compiled.
rm -f "$target"/generated-sources/aapt/com/elnoren/mobile/zhijiaogansu/R.java \
    "$target"/generated-sources/aapt/com/elnoren/android/res/R.java \
    "$target"/generated-sources/aapt/com/elnoren/android/scan/R.java

# The office module's BuildConfig: the app is the shell with the module inside it.
mkdir -p "$target/generated-sources/aapt/com/bribetor/androidnma/activityzhjy"
cat > "$target/generated-sources/aapt/com/bribetor/androidnma/activityzhjy/BuildConfig.java" <<'JAVA'
package com.bribetor.androidnma.activityzhjy;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.bribetor.androidnma.activityzhjy";
  public static final String BUILD_TYPE = "release";
  public static final boolean isMoudle = true;
}
JAVA
