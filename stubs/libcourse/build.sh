#!/usr/bin/env bash
# Builds the stand-in of libcourse (course.c) into <out dir>/libcourse.so (default: this folder).
# Needs gcc and a JDK's JNI headers (JAVA_HOME, else the javac on the PATH).
set -e
here=$(cd "$(dirname "$0")" && pwd)
out=${1:-$here}
jdk=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
mkdir -p "$out"
gcc -shared -fPIC -O2 -Wall -o "$out/libcourse.so" "$here/course.c" \
    -I"$jdk/include" -I"$jdk/include/linux" -lpthread -lm
echo "$out/libcourse.so"
