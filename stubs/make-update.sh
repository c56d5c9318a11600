#!/usr/bin/env bash
# Stand-in for an update published on the update site: builds stubs/SampleApp.java into
# DosareJuridicePC.jar and packs it, with one library file in lib/, as the archive that the
# updater downloads: FOLDER/soft/DosareJuridicePC.zip, for stubs/UpdateSite.java to serve.
# Usage: bash stubs/make-update.sh FOLDER
set -euo pipefail
folder=$(realpath -m "${1:?usage: make-update.sh FOLDER}")
work=$(mktemp -d)
trap 'rm -rf "$work"' EXIT
javac -d "$work/classes" "$(dirname "$0")/SampleApp.java"
mkdir -p "$work/update/lib" "$folder/soft"
jar --create --file "$work/update/DosareJuridicePC.jar" --main-class SampleApp -C "$work/classes" .
echo "sample library of the update" > "$work/update/lib/sample-lib.txt"
rm -f "$folder/soft/DosareJuridicePC.zip"
jar --create --no-manifest --file "$folder/soft/DosareJuridicePC.zip" -C "$work/update" .
echo "Sample update: $folder/soft/DosareJuridicePC.zip"
