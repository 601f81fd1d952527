/*
 * Stand-in for the vendor's stream_crc_jni library (com.cydara.crc.CrcHelper.encrypt), which can't
 * be had. encrypt returns the CRC-32 (IEEE 802.3) of the input's UTF-8 bytes as 8 lowercase hex
 * digits: deterministic, so a server can check the "t" header against the "/time/" value it came with.
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>

JNIEXPORT jstring JNICALL Java_com_cydara_crc_CrcHelper_encrypt(JNIEnv *env, jobject self, jstring in)
{
    const char *s = (*env)->GetStringUTFChars(env, in, NULL);
    unsigned int crc = 0xFFFFFFFFu;
    size_t i, n = strlen(s);
    int k;
    char out[9];
    for (i = 0; i < n; i++) {
        crc ^= (unsigned char) s[i];
        for (k = 0; k < 8; k++)
            crc = (crc >> 1) ^ (0xEDB88320u & (0u - (crc & 1u)));
    }
    (*env)->ReleaseStringUTFChars(env, in, s);
    snprintf(out, sizeof out, "%08x", crc ^ 0xFFFFFFFFu);
    return (*env)->NewStringUTF(env, out);
}
