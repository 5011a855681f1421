#!/bin/sh
# Prepares the Android libraries and resources (scripts/prep.py), then runs Maven: scripts/build.sh test
set -e
cd "$(dirname "$0")/.."
python3 scripts/prep.py
exec mvn -B --no-transfer-progress "$@"
