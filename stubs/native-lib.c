/* Stand-in for the JNI library native-lib: answers with the paths the backend stand-in
   (stubs/backend) serves, and with addresses built from the system property naat.backend. */
#include <jni.h>
#include <stdio.h>

/* System.getProperty(name) + suffix, "" + suffix when the property is unset */
static jstring prop(JNIEnv *env, const char *name, const char *suffix) {
    jclass sys = (*env)->FindClass(env, "java/lang/System");
    jmethodID get = (*env)->GetStaticMethodID(env, sys, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
    jstring v = (jstring) (*env)->CallStaticObjectMethod(env, sys, get, (*env)->NewStringUTF(env, name));
    const char *s = v ? (*env)->GetStringUTFChars(env, v, NULL) : "";
    char buf[1024];
    snprintf(buf, sizeof buf, "%s%s", s, suffix);
    if (v) (*env)->ReleaseStringUTFChars(env, v, s);
    return (*env)->NewStringUTF(env, buf);
}

static jobjectArray strings(JNIEnv *env, int n, const char **p) {
    jobjectArray a = (*env)->NewObjectArray(env, n, (*env)->FindClass(env, "java/lang/String"), NULL);
    for (int i = 0; i < n; i++) (*env)->SetObjectArrayElement(env, a, i, (*env)->NewStringUTF(env, p[i]));
    return a;
}

JNIEXPORT jstring JNICALL Java_com_ralredor_helper_1s3_PopUpTask_stringFromJNI2(JNIEnv *env, jobject o) {
    return prop(env, "naat.backend", "/settings.php");
}

JNIEXPORT jstring JNICALL Java_com_ralredor_helper_1s3_AdMob_stringFromJNI1(JNIEnv *env, jobject o) {
    return prop(env, "naat.keys", "");
}

JNIEXPORT jobjectArray JNICALL Java_com_ralredor_audiocategory_AudioCategory_getDataAudio(JNIEnv *env, jobject o) {
    const char *p[] = {"categories.php?mode=audio&", "names.php?mode=audio"};
    return strings(env, 2, p);
}

JNIEXPORT jstring JNICALL Java_com_ralredor_audiocategory_AudioCategory_1Sel_stringFromJNIAudio(JNIEnv *env, jobject o) {
    return (*env)->NewStringUTF(env, "items.php?id=");
}

JNIEXPORT jobjectArray JNICALL Java_com_ralredor_videocategory_VideoCategory_getDataVideo(JNIEnv *env, jobject o) {
    const char *p[] = {"categories.php?mode=video&", "names.php?mode=video"};
    return strings(env, 2, p);
}

JNIEXPORT jstring JNICALL Java_com_ralredor_videocategory_VideoCategory_1Sel_getDataVideoD(JNIEnv *env, jobject o) {
    return (*env)->NewStringUTF(env, "items.php?id=");
}

/* search, audio tab, video tab, suggestions (the typed text and "&mode=..." are appended) */
JNIEXPORT jobjectArray JNICALL Java_com_ralredor_search_Search_getDataSearch(JNIEnv *env, jobject o) {
    const char *p[] = {"search.php?", "search.php?", "search.php?mode=video", "names.php?items=1&keyword="};
    return strings(env, 4, p);
}
