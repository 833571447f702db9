#!/usr/bin/env bash
# Starts the program in Robolectric (src/test/java/run/ShowApp.java), as Android would, with the stand-in
# server and the MQTT broker running. Usage: bash build/run.sh [LINK] [--click ID,ID...]
#   bash build/run.sh                               first start: splash, then the privacy page
#   bash build/run.sh --click tv_sure,tg_bottom_tabs/1   ... accept it, then the workbench tab: the menu from the server
#   bash build/run.sh geoapp://ssx/investigation --click tv_sure
# Prints each screen's class and visible text; PNGs go to target/screens/.
set -euo pipefail
cd "$(dirname "$0")/.."
link=""; click=""
while [ $# -gt 0 ]; do
  case "$1" in --click) click=$2; shift 2 ;; *) link=$1; shift ;; esac
done
bash build/test.sh -Dtest=ShowApp -Dsurefire.failIfNoSpecifiedTests=false \
  -Dapp.link="$link" -Dapp.click="$click" -DredirectTestOutputToFile=false -DtrimStackTrace=false
