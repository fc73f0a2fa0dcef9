#!/bin/bash
# Builds the assets (the encrypted data archives) and the R classes with Debian's aapt.
set -e
T="$1"
cd "$(dirname "$0")/.."
rm -rf "$T/assets" "$T/generated-sources/r"
mkdir -p "$T/assets" "$T/generated-sources/r"
cp -r src/main/assets/. "$T/assets/"
KEY=$(od -An -tx1 -v src/main/assets/simple_key.dat | tr -d ' \n')
if ls src/main/data/ziwei_data_s*.xml >/dev/null 2>&1; then
	rm -f "$T/data.zip"
	(cd src/main/data && jar cfM "$T/data.zip" ziwei_data_s*.xml)
	mkdir -p "$T/assets/ziwei"
	for name in datas datat; do
		openssl enc -aes-128-ecb -nosalt -K "$KEY" -in "$T/data.zip" -out "$T/assets/ziwei/$name.dat"
	done
fi
aapt package -f -m -J "$T/generated-sources/r" -M src/main/AndroidManifest.xml -S src/main/res \
	-A "$T/assets" -I /usr/share/android-framework-res/framework-res.apk -F "$T/resources.ap_" \
	--extra-packages oms.mmc:oms.mmc.fortunetelling.fate.ziwei
