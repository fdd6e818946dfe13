#!/bin/bash
# Fetches the AARs listed in aars.txt, puts their classes in the build's classes, links all resources with aapt2
# (app res + every AAR's res, against Debian's framework-res.apk), writes R.java for the app's and every own R package,
# and the test_config.properties that tells Robolectric where the linked resources, manifest and assets are.
# Usage: aars.sh BUILD_DIR
set -euo pipefail
cd "$(dirname "$0")"
t=${1:-target}; mkdir -p $t/aar $t/classes $t/test-classes/com/android/tools $t/res $t/generated-sources/r $t/assets
repo=${HOME}/.m2/repository
libs=""
for a in $(cat aars.txt) androidx.test:monitor:1.7.2; do
  g=${a%%:*}; r=${a#*:}; n=${r%%:*}; v=${r#*:}; d=$t/aar/$n-$v
  f=$repo/${g//.//}/$n/$v/$n-$v.aar
  [ -f "$f" ] || mvn -q dependency:get -Dartifact=$a:aar -Dtransitive=false
  [ -d $d ] || unzip -q -o "$f" -d $d
  dest=$t/classes; [ $n = monitor ] && dest=$t/test-classes
  [ -f $d/classes.jar ] && [ ! -f $d/.unpacked ] && unzip -q -o $d/classes.jar -d $dest -x 'META-INF/*' && touch $d/.unpacked
  [ -d $d/res ] && [ ! -f $t/res/$n-$v.zip ] && aapt2 compile --dir $d/res -o $t/res/$n-$v.zip
  [ -f $t/res/$n-$v.zip ] && libs="$libs -R $t/res/$n-$v.zip"
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml); [ -n "$p" ] && packages="${packages:-}$p:"
done
rm -f $t/res/app.zip; aapt2 compile --dir src/main/res -o $t/res/app.zip
own=$(tr '\n' ':' < r-packages.txt)
[ -d src/main/assets ] && cp -r src/main/assets/. $t/assets/
# the widget skins (<name>.zip + <name>.json) built by the skin modules into their own build folder of the same name
for j in ../{cyberpunk,elegantlife,futuretechnology,natural}/$(basename $t)/*.json; do if [ -f $j ]; then cp $j ${j%.json}.zip $t/assets/; fi; done
aapt2 link -o $t/resources.ap_ -I /usr/share/android-framework-res/framework-res.apk --manifest src/main/AndroidManifest.xml -A $t/assets \
  --auto-add-overlay --stable-ids stable-ids.txt $libs $t/res/app.zip --java $t/generated-sources/r \
  --extra-packages "$own${packages%:}"
cat > $t/test-classes/com/android/tools/test_config.properties <<P
android_resource_apk=$(realpath $t)/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$(realpath $t)/assets
android_custom_package=com.transsion.kolun.assistant
P
