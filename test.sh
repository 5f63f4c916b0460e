#!/usr/bin/env bash
# The test command: starts the program (start.sh: install root, MariaDB, Tomcat on localhost), runs
# mvn -B verify against it, then stops it.
set -euo pipefail
cd "$(dirname "$0")"
bash start.sh
trap 'bash stop.sh' EXIT
mvn -B verify
