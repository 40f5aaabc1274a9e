#!/usr/bin/env bash
# Remakes the stub content server's media in stubs/data (speech from espeak-ng, cut with sox,
# encoded with ffmpeg; PNGs written by python3) and the HTTPS keystore/truststore in stubs/.
# Needs: espeak-ng sox ffmpeg python3 keytool.  Usage: bash stubs/make-media.sh [--keys]
# The keystore is only remade with --keys (its certificate changes every time it is made).
# After remaking audio, check the "duration" values (ms) in data/programs.json against
#   ffprobe -v error -show_entries format=duration -of csv=p=0 FILE
set -euo pipefail
cd "$(dirname "$0")"
D=data
T=$(mktemp -d); trap 'rm -rf "$T"' EXIT
mkdir -p $D/live $D/media/episodes $D/ads $D/images/programs/cover $D/images/programs/thumb $D/images/articles

# say TEXT SECONDS OUT.wav : speech, padded/trimmed to exactly SECONDS, mono
say() { espeak-ng -v en-us -s 150 -w "$T/raw.wav" "$1"; sox -V1 "$T/raw.wav" -c 1 "$3" pad 0 "$2" trim 0 "$2"; }
mp3() { ffmpeg -v error -y -i "$1" -map_metadata -1 -ac 1 -ar 16000 -c:a libmp3lame -b:a 16k "$2"; }
hls() { # hls IN.wav NAME : 4-second AAC-in-TS segments + playlist live/NAME.m3u8
  ffmpeg -v error -y -i "$1" -ac 1 -ar 22050 -c:a aac -b:a 24k -f hls -hls_time 4 -hls_list_size 0 \
    -hls_segment_filename "$D/live/$2-%d.ts" "$D/live/$2.m3u8"
  # mark it for ContentServer's looping live window (a plain comment for any other reader)
  sed -i '1a #STUB-LIVE-LOOP' "$D/live/$2.m3u8"
}

# live streams
say "You are listening to Alsavia Radio, live. Morning Talk is on the air. Stay with us." 11.9 "$T/main.wav"; hls "$T/main.wav" main
say "Alsavia Jazz, live. Evening Jazz plays all day." 7.9 "$T/jazz.wav"; hls "$T/jazz.wav" jazz
# episodes (e1001 has two segments)
say "Morning Talk, part one. The city council met today." 4 "$T/a.wav"; mp3 "$T/a.wav" $D/media/episodes/e1001-part1.mp3
say "Part two. New parks open this weekend." 4 "$T/b.wav"; mp3 "$T/b.wav" $D/media/episodes/e1001-part2.mp3
say "Morning Talk. Questions from listeners." 4 "$T/c.wav"; mp3 "$T/c.wav" $D/media/episodes/e1002.mp3
say "Evening Jazz. A night of standards." 4 "$T/d.wav"; mp3 "$T/d.wav" $D/media/episodes/e2001.mp3
say "Night Air. Stories after dark." 4 "$T/e.wav"; mp3 "$T/e.wav" $D/media/episodes/e3001.mp3
# pre-roll ad (VAST Duration 00:00:05.000)
say "This program is supported by the Alsavia Bakery. Fresh bread daily." 5 "$T/ad.wav"; mp3 "$T/ad.wav" $D/ads/preroll.mp3

# solid-colour PNGs
python3 - "$D" <<'EOF'
import sys, zlib, struct
d = sys.argv[1]
def png(path, w, h, rgb):
    raw = b''.join(b'\0' + bytes(rgb) * w for _ in range(h))
    chunk = lambda t, b: struct.pack('>I', len(b)) + t + b + struct.pack('>I', zlib.crc32(t + b) & 0xffffffff)
    with open(path, 'wb') as f:
        f.write(b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 2, 0, 0, 0))
                + chunk(b'IDAT', zlib.compress(raw, 9)) + chunk(b'IEND', b''))
progs = {'morning-talk': (230, 120, 30), 'evening-jazz': (40, 60, 150), 'night-air': (20, 20, 40), 'early-edition': (60, 150, 90)}
for slug, c in progs.items():
    png(f'{d}/images/programs/cover/{slug}@3x.png', 300, 300, c)
    png(f'{d}/images/programs/thumb/{slug}@3x.png', 120, 120, c)
png(f'{d}/images/articles/story-red.png', 320, 180, (200, 40, 40))
png(f'{d}/images/articles/story-teal.png', 320, 180, (20, 140, 140))
png(f'{d}/ads/companion-300x250.png', 300, 250, (250, 200, 0))
png(f'{d}/ads/companion-600x500.png', 600, 500, (250, 200, 0))
EOF

if [ "${1:-}" = "--keys" ]; then
  rm -f stub-keystore.p12 stub-truststore.p12 stub-cert.pem
  keytool -genkeypair -alias stub -keyalg EC -groupname secp256r1 -validity 3650 \
    -dname "CN=localhost, O=Stub content server" -ext "SAN=dns:localhost,ip:127.0.0.1,ip:10.0.2.2" \
    -keystore stub-keystore.p12 -storetype PKCS12 -storepass changeit -keypass changeit
  keytool -exportcert -rfc -alias stub -keystore stub-keystore.p12 -storepass changeit -file stub-cert.pem
  keytool -importcert -noprompt -alias stub -file stub-cert.pem \
    -keystore stub-truststore.p12 -storetype PKCS12 -storepass changeit
fi
du -ch $D | tail -1
