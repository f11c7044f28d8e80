#!/bin/bash
# Run by Maven with the JDK home and the AARs: puts their classes in target/classes, makes R
# with aapt from the app's and the AARs' resources, and builds the stand-in stubs/infa-lib.c.
set -e
jdk=$1; shift
t=$PWD/target
rm -rf "$t/aar"; mkdir -p "$t/classes" "$t/r" "$t/native"
res=(); pkgs=()
for f in "$@"; do
  d=$t/aar/$(basename "$f" .aar)
  mkdir -p "$d"; (cd "$d" && "$jdk/bin/jar" xf "$f")
  if [ -f "$d/classes.jar" ]; then (cd "$t/classes" && "$jdk/bin/jar" xf "$d/classes.jar"); fi
  if [ -d "$d/res" ]; then
    grep -rl '<id name=' "$d/res" | xargs -r sed -i 's/<id name=/<item type="id" name=/g'
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$t/r" -F "$t/app.ap_" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
gcc -shared -fPIC -I"$jdk/include" -I"$jdk/include/linux" -o "$t/native/libinfa-lib.so" stubs/infa-lib.c
