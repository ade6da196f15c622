/*
 * Stand-in for the native host's disc navigation and title selection: the natives of
 * DiscImpl, TitleImpl, PlayListImpl, PlayItemImpl and TitleContextImpl. They answer from
 * the disc description through the static helpers of bdjhost.Disc; the current title and
 * playlist are PSR 4 and PSR 6 of org.bluray.system.RegisterAccess, read through JNI; a
 * selection is made by bdjhost.Titles.
 */
#include <jni.h>

/* The playlist named by setPlayList for the next selectTitle, or -1. */
static int title_pending_playlist = -1;

static jclass disc_class(JNIEnv *env)
{
	return (*env)->FindClass(env, "bdjhost/Disc");
}

static jobject registers(JNIEnv *env, jclass *cls)
{
	jmethodID m;

	*cls = (*env)->FindClass(env, "org/bluray/system/RegisterAccess");
	if (*cls == NULL)
		return NULL;
	m = (*env)->GetStaticMethodID(env, *cls, "getInstance", "()Lorg/bluray/system/RegisterAccess;");
	return (*env)->CallStaticObjectMethod(env, *cls, m);
}

static jint get_psr(JNIEnv *env, jint num)
{
	jclass cls;
	jobject ra = registers(env, &cls);

	if (ra == NULL)
		return -1;
	return (*env)->CallIntMethod(env, ra, (*env)->GetMethodID(env, cls, "getPSR", "(I)I"), num);
}

static jobjectArray accessible_playlists(JNIEnv *env, jint title)
{
	jclass cls = disc_class(env);

	if (cls == NULL)
		return NULL;
	return (*env)->CallStaticObjectMethod(env, cls,
			(*env)->GetStaticMethodID(env, cls, "accessiblePlayLists", "(I)[Ljava/lang/String;"), title);
}

JNIEXPORT jstring JNICALL Java_com_syrafen_bluray_ti_DiscImpl_readCurrentDiscId(JNIEnv *env, jobject self)
{
	jclass cls = disc_class(env);
	jobject id;

	if (cls == NULL)
		return NULL;
	id = (*env)->GetStaticObjectField(env, cls, (*env)->GetStaticFieldID(env, cls, "id", "Ljava/lang/String;"));
	return id != NULL ? (jstring) id : (*env)->NewStringUTF(env, "");
}

JNIEXPORT jint JNICALL Java_com_syrafen_bluray_ti_TitleImpl_getServiceType(JNIEnv *env, jobject self, jint title)
{
	jclass cls = disc_class(env);

	if (cls == NULL)
		return -1;
	return (*env)->CallStaticIntMethod(env, cls, (*env)->GetStaticMethodID(env, cls, "serviceType", "(I)I"), title);
}

JNIEXPORT jobjectArray JNICALL Java_com_syrafen_bluray_ti_TitleImpl_getTableOfAccessiblePlayLists(JNIEnv *env,
		jobject self, jint title)
{
	return accessible_playlists(env, title);
}

JNIEXPORT jboolean JNICALL Java_com_syrafen_bluray_ti_TitleImpl_hasAutoStartFirstPlayList(JNIEnv *env, jobject self,
		jint title)
{
	jclass cls = disc_class(env);

	if (cls == NULL)
		return JNI_FALSE;
	return (*env)->CallStaticBooleanMethod(env, cls, (*env)->GetStaticMethodID(env, cls, "autoStart", "(I)Z"), title);
}

JNIEXPORT jint JNICALL Java_com_syrafen_bluray_ti_PlayListImpl_getPlayListId(JNIEnv *env, jobject self, jint id)
{
	return id;
}

JNIEXPORT jint JNICALL Java_com_syrafen_bluray_ti_PlayListImpl_getNumOfPlayItems(JNIEnv *env, jobject self,
		jint playlist)
{
	jclass cls = disc_class(env);

	if (cls == NULL)
		return 0;
	return (*env)->CallStaticIntMethod(env, cls, (*env)->GetStaticMethodID(env, cls, "numPlayItems", "(I)I"),
			playlist);
}

JNIEXPORT jobjectArray JNICALL Java_com_syrafen_bluray_ti_PlayItemImpl_getServiceComponent(JNIEnv *env, jobject self,
		jint playlist, jint item)
{
	jclass cls = disc_class(env);

	if (cls == NULL)
		return NULL;
	return (*env)->CallStaticObjectMethod(env, cls, (*env)->GetStaticMethodID(env, cls, "components",
			"(II)[Ljavax/tv/service/navigation/ServiceComponent;"), playlist, item);
}

JNIEXPORT jint JNICALL Java_com_syrafen_bluray_ti_selection_TitleContextImpl_getCurrentTitle(JNIEnv *env, jclass cls)
{
	return get_psr(env, 4);
}

JNIEXPORT jint JNICALL Java_com_syrafen_bluray_ti_selection_TitleContextImpl_getCurrentPlayList(JNIEnv *env,
		jclass cls)
{
	return get_psr(env, 6);
}

JNIEXPORT void JNICALL Java_com_syrafen_bluray_ti_selection_TitleContextImpl_setPlayList(JNIEnv *env, jobject self,
		jint playlist, jboolean appRestart)
{
	title_pending_playlist = playlist;
}

/*
 * The host's title selection (bdjhost.Titles.selectTitle) with the playlist named just before by
 * setPlayList, else -1 (the title's first accessible playlist); it runs on the host's thread.
 */
JNIEXPORT void JNICALL Java_com_syrafen_bluray_ti_selection_TitleContextImpl_selectTitle(JNIEnv *env, jobject self,
		jint title, jboolean appRestart)
{
	jint playlist = title_pending_playlist;
	jclass cls = (*env)->FindClass(env, "bdjhost/Titles");

	title_pending_playlist = -1;
	if (cls == NULL)
		return;
	(*env)->CallStaticObjectMethod(env, cls, (*env)->GetStaticMethodID(env, cls, "selectTitle",
			"(IIZ)Ljava/util/concurrent/Future;"), title, playlist, appRestart);
}
