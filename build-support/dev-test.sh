#!/usr/bin/env bash
# Developer aid: run some tests in a private build folder, compiling incrementally.
# usage: build-support/dev-test.sh BUILD_DIR TESTS   (TESTS as surefire's -Dtest, e.g. StartTest or 'Login*')
set -uo pipefail
cd "$(dirname "$0")/.."
dir=$1 tests=$2
mvn -B -o test -Dbuild.dir="$dir" -Dkotlin.compiler.incremental=true -Dtest="$tests" -Dsurefire.failIfNoSpecifiedTests=false > "$dir.log" 2>&1
grep -E '^\[ERROR\] /.*\.(kt|java):' "$dir.log" | sed "s#$dir/app-sources/#src/main/java/#;s#$PWD/##" | sort -u | head -50
grep -E 'Tests run:|BUILD' "$dir.log" | tail -3
for f in "$dir"/surefire-reports/*.txt; do [ -f "$f" ] && grep -q 'FAILURE\|ERROR' "$f" && grep -v '^\s*at \(org.junit\|java.base\|jdk.internal\|org.robolectric.internal\|org.apache.maven\)' "$f" | head -60; done
