#!/bin/bash
# Starts the app in its host (Robolectric) the way the launcher or the system would; see the README.
# Usage: bash start.sh [component] [extras]     e.g. bash start.sh .settings.SettingActivity
#        component: empty (launcher activity), a class name (activity, service, receiver, provider, app widget
#        provider; a leading dot means the app's package), or bind:<service>; extras: "key=value;key:i=1;key:b=true".
#        More: -Daction=... for a receiver, -Duri=content://... for a provider, -Dlayout=<initial widget layout>.
cd "$(dirname "$0")"
start=${1:-}; extras=${2:-}; shift $(( $# > 2 ? 2 : $# ))
exec mvn -q -pl assistant -am test -Dtest=AppHost -Dsurefire.failIfNoSpecifiedTests=false -DtrimStackTrace=false \
  -Dstart="$start" -Dextras="$extras" -Dshot="$PWD/assistant/target/start.png" "$@"
