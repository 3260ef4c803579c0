#include <jni.h>

JNIEXPORT jstring JNICALL
Java_com_belvarex_lamp_collectionservice_keys_NativeKeyMonitor_test(JNIEnv *env, jclass clazz) {
    return (*env)->NewStringUTF(env, "keyMonitor-lib");
}
