/*
 * The native encoder behind NetworkTaskManager.CClientServeEncode (library "clientserve").
 *
 * Every clientserve request sends its URL-encoded query string through this encoder and posts the
 * result as the single form field "req". The encoding is standard Base64 (RFC 4648 alphabet, with
 * '=' padding, no line breaks) of the string's UTF-8 bytes; the server decodes it the same way.
 *
 * The Java string is read as UTF-16 and converted to UTF-8 here, because JNI's own "UTF" form is
 * modified UTF-8 (NUL and characters outside the BMP are written differently), which a server
 * decoding real UTF-8 would misread.
 */
#include <jni.h>
#include <stdlib.h>

static const char BASE64_ALPHABET[] =
    "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

/* Writes the UTF-8 form of the UTF-16 units into out (sized 3 bytes per unit) and returns its
 * length. A lone surrogate becomes '?', as Java's String.getBytes("UTF-8") does. */
static size_t utf16_to_utf8(const jchar *in, jsize count, unsigned char *out)
{
    size_t n = 0;
    jsize i;
    for (i = 0; i < count; i++) {
        unsigned long c = in[i];
        if (c >= 0xD800 && c <= 0xDBFF && i + 1 < count
                && in[i + 1] >= 0xDC00 && in[i + 1] <= 0xDFFF) {
            c = 0x10000 + ((c - 0xD800) << 10) + (in[i + 1] - 0xDC00);
            i++;
        } else if (c >= 0xD800 && c <= 0xDFFF) {
            c = '?';
        }
        if (c < 0x80) {
            out[n++] = (unsigned char) c;
        } else if (c < 0x800) {
            out[n++] = (unsigned char) (0xC0 | (c >> 6));
            out[n++] = (unsigned char) (0x80 | (c & 0x3F));
        } else if (c < 0x10000) {
            out[n++] = (unsigned char) (0xE0 | (c >> 12));
            out[n++] = (unsigned char) (0x80 | ((c >> 6) & 0x3F));
            out[n++] = (unsigned char) (0x80 | (c & 0x3F));
        } else {
            /* A surrogate pair is two units, so its four bytes fit the 3-per-unit room. */
            out[n++] = (unsigned char) (0xF0 | (c >> 18));
            out[n++] = (unsigned char) (0x80 | ((c >> 12) & 0x3F));
            out[n++] = (unsigned char) (0x80 | ((c >> 6) & 0x3F));
            out[n++] = (unsigned char) (0x80 | (c & 0x3F));
        }
    }
    return n;
}

/* Writes the Base64 text of the bytes, NUL-terminated, into out (sized 4 * ceil(len / 3) + 1). */
static void base64_encode(const unsigned char *in, size_t len, char *out)
{
    size_t i = 0, o = 0;
    while (i + 2 < len) {
        unsigned long v = ((unsigned long) in[i] << 16) | ((unsigned long) in[i + 1] << 8) | in[i + 2];
        out[o++] = BASE64_ALPHABET[(v >> 18) & 0x3F];
        out[o++] = BASE64_ALPHABET[(v >> 12) & 0x3F];
        out[o++] = BASE64_ALPHABET[(v >> 6) & 0x3F];
        out[o++] = BASE64_ALPHABET[v & 0x3F];
        i += 3;
    }
    if (len - i == 1) {
        unsigned long v = (unsigned long) in[i] << 16;
        out[o++] = BASE64_ALPHABET[(v >> 18) & 0x3F];
        out[o++] = BASE64_ALPHABET[(v >> 12) & 0x3F];
        out[o++] = '=';
        out[o++] = '=';
    } else if (len - i == 2) {
        unsigned long v = ((unsigned long) in[i] << 16) | ((unsigned long) in[i + 1] << 8);
        out[o++] = BASE64_ALPHABET[(v >> 18) & 0x3F];
        out[o++] = BASE64_ALPHABET[(v >> 12) & 0x3F];
        out[o++] = BASE64_ALPHABET[(v >> 6) & 0x3F];
        out[o++] = '=';
    }
    out[o] = '\0';
}

/* Throws the named Java exception; the caller returns NULL right after. */
static void throw_new(JNIEnv *env, const char *className, const char *message)
{
    jclass cls = (*env)->FindClass(env, className);
    if (cls != NULL) {
        (*env)->ThrowNew(env, cls, message);
    }
}

/*
 * public native String CClientServeEncode(String str);  (an instance method of NetworkTaskManager)
 * A null string is encoded as the empty string, so a request never carries "null".
 */
JNIEXPORT jstring JNICALL
Java_com_lanravo_android_io_NetworkTaskManager_CClientServeEncode(JNIEnv *env, jobject self, jstring str)
{
    jsize count;
    const jchar *chars;
    unsigned char *utf8;
    size_t utf8Length;
    char *encoded;
    jstring result;
    (void) self;

    if (str == NULL) {
        return (*env)->NewStringUTF(env, "");
    }
    count = (*env)->GetStringLength(env, str);
    chars = (*env)->GetStringChars(env, str, NULL);
    if (chars == NULL) {
        return NULL; /* OutOfMemoryError is already pending */
    }
    utf8 = malloc((size_t) count * 3 + 1);
    if (utf8 == NULL) {
        (*env)->ReleaseStringChars(env, str, chars);
        throw_new(env, "java/lang/OutOfMemoryError", "CClientServeEncode");
        return NULL;
    }
    utf8Length = utf16_to_utf8(chars, count, utf8);
    (*env)->ReleaseStringChars(env, str, chars);

    encoded = malloc((utf8Length + 2) / 3 * 4 + 1);
    if (encoded == NULL) {
        free(utf8);
        throw_new(env, "java/lang/OutOfMemoryError", "CClientServeEncode");
        return NULL;
    }
    base64_encode(utf8, utf8Length, encoded);
    free(utf8);

    /* Base64 text is plain ASCII, so the modified UTF-8 of NewStringUTF is the same bytes. */
    result = (*env)->NewStringUTF(env, encoded);
    free(encoded);
    return result;
}
