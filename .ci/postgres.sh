#!/usr/bin/env bash
# Installs (once) and starts Debian's PostgreSQL, with role and database bpms_jdbc (password bpms_jdbc)
# on localhost:5432, for the JDBC connector's stored-procedure test. Quick when already there.
set -euo pipefail
if ! ls /usr/lib/postgresql/*/bin/postgres >/dev/null 2>&1; then
  apt-get update -qq
  DEBIAN_FRONTEND=noninteractive apt-get install -y -qq postgresql >/dev/null
fi
V=$(ls /usr/lib/postgresql | sort -n | tail -1)
pg_lsclusters -h | grep -q "^$V main" || pg_createcluster "$V" main >/dev/null
pg_lsclusters -h | grep -q "^$V main .* online" || pg_ctlcluster "$V" main start
sql() { su postgres -c "psql -v ON_ERROR_STOP=1 -qtAc \"$1\""; }
[ "$(sql "select 1 from pg_roles where rolname='bpms_jdbc'")" = 1 ] || sql "create role bpms_jdbc login password 'bpms_jdbc'"
[ "$(sql "select 1 from pg_database where datname='bpms_jdbc'")" = 1 ] || sql "create database bpms_jdbc owner bpms_jdbc"
