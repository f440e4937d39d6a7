#!/usr/bin/env bash
# Build steps that Maven has no plugin for, run by the pom in generate-sources:
#  1. unpack each AAR that maven-dependency-plugin copied to target/aars, its classes.jar (and libs/*.jar)
#     into target/classes (androidx.test's, which Robolectric brings, into target/test-classes);
#  2. make R for com.kantu.jyss (and each AAR's package) with Debian's aapt, and target/resources.ap_;
#  3. build the drawing engine's stand-in (stubs/engine) with gcc into target/native, under the name that
#     ApplicationStone.initNativeFile loads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/classes $T/test-classes $T/aar-unpacked $T/generated-sources/r $T/native

res_args=()
packages=()
while IFS= read -r aar; do
    rel=${aar#$T/aars/}
    dir=$T/aar-unpacked/${rel%.aar}
    if [ ! -f "$dir/.done" ]; then
        rm -rf "$dir"; mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
        touch "$dir/.done"
    fi
    case "$rel" in
        androidx/test/*) out=$T/test-classes ;;
        *) out=$T/classes ;;
    esac
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
        # 11: the jar has no META-INF to leave out
        [ -f "$jar" ] && { unzip -q -o "$jar" -d "$out" -x 'META-INF/*' || [ $? -eq 11 ]; }
    done
    case "$rel" in androidx/test/*) continue ;; esac
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
    fi
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && packages+=("$pkg")
done < <(find $T/aars -name '*.aar' 2>/dev/null | sort)

extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
    $( [ -d src/main/assets ] && echo -A src/main/assets ) \
    -I /usr/share/android-framework-res/framework-res.apk \
    ${extra:+--extra-packages "$extra"} \
    -J $T/generated-sources/r -F $T/resources.ap_

# The engine stand-in, under the library name that the app's code loads.
lib=$(sed -n 's/.*System.loadLibrary("\([^"]*\)").*/\1/p' src/main/java/com/stone/app/ApplicationStone.java | head -1)
jhome=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
if ls stubs/engine/*.c >/dev/null 2>&1; then
    gcc -shared -fPIC -O1 -o "$T/native/lib$lib.so" -I"$jhome/include" -I"$jhome/include/linux" stubs/engine/*.c -lm
fi
