#!/usr/bin/env bash
# Compiles every file of src/main/java (profile tryall) and lists what still fails, by file:
#   build/tryall.sh [PATH-PREFIX]     e.g. build/tryall.sh ru/telvolin/connect/database
# The full compiler output stays in build/app/target/tryall.log.
cd "$(dirname "$0")/.."
mvn -B -q verify -DskipTests -Ptryall > build/app/target/tryall.log 2>&1
sed -nE 's#^\[ERROR\] .*/target/src-in/([^:]+\.(kt|java))(:\[|: \()([0-9]+).*#\1#p' build/app/target/tryall.log \
  | grep "^${1:-}" | sort | uniq -c | sort -rn
echo "errors: $(grep -cE '^\[ERROR\] .*/target/src-in/' build/app/target/tryall.log)  (kotlin first: javac errors show once kotlin compiles)"
