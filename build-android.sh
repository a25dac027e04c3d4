#!/bin/sh
# Called by Maven (exec-maven-plugin, phase generate-sources) after maven-dependency-plugin has
# copied the AARs to target/aar (compile scope) and target/aar-test (test-only scope).
# $1 = JDK home (jni.h; bin/jar if unzip is missing). Produces:
#   target/classes, target/test-classes  <- classes.jar (+ libs/*.jar) of every AAR
#   target/generated-sources/r            <- R.java for the app and for every AAR package with resources
#   target/android/resources.ap_          <- compiled resources + manifest (Robolectric's android_resource_apk)
#   target/native/libnative-lib.so        <- JNI library (java.library.path in surefire's argLine)
set -eu
JDK=$1 T=$PWD/target
x() { if command -v unzip >/dev/null; then unzip -qo "$1" -d "$2"; else (cd "$2" && "$JDK/bin/jar" xf "$1"); fi; }
mkdir -p $T/classes $T/test-classes $T/generated-sources/r $T/android $T/native
res="" pkgs=""
for aar in $T/aar/*.aar $T/aar-test/*.aar; do
  [ -f "$aar" ] || continue
  d=${aar%.aar} out=$T/classes
  case $aar in $T/aar-test/*) out=$T/test-classes ;; esac
  mkdir -p $d && x $aar $d
  for j in $d/classes.jar $d/libs/*.jar; do if [ -f "$j" ]; then x $j $out; fi; done
  [ $out = $T/classes ] || continue
  if [ -d $d/res ]; then res="$res -S $d/res"; fi
  # androidx.cardview's R is in the app's own sources, so aapt must not write a second one
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -n1)
  if [ -s $d/R.txt ] && [ "$p" != androidx.cardview ]; then pkgs="$pkgs:$p"; fi
done
rm -f $T/classes/META-INF/MANIFEST.MF $T/test-classes/META-INF/MANIFEST.MF
aapt package -f -m --auto-add-overlay --extra-packages "${pkgs#:}" \
  -M src/main/AndroidManifest.xml -S src/main/res $res \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J $T/generated-sources/r -F $T/android/resources.ap_
gcc -shared -fPIC -O2 -I"$JDK/include" -I"$JDK/include/linux" \
  -o $T/native/libnative-lib.so stubs/native-lib.c
