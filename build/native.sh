#!/bin/bash
# Builds the JNI stand-ins in stubs/jni into target/jni, for the test and start JVMs'
# -Djava.library.path (the host's gcc, on Arm and x86 alike).
set -e
cd "$(dirname "$0")/.."
JDK=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
mkdir -p target/jni
for c in stubs/jni/*.c; do
  gcc -shared -fPIC -O2 -I"$JDK/include" -I"$JDK/include/linux" -o "target/jni/lib$(basename "$c" .c).so" "$c"
done
