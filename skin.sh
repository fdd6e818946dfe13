#!/bin/bash
# Builds a widget skin pack (run by each skin module): links its res/ into <name>.skin with aapt2, every id pinned to
# the module's R.java (--stable-ids), then <name>.zip (holding <name>.skin) and <name>.json ({"sha256": "<hex of .skin>"})
# that the app's build copies into its assets for SkinManager.
# Usage: skin.sh MODULE_DIR BUILD_DIR
set -euo pipefail
m=$1; t=$2; mkdir -p $t
pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $m/src/main/AndroidManifest.xml); name=${pkg##*.}
awk -v p=$pkg '/class [a-z]+ *\{/ { for (i = 1; i <= NF; i++) if ($i == "class") type = $(i + 1) }
  / int [A-Za-z0-9_]+ *= *[0-9]/ { sub(/;.*/, ""); v = $NF; if (v !~ /^0x/) v = sprintf("0x%08x", v)
    for (i = 1; i <= NF; i++) if ($i == "int") n = $(i + 1); sub(/=.*/, "", n); print p ":" type "/" n " = " v }' \
  $(find $m/src/main/java -name R.java) > $t/stable-ids.txt
rm -f $t/res.zip $t/$name.skin $t/$name.zip
aapt2 compile --dir $m/src/main/res -o $t/res.zip
aapt2 link -o $t/$name.skin -I /usr/share/android-framework-res/framework-res.apk --manifest $m/src/main/AndroidManifest.xml \
  --stable-ids $t/stable-ids.txt $t/res.zip
(cd $t && zip -q -X $name.zip $name.skin)
printf '{"sha256": "%s"}\n' $(sha256sum $t/$name.skin | cut -d' ' -f1) > $t/$name.json
