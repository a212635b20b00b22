#!/usr/bin/env bash
# Developer's compile check, apart from Maven so that several can run at once: makes R into
# OUT/gen from src/main/res and compiles src/main/java and stubs/java into OUT/classes.
# Errors go to OUT/errors.txt; a path filter (grep -E pattern) prints the count for that part.
# usage: tools/check.sh OUT [path-pattern]
set -uo pipefail
cd "$(dirname "$0")/.."
out=${1:?OUT}; pat=${2:-.}
[ -f build/lib/aars.jar ] || tools/prepare.sh
[ -f build/classpath.txt ] || mvn -q -B dependency:build-classpath -Dmdep.outputFile=build/classpath.txt -Dmdep.includeScope=test >/dev/null
rm -rf "$out" && mkdir -p "$out/gen" "$out/classes"
res_args=() packages=()
for d in build/aar/*/; do
  if [[ $d == build/aar/androidx.core.* ]]; then packages+=(androidx.core); res_args+=(-S build/androidx-core-ids); continue; fi
  if [ -n "$(find "$d/res" -type f 2>/dev/null | head -1)" ]; then
    res_args+=(-S "$d/res"); packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
packages+=(com.ralsavex.uilib com.ralsavex.modulecheckpublish com.ralsavex.check.support
  com.ralsavex.moudlecheckdialog.modulelib com.ralsavex.check.base com.ralsavex.base
  com.ralsavex.checkorder com.ralsavex.check.login)
extra=$(IFS=:; echo "${packages[*]}")
if ! aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J "$out/gen" --extra-packages "$extra" $( [ -d src/main/assets ] && echo -A src/main/assets ) -F "$out/res.ap_" > "$out/aapt.txt" 2>&1; then
  echo "aapt failed:"; cat "$out/aapt.txt"; exit 1
fi
excludes=$(sed -n '/<excludes>/,/<\/excludes>/p' pom.xml | sed -n 's:.*<exclude>\(.*\)</exclude>.*:\1:p')
find src/main/java stubs/java "$out/gen" -name '*.java' | python3 -c '
import sys, fnmatch, re
ex = [l for l in sys.argv[1].split("\n") if l]
def glob(p):  # maven-style ** glob to regex
    r = re.escape(p).replace(r"\*\*/", "(.*/)?").replace(r"\*\*", ".*").replace(r"\*", "[^/]*")
    return re.compile(".*/src/main/java/" + r + "$")
rx = [glob(p) for p in ex]
for f in sys.stdin.read().split():
    if not any(r.match("/" + f) for r in rx): print(f)
' "$excludes" > "$out/sources.txt"
javac -nowarn -encoding UTF-8 -source 8 -target 8 -Xmaxerrs 100000 -proc:none -cp "$(cat build/classpath.txt)" \
  -d "$out/classes" @"$out/sources.txt" > "$out/errors.txt" 2>&1
echo "total errors: $(grep -c ': error:' "$out/errors.txt")"
echo "errors matching '$pat': $(grep ': error:' "$out/errors.txt" | grep -cE "$pat")"
