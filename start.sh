#!/usr/bin/env bash
# Builds GIM, starts the server stand-in on 127.0.0.1:$PORT (default 8765) and opens the MIDlet in the
# MicroEmulator phone window (240x320) with a JAD whose baseurl points at it.
set -euo pipefail
cd "$(dirname "$0")"
PORT=${PORT:-8765}
mvn -q -B compile dependency:build-classpath -Dmdep.outputFile=target/cp.txt
CP=target/classes:$(cat target/cp.txt)
java -cp "$CP" stubs.server.StubServer "$PORT" &
SERVER=$!
trap 'kill $SERVER' EXIT
sed "s#^baseurl: .*#baseurl: http://127.0.0.1:$PORT/#" gim.jad > target/gim.jad
java -cp "$CP" org.microemu.app.Main --resizableDevice 240 320 --propertiesjad target/gim.jad app.midlet.AppMidlet
