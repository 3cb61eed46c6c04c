#!/usr/bin/env bash
# The start command: builds the app, then runs AppStart (the stand-in server and the app under
# Robolectric) with standard input passed through, so lines like `click btn_login` drive it.
# `build/start.sh server` runs the stand-in server alone instead.
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -B -q -o test-compile dependency:build-classpath -Dmdep.outputFile=target/test-cp.txt -Dmdep.includeScope=test
cp="target/test-classes:target/classes:$(cat target/test-cp.txt)"
if [ "${1:-}" = server ]; then
    exec java -cp "$cp" com.zalralio.stubserver.StubServer
fi
exec java -Xmx3g -Drobolectric.usePreinstrumentedJars=false -Djava.io.tmpdir=target/tmp \
    -cp "$cp" org.junit.runner.JUnitCore com.zalralio.easyshipmentship.AppStart
