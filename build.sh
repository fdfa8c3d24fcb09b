#!/bin/sh
# Builds the Go package mobile with gobind's JNI glue into target/libgojni.so for this JVM,
# and puts the binding beside gobind's go.Seq in target/gobind/java.
set -e
out=target/gobind
rm -rf $out
go tool gobind -lang=go,java -javapkg=org.zenvidex -outdir=$out ./mobile
for f in $out/src/gobind/*_android.[cg]*; do mv $f ${f%_android.*}_linux.${f##*.}; done
rm -r $out/java/org
cp -r src/main/java/org $out/java
ar rc target/liblog.a
jdk=$(dirname $(dirname $(readlink -f $(which javac))))
CGO_CFLAGS="-D__GOBIND_ANDROID__ -Wno-incompatible-pointer-types -I$jdk/include -I$jdk/include/linux -I$PWD/stubs" \
  CGO_LDFLAGS=-L$PWD/target go build -buildmode=c-shared -o target/libgojni.so ./$out/src/gobind
