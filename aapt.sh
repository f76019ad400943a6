#!/usr/bin/env bash
# Called by the pom: unzips the AARs that Maven copied to target/aar and target/test-aar, puts
# their classes into target/classes and target/test-classes, and has aapt build R.java and the
# resource apk from src/main/res and the res of the app's AARs.
set -eu
cd "$(dirname "$0")"
t=target
mkdir -p $t/generated-sources/r
unpack() # $1: the folder of AARs, $2: where their classes go
{
  for aar in $t/$1/*.aar; do
    rm -rf "${aar%.aar}"
    unzip -qo "$aar" -d "${aar%.aar}"
    [ ! -f "${aar%.aar}/classes.jar" ] || unzip -qo "${aar%.aar}/classes.jar" -d "$2"
  done
}
unpack aar $t/classes
unpack test-aar $t/test-classes
res=()
packages=()
for dir in $t/aar/*/res; do
  # aapt1 knows ids in values only as <item type="id" name="..."/>
  sed -i 's|<id name="\([^"]*\)"/>|<item type="id" name="\1"/>|g' "$dir"/values/values.xml
  res+=(-S "$dir")
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/../AndroidManifest.xml")")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r -F $t/resources.apk \
  --extra-packages "$(IFS=:; echo "${packages[*]}")"
