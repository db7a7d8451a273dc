#!/usr/bin/env bash
# Starts the app as its host would (stubs/host/host/AppHost.java under Robolectric), with the
# replacement server. Usage: bash tools/start.sh
# Screenshots go to target/screens/; taps and opened links are read from standard input (type "quit" to stop).
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -q -B test-compile dependency:build-classpath -Dmdep.outputFile=target/test-classpath.txt -Dmdep.includeScope=test </dev/null
rm -rf target/screens
exec java -Drobolectric.usePreinstrumentedJars=false -Xmx3g --add-opens java.base/java.io=ALL-UNNAMED \
  -Dhttp.proxyHost=localhost -Dhttp.proxyPort=18765 -Dstub.storage.dir=target/storage \
  -cp "target/test-classes:target/classes:$(cat target/test-classpath.txt)" org.junit.runner.JUnitCore host.AppHost
