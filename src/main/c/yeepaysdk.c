/*
 * libyeepaysdk: the secure keyboard's PIN store. It keeps the digits typed on the PIN pad (the
 * screen only shows "*"), saves a password per tag through the Java cipher class it is handed by
 * name (static byte[] encrypt(String), static String decrypt(byte[])), and gives it back.
 */
#include <jni.h>
#include <string.h>

#define MAX_LEN 32
#define MAX_TAGS 8

static char digits[MAX_LEN + 1];
static int count;
static jbyteArray saved[MAX_TAGS];
static int savedLen[MAX_TAGS];
static int lastTag;

static void clearDigits(void) {
    memset(digits, 0, sizeof(digits));
    count = 0;
}

JNIEXPORT void JNICALL Java_com_calmeto_huawei_common_safe_Native_init(JNIEnv *env, jclass cls) {
    clearDigits();
}

JNIEXPORT jstring JNICALL Java_com_calmeto_huawei_common_safe_Native_finish(JNIEnv *env, jclass cls) {
    return (*env)->NewStringUTF(env, digits);
}

JNIEXPORT void JNICALL Java_com_calmeto_huawei_common_safe_Native_release(JNIEnv *env, jclass cls) {
    int i;
    clearDigits();
    for (i = 0; i < MAX_TAGS; i++) {
        if (saved[i] != NULL) {
            (*env)->DeleteGlobalRef(env, saved[i]);
            saved[i] = NULL;
        }
        savedLen[i] = 0;
    }
}

JNIEXPORT void JNICALL Java_com_calmeto_huawei_common_safe_Native_addInput(JNIEnv *env, jclass cls, jstring input, jint index) {
    const char *s = (*env)->GetStringUTFChars(env, input, NULL);
    if (s != NULL && s[0] >= '0' && s[0] <= '9' && index >= 0 && index < MAX_LEN && index <= count) {
        digits[index] = s[0];
        if (index == count) {
            count++;
        }
        digits[count] = 0;
    }
    if (s != NULL) {
        (*env)->ReleaseStringUTFChars(env, input, s);
    }
}

JNIEXPORT void JNICALL Java_com_calmeto_huawei_common_safe_Native_delInput(JNIEnv *env, jclass cls) {
    if (count > 0) {
        digits[--count] = 0;
    }
}

JNIEXPORT void JNICALL Java_com_calmeto_huawei_common_safe_Native_savePwd(JNIEnv *env, jclass cls, jint tag, jstring cipherName) {
    const char *name;
    jclass cipher;
    jmethodID encrypt;
    jbyteArray data;
    if (tag < 0 || tag >= MAX_TAGS) {
        return;
    }
    name = (*env)->GetStringUTFChars(env, cipherName, NULL);
    cipher = (*env)->FindClass(env, name);
    (*env)->ReleaseStringUTFChars(env, cipherName, name);
    if (cipher == NULL) {
        return;
    }
    encrypt = (*env)->GetStaticMethodID(env, cipher, "encrypt", "(Ljava/lang/String;)[B");
    if (encrypt == NULL) {
        return;
    }
    data = (jbyteArray) (*env)->CallStaticObjectMethod(env, cipher, encrypt, (*env)->NewStringUTF(env, digits));
    if ((*env)->ExceptionCheck(env) || data == NULL) {
        return;
    }
    if (saved[tag] != NULL) {
        (*env)->DeleteGlobalRef(env, saved[tag]);
    }
    saved[tag] = (jbyteArray) (*env)->NewGlobalRef(env, data);
    savedLen[tag] = count;
    lastTag = tag;
}

JNIEXPORT jstring JNICALL Java_com_calmeto_huawei_common_safe_Native_showPwd(JNIEnv *env, jclass cls, jstring cipherName) {
    const char *name;
    jclass cipher;
    jmethodID decrypt;
    if (saved[lastTag] == NULL) {
        return (*env)->NewStringUTF(env, "");
    }
    name = (*env)->GetStringUTFChars(env, cipherName, NULL);
    cipher = (*env)->FindClass(env, name);
    (*env)->ReleaseStringUTFChars(env, cipherName, name);
    if (cipher == NULL) {
        return NULL;
    }
    decrypt = (*env)->GetStaticMethodID(env, cipher, "decrypt", "([B)Ljava/lang/String;");
    if (decrypt == NULL) {
        return NULL;
    }
    return (jstring) (*env)->CallStaticObjectMethod(env, cipher, decrypt, saved[lastTag]);
}

JNIEXPORT jint JNICALL Java_com_calmeto_huawei_common_safe_Native_getPasswordLength(JNIEnv *env, jclass cls, jint tag) {
    return (tag < 0 || tag >= MAX_TAGS) ? 0 : savedLen[tag];
}
