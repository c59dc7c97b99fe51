#!/usr/bin/env bash
# Unpacks every AAR in $1 into a folder of its own, and its classes.jar and libs/*.jar into $2,
# since Maven puts no AAR on a class path. Called by pom.xml.
set -euo pipefail
aars="$1"
classes="$2"
mkdir -p "$classes"
for aar in "$aars"/*.aar; do
    [ -e "$aar" ] || continue
    dir="${aar%.aar}"
    [ -d "$dir" ] && continue
    mkdir -p "$dir"
    (cd "$dir" && jar xf "$aar")
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -e "$jar" ] && (cd "$classes" && jar xf "$jar" && rm -rf META-INF/MANIFEST.MF)
    done
done
exit 0
