#!/bin/bash
# Stand-in setup for the railway ticket site, its pay site and the update server, which can't be
# had here (see stubs/site/railsite/RailSite.java): makes the stand-in's own key and certificate
# with the JDK's keytool, a trust store holding that certificate, and a hosts file that sends the
# three host names to this machine.
#   OUTDIR/site.p12   key pair for dynamic.12306.cn, epay.12306.cn, tickets.example (password changeit)
#   OUTDIR/trust.p12  trust store with that certificate (password changeit)
#   OUTDIR/hosts      for -Djdk.net.hosts.file
set -e
OUT=${1:?usage: make-certs.sh OUTDIR}
KEYTOOL=keytool
if [ -n "$JAVA_HOME" ] && [ -x "$JAVA_HOME/bin/keytool" ]; then KEYTOOL="$JAVA_HOME/bin/keytool"; fi
mkdir -p "$OUT"
if [ ! -f "$OUT/site.p12" ]; then
	rm -f "$OUT/trust.p12"
	"$KEYTOOL" -genkeypair -alias site -keyalg RSA -keysize 2048 -validity 3650 \
		-dname "CN=dynamic.12306.cn, OU=stand-in, O=stand-in, C=CN" \
		-ext "SAN=dns:dynamic.12306.cn,dns:epay.12306.cn,dns:tickets.example" \
		-storetype PKCS12 -keystore "$OUT/site.p12" -storepass changeit -keypass changeit
fi
if [ ! -f "$OUT/trust.p12" ]; then
	"$KEYTOOL" -exportcert -alias site -keystore "$OUT/site.p12" -storetype PKCS12 -storepass changeit -rfc -file "$OUT/site.crt"
	"$KEYTOOL" -importcert -noprompt -alias site -file "$OUT/site.crt" \
		-storetype PKCS12 -keystore "$OUT/trust.p12" -storepass changeit
fi
printf '127.0.0.1 dynamic.12306.cn epay.12306.cn tickets.example\n127.0.0.1 localhost\n' > "$OUT/hosts"
