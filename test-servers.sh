#!/usr/bin/env bash
# Installs (when missing) and starts the MariaDB and PostgreSQL servers the tests use, on localhost,
# each with the user, password and database "dbutils". Run it as root; running it again does no harm.
set -euo pipefail
if ! dpkg -s mariadb-server postgresql >/dev/null 2>&1; then
    apt-get update
    DEBIAN_FRONTEND=noninteractive apt-get install -y mariadb-server postgresql
fi
service mariadb start
service postgresql start
mariadb -e "CREATE DATABASE IF NOT EXISTS dbutils;
    CREATE USER IF NOT EXISTS 'dbutils'@'localhost' IDENTIFIED BY 'dbutils';
    GRANT ALL ON dbutils.* TO 'dbutils'@'localhost';"
cd /tmp
su postgres -c "psql -v ON_ERROR_STOP=1 -q" <<'SQL'
SELECT 'CREATE ROLE dbutils LOGIN PASSWORD ''dbutils'''
    WHERE NOT EXISTS (SELECT FROM pg_roles WHERE rolname = 'dbutils') \gexec
SELECT 'CREATE DATABASE dbutils OWNER dbutils'
    WHERE NOT EXISTS (SELECT FROM pg_database WHERE datname = 'dbutils') \gexec
SQL
