#!/bin/bash
# Starts the host stand-in (bdjhost.Host) on a disc folder, with the run-time flags of the build.
# usage: stubs/host.sh DISC_FOLDER [DATA_FOLDER]     (after mvn package; under xvfb-run -a without a display)
top=$(cd "$(dirname "$0")/.." && pwd)
exec java --patch-module java.desktop="$top/target/patch/java.desktop" \
  --patch-module jdk.unsupported="$top/target/patch/jdk.unsupported" \
  --add-exports java.base/sun.security.pkcs=ALL-UNNAMED --add-exports java.base/sun.security.util=ALL-UNNAMED \
  --add-exports java.base/sun.security.x509=ALL-UNNAMED \
  -Djava.security.policy=="$top/stubs/bdj.policy" -Djava.library.path="$top/target/native" \
  -cp "$top/target/classes" bdjhost.Host "$@"
