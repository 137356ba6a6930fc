#!/usr/bin/env bash
# Starts the stand-in for the HR web service (which can't be had) on a port, default 8080.
# Compiles first when its classes are missing or older than its sources.
set -euo pipefail
cd "$(dirname "$0")/../.."
main=target/test-classes/stubserver/StubServer.class
if [ ! -f "$main" ] || [ -n "$(find stubs/server/stubserver -newer "$main")" ]; then mvn -q test-compile; fi
[ -f target/server.classpath ] || mvn -q dependency:build-classpath -DincludeArtifactIds=gson -Dmdep.outputFile=target/server.classpath
exec java -cp "target/test-classes:$(cat target/server.classpath)" stubserver.StubServer "${1:-8080}"
