#!/usr/bin/env bash
# Developer aid: compile in a private build folder and list the compiler errors, optionally only those
# whose path contains FILTER.  usage: build-support/dev-errors.sh BUILD_DIR [FILTER]
set -uo pipefail
cd "$(dirname "$0")/.."
dir=$1 filter=${2:-}
mvn -B -o compile -Dbuild.dir="$dir" -Dkotlin.compiler.incremental=true > "$dir.log" 2>&1
grep -E '^\[ERROR\] /.*\.(kt|java):' "$dir.log" | sed 's/^\[ERROR\] //' | sed "s#$dir/app-sources/#src/main/java/#;s#$PWD/##" | grep -F -- "$filter" | sort -u
grep -q 'BUILD SUCCESS' "$dir.log" && echo BUILD SUCCESS
