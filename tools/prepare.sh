#!/usr/bin/env bash
# Takes the Android libraries (AARs) apart before Maven builds the app: their classes go into
# build/lib/aars.jar (one system-scoped jar in pom.xml), and aapt makes R for the app and for each
# library with resources, and the resources APK that Robolectric reads (build/res.ap_).
set -euo pipefail
cd "$(dirname "$0")/.."
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && [ -f "$FRAMEWORK" ] || { echo "needs Debian's aapt and android-framework-res" >&2; exit 1; }
mvn -q -B -f deps/pom.xml dependency:copy-dependencies -Dmdep.prependGroupId=true -DoutputDirectory=target/aars
rm -rf build && mkdir -p build/lib build/aar build/classes build/gen
res_args=() packages=()
for aar in deps/target/aars/*.aar; do
  name=$(basename "$aar" .aar)
  unzip -q -o "$aar" -d "build/aar/$name"
  [ -f "build/aar/$name/classes.jar" ] && unzip -q -o "build/aar/$name/classes.jar" -d build/classes -x 'META-INF/*' 2>/dev/null || true
  for jar in build/aar/$name/libs/*.jar; do [ -f "$jar" ] && unzip -q -o "$jar" -d build/classes -x 'META-INF/*' 2>/dev/null || true; done
  # androidx.core (flexbox's base) repeats support-compat's resources in newer formats: its
  # classes find them under support-compat's names through its own R package.
  # Its ids, which support-compat lacks, are declared in build/androidx-core-ids for the same R.
  if [[ $name == androidx.core.* ]]; then
    packages+=(androidx.core)
    mkdir -p build/androidx-core-ids/values
    { echo '<resources>'; awk '$2 == "id" { print "    <item type=\"id\" name=\"" $3 "\" />" }' "build/aar/$name/R.txt"; echo '</resources>'; } \
      > build/androidx-core-ids/values/ids.xml
    res_args+=(-S build/androidx-core-ids)
    continue
  fi
  if [ -n "$(find "build/aar/$name/res" -type f 2>/dev/null | head -1)" ]; then
    res_args+=(-S "build/aar/$name/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "build/aar/$name/AndroidManifest.xml" | head -1)")
  fi
done
(cd build/classes && jar cf ../lib/aars.jar .)
# R packages the code imports besides the app's own
packages+=(com.ralsavex.uilib com.ralsavex.modulecheckpublish com.ralsavex.check.support
  com.ralsavex.moudlecheckdialog.modulelib com.ralsavex.check.base com.ralsavex.base
  com.ralsavex.checkorder com.ralsavex.check.login)
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -S src/main/res "${res_args[@]}" $( [ -d src/main/assets ] && echo -A src/main/assets ) -I "$FRAMEWORK" -J build/gen \
  --extra-packages "$extra" -F build/res.ap_
