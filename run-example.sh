#!/usr/bin/env bash
# Starts the SDK server stand-in on 127.0.0.1, runs the example host game (example/) under Robolectric against it,
# then stops the server. Usage: bash run-example.sh [port]
set -euo pipefail
cd "$(dirname "$0")"
PORT=${1:-8090}
mvn -B -q test-compile dependency:build-classpath -Dmdep.outputFile=target/cp.txt
java -cp "target/classes:$(cat target/cp.txt)" com.valnonor.server.SdkServer "$PORT" &
trap 'kill $!' EXIT
for i in $(seq 50); do (exec 3<>/dev/tcp/127.0.0.1/$PORT) 2>/dev/null && break; sleep 0.2; done
mvn -B -q surefire:test -Dtest=RunExample -Dvalnonor.server=http://127.0.0.1:$PORT
