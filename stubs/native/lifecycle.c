/*
 * Stand-in for the native host's application manager (lifecycle area): starting an xlet
 * (XletContextImpl.runXlet0), the app state an xlet reports (notifyDestroyed, notifyPaused,
 * resumeRequest), the app cache (XletClassLoaderProxy.searchAppCache) and the shutdown test
 * of SonicSecurityManagerProxy. The work is done in Java by bdjhost.Xlets.
 */
#include <jni.h>

/* True while the host is shutting down; then every FilePermission is refused. */
int lifecycle_shutting_down = 0;

/* Calls static void bdjhost.Xlets.<name>(XletContextImpl). */
static void lifecycle_state(JNIEnv *env, jobject context, const char *name)
{
	jclass cls = (*env)->FindClass(env, "bdjhost/Xlets");
	jmethodID m;

	if (cls == NULL)
		return;
	m = (*env)->GetStaticMethodID(env, cls, name, "(Lcom/syrafen/javax/tv/xlet/XletContextImpl;)V");
	if (m != NULL)
		(*env)->CallStaticVoidMethod(env, cls, m, context);
	(*env)->DeleteLocalRef(env, cls);
}

/* Loads and starts the xlet of the handle; a Java exception stays pending for runXlet to print. */
JNIEXPORT void JNICALL Java_com_syrafen_javax_tv_xlet_XletContextImpl_runXlet0(JNIEnv *env, jclass clazz, jlong app)
{
	jclass cls = (*env)->FindClass(env, "bdjhost/Xlets");
	jmethodID m;

	if (cls == NULL)
		return;
	m = (*env)->GetStaticMethodID(env, cls, "run", "(J)V");
	if (m != NULL)
		(*env)->CallStaticVoidMethod(env, cls, m, app);
	(*env)->DeleteLocalRef(env, cls);
}

JNIEXPORT void JNICALL Java_com_syrafen_javax_tv_xlet_XletContextImpl_notifyDestroyed(JNIEnv *env, jobject self)
{
	lifecycle_state(env, self, "notifyDestroyed");
}

JNIEXPORT void JNICALL Java_com_syrafen_javax_tv_xlet_XletContextImpl_notifyPaused(JNIEnv *env, jobject self)
{
	lifecycle_state(env, self, "notifyPaused");
}

JNIEXPORT void JNICALL Java_com_syrafen_javax_tv_xlet_XletContextImpl_resumeRequest(JNIEnv *env, jobject self)
{
	lifecycle_state(env, self, "resumeRequest");
}

/* The bytes of an entry of the running title's disc JAR, or null. */
JNIEXPORT jbyteArray JNICALL Java_com_syrafen_javax_tv_xlet_XletClassLoaderProxy_searchAppCache(JNIEnv *env, jclass clazz, jstring name)
{
	jclass cls = (*env)->FindClass(env, "bdjhost/Xlets");
	jmethodID m;
	jobject bytes = NULL;

	if (cls == NULL)
		return NULL;
	m = (*env)->GetStaticMethodID(env, cls, "searchAppCache", "(Ljava/lang/String;)[B");
	if (m != NULL)
		bytes = (*env)->CallStaticObjectMethod(env, cls, m, name);
	(*env)->DeleteLocalRef(env, cls);
	return (jbyteArray)bytes;
}

JNIEXPORT jboolean JNICALL Java_com_syrafen_java_lang_SonicSecurityManagerProxy_checkForShutdown(JNIEnv *env, jobject self)
{
	return lifecycle_shutting_down ? JNI_TRUE : JNI_FALSE;
}

/* The host quits: from now on checkForShutdown answers true. */
JNIEXPORT void JNICALL Java_bdjhost_Xlets_shuttingDown(JNIEnv *env, jclass clazz)
{
	lifecycle_shutting_down = 1;
}
