/*
 * Stand-in for the native host's side of the security, storage, DSM-CC and network natives:
 * SHA-1 and Base64 for SonicSecurityManager (done by the JDK through JNI), the persistent-storage
 * file attributes and file operations of com.syrafen.java.io.{nvs,vfs}.FileSystem (a C table of
 * attributes per file; the file operations act on the host path that resolve() gives), the NVS
 * RandomAccessFile, the data-area sizes of DataAreaInfoImpl, the per-title online enable of
 * EnablePermission (always refused) and the title/app-cache questions of ServiceDomain.
 */
#include <jni.h>
#include <dirent.h>
#include <errno.h>
#include <fcntl.h>
#include <stdarg.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>
#include <sys/statvfs.h>
#include <unistd.h>

/* ---------------------------------------------------------------- helpers */

static jobject security_call_static(JNIEnv *env, const char *cls, const char *name, const char *sig, ...)
{
	jclass c = (*env)->FindClass(env, cls);
	jmethodID m;
	jobject r = NULL;
	va_list args;

	if (c == NULL)
		return NULL;
	m = (*env)->GetStaticMethodID(env, c, name, sig);
	if (m != NULL) {
		va_start(args, sig);
		r = (*env)->CallStaticObjectMethodV(env, c, m, args);
		va_end(args);
	}
	(*env)->DeleteLocalRef(env, c);
	return r;
}

static jobject security_call(JNIEnv *env, jobject obj, const char *name, const char *sig, ...)
{
	jclass c;
	jmethodID m;
	jobject r = NULL;
	va_list args;

	if (obj == NULL)
		return NULL;
	c = (*env)->GetObjectClass(env, obj);
	m = (*env)->GetMethodID(env, c, name, sig);
	if (m != NULL) {
		va_start(args, sig);
		r = (*env)->CallObjectMethodV(env, obj, m, args);
		va_end(args);
	}
	(*env)->DeleteLocalRef(env, c);
	return r;
}

/* A malloc'ed copy of a Java string, or NULL. */
static char *security_cstr(JNIEnv *env, jstring s)
{
	const char *u;
	char *r;

	if (s == NULL)
		return NULL;
	u = (*env)->GetStringUTFChars(env, s, NULL);
	if (u == NULL)
		return NULL;
	r = strdup(u);
	(*env)->ReleaseStringUTFChars(env, s, u);
	return r;
}

static void security_throw(JNIEnv *env, const char *cls, const char *msg)
{
	jclass c = (*env)->FindClass(env, cls);

	if (c != NULL)
		(*env)->ThrowNew(env, c, msg);
}

/* ---------------------------------------------------------------- SonicSecurityManager */

static jbyteArray security_sha1(JNIEnv *env, jbyteArray bytes)
{
	jobject md = security_call_static(env, "java/security/MessageDigest", "getInstance",
			"(Ljava/lang/String;)Ljava/security/MessageDigest;", (*env)->NewStringUTF(env, "SHA-1"));

	if (md == NULL)
		return NULL;
	return security_call(env, md, "digest", "([B)[B", bytes);
}

static jstring security_base64(JNIEnv *env, jbyteArray bytes)
{
	jobject enc = security_call_static(env, "java/util/Base64", "getEncoder", "()Ljava/util/Base64$Encoder;");

	if (enc == NULL)
		return NULL;
	return security_call(env, enc, "encodeToString", "([B)Ljava/lang/String;", bytes);
}

JNIEXPORT jbyteArray JNICALL Java_com_syrafen_java_lang_SonicSecurityManager_computeSHA1(JNIEnv *env, jclass clazz, jbyteArray bytes)
{
	return security_sha1(env, bytes);
}

JNIEXPORT jstring JNICALL Java_com_syrafen_java_lang_SonicSecurityManager_computeBase64SHA1(JNIEnv *env, jclass clazz, jbyteArray bytes)
{
	jbyteArray digest = security_sha1(env, bytes);

	return digest == NULL ? NULL : security_base64(env, digest);
}

JNIEXPORT jstring JNICALL Java_com_syrafen_java_lang_SonicSecurityManager_encodeBase64(JNIEnv *env, jclass clazz, jbyteArray bytes)
{
	return security_base64(env, bytes);
}

/* The MIME decoder skips the blanks and line breaks of XML text. */
JNIEXPORT jbyteArray JNICALL Java_com_syrafen_java_lang_SonicSecurityManager_decodeBase64(JNIEnv *env, jclass clazz, jstring s)
{
	jobject dec = security_call_static(env, "java/util/Base64", "getMimeDecoder", "()Ljava/util/Base64$Decoder;");

	if (dec == NULL)
		return NULL;
	return security_call(env, dec, "decode", "(Ljava/lang/String;)[B", s);
}

/* ---------------------------------------------------------------- file attributes */

/* One file's attributes: its owner (the app that set them) and the 6 bits
 * 32 world-read, 16 world-write, 8 org-read, 4 org-write, 2 app-read, 1 app-write. */
struct security_attr {
	char *path;
	jint oid;
	jshort aid;
	jint bits;
};

static struct security_attr *security_attrs = NULL;
static int security_nattrs = 0;
static pthread_mutex_t security_attr_lock = PTHREAD_MUTEX_INITIALIZER;

static struct security_attr *security_find_attr(const char *path)
{
	int i;

	for (i = 0; i < security_nattrs; i++)
		if (strcmp(security_attrs[i].path, path) == 0)
			return &security_attrs[i];
	return NULL;
}

/* The bits that apply to the caller (oid, aid), or -1 when there is no such file. The host keeps
 * attributes for every file, set when an app creates it; here the files are made by java.io, so a
 * file that has none yet has the creator's defaults (application read and write) for its caller. */
static jint security_get_attributes(JNIEnv *env, jstring jpath, jint oid, jshort aid)
{
	char *path = security_cstr(env, jpath);
	struct security_attr *a;
	jint r = -1;

	if (path == NULL)
		return -1;
	pthread_mutex_lock(&security_attr_lock);
	a = security_find_attr(path);
	if (a != NULL)
		r = a->bits & (a->oid != oid ? 0x30 : a->aid != aid ? 0x3c : 0x3f);
	else if (access(path, F_OK) == 0)
		r = 0x03;
	pthread_mutex_unlock(&security_attr_lock);
	free(path);
	return r;
}

/* 0 ok, 1 I/O error (no such file), 2 permission failure (another app owns the attributes). */
static jint security_set_attributes(JNIEnv *env, jstring jpath, jint oid, jshort aid, jint bits)
{
	char *path = security_cstr(env, jpath);
	struct security_attr *a;
	jint r = 0;

	if (path == NULL || access(path, F_OK) != 0) {
		free(path);
		return 1;
	}
	pthread_mutex_lock(&security_attr_lock);
	a = security_find_attr(path);
	if (a == NULL) {
		security_attrs = realloc(security_attrs, (security_nattrs + 1) * sizeof *security_attrs);
		a = &security_attrs[security_nattrs++];
		a->path = path;
		path = NULL;
		a->oid = oid;
		a->aid = aid;
	}
	if (a->oid != oid || a->aid != aid)
		r = 2;
	else
		a->bits = bits & 0x3f;
	pthread_mutex_unlock(&security_attr_lock);
	free(path);
	return r;
}

JNIEXPORT jint JNICALL Java_com_syrafen_java_io_nvs_FileSystem_getAttributes(JNIEnv *env, jclass clazz, jstring path, jint oid, jshort aid)
{
	return security_get_attributes(env, path, oid, aid);
}

JNIEXPORT jint JNICALL Java_com_syrafen_java_io_nvs_FileSystem_setAttributes(JNIEnv *env, jclass clazz, jstring path, jint oid, jshort aid, jint bits)
{
	return security_set_attributes(env, path, oid, aid, bits);
}

JNIEXPORT jint JNICALL Java_com_syrafen_java_io_vfs_FileSystem_getAttributes(JNIEnv *env, jclass clazz, jstring path, jint oid, jshort aid)
{
	return security_get_attributes(env, path, oid, aid);
}

JNIEXPORT jint JNICALL Java_com_syrafen_java_io_vfs_FileSystem_setAttributes(JNIEnv *env, jclass clazz, jstring path, jint oid, jshort aid, jint bits)
{
	return security_set_attributes(env, path, oid, aid, bits);
}

/* ---------------------------------------------------------------- file operations (nvs and vfs) */

/* The host path of f: the FileSystem's resolve(f), malloc'ed, or NULL. */
static char *security_resolve(JNIEnv *env, jobject fs, jobject f)
{
	return security_cstr(env, security_call(env, fs, "resolve", "(Ljava/io/File;)Ljava/lang/String;", f));
}

static jint security_fs_boolean_attributes(JNIEnv *env, jobject fs, jobject f)
{
	char *path = security_resolve(env, fs, f);
	const char *name;
	struct stat st;
	jint r = 0;

	if (path != NULL && stat(path, &st) == 0) {
		name = strrchr(path, '/');
		name = name ? name + 1 : path;
		r = 0x01 | (S_ISREG(st.st_mode) ? 0x02 : 0) | (S_ISDIR(st.st_mode) ? 0x04 : 0) | (name[0] == '.' ? 0x08 : 0);
	}
	free(path);
	return r;
}

static jboolean security_fs_check_access(JNIEnv *env, jobject fs, jobject f, jboolean write)
{
	char *path = security_resolve(env, fs, f);
	jboolean r = path != NULL && access(path, write ? W_OK : R_OK) == 0;

	free(path);
	return r;
}

static jlong security_fs_stat(JNIEnv *env, jobject fs, jobject f, int size)
{
	char *path = security_resolve(env, fs, f);
	struct stat st;
	jlong r = 0;

	if (path != NULL && stat(path, &st) == 0)
		r = size ? (jlong) st.st_size : (jlong) st.st_mtim.tv_sec * 1000 + st.st_mtim.tv_nsec / 1000000;
	free(path);
	return r;
}

static jboolean security_fs_create(JNIEnv *env, jstring jpath)
{
	char *path = security_cstr(env, jpath);
	int fd = path == NULL ? -1 : open(path, O_CREAT | O_EXCL | O_WRONLY, 0666);

	if (fd < 0 && errno != EEXIST)
		security_throw(env, "java/io/IOException", strerror(errno));
	if (fd >= 0)
		close(fd);
	free(path);
	return fd >= 0;
}

static jboolean security_fs_delete(JNIEnv *env, jobject fs, jobject f)
{
	char *path = security_resolve(env, fs, f);
	jboolean r = path != NULL && remove(path) == 0;

	free(path);
	return r;
}

static jboolean security_fs_delete_on_exit(JNIEnv *env, jobject fs, jobject f)
{
	jstring path = security_call(env, fs, "resolve", "(Ljava/io/File;)Ljava/lang/String;", f);
	jclass c = (*env)->FindClass(env, "java/io/File");
	jobject file;

	if (path == NULL || c == NULL)
		return JNI_FALSE;
	file = (*env)->NewObject(env, c, (*env)->GetMethodID(env, c, "<init>", "(Ljava/lang/String;)V"), path);
	if (file == NULL)
		return JNI_FALSE;
	(*env)->CallVoidMethod(env, file, (*env)->GetMethodID(env, c, "deleteOnExit", "()V"));
	return !(*env)->ExceptionCheck(env);
}

static jobjectArray security_fs_list(JNIEnv *env, jobject fs, jobject f)
{
	char *path = security_resolve(env, fs, f);
	DIR *dir = path == NULL ? NULL : opendir(path);
	struct dirent *e;
	jobjectArray r = NULL;
	int n = 0, i = 0;

	free(path);
	if (dir == NULL)
		return NULL;
	while ((e = readdir(dir)) != NULL)
		if (strcmp(e->d_name, ".") != 0 && strcmp(e->d_name, "..") != 0)
			n++;
	rewinddir(dir);
	r = (*env)->NewObjectArray(env, n, (*env)->FindClass(env, "java/lang/String"), NULL);
	while (r != NULL && i < n && (e = readdir(dir)) != NULL)
		if (strcmp(e->d_name, ".") != 0 && strcmp(e->d_name, "..") != 0)
			(*env)->SetObjectArrayElement(env, r, i++, (*env)->NewStringUTF(env, e->d_name));
	closedir(dir);
	return r;
}

static jboolean security_fs_mkdir(JNIEnv *env, jobject fs, jobject f)
{
	char *path = security_resolve(env, fs, f);
	jboolean r = path != NULL && mkdir(path, 0777) == 0;

	free(path);
	return r;
}

static jboolean security_fs_rename(JNIEnv *env, jobject fs, jobject f1, jobject f2)
{
	char *from = security_resolve(env, fs, f1);
	char *to = security_resolve(env, fs, f2);
	jboolean r = from != NULL && to != NULL && rename(from, to) == 0;

	free(from);
	free(to);
	return r;
}

static jboolean security_fs_set_time(JNIEnv *env, jobject fs, jobject f, jlong time)
{
	char *path = security_resolve(env, fs, f);
	struct timespec ts[2];
	jboolean r;

	ts[0].tv_sec = 0;
	ts[0].tv_nsec = UTIME_OMIT;
	ts[1].tv_sec = time / 1000;
	ts[1].tv_nsec = (time % 1000) * 1000000;
	r = path != NULL && utimensat(AT_FDCWD, path, ts, 0) == 0;
	free(path);
	return r;
}

static jboolean security_fs_set_read_only(JNIEnv *env, jobject fs, jobject f)
{
	char *path = security_resolve(env, fs, f);
	struct stat st;
	jboolean r = path != NULL && stat(path, &st) == 0 && chmod(path, st.st_mode & ~0222) == 0;

	free(path);
	return r;
}

#define SECURITY_FS_NATIVES(P) \
JNIEXPORT jint JNICALL Java_com_syrafen_java_io_##P##_FileSystem_getBooleanAttributes(JNIEnv *env, jobject self, jobject f) \
{ return security_fs_boolean_attributes(env, self, f); } \
JNIEXPORT jboolean JNICALL Java_com_syrafen_java_io_##P##_FileSystem_checkAccess(JNIEnv *env, jobject self, jobject f, jboolean write) \
{ return security_fs_check_access(env, self, f, write); } \
JNIEXPORT jlong JNICALL Java_com_syrafen_java_io_##P##_FileSystem_getLastModifiedTime(JNIEnv *env, jobject self, jobject f) \
{ return security_fs_stat(env, self, f, 0); } \
JNIEXPORT jlong JNICALL Java_com_syrafen_java_io_##P##_FileSystem_getLength(JNIEnv *env, jobject self, jobject f) \
{ return security_fs_stat(env, self, f, 1); } \
JNIEXPORT jboolean JNICALL Java_com_syrafen_java_io_##P##_FileSystem_createFileExclusively(JNIEnv *env, jobject self, jstring path) \
{ return security_fs_create(env, path); } \
JNIEXPORT jboolean JNICALL Java_com_syrafen_java_io_##P##_FileSystem_delete(JNIEnv *env, jobject self, jobject f) \
{ return security_fs_delete(env, self, f); } \
JNIEXPORT jboolean JNICALL Java_com_syrafen_java_io_##P##_FileSystem_deleteOnExit(JNIEnv *env, jobject self, jobject f) \
{ return security_fs_delete_on_exit(env, self, f); } \
JNIEXPORT jobjectArray JNICALL Java_com_syrafen_java_io_##P##_FileSystem_list(JNIEnv *env, jobject self, jobject f) \
{ return security_fs_list(env, self, f); } \
JNIEXPORT jboolean JNICALL Java_com_syrafen_java_io_##P##_FileSystem_createDirectory(JNIEnv *env, jobject self, jobject f) \
{ return security_fs_mkdir(env, self, f); } \
JNIEXPORT jboolean JNICALL Java_com_syrafen_java_io_##P##_FileSystem_rename(JNIEnv *env, jobject self, jobject f1, jobject f2) \
{ return security_fs_rename(env, self, f1, f2); } \
JNIEXPORT jboolean JNICALL Java_com_syrafen_java_io_##P##_FileSystem_setLastModifiedTime(JNIEnv *env, jobject self, jobject f, jlong time) \
{ return security_fs_set_time(env, self, f, time); } \
JNIEXPORT jboolean JNICALL Java_com_syrafen_java_io_##P##_FileSystem_setReadOnly(JNIEnv *env, jobject self, jobject f) \
{ return security_fs_set_read_only(env, self, f); }

SECURITY_FS_NATIVES(nvs)
SECURITY_FS_NATIVES(vfs)

/* ---------------------------------------------------------------- nvs.RandomAccessFile */

/* The host file handle lives in the Java field mStream as fd + 1; 0 means closed. */
static int security_raf_fd(JNIEnv *env, jobject self)
{
	jclass c = (*env)->GetObjectClass(env, self);
	int fd = (int) (*env)->GetLongField(env, self, (*env)->GetFieldID(env, c, "mStream", "J")) - 1;

	if (fd < 0)
		security_throw(env, "java/io/IOException", "Stream Closed");
	return fd;
}

static void security_raf_set_fd(JNIEnv *env, jobject self, int fd)
{
	jclass c = (*env)->GetObjectClass(env, self);

	(*env)->SetLongField(env, self, (*env)->GetFieldID(env, c, "mStream", "J"), (jlong) fd + 1);
}

static void security_raf_error(JNIEnv *env)
{
	security_throw(env, "java/io/IOException", strerror(errno));
}

JNIEXPORT jboolean JNICALL Java_com_syrafen_java_io_nvs_RandomAccessFile_open(JNIEnv *env, jobject self, jobject file, jstring jmode)
{
	char *path = security_cstr(env, security_call(env, file, "getPath", "()Ljava/lang/String;"));
	char *mode = security_cstr(env, jmode);
	int fd = -1;

	if (path != NULL && mode != NULL)
		fd = open(path, strchr(mode, 'w') ? O_RDWR | O_CREAT | (strchr(mode, 's') || strchr(mode, 'd') ? O_SYNC : 0) : O_RDONLY, 0666);
	free(path);
	free(mode);
	if (fd < 0)
		return JNI_FALSE;
	security_raf_set_fd(env, self, fd);
	return JNI_TRUE;
}

JNIEXPORT jint JNICALL Java_com_syrafen_java_io_nvs_RandomAccessFile_read__(JNIEnv *env, jobject self)
{
	int fd = security_raf_fd(env, self);
	unsigned char b;
	ssize_t n;

	if (fd < 0)
		return -1;
	n = read(fd, &b, 1);
	if (n < 0)
		security_raf_error(env);
	return n == 1 ? b : -1;
}

JNIEXPORT jint JNICALL Java_com_syrafen_java_io_nvs_RandomAccessFile_read___3BII(JNIEnv *env, jobject self, jbyteArray buf, jint off, jint len)
{
	int fd = security_raf_fd(env, self);
	jbyte *tmp;
	ssize_t n;

	if (fd < 0)
		return -1;
	if (len <= 0)
		return 0;
	tmp = malloc(len);
	n = read(fd, tmp, len);
	if (n > 0)
		(*env)->SetByteArrayRegion(env, buf, off, (jsize) n, tmp);
	else if (n < 0)
		security_raf_error(env);
	free(tmp);
	return n > 0 ? (jint) n : -1;
}

JNIEXPORT void JNICALL Java_com_syrafen_java_io_nvs_RandomAccessFile_write__I(JNIEnv *env, jobject self, jint b)
{
	int fd = security_raf_fd(env, self);
	unsigned char c = (unsigned char) b;

	if (fd >= 0 && write(fd, &c, 1) != 1)
		security_raf_error(env);
}

JNIEXPORT void JNICALL Java_com_syrafen_java_io_nvs_RandomAccessFile_write___3BII(JNIEnv *env, jobject self, jbyteArray b, jint off, jint len)
{
	int fd = security_raf_fd(env, self);
	jbyte *tmp;

	if (fd < 0 || len <= 0)
		return;
	tmp = malloc(len);
	(*env)->GetByteArrayRegion(env, b, off, len, tmp);
	if (!(*env)->ExceptionCheck(env) && write(fd, tmp, len) != len)
		security_raf_error(env);
	free(tmp);
}

JNIEXPORT jint JNICALL Java_com_syrafen_java_io_nvs_RandomAccessFile_skipBytes(JNIEnv *env, jobject self, jint n)
{
	int fd = security_raf_fd(env, self);
	off_t pos, len;

	if (fd < 0 || n <= 0)
		return 0;
	pos = lseek(fd, 0, SEEK_CUR);
	len = lseek(fd, 0, SEEK_END);
	if (pos + n > len)
		n = (jint) (len - pos);
	lseek(fd, pos + n, SEEK_SET);
	return n;
}

JNIEXPORT jlong JNICALL Java_com_syrafen_java_io_nvs_RandomAccessFile_getFilePointer(JNIEnv *env, jobject self)
{
	int fd = security_raf_fd(env, self);

	return fd < 0 ? -1 : (jlong) lseek(fd, 0, SEEK_CUR);
}

JNIEXPORT void JNICALL Java_com_syrafen_java_io_nvs_RandomAccessFile_seek(JNIEnv *env, jobject self, jlong pos)
{
	int fd = security_raf_fd(env, self);

	if (fd >= 0 && (pos < 0 || lseek(fd, pos, SEEK_SET) < 0))
		security_throw(env, "java/io/IOException", "Negative seek offset");
}

JNIEXPORT jlong JNICALL Java_com_syrafen_java_io_nvs_RandomAccessFile_length(JNIEnv *env, jobject self)
{
	int fd = security_raf_fd(env, self);
	struct stat st;

	if (fd < 0)
		return -1;
	if (fstat(fd, &st) != 0)
		security_raf_error(env);
	return (jlong) st.st_size;
}

JNIEXPORT void JNICALL Java_com_syrafen_java_io_nvs_RandomAccessFile_setLength(JNIEnv *env, jobject self, jlong len)
{
	int fd = security_raf_fd(env, self);

	if (fd < 0)
		return;
	if (ftruncate(fd, len) != 0)
		security_raf_error(env);
	else if (lseek(fd, 0, SEEK_CUR) > len)
		lseek(fd, len, SEEK_SET);
}

JNIEXPORT void JNICALL Java_com_syrafen_java_io_nvs_RandomAccessFile_close(JNIEnv *env, jobject self)
{
	jclass c = (*env)->GetObjectClass(env, self);
	int fd = (int) (*env)->GetLongField(env, self, (*env)->GetFieldID(env, c, "mStream", "J")) - 1;

	if (fd >= 0) {
		close(fd);
		security_raf_set_fd(env, self, -1);
	}
}

JNIEXPORT void JNICALL Java_com_syrafen_java_io_nvs_RandomAccessFile_finalize(JNIEnv *env, jobject self)
{
	Java_com_syrafen_java_io_nvs_RandomAccessFile_close(env, self);
}

/* ---------------------------------------------------------------- DataAreaInfoImpl */

/* Total (0) or free (1) bytes of the volume of the folder that dvb.persistent.root names, else the
 * one bluray.bindingunit.root names. The host reads its own settings and the volume without the
 * xlet's permission checks: the properties straight from System.props, the sizes by statvfs. */
static jlong security_data_area_bytes(JNIEnv *env, int free_bytes)
{
	const char *props[] = { "dvb.persistent.root", "bluray.bindingunit.root" };
	jclass c = (*env)->FindClass(env, "java/lang/System");
	jobject all = c == NULL ? NULL : (*env)->GetStaticObjectField(env, c,
			(*env)->GetStaticFieldID(env, c, "props", "Ljava/util/Properties;"));
	char *root = NULL;
	struct statvfs st;
	jlong r = 0;
	int i;

	for (i = 0; i < 2 && root == NULL && all != NULL; i++)
		root = security_cstr(env, security_call(env, all, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;",
				(*env)->NewStringUTF(env, props[i])));
	if (root != NULL && statvfs(root, &st) == 0)
		r = (jlong) (free_bytes ? st.f_bfree : st.f_blocks) * (jlong) st.f_frsize;
	free(root);
	return r;
}

JNIEXPORT jlong JNICALL Java_com_syrafen_bluray_storage_DataAreaInfoImpl_getTotalBytes(JNIEnv *env, jobject self)
{
	return security_data_area_bytes(env, 0);
}

JNIEXPORT jlong JNICALL Java_com_syrafen_bluray_storage_DataAreaInfoImpl_getFreeBytes(JNIEnv *env, jobject self)
{
	return security_data_area_bytes(env, 1);
}

/* ---------------------------------------------------------------- EnablePermission */

/* The online per-title enable: a fresh nonce is handed out, but no permission message is ever
 * accepted, so no title becomes enabled. */
static unsigned char security_nonce[16];

JNIEXPORT jbyteArray JNICALL Java_com_jalbevio_bluray_online_EnablePermission_nativeGetNonce(JNIEnv *env, jobject self)
{
	FILE *f = fopen("/dev/urandom", "rb");
	jbyteArray r;

	if (f == NULL || fread(security_nonce, 1, sizeof security_nonce, f) != sizeof security_nonce) {
		if (f != NULL)
			fclose(f);
		return NULL;
	}
	fclose(f);
	r = (*env)->NewByteArray(env, sizeof security_nonce);
	if (r != NULL)
		(*env)->SetByteArrayRegion(env, r, 0, sizeof security_nonce, (jbyte *) security_nonce);
	return r;
}

JNIEXPORT jboolean JNICALL Java_com_jalbevio_bluray_online_EnablePermission_nativeSetPermission(JNIEnv *env, jobject self, jint titleId, jbyteArray message)
{
	return JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_com_jalbevio_bluray_online_EnablePermission_nativeCheckPermission(JNIEnv *env, jobject self, jint titleId)
{
	return JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_com_jalbevio_bluray_online_EnablePermission_nativeIsCacheable(JNIEnv *env, jobject self)
{
	return JNI_FALSE;
}

/* ---------------------------------------------------------------- ServiceDomain */

/* The title now playing: PSR 4 of RegisterAccess. */
JNIEXPORT jboolean JNICALL Java_org_dvb_dsmcc_ServiceDomain_isCurrentRunningTitle(JNIEnv *env, jobject self, jint title)
{
	jobject ra = security_call_static(env, "org/bluray/system/RegisterAccess", "getInstance",
			"()Lorg/bluray/system/RegisterAccess;");
	jclass c;

	if (ra == NULL)
		return JNI_FALSE;
	c = (*env)->GetObjectClass(env, ra);
	return (*env)->CallIntMethod(env, ra, (*env)->GetMethodID(env, c, "getPSR", "(I)I"), 4) == title;
}

/* The app cache holds the disc's JARs: true iff <disc>/BDMV/JAR/<id>.jar exists. */
JNIEXPORT jboolean JNICALL Java_org_dvb_dsmcc_ServiceDomain_doesJARFileExistInAppCacheInfo(JNIEnv *env, jobject self, jstring id)
{
	jclass c = (*env)->FindClass(env, "bdjhost/Disc");
	jobject root;
	char *dir, *name, *path;
	jboolean r = JNI_FALSE;

	if (c == NULL)
		return JNI_FALSE;
	root = (*env)->GetStaticObjectField(env, c, (*env)->GetStaticFieldID(env, c, "root", "Ljava/io/File;"));
	dir = security_cstr(env, security_call(env, root, "getPath", "()Ljava/lang/String;"));
	name = security_cstr(env, id);
	if (dir != NULL && name != NULL) {
		path = malloc(strlen(dir) + strlen(name) + 16);
		sprintf(path, "%s/BDMV/JAR/%s.jar", dir, name);
		r = access(path, F_OK) == 0;
		free(path);
	}
	free(dir);
	free(name);
	return r;
}
