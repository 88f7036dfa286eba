#!/bin/sh
# Stand-in for the deinstall script of an installed home (the installer programs are not here).
# Appends its arguments, one call a line, to deinstall.log beside the home (the uninstall goal
# removes the home afterwards) and succeeds.
home=$(cd "$(dirname "$0")/../.." && pwd)
echo "$*" >> "$home/../deinstall.log"
echo "deinstall $*"
