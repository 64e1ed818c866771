#!/usr/bin/env bash
# Makes the back-end stand-in's TLS certificate (for the https hosts the app names) and a trust
# store holding it, under target/standin; the tests and the start command hand both to the JVM.
set -euo pipefail
cd "$(dirname "$0")/.."
D=target/standin
[ -f $D/truststore.p12 ] && exit 0
mkdir -p $D
SAN=dns:travel.example,dns:api.travel.example,dns:cdn.travel.example,dns:report.example,dns:native.example,dns:union.example,dns:api.weixin.qq.com,dns:wap.cmpassport.com,dns:opencloud.wostore.cn
keytool -genkeypair -alias standin -keyalg RSA -keysize 2048 -validity 3650 -dname CN=standin \
  -ext SAN=$SAN -storetype PKCS12 -keystore $D/keystore.p12 -storepass standin -keypass standin >/dev/null 2>&1
keytool -exportcert -alias standin -keystore $D/keystore.p12 -storepass standin -file $D/standin.cer >/dev/null 2>&1
keytool -importcert -noprompt -alias standin -file $D/standin.cer -storetype PKCS12 \
  -keystore $D/truststore.p12 -storepass standin >/dev/null 2>&1
