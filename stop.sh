#!/usr/bin/env bash
# Stops the Tomcat and MariaDB that start.sh started.
cd "$(dirname "$0")"
T=$(pwd)/target
CB=$T/tomcat
if [ -f "$CB/tomcat.pid" ]; then
  CATALINA_HOME=/usr/share/tomcat10 CATALINA_BASE="$CB" CATALINA_PID="$CB/tomcat.pid" \
    /usr/share/tomcat10/bin/catalina.sh stop 30 -force >/dev/null 2>&1
  rm -f "$CB/tomcat.pid"
fi
if [ -f "$T/mariadb.pid" ]; then
  mariadb-admin --socket="$T/mariadb.sock" -uroot shutdown 2>/dev/null || kill "$(cat "$T/mariadb.pid")" 2>/dev/null
fi
echo "stopped"
