// Stands in for the Android NDK's android/log.h.
#include <stdio.h>
#define __android_log_print(prio, tag, ...) fprintf(stderr, __VA_ARGS__)
