#!/usr/bin/env bash
# Builds the server and runs its tests on a clean checkout: installs MariaDB and Redis from
# Debian's packages where missing, starts them, creates the database and user that
# conf/mysql.json names, loads conf/schema.sql, then runs Maven.
set -euo pipefail
cd "$(dirname "$0")"

if ! command -v mariadbd >/dev/null || ! command -v redis-server >/dev/null; then
  apt-get update -qq
  DEBIAN_FRONTEND=noninteractive apt-get install -y -qq mariadb-server redis-server >/dev/null
fi
if ! mysqladmin ping >/dev/null 2>&1; then
  service mariadb start >/dev/null
fi
for _ in $(seq 30); do mysqladmin ping >/dev/null 2>&1 && break; sleep 1; done
redis-cli ping >/dev/null 2>&1 || redis-server --daemonize yes >/dev/null

mysql -uroot <<'SQL'
CREATE DATABASE IF NOT EXISTS monitorserver;
CREATE USER IF NOT EXISTS 'monitor'@'%' IDENTIFIED BY 'monitor';
GRANT ALL PRIVILEGES ON monitorserver.* TO 'monitor'@'%';
SQL
mysql -uroot monitorserver < conf/schema.sql

mvn -B package "$@"
