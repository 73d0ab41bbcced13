#!/usr/bin/env bash
# Makes R and the resource apk with Debian's aapt (run by Maven in generate-sources).
# The AARs that maven-dependency-plugin copied into target/aar are unpacked, their classes go to target/classes,
# their resources are rewritten into forms that aapt v1 reads, and Robolectric gets test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
base=$(pwd)
t=target
rm -rf $t/aar-unpacked $t/generated-sources/r
mkdir -p $t/aar-unpacked $t/generated-sources/r $t/classes $t/test-classes/com/android/tools

packages=()
resdirs=()
for aar in $t/aar/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$t/aar-unpacked/$name
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d $t/classes
    for jar in "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d $t/classes
    done
    if [ -d "$dir/res" ]; then
        find "$dir/res" -maxdepth 1 -type d -regex '.*-v\(3[1-9]\|[4-9][0-9]\)\(-.*\)?' -exec rm -rf {} +
        find "$dir/res" -path '*/values*/*.xml' -exec perl -0pi -e \
            's#<id name="([^"]+)"\s*/>#<item type="id" name="$1"/>#g; s#<id name="([^"]+)"\s*>\s*</id>#<item type="id" name="$1"/>#g; s#(<declare-styleable.*?</declare-styleable>)#my $b=$1; $b=~s{<attr format="[^"]*" name="(android:[^"]+)"}{<attr name="$1"}g; $b=~s{<attr name="(android:[^"]+)" format="[^"]*"}{<attr name="$1"}g; $b#gse' {} +
        find "$dir/res" -path '*/layout*/*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
        resdirs+=(-S "$dir/res")
    fi
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done

for aar in $t/test-aar/*.aar; do
    [ -f "$aar" ] || continue
    dir=$t/aar-unpacked/test-$(basename "$aar" .aar)
    mkdir -p "$dir"
    unzip -q -o "$aar" classes.jar -d "$dir" || continue
    unzip -q -o "$dir/classes.jar" -d $t/test-classes
done

rm -rf $t/classes/META-INF $t/test-classes/META-INF

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk \
    -S src/main/res "${resdirs[@]}" \
    -A src/main/assets \
    --extra-packages "$extra" \
    -J $t/generated-sources/r \
    -F $t/resources.ap_

cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$base/$t/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=sfit.ir.bodybuilding_student
PROPS
