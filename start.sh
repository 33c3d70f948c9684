#!/usr/bin/env bash
# The start: builds, then runs the app in Robolectric with the server stand-in; each argument is a step (README).
set -e
cd "$(dirname "$0")"
mvn -q -B test-compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt -Dmdep.includeScope=test
exec java -Drobolectric.usePreinstrumentedJars=false --add-opens java.base/java.io=ALL-UNNAMED \
  -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=9 -Dhttps.proxyHost=127.0.0.1 -Dhttps.proxyPort=9 \
  -cp "target/test-classes:target/classes:$(cat target/classpath.txt)" com.telnono.standards.Start "$@"
