#!/bin/bash
# Makes the TLS key of the stand-in servers (stubs/server/java) at build time: a self-signed
# certificate for the https names of stubs/hosts in target/stub-keystore.p12 (key and
# certificate, for the servers) and target/stub-truststore.p12 (certificate only, the test JVM's
# -Djavax.net.ssl.trustStore). Both are PKCS12 with password "changeit"; they are made again when
# this script is newer than them.
set -e
cd "$(dirname "$0")/.."
[ -f target/stub-truststore.p12 ] && [ target/stub-keystore.p12 -nt build/tls.sh ] && exit 0
mkdir -p target
rm -f target/stub-keystore.p12 target/stub-truststore.p12 target/stub.crt
keytool -genkeypair -keystore target/stub-keystore.p12 -storetype PKCS12 -storepass changeit \
  -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=stub.example \
  -ext SAN=dns:api.streaming.example,dns:api.ads.broadcaster.example,dns:api.member.broadcaster.example,dns:payment.streaming.example
keytool -exportcert -keystore target/stub-keystore.p12 -storepass changeit -alias stub -file target/stub.crt
keytool -importcert -noprompt -keystore target/stub-truststore.p12 -storetype PKCS12 -storepass changeit \
  -alias stub -file target/stub.crt
