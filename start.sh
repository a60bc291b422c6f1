#!/bin/bash
# Starts the program: builds it, then the backend stand-in and the launcher activity under Robolectric (the app's
# host here, with the bracelet stand-in), and prints what the screen shows.
set -euo pipefail
cd "$(dirname "$0")"
PORT=${BACKEND_PORT:-18080}
mvn -q -DskipTests test-compile dependency:build-classpath -Dmdep.includeScope=test -Dmdep.outputFile=target/classpath.txt
exec java -Dfile.encoding=UTF-8 -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=$PORT -Dbackend.port=$PORT -Drobolectric.usePreinstrumentedJars=false \
    -cp target/test-classes:target/classes:$(cat target/classpath.txt) standin.Start "$@"
