#!/bin/bash
# One command on a clean Debian checkout: installs the machine packages the build and the tests
# need when they are missing (needs root, as on CI), then builds and runs every test.
set -euo pipefail
cd "$(dirname "$0")/.."
need=()
command -v aapt   >/dev/null || need+=(aapt)
command -v unzip  >/dev/null || need+=(unzip)
command -v ffmpeg >/dev/null || need+=(ffmpeg)
[ -f /usr/share/android-framework-res/framework-res.apk ] || need+=(android-framework-res)
if [ ${#need[@]} -gt 0 ]; then
  apt-get update -q
  DEBIAN_FRONTEND=noninteractive apt-get install -y -q "${need[@]}"
fi
exec mvn -B test "$@"
