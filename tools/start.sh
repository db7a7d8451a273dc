#!/usr/bin/env bash
# Starts the app as its host would (stubs/host/host/AppHost.java under Robolectric), with the
# replacement server. Usage: bash tools/start.sh [https://applink.example/SLUG]
# Screenshots go to target/screens/; taps are read from standard input (type "quit" to stop).
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -q -B test-compile dependency:build-classpath -Dmdep.outputFile=target/test-classpath.txt -Dmdep.includeScope=test
rm -rf target/screens
exec java -Drobolectric.usePreinstrumentedJars=false -Xmx3g -Dhost.link="${1:-}" \
  -cp "target/test-classes:target/classes:$(cat target/test-classpath.txt)" org.junit.runner.JUnitCore host.AppHost
