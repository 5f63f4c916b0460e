#!/usr/bin/env bash
# Builds the platform, assembles the install root under target/mrc-root from the skeleton in install/,
# starts MariaDB and Tomcat 10 on localhost with both contexts (/mrcjava and /mrcwebgui) and leaves them
# running. stop.sh stops them. Settings: MRC_HTTP_PORT (8080), MRC_DB_PORT (3306), MRC_SMS_PORT (3026: the SMS
# receiver on this machine that Tomcat's Nexmo client posts to).
set -euo pipefail
cd "$(dirname "$0")"
T=$(pwd)/target
ROOT=$T/mrc-root
PORT=${MRC_HTTP_PORT:-8080}
DBPORT=${MRC_DB_PORT:-3306}
SMSPORT=${MRC_SMS_PORT:-3026}
SOCK=$T/mariadb.sock

need=()
[ -x /usr/sbin/mariadbd ] || need+=(mariadb-server)
[ -x /usr/share/tomcat10/bin/catalina.sh ] || need+=(tomcat10)
command -v curl >/dev/null || need+=(curl)
command -v mvn >/dev/null || need+=(maven)
command -v javac >/dev/null || need+=(openjdk-17-jdk-headless)
if [ ${#need[@]} -gt 0 ]; then
  apt-get update -q && DEBIAN_FRONTEND=noninteractive apt-get install -y -q "${need[@]}"
  # the packages' own services would hold the ports: this program runs its own server of each
  for s in tomcat10 mariadb; do service "$s" stop >/dev/null 2>&1 || true; done
fi

mvn -B -q package -DskipTests
war=$T/mrc-platform-1.0-SNAPSHOT

# Install root: the skeleton's files where they are missing (the code rewrites some of them, web.xml
# among them), the compiled classes and jars in both contexts. Generated apps are written here.
mkdir -p "$ROOT"
cp -rn install/. "$ROOT"/
for f in $(grep -rl '@MRC_ROOT@\|@MRC_DB_PORT@\|@MRC_HTTP_PORT@' "$ROOT" --include='*.properties' --include='*.xml' || true); do
  sed -i "s#@MRC_ROOT@#$ROOT#g; s#@MRC_DB_PORT@#$DBPORT#g; s#@MRC_HTTP_PORT@#$PORT#g" "$f"
done
# MRCWORKLIB's run-time menu: the distribution's files, as GARTANIA.oth.MRCMENUCreator copies them into a library.
menu=install/proddata/distribution/runtime-menu/menuv4
for f in mrcMenu.java mrcmenup.xml mrcmenu.html mrcmenu_mob.html mrcmenu_tab.html mrcmenu-card-layout.html $(cd $menu && echo mrcmenu-for-*.html); do
  [ -f "$ROOT/mrcjava/WEB-INF/classes/MRCWORKLIB/$f" ] ||
    sed 's/MRCJAVALIB/MRCWORKLIB/g' "$menu/$f" > "$ROOT/mrcjava/WEB-INF/classes/MRCWORKLIB/$f"
done
for ctx in mrcjava mrcwebgui; do
  mkdir -p "$ROOT/$ctx/WEB-INF/lib" "$ROOT/$ctx/WEB-INF/classes" "$ROOT/$ctx/temp"
  rm -rf "$ROOT/$ctx/WEB-INF/lib" && cp -a "$war/WEB-INF/lib" "$ROOT/$ctx/WEB-INF/lib"
  cp -a "$war/WEB-INF/classes/." "$ROOT/$ctx/WEB-INF/classes/"
done
mkdir -p "$ROOT/proddata/lib" "$ROOT/proddata/languages/en_US" "$ROOT/proddata/languages/fr" "$ROOT/mrcjava/mrcclasses/mrc-graph-templates/custom"

# MariaDB on localhost, its data under target/; the repository schema is loaded on first start.
if ! mariadb-admin --socket="$SOCK" -uroot ping >/dev/null 2>&1; then
  fresh=
  if [ ! -d "$T/mariadb/mysql" ]; then
    mariadb-install-db --no-defaults --datadir="$T/mariadb" --user="$(id -un)" \
      --auth-root-authentication-method=normal >"$T/mariadb-install.log" 2>&1
    fresh=1
  fi
  # ANSI_QUOTES: the repository code quotes column names in double quotes ("CSAT#R", the JSON spec writers).
  nohup /usr/sbin/mariadbd --no-defaults --datadir="$T/mariadb" --socket="$SOCK" --port="$DBPORT" \
    --bind-address=127.0.0.1 --lower-case-table-names=1 --pid-file="$T/mariadb.pid" \
    --sql-mode=ANSI_QUOTES,STRICT_TRANS_TABLES,ERROR_FOR_DIVISION_BY_ZERO,NO_AUTO_CREATE_USER,NO_ENGINE_SUBSTITUTION \
    --log-error="$T/mariadb.err" --user="$(id -un)" >/dev/null 2>&1 &
  for i in $(seq 1 60); do mariadb-admin --socket="$SOCK" -uroot ping >/dev/null 2>&1 && break; sleep 1; done
  if [ -n "$fresh" ]; then
    for f in src/main/resources/sql/*.sql; do mariadb --socket="$SOCK" -uroot < "$f"; done
  fi
fi

# The definitions of the dictionary and application library tables (GARTANIA/oth/fennelin.ser, mrcdctapp.ser)
# and the application library's rows (proddata/conf/mrcappllib_data.ser), which new libraries are made from:
# com.fennelin.FennelinMeta writes them from the loaded repository.
oth=$ROOT/mrcwebgui/WEB-INF/classes/GARTANIA/oth
if [ -n "${fresh:-}" ] || [ ! -f "$oth/fennelin.ser" ]; then
  (cd "$oth" && java -cp "$ROOT/mrcwebgui/WEB-INF/classes:$ROOT/mrcwebgui/WEB-INF/lib/*" com.fennelin.FennelinMeta \
    "jdbc:mysql://localhost:$DBPORT/MRCWORKLIB?databaseTerm=SCHEMA" mrc mrc \
    "$ROOT/mrcwebgui/WEB-INF/classes/mrcUpdateDD.xml" "$ROOT/proddata/conf/mrcappllib_data.ser") >"$T/fennelinmeta.log" 2>&1
  cp "$oth"/fennelin.ser "$oth"/mrcdctapp.ser "$ROOT/mrcjava/WEB-INF/classes/GARTANIA/oth/"
fi

# Tomcat 10 from Debian, its base under target/tomcat, one context file per web context.
CB=$T/tomcat
mkdir -p "$CB/conf/Catalina/localhost" "$CB/logs" "$CB/temp" "$CB/work" "$CB/webapps"
# the code looks for Tomcat (its logs) beside the contexts in the install root (RALVOLIO.MessageLogger)
ln -sfn "$CB" "$ROOT/tomcat"
cp -n /usr/share/tomcat10/etc/* "$CB/conf/"
sed -i "s/port=\"8080\"/port=\"$PORT\"/; /AprLifecycleListener/d" "$CB/conf/server.xml"
for ctx in mrcjava mrcwebgui; do
  echo "<Context docBase=\"$ROOT/$ctx\"/>" > "$CB/conf/Catalina/localhost/$ctx.xml"
done
# The code sends the browser (and its own fetches) to the builder under its older path /webapp/mrc/...:
# the host redirects those to the builder's context /mrcwebgui/...
grep -q RewriteValve "$CB/conf/server.xml" ||
  sed -i 's#</Host>#  <Valve className="org.apache.catalina.valves.rewrite.RewriteValve"/>\n      </Host>#' "$CB/conf/server.xml"
echo 'RewriteRule ^/webapp/mrc/(.*)$ /mrcwebgui/$1 [R,L]' > "$CB/conf/Catalina/localhost/rewrite.config"
export CATALINA_HOME=/usr/share/tomcat10 CATALINA_BASE="$CB" CATALINA_PID="$CB/tomcat.pid"
export CATALINA_OPTS="-Xmx2g -Dfile.encoding=UTF-8 -Dnexmo.sms.url=http://localhost:$SMSPORT/sms/json"
if [ -f "$CB/tomcat.pid" ] && kill -0 "$(cat "$CB/tomcat.pid")" 2>/dev/null; then
  echo "Tomcat is running already (stop.sh stops it)"
else
  rm -f "$CB/tomcat.pid"
  /usr/share/tomcat10/bin/catalina.sh start >/dev/null
fi
for i in $(seq 1 180); do
  curl -s -o /dev/null "http://localhost:$PORT/mrcjava/" && curl -s -o /dev/null "http://localhost:$PORT/mrcwebgui/" && break
  sleep 1
done
echo "builder:  http://localhost:$PORT/mrcwebgui/servlet/GARTANIA.MRC001"
echo "run time: http://localhost:$PORT/mrcjava/servlet/mrc.Login?lib=MRCWORKLIB"
echo "logs:     $CB/logs/catalina.out"
