#!/bin/bash
# Build step (generate-sources): puts the classes of each unpacked AAR into target/classes,
# makes R for the app and each module package with Debian's aapt, and writes Robolectric's test config.
set -e
base="$1"; target="$base/target"; aars="$target/aar"
mkdir -p "$target/classes" "$target/generated-sources/r" "$target/test-classes/com/android/tools"
res_args=(); pkgs="com.lorrenix.bentley.source:com.lorrenix.bentley.trade:com.lorrenix.bentley.pay:com.lorrenix.bentley.seek:com.lorrenix.bentley.basic:com.lorrenix.bentley.basicbiz:com.lorrenix.bentley.dms:com.lorrenix.bentley.logistics:com.lorrenix.bentley.auth:com.lorrenix.bentley.finance:com.lorrenix.bentley.msg:com.lorrenix.bentley.photo:com.lorrenix.bentley.scan"
for aar in "$aars"/*.aar; do
    dir="${aar%.aar}/"
    [ -d "$dir" ] || unzip -qo "$aar" -d "$dir"
    case "$aar" in */refresh-*.aar) [ -f "${dir}jarjar.done" ] || { java -cp "$target/jarjar/*" org.pantsbuild.jarjar.Main process \
        "$base/build/support-to-androidx.rules" "${dir}classes.jar" "${dir}classes-x.jar" && mv "${dir}classes-x.jar" "${dir}classes.jar" && touch "${dir}jarjar.done"; } ;; esac
    for jar in "$dir"classes.jar "$dir"libs/*.jar; do
        [ -f "$jar" ] && { unzip -qqo "$jar" -x 'META-INF/*' -d "$target/classes" 2>/dev/null || true; }
    done
    if [ -d "$dir"res ] && [ -n "$(ls -A "$dir"res)" ]; then
        res_args+=(-S "${dir}res")
        pkg=$(grep -o 'package="[^"]*"' "$dir"AndroidManifest.xml | head -1 | cut -d'"' -f2)
        [ -n "$pkg" ] && pkgs="$pkgs:$pkg"
    fi
done
assets=(); [ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" \
    "${assets[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J "$target/generated-sources/r" -F "$target/resources.ap_" \
    --extra-packages "$pkgs"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.lorrenix.bentley
PROPS
