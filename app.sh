#!/usr/bin/env bash
# ./app.sh test  - installs what is missing, starts microsocks, builds and runs the tests
# ./app.sh start - installs what is missing and runs the app in its host, Robolectric
set -euo pipefail
cd "$(dirname "$0")"
if ! command -v aapt >/dev/null || ! command -v microsocks >/dev/null \
        || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
    apt-get update
    apt-get install -y aapt android-framework-res microsocks
fi
case "${1:-test}" in
    test)
        # The tunnel tests dial out through this SOCKS5 proxy, as the backend's accounts name it.
        microsocks -i 127.0.0.1 -p 1080 -u s5user -P s5pass >/dev/null 2>&1 &
        trap 'kill $! 2>/dev/null || true' EXIT
        mvn -B test
        ;;
    start)
        mvn -B -q test-compile exec:exec@app
        ;;
esac
