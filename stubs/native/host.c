/*
 * Stand-in for the native emulator program (the host): libbdjhost carries the host's
 * side of the platform's native methods. This file only loads the library; each area's
 * natives are in the other files of this folder.
 */
#include <jni.h>

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved)
{
	return JNI_VERSION_1_8;
}
