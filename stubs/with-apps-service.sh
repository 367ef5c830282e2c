#!/bin/bash
# Runs a command with the stand-in apps service (apps-service/AppsServer.java) serving
# https://apps-service.example on 127.0.0.1:443, then stops the service.
# The key store that it makes is the trust store of the test JVM (see pom.xml).
set -e
cd "$(dirname "$0")/apps-service"
if [ ! -f keystore.p12 ]; then
    keytool -genkeypair -alias apps-service -keyalg RSA -validity 3650 -dname CN=apps-service.example \
        -ext SAN=dns:apps-service.example -storetype PKCS12 -keystore keystore.p12 \
        -storepass changeit -keypass changeit
fi
java AppsServer.java keystore.p12 changeit files &
server=$!
trap 'kill $server' EXIT
for i in $(seq 100); do
    (exec 3<>/dev/tcp/127.0.0.1/443) 2>/dev/null && break
    kill -0 $server
    sleep 0.2
done
cd ../..
"$@"
