#!/usr/bin/env bash
# README's start command: the backend stand-in, then the app under Robolectric as a user starts it
# (CurrApplication from the manifest, then the launcher activity). Prints what the home screen shows
# and, where Robolectric's native graphics can draw (Linux x86_64), writes target/home.png.
set -euo pipefail
cd "$(dirname "$0")/.."
mode=LEGACY
[ "$(uname -s)-$(uname -m)" = Linux-x86_64 ] && mode=NATIVE
mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false -Drobolectric.graphicsMode=$mode
