/*
 * ndktest: the settings that the splash (InstantVeryFirstActivity) stores before its first request.
 * urls() is the backend's base URL, set at build time (pom.xml property backend.url); keySnn() is the
 * 16-character AES key that the backend shares (stubs/server/backend/backend.properties, key); the others
 * name the form fields that carry the user id and the signatures.
 */
#include <jni.h>

#ifndef BACKEND_URL
#define BACKEND_URL "http://localhost:8089/"
#endif

#define NATIVE_STRING(name, value) \
    JNIEXPORT jstring JNICALL Java_insta_ntpock_etmoney_InstantVeryFirstActivity_##name(JNIEnv *env, jobject thiz) { \
        return (*env)->NewStringUTF(env, value); \
    }

NATIVE_STRING(urls, BACKEND_URL)
NATIVE_STRING(key, "etm-app-key")
NATIVE_STRING(keySnn, "Etm0neyKey16Byte")
NATIVE_STRING(svalue, "sign")
NATIVE_STRING(svalue2, "token")
NATIVE_STRING(uvalue, "uid")
NATIVE_STRING(uvalue2, "user_id")
