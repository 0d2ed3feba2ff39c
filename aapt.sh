#!/bin/sh
# Called by the pom (generate-sources) after maven-dependency-plugin copied all AARs to target/aars.
# 1. unpack each AAR; its classes.jar (and libs/*.jar) go into target/classes, so they are on the
#    compile and test classpaths (test-scope AARs, e.g. Robolectric's androidx.test:monitor, into
#    target/test-classes);
# 2. aapt (v1) compiles src/main/res, stubs/res (the stand-in libraries' resources) plus every AAR's res/ into target/app.ap_ (loaded by Robolectric)
#    and R.java for the app and for every library package that has an R.txt (--extra-packages).
set -e
cd "$(dirname "$0")"
T=$PWD/target
rm -rf "$T/aar" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/generated-sources/r" "$T/classes" "$T/test-classes"
S= P=
for a in "$T"/aars/*/*.aar; do
  [ -f "$a" ] || continue
  case $a in */aars/test/*) C=$T/test-classes ;; *) C=$T/classes ;; esac
  d=$T/aar/$(basename "$a" .aar)
  unzip -qo "$a" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d "$C"; fi
  done
  if [ -d "$d/res" ]; then S="$S -S $d/res"; fi
  if [ -s "$d/R.txt" ]; then P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")"; fi
done
# The first -S wins on duplicates, so the app's resources override the libraries' ones.
exec aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res -S stubs/res $S \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "com.radios.radiolib:com.ravencorp.ravenesslibrary${P}" \
  -J "$T/generated-sources/r" -F "$T/app.ap_"
