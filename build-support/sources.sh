#!/usr/bin/env bash
# Copies the app's sources (SRC) to DEST, leaving out the files listed in EXCLUDED (one path a line,
# relative to SRC; '#' starts a comment): first-commit files that do not compile yet, or that stand twice.
# usage: sources.sh SRC DEST EXCLUDED
set -euo pipefail
src=$1 dest=$2 excluded=$3
rm -rf "$dest"
mkdir -p "$dest"
cp -rp "$src"/. "$dest"/
n=0
while read -r line; do
  line=${line%%#*}
  line=$(echo "$line" | xargs)
  [ -n "$line" ] || continue
  rm -f "$dest/$line"
  n=$((n + 1))
done < "$excluded"
echo "[sources] $(find "$dest" -name '*.java' -o -name '*.kt' | wc -l) source files, $n left out"
