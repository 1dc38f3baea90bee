#!/usr/bin/env bash
# android-prep.sh TARGET_DIR JETIFIER_CLASSPATH -- run by exec-maven-plugin in generate-sources, after
# maven-dependency-plugin copied every AAR (transitive ones too) to target/aar/<scope>/.
#  1. unzips each AAR; pre-AndroidX ones (bytecode uses android/support/*) are jetified first;
#  2. classes.jar (+ libs/*.jar) -> target/classes (test-scope AARs -> target/test-classes);
#  3. aapt v1: app + AAR res/assets -> target/app.ap_; R.java for the app package and
#     every library package (--extra-packages) -> target/generated-sources/aapt;
#  4. writes com/android/tools/test_config.properties so Robolectric loads app.ap_ (binary mode).
set -euo pipefail
for c in unzip aapt; do command -v $c >/dev/null || { echo "$0: needs $c (apt-get install -y unzip aapt android-framework-res)" >&2; exit 1; }; done
base=$(cd "$(dirname "$0")" && pwd)
t="$1"; shift
manifest="$base/src/main/AndroidManifest.xml"
fw=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
appPkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$manifest" | head -1)
x() { mkdir -p "$2" && unzip -qo "$1" -d "$2"; }
dir() { echo "$t/aar-x/$(basename "$(dirname "$1")")/$(basename "$1" .aar)"; }   # target/aar-x/<scope>/<name>

rm -rf "$t/aar-x" "$t/aar-jetified"
old=()
for aar in "$t"/aar/*/*.aar; do
  [ -e "$aar" ] || continue
  d=$(dir "$aar"); x "$aar" "$d"
  case $(basename "$aar") in androidx.*) continue ;; esac   # androidx.core keeps a few android.support AIDL classes
  if [ -f "$d/classes.jar" ] && unzip -p "$d/classes.jar" | grep -acF 'android/support/' >/dev/null; then old+=("$aar"); fi
done

if [ ${#old[@]} -gt 0 ]; then   # what AGP does with android.enableJetifier=true
  mkdir -p "$t/aar-jetified"
  cat > "$t/aar-jetified/Jetify.java" <<'EOF'
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;
import java.io.File;
import java.util.LinkedHashSet;
import java.util.Set;

public class Jetify {
    @SuppressWarnings("deprecation")
    public static void main(String[] args) {   // args: in1 out1 in2 out2 ...
        Set<FileMapping> files = new LinkedHashSet<>();
        for (int i = 0; i < args.length; i += 2) files.add(new FileMapping(new File(args[i]), new File(args[i + 1])));
        // config, reversed, rewritingSupportLib, useFallbackIfTypeIsMissing, allowAmbiguousPackages, stripSignatures, dataBindingVersion
        Processor.Companion.createProcessor3(ConfigParser.INSTANCE.loadDefaultConfig(), false, false, true, false, true, null)
                .transform2(files, true, true);
    }
}
EOF
  pairs=()
  for aar in "${old[@]}"; do pairs+=("$aar" "$t/aar-jetified/$(basename "$aar")"); done
  java -cp "${1:?jetifier class path expected as first argument}" "$t/aar-jetified/Jetify.java" "${pairs[@]}"
  for aar in "${old[@]}"; do d=$(dir "$aar"); rm -rf "$d"; x "$t/aar-jetified/$(basename "$aar")" "$d"; done
fi

res=(-S "$base/src/main/res")   # left-most -S wins on duplicates: app first
assets=(); [ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
pkgs=()
for d in "$t"/aar-x/*/*; do
  if [ "$(basename "$(dirname "$d")")" = test ]; then   # e.g. androidx.test:monitor: classes only
    for j in "$d/classes.jar" "$d"/libs/*.jar; do [ -f "$j" ] && x "$j" "$t/test-classes"; done
    continue
  fi
  for j in "$d/classes.jar" "$d"/libs/*.jar; do [ -f "$j" ] && x "$j" "$t/classes"; done
  if [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then
    # aapt v1 rejects the aapt2 shorthand <id name="x"/> (lifecycle 2.3.x, savedstate 1.1.x)
    grep -rlZ '<id name=' "$d/res" | xargs -0r sed -i 's|<id name="\([^"]*\)"[[:space:]]*/>|<item type="id" name="\1"/>|g' || true
    res+=(-S "$d/res")
  fi
  [ -n "$(ls -A "$d/assets" 2>/dev/null)" ] && assets+=(-A "$d/assets")
  if [ -s "$d/R.txt" ] || [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then   # its code may use its own R
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && [ "$p" != "$appPkg" ] && pkgs+=("$p")
  fi
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)

mkdir -p "$t/generated-sources/aapt"
aapt package -f -m --auto-add-overlay -M "$manifest" "${res[@]}" ${assets[@]+"${assets[@]}"} -I "$fw" \
  -J "$t/generated-sources/aapt" -F "$t/app.ap_" ${extra:+--extra-packages "$extra"}

mkdir -p "$t/test-classes/com/android/tools"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$manifest
android_resource_apk=$t/app.ap_
android_custom_package=$appPkg
EOF
