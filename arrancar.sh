#!/usr/bin/env bash
# Arranca la app como lo haría un teléfono: SplashActivity bajo Robolectric, carga del contenido y
# HomeActivity, dos veces (primer arranque y siguiente). Imprime lo que muestra la pantalla.
# Levanta antes el servidor de contenido de stubs/ y apunta la app a él con el proxy HTTP de la JVM.
set -euo pipefail
cd "$(dirname "$0")"
PUERTO=${PUERTO:-8089}
JVM=""

if [ -f stubs/ServidorContenido.java ]; then
    java stubs/ServidorContenido.java "$PUERTO" src/main/assets/contenido &
    STUB=$!
    trap 'kill $STUB 2>/dev/null' EXIT
    for i in $(seq 50); do
        (exec 3<>/dev/tcp/127.0.0.1/"$PUERTO") 2>/dev/null && break
        sleep 0.2
    done
    JVM="-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=$PUERTO"
fi

mvn -B -q test -Dtest=Arranque -Dsurefire.failIfNoSpecifiedTests=false -Dapp.jvm="$JVM"
