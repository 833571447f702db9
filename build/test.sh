#!/usr/bin/env bash
# Builds the app and runs every test: installs what the build needs from Debian when missing
# (aapt, android-framework-res, mosquitto), starts the MQTT broker on 127.0.0.1:1883, then `mvn test`.
set -euo pipefail
cd "$(dirname "$0")/.."
need=()
command -v aapt >/dev/null || need+=(aapt)
[ -f /usr/share/android-framework-res/framework-res.apk ] || need+=(android-framework-res)
command -v mosquitto >/dev/null || need+=(mosquitto)
if [ ${#need[@]} -gt 0 ]; then
  apt-get update -qq && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq "${need[@]}" >/dev/null
fi
if ! (exec 3<>/dev/tcp/127.0.0.1/1883) 2>/dev/null; then
  mosquitto -p 1883 -d 2>/dev/null || (mosquitto -p 1883 >/dev/null 2>&1 &)
fi
mvn -B -ntp test "$@"
