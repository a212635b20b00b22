#!/usr/bin/env bash
# Developer's test run apart from Maven, so that several can run at once: tools/check.sh OUT,
# then compiles src/test/java into OUT/test-classes and runs the given test classes (all when
# none is given) under Robolectric with OUT's own R and resources APK.
# usage: tools/test.sh OUT [com.x.SomeTest ...]
set -uo pipefail
cd "$(dirname "$0")/.."
out=${1:?OUT}; shift
tools/check.sh "$out" >/dev/null
if grep -q ': error:' "$out/errors.txt"; then echo "main does not compile: $out/errors.txt"; exit 1; fi
rm -rf "$out/test-classes" && mkdir -p "$out/test-classes/com/android/tools"
cp -r src/test/resources/. "$out/test-classes/"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$out/res.ap_
android_custom_package=com.ralsavex.check
P
cp=$(cat build/classpath.txt)
if [ $# -eq 0 ]; then
  find src/test/java -name '*.java' > "$out/tests.txt"
else  # the host and the given test classes only, so that others' half-written tests don't block
  { echo src/test/java/com/ralsavex/check/TestApp.java; echo src/test/java/com/ralsavex/check/ShadowOkUrlFactory.java
    for t in "$@"; do echo "src/test/java/${t//.//}.java"; done; } | sort -u > "$out/tests.txt"
fi
javac -nowarn -encoding UTF-8 -source 8 -target 8 -proc:none -sourcepath src/test/java -cp "$out/classes:$cp" -d "$out/test-classes" @"$out/tests.txt" || exit 1
tests=("$@")
if [ ${#tests[@]} -eq 0 ]; then
  tests=($(cd src/test/java && grep -rl '@Test' --include='*Test.java' . | sed 's|^\./||; s|\.java$||; s|/|.|g'))
fi
java -Drobolectric.usePreinstrumentedJars=false -Drobolectric.bindRealServices=true -cp "$out/test-classes:$out/classes:$cp" org.junit.runner.JUnitCore "${tests[@]}"
