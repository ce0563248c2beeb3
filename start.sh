#!/usr/bin/env bash
# Starts the app in Robolectric from its launcher activity with the statuses folder filled from
# FOLDER, prints what the home strip shows and writes a PNG of the home screen.
# Usage: bash start.sh FOLDER [PNG]
set -euo pipefail
statuses=$(cd "$1" && pwd)
screenshot=$(realpath -m "${2:-home.png}")
cd "$(dirname "$0")"
mvn -q -B -Dstyle.color=never test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false \
  -Dstatuses="$statuses" -Dscreenshot="$screenshot" 2>&1 | grep -v 'Robolectric\] WARN'
