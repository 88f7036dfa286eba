#!/usr/bin/env bash
# Runs OpenLDAP's slapd on 127.0.0.1 as the directory behind the LDAP authenticators (tests and
# the README's start): "slapd.sh start DIR PORT SUFFIX ROOTPW" writes a config and an empty
# database under DIR and starts slapd; "slapd.sh stop DIR" stops it.
set -euo pipefail
cmd=$1 dir=$2
if [ "$cmd" = stop ]; then
  [ -f "$dir/slapd.pid" ] && kill "$(cat "$dir/slapd.pid")" || true
  exit 0
fi
port=$3 suffix=$4 rootpw=$5
command -v slapd >/dev/null || PATH=$PATH:/usr/sbin
mkdir -p "$dir/db"
cat > "$dir/slapd.conf" <<CONF
include /etc/ldap/schema/core.schema
include /etc/ldap/schema/cosine.schema
include /etc/ldap/schema/inetorgperson.schema
pidfile $dir/slapd.pid
modulepath /usr/lib/ldap
moduleload back_mdb
database mdb
maxsize 10485760
suffix "$suffix"
rootdn "cn=admin,$suffix"
rootpw $rootpw
directory $dir/db
CONF
slapd -f "$dir/slapd.conf" -h "ldap://127.0.0.1:$port/"
for i in $(seq 50); do
  ldapsearch -x -H "ldap://127.0.0.1:$port/" -b "" -s base >/dev/null 2>&1 && exit 0
  sleep 0.1
done
echo "slapd did not start" >&2
exit 1
