#!/usr/bin/env bash
# Puts the AARs' classes on the class path and builds the resource apk and R classes with Debian's aapt.
# Called by the pom at generate-sources: android-resources.sh <basedir> <target> <framework-res.apk> <plugin class path>
set -euo pipefail
base=$1 target=$2 framework=$3 plugin_cp=$4
aars=$target/aar classes=$target/classes
mkdir -p "$aars" "$classes" "$target/test-classes/com/android/tools"

for f in "$target"/aar-files/*.aar; do
    d=$aars/$(basename "$f" .aar)
    [ -f "$d.done" ] && continue
    rm -rf "$d"
    case $(basename "$f") in io.github.scwang90.*) java -cp "$plugin_cp" "$base/build/Jetify.java" "$f";; esac
    unzip -q -o "$f" -d "$d"
    # aapt v1 clean-ups: <id name=".."/> items, format on android: attrs
    [ -d "$d/res" ] && find "$d/res" -name '*.xml' -path '*/values*' -print0 | xargs -0 -r sed -i -E \
        -e 's#<id name="([^"]+)" ?/>#<item type="id" name="\1"/>#g' \
        -e 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g'
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -q -o "$jar" -x 'META-INF/*' '*module-info.class' -d "$classes" >/dev/null; fi
    done
    # Umeng's class files (version 51) lack stack map frames the JVM's verifier needs: mark them
    # version 50, which the JVM verifies by type inference instead
    case $(basename "$f") in com.umeng.*)
        unzip -Z1 "$d/classes.jar" '*.class' | while read -r c; do
            printf '\062' | dd of="$classes/$c" bs=1 seek=7 conv=notrunc status=none
        done;;
    esac
    touch "$d.done"
done

# aapt v1 can't forward-reference ids: declare every @+id/ of the layouts up front
mkdir -p "$target/ids-res/values"
{
    echo '<?xml version="1.0" encoding="utf-8"?><resources>'
    grep -rhoE '@\+id/[A-Za-z0-9_]+' "$base/src/main/res" "$aars"/*/res 2>/dev/null | sed 's#@+id/##' | sort -u |
        sed 's#.*#<item type="id" name="&"/>#'
    echo '</resources>'
} > "$target/ids-res/values/ids.xml"

# The bundled poetry database, built from its SQL text
if [ -f "$base/src/main/sql/fennevik_917.sql" ]; then
    mkdir -p "$target/raw-res/raw"
    rm -f "$target/raw-res/raw/fennevik_917"
    sqlite3 "$target/raw-res/raw/fennevik_917" < "$base/src/main/sql/fennevik_917.sql"
fi

res_args=(-S "$base/src/main/res")
[ -d "$target/raw-res" ] && res_args+=(-S "$target/raw-res")
packages=()
for d in $(ls -d "$aars"/*/ | sort); do
    [ -d "$d/res" ] && res_args+=(-S "$d/res")
    if [ -s "$d/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
done
res_args+=(-S "$target/ids-res")
[ -d "$base/src/main/assets" ] && res_args+=(-A "$base/src/main/assets")

rm -rf "$target/generated-sources/r"
mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -I "$framework" \
    "${res_args[@]}" -J "$target/generated-sources/r" -F "$target/resources.ap_" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.fennevik.app
EOF
