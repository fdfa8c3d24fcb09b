#!/bin/bash
set -e
out=target/gobind
go run golang.org/x/mobile/cmd/gobind@v0.0.0-20261011034528-197770444867 -lang=go,java -javapkg=org.zenvidex -outdir=$out ./mobile
for f in $out/src/gobind/*_android.[cg]*; do mv $f ${f/_android/_linux}; done
cp -r src/main/java/org $out/java
ar rc target/liblog.a
jdk=$(dirname $(dirname $(readlink -f $(which javac))))
CGO_CFLAGS="-D__GOBIND_ANDROID__ -Wno-incompatible-pointer-types -I$jdk/include -I$jdk/include/linux -I$PWD/stubs" \
  CGO_LDFLAGS=-L$PWD/target go build -buildmode=c-shared -o target/libgojni.so ./$out/src/gobind
