#!/usr/bin/env bash
# The Android build steps that Maven has no plugin for here (run by maven-antrun at the compile
# phase, with PLUGIN_CP and COMPILE_CP set): unpack the AARs copied to target/aars (jetifying the
# pre-AndroidX ones), make R and the resource apk with Debian's aapt, compile R with javac, then
# compile src/main/java with stubs/ through kotlinc and the synthetic-views plugin.
set -euo pipefail
T=target
APP=com.zalralio.easyshipmentship
mkdir -p $T/aar $T/classes $T/tmp $T/test-classes/com/android/tools

# 1. AARs: classes onto the class path (target/classes), res/ for aapt. Done once per clean build.
if [ ! -f $T/aar/.done ]; then
    for f in $T/aars/*.aar; do
        name=$(basename "$f" .aar)
        case "$name" in
            library-2.1.4|ucrop-*|refresh-*)
                java -cp "$PLUGIN_CP" build/Jetify.java "$f" $T/aar/$name-jetified.aar
                f=$T/aar/$name-jetified.aar ;;
        esac
        rm -rf $T/aar/$name && unzip -q -o "$f" -d $T/aar/$name
        for jar in $T/aar/$name/classes.jar $T/aar/$name/libs/*.jar; do
            [ -f "$jar" ] && unzip -q -o "$jar" -d $T/classes
        done
        res=$T/aar/$name/res
        [ -d $res ] || continue
        # aapt v1 (API 29) can't read some newer library resources: rewrite or drop them.
        rm -rf $res/*-v3[0-9]*
        find $res -name '*.xml' -path '*values*' -exec sed -i -E \
            -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
            -e 's#(<attr name="android:[^"]+")[[:space:]]+format="[^"]*"#\1#g' \
            -e 's#<attr format="[^"]*"[[:space:]]+(name="android:)#<attr \1#g' \
            -e 's#<dimen name="([^"]+)">([0-9.]+%)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g' {} +
        # Forward @id references need the ids declared first.
        ids=$({ grep -rhoE '@id/[A-Za-z0-9_]+' $res || true; } | sort -u | sed -E 's#@id/(.*)#    <item type="id" name="\1"/>#')
        if [ -n "$ids" ]; then
            mkdir -p $res/values
            printf '<?xml version="1.0" encoding="utf-8"?>\n<resources>\n%s\n</resources>\n' "$ids" > $res/values/zz_forward_ids.xml
        fi
    done
    rm -f $T/classes/META-INF/*.SF $T/classes/META-INF/*.RSA $T/classes/META-INF/*.DSA
    touch $T/aar/.done
fi

# 2. R for the app and every library package, and the resource apk Robolectric loads.
if [ ! -f $T/r.done ] || [ -n "$(find src/main/res src/main/AndroidManifest.xml -newer $T/r.done -print -quit)" ]; then
    args=() pkgs=()
    for d in $T/aar/*/; do
        [ -f $d/AndroidManifest.xml ] || continue
        [ -d $d/res ] && args+=(-S $d/res)
        pkgs+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1))
    done
    rm -rf $T/generated-sources/r && mkdir -p $T/generated-sources/r
    aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${args[@]}" \
        -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r \
        -F $T/resources.ap_ --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
    find $T/generated-sources/r -name R.java > $T/r-sources.txt
    javac -J-Xmx2g -nowarn -encoding UTF-8 -source 8 -target 8 -d $T/classes @$T/r-sources.txt 2>&1 | grep -v '^warning\|^Note' || true
    touch $T/r.done
fi

# 3. Kotlin: the app with its stand-ins, synthetic view imports read from src/main/res.
ext=$(tr ':' '\n' <<<"$PLUGIN_CP" | grep 'kotlin-android-extensions-[0-9]')
rm -rf $T/kotlin-classes
java -Xmx3g -cp "$PLUGIN_CP" org.jetbrains.kotlin.cli.jvm.K2JVMCompiler \
    -Xplugin="$ext" \
    -P plugin:org.jetbrains.kotlin.android:package=$APP \
    -P "plugin:org.jetbrains.kotlin.android:variant=main;$PWD/src/main/res" \
    -Xskip-metadata-version-check -Xnullability-annotations=@android.annotation:warn \
    -no-stdlib -no-reflect -jvm-target 1.8 -nowarn \
    -cp "$COMPILE_CP" -d $T/kotlin-classes src/main/java stubs
cp -r $T/kotlin-classes/. $T/classes/

# 4. Where Robolectric finds the merged manifest and the resource apk.
cat > $T/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=$APP
EOF
