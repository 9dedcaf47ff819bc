#!/usr/bin/env bash
# Build step run by Maven (exec-maven-plugin): unpacks the library AARs that copy-dependencies put
# in target/aar, puts their classes on the class path (target/classes), and compiles the app's and
# the libraries' resources with Debian's aapt into R.java for each package and target/app.apk,
# which Robolectric loads. The libraries' R classes are not in the AARs.
set -eu
cd "$(dirname "$0")"
out=target
res=(-S src/main/res)
pkgs=()
mkdir -p $out/classes $out/generated-sources/r
for aar in $out/aar/*.aar; do
  dir=${aar%.aar}
  rm -rf "$dir"
  unzip -q -o "$aar" -d "$dir"
  if [ -f "$dir/classes.jar" ]; then unzip -q -o "$dir/classes.jar" -d $out/classes; fi
  if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -J $out/generated-sources/r -F $out/app.apk
