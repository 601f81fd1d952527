/*
 * Stand-in for the vendor's mps_jni DRM library (com.cydara.drm.mps.MpsContext's native methods),
 * which can't be had. It keeps each context's settings behind the handle newNative returns, removes
 * stored licences from the licence store on request, and takes the device id from the Android
 * context through MpsContext.uniqueIdFor. No licence is fetched or decrypted: attaching a player
 * succeeds and playback runs unprotected.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>

typedef struct {
    char *app_kind, *store_dir, *playlist;
    char *username, *device_id, *device_model, *system_version;
    int store_locally, local_only;
} mps_context;

static char *dup_string(JNIEnv *env, jstring s)
{
    const char *c;
    char *copy;
    if (s == NULL)
        return NULL;
    c = (*env)->GetStringUTFChars(env, s, NULL);
    copy = strdup(c);
    (*env)->ReleaseStringUTFChars(env, s, c);
    return copy;
}

static void set_string(JNIEnv *env, char **field, jstring s)
{
    free(*field);
    *field = dup_string(env, s);
}

#define CTX(thiz) ((mps_context *) (intptr_t) (thiz))
#define JNI(name) Java_com_cydara_drm_mps_MpsContext_##name

JNIEXPORT jlong JNICALL JNI(newNative)(JNIEnv *env, jclass cls)
{
    return (jlong) (intptr_t) calloc(1, sizeof(mps_context));
}

JNIEXPORT jboolean JNICALL JNI(deleteNative)(JNIEnv *env, jclass cls, jlong thiz)
{
    mps_context *c = CTX(thiz);
    if (c == NULL)
        return JNI_FALSE;
    free(c->app_kind); free(c->store_dir); free(c->playlist);
    free(c->username); free(c->device_id); free(c->device_model); free(c->system_version);
    free(c);
    return JNI_TRUE;
}

JNIEXPORT void JNICALL JNI(setAppKindReprNative)(JNIEnv *env, jclass cls, jlong thiz, jstring repr)
{
    set_string(env, &CTX(thiz)->app_kind, repr);
}

JNIEXPORT void JNICALL JNI(shallStoreLicensesLocallyNative)(JNIEnv *env, jclass cls, jlong thiz, jboolean set)
{
    CTX(thiz)->store_locally = set;
}

JNIEXPORT void JNICALL JNI(useLocalLicensesOnlyNative)(JNIEnv *env, jclass cls, jlong thiz, jboolean set)
{
    CTX(thiz)->local_only = set;
}

JNIEXPORT void JNICALL JNI(setLicenseStoreBaseDirNative)(JNIEnv *env, jclass cls, jlong thiz, jstring dir)
{
    set_string(env, &CTX(thiz)->store_dir, dir);
}

/* A stored licence is the file <store dir>/<content id>/<segment id>. */
JNIEXPORT void JNICALL JNI(removeStoredLicenseNative)(JNIEnv *env, jclass cls, jlong thiz, jstring content, jstring segment)
{
    mps_context *c = CTX(thiz);
    char *content_id, *segment_id, path[4096];
    if (c->store_dir == NULL)
        return;
    content_id = dup_string(env, content);
    segment_id = dup_string(env, segment);
    snprintf(path, sizeof path, "%s/%s/%s", c->store_dir, content_id, segment_id);
    unlink(path);
    free(content_id);
    free(segment_id);
}

JNIEXPORT void JNICALL JNI(willChangeVideoNative)(JNIEnv *env, jclass cls, jlong thiz, jstring playlist)
{
    set_string(env, &CTX(thiz)->playlist, playlist);
}

/* The device id is the Android id that MpsContext.uniqueIdFor reads from the context. */
JNIEXPORT jstring JNICALL JNI(askForUniqueDeviceIdNative)(JNIEnv *env, jclass cls, jobject context, jboolean manual)
{
    jmethodID m = (*env)->GetStaticMethodID(env, cls, "uniqueIdFor", "(Landroid/content/Context;)Ljava/lang/String;");
    return (jstring) (*env)->CallStaticObjectMethod(env, cls, m, context);
}

JNIEXPORT void JNICALL JNI(setClientIdentityNative)(JNIEnv *env, jclass cls, jlong thiz, jstring username,
        jstring device_id, jstring device_model, jstring system_version)
{
    mps_context *c = CTX(thiz);
    set_string(env, &c->username, username);
    set_string(env, &c->device_id, device_id);
    set_string(env, &c->device_model, device_model);
    set_string(env, &c->system_version, system_version);
}

JNIEXPORT jint JNICALL JNI(attachNexPlayerNative)(JNIEnv *env, jclass cls, jlong thiz, jobject context,
        jobject player, jobject adapter)
{
    return 0;
}
