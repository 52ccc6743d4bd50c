#!/bin/sh
# Build step for the stand-in server: a keystore with a certificate for the stand-in's host names, and the
# update APK that downloads.example serves. Run from the project root; writes target/standin/.
set -e
OUT=${1:-target/standin}
mkdir -p "$OUT/downloads"
if [ ! -f "$OUT/standin.p12" ]; then
  keytool -genkeypair -alias standin -keyalg RSA -keysize 2048 -validity 3650 \
    -dname "CN=Midnight stand-in server" \
    -ext SAN=dns:license.example,dns:keys.service.example,dns:downloads.example,dns:users.roblox.com,dns:presence.roblox.com,dns:apis.roblox.com,dns:games.roblox.com,dns:discord.com,dns:discordapp.com,dns:hooks.example,dns:localhost \
    -keystore "$OUT/standin.p12" -storetype PKCS12 -storepass standin -keypass standin
fi
if [ ! -f "$OUT/downloads/Midnight-22.apk" ]; then
  aapt package -f -M stubs/standin/update-apk/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -F "$OUT/downloads/Midnight-22.apk"
fi
