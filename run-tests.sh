#!/usr/bin/env bash
# One command from a clean checkout: installs Debian's aapt and android-framework-res when missing, then builds and tests.
set -euo pipefail
cd "$(dirname "$0")"
if ! command -v aapt >/dev/null 2>&1 || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
  SUDO=""; [ "$(id -u)" -ne 0 ] && SUDO="sudo"
  $SUDO apt-get update -qq
  DEBIAN_FRONTEND=noninteractive $SUDO apt-get install -y -qq aapt android-framework-res >/dev/null
fi
command -v mvn >/dev/null 2>&1 || { apt-get update -qq; DEBIAN_FRONTEND=noninteractive apt-get install -y -qq maven >/dev/null; }
# -B (not -q): keeps Surefire's "Tests run: N, Failures: ..." closing lines in the output
exec mvn -B test "$@"
