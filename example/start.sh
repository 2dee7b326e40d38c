#!/usr/bin/env bash
# The start: the stand-in SDK server (stubs/sdkserver) on the port of login_url, then the launcher
# (example/Launcher) in which Robolectric, the host here, creates MainApplication.
set -eu
cd "$(dirname "$0")/.."
port=$(sed -n 's#^login_url=http://localhost:\([0-9]*\)/.*#\1#p' src/main/assets/apk_info.cnf)
mkdir -p target
java stubs/sdkserver/SdkServer.java "$port" stubs/sdkserver/ad_config.json target/sdk-server-users.properties &
server=$!
trap 'kill $server 2>/dev/null' EXIT
for i in $(seq 100); do
    (echo > "/dev/tcp/localhost/$port") 2>/dev/null && break
    sleep 0.2
done
mvn -q -Pstart test
