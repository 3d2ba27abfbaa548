/*
 * Stand-in for the native information library libjni_sdk_information.so: each native method of
 * com.lanrero.sdk.jni.InformationManager that the SDK calls forwards to the static method of the
 * same name and JNI descriptor in infostub.InfoBackend (receiver dropped) and returns its result. An
 * InformationException thrown there reaches the Java caller as is.
 */
#include <jni.h>
#include "com_lanrero_sdk_jni_InformationManager.h" /* from javac -h: gcc checks each definition */

#define BACKEND "infostub/InfoBackend"

/* FindClass from a native method uses the loader of the class that declared it (Robolectric's
 * sandbox loader), so nothing is cached. On failure an error is pending for the caller. */
static jclass backend(JNIEnv *env, const char *name, const char *sig, jmethodID *m)
{
    jclass c = (*env)->FindClass(env, BACKEND);
    *m = c ? (*env)->GetStaticMethodID(env, c, name, sig) : NULL;
    return c;
}

#define PARAMS(...) (JNIEnv *env, jobject self, ##__VA_ARGS__)
#define JNAME(n) Java_com_lanrero_sdk_jni_InformationManager_##n

/* FWD(JNI return type, Call<Kind>Method, name, descriptor, (params), args...) */
#define FWD(R, KIND, NAME, SIG, P, ...)                                      \
    JNIEXPORT R JNICALL JNAME(NAME) PARAMS P {                               \
        jmethodID m; jclass c = backend(env, #NAME, SIG, &m);                \
        (void)self;                                                          \
        return m ? (R)(*env)->CallStatic##KIND##Method(env, c, m, ##__VA_ARGS__) : (R)0; \
    }
#define FWD_VOID(NAME, SIG, P, ...)                                          \
    JNIEXPORT void JNICALL JNAME(NAME) PARAMS P {                            \
        jmethodID m; jclass c = backend(env, #NAME, SIG, &m);                \
        (void)self;                                                          \
        if (m) (*env)->CallStaticVoidMethod(env, c, m, ##__VA_ARGS__);       \
    }

#define STR      "Ljava/lang/String;"
#define STRUCT   "Lcom/lanrero/sdk/jni/InformationStruct/"
#define SUMMARY  STRUCT "VideoSummary;"

FWD(jboolean, Boolean, jniInit, "(" STR STR STR STR STR "I)Z",
    (jstring uid, jstring sid, jstring key, jstring pid, jstring dir, jint env_type), uid, sid, key, pid, dir, env_type)
FWD(jboolean, Boolean, jniClear, "()Z", ())
FWD(jobjectArray, Object, jniGetCategoryConfigs, "()[" STRUCT "CategoryConfig;", ())
FWD(jobjectArray, Object, jniGetRecommendList, "([I)[" STRUCT "CategoryVideos;", (jintArray ids), ids)
FWD(jobject, Object, jniGetCatList, "(I" STR "II)" STRUCT "ListResult;",
    (jint category, jstring start, jint count, jint direction), category, start, count, direction)
FWD(jobject, Object, jniGetVideoDetail, "(J" STR ")" STRUCT "VideoDetail;", (jlong id, jstring episode), id, episode)
FWD(jobjectArray, Object, jniGetKeywordList, "(" STR ")[" STR, (jstring key), key)
FWD(jobjectArray, Object, jniGetSearchResult, "(" STR ")[" SUMMARY, (jstring key), key)
FWD_VOID(jniReportPlayRecord, "([" SUMMARY ")V", (jobjectArray records), records)
FWD(jobjectArray, Object, jniGetPlayRecordList, "()[" SUMMARY, ())
FWD(jobjectArray, Object, jniGetRelatedVideos, "(IJI)[" SUMMARY, (jint category, jlong id, jint num), category, id, num)
FWD_VOID(jniDeletePlayRecords, "([J)V", (jlongArray ids), ids)
FWD_VOID(jniRegisterDanmakuCallback, "(Lcom/lanrero/sdk/jni/IDanmakuCallback;)V", (jobject callback), callback)
FWD_VOID(jniSetDanmaku, "(JJZ)V", (jlong episode, jlong position, jboolean reset), episode, position, reset)
FWD(jobject, Object, jniPublishDanmaku, "(JJ" STR ")" STRUCT "FilterDanmaku;",
    (jlong episode, jlong offset, jstring msg), episode, offset, msg)
