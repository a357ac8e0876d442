#!/bin/bash
# Unpacks the aars that copy-dependencies put in target/aar and builds R and target/app.ap_ with aapt.
set -e
cd target
res=() pkgs=()
for aar in aar/*/*.aar; do
  dir=${aar%.aar}; scope=$(basename "$(dirname "$aar")")
  rm -rf "$dir"; mkdir -p "$dir"; unzip -qo "$aar" -d "$dir"
  out=classes; [ "$scope" = test ] && out=test-classes
  mkdir -p $out; [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d $out
  [ -d "$dir/res" ] && res+=(-S "target/$dir/res")
  pkgs+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml"))
done
cd ..
mkdir -p target/generated-sources/r
aapt package -f -m -J target/generated-sources/r -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  --auto-add-overlay --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -A src/main/assets -I "$1" -F target/app.ap_
