/*
 * Stand-in for the native host's media engine: the natives of the media area (players, data
 * sources, time bases, gain, panning, playlist change, playback, media time position, media
 * time events, subtitling and AWT video size controls).
 *
 * Nothing is decoded or shown. Each player and control keeps plain state here, keyed by its
 * Java object; a started player's media time runs with the wall clock times its rate. Gain (of
 * each kind: overall, primary, secondary) and panning (primary, secondary) are one state each,
 * shared by all controls of that kind. A playlist's marks come from the disc description. What the
 * real host reports back (gain or panning changed, mark or play item reached, media time
 * reached, subtitles switched, end of a sound or of a playlist) is reported through the Java
 * callbacks the host calls, from one host thread attached to the VM, so that no callback runs
 * inside the caller's own call. Prefetch of a VideoPlayer completes at once (prefetchComplete).
 *
 * The disc description gives no lengths: a playlist or sound item (BDPlayer) ends when its media
 * time reaches the stop time set on the player; an in-memory sound (AudioPlayer) lasts its byte
 * length played as 48 kHz 16-bit stereo LPCM. The current playlist is PSR 6 of RegisterAccess.
 * The video plane is the pixel resolution of the current HAVi video configuration.
 */
#include <jni.h>
#include <math.h>
#include <pthread.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>
#include <unistd.h>

#define STOP_UNKNOWN (9223372036854775807.0 / 1e9)
#define LPCM_BYTES_PER_SECOND 192000.0
#define BD_SOUND_BUFFER 0xfffe

enum { K_PLAYER = 1, K_MTE, K_AWT, K_SUB };
enum { END_NONE, END_PLAYLIST, END_BDSOUND, END_AUDIO };

struct trig {
	jobject listener;
	jlong time;
	jint cookie;
	struct trig *next;
};

struct obj {
	jweak ref;
	int kind;
	/* player */
	int started;
	double pos;
	jlong t0;
	float rate;
	double stop;
	double length;
	int end_kind;
	int end_arg;
	double *marks; /* id, time pairs */
	int nmarks;
	double mlast; /* marks up to this media time are reported */
	/* media time events */
	struct trig *trigs;
	jweak player;
	jlong last;
	/* AWT video size */
	jobject size;
	/* subtitling */
	int on;
	struct obj *next;
};

enum { J_TCI_INT, J_TCI_VOID, J_GAIN, J_PAN, J_MTE, J_PLAYITEM };

struct job {
	int type;
	const char *name;
	jint i;
	jboolean z;
	jfloat a, b;
	jlong l;
	jobject o1, o2;
	int tries;
	struct job *next;
};

static pthread_mutex_t media_lock = PTHREAD_MUTEX_INITIALIZER;
static struct obj *objs;
static struct job *jobs;
static JavaVM *media_vm;
static int media_thread_up;
static jclass cls_scf, cls_tci, cls_ra;
static int next_buffer;

/* overall, primary, secondary */
static struct gain {
	int mute;
	float db, level;
} gains[3] = { { 0, 0, 1 }, { 0, 0, 1 }, { 0, 0, 1 } };
/* primary, secondary */
static struct pan {
	float lr, fr;
} pans[2];

static jlong now_ns(void)
{
	struct timespec ts;
	clock_gettime(CLOCK_MONOTONIC, &ts);
	return (jlong)ts.tv_sec * 1000000000LL + ts.tv_nsec;
}

static int exc(JNIEnv *env)
{
	if ((*env)->ExceptionCheck(env)) {
		(*env)->ExceptionDescribe(env);
		(*env)->ExceptionClear(env);
		return 1;
	}
	return 0;
}

static void free_trigs(JNIEnv *env, struct obj *e)
{
	while (e->trigs) {
		struct trig *t = e->trigs;
		e->trigs = t->next;
		(*env)->DeleteGlobalRef(env, t->listener);
		free(t);
	}
}

/* The state of a Java object; media_lock held. Entries of collected objects are dropped. */
static struct obj *get(JNIEnv *env, jobject o, int kind, int create)
{
	struct obj **pp = &objs, *e;
	while ((e = *pp) != NULL) {
		if ((*env)->IsSameObject(env, e->ref, NULL)) {
			*pp = e->next;
			free_trigs(env, e);
			if (e->player)
				(*env)->DeleteWeakGlobalRef(env, e->player);
			if (e->size)
				(*env)->DeleteGlobalRef(env, e->size);
			free(e->marks);
			(*env)->DeleteWeakGlobalRef(env, e->ref);
			free(e);
			continue;
		}
		if ((*env)->IsSameObject(env, e->ref, o))
			return e;
		pp = &e->next;
	}
	if (!create)
		return NULL;
	e = calloc(1, sizeof *e);
	e->ref = (*env)->NewWeakGlobalRef(env, o);
	e->kind = kind;
	e->rate = 1.0f;
	e->stop = STOP_UNKNOWN;
	e->length = -1;
	e->mlast = -1;
	e->next = objs;
	objs = e;
	return e;
}

static struct obj *lock_get(JNIEnv *env, jobject o, int kind)
{
	pthread_mutex_lock(&media_lock);
	return get(env, o, kind, 1);
}

static void unlock(void)
{
	pthread_mutex_unlock(&media_lock);
}

/* Media time of a player in seconds; media_lock held. */
static double ptime(struct obj *p)
{
	if (!p->started)
		return p->pos;
	return p->pos + (now_ns() - p->t0) / 1e9 * p->rate;
}

/* Media time event controls follow their player's position after a seek; media_lock held. */
static void mte_rewind(JNIEnv *env, struct obj *p)
{
	struct obj *e;
	jlong t = (jlong)(p->pos * 1e9) - 1;
	for (e = objs; e; e = e->next)
		if (e->kind == K_MTE && e->player && (*env)->IsSameObject(env, e->player, p->ref) && e->last > t)
			e->last = t;
}

/* A player's media time moves to t; media time events and marks count from there. media_lock held. */
static void seek(JNIEnv *env, struct obj *p, double t)
{
	p->pos = t;
	p->t0 = now_ns();
	p->mlast = t - 1e-9;
	mte_rewind(env, p);
}

/* ---- the host thread ---- */

static jobject current_tci(JNIEnv *env)
{
	jmethodID mid = (*env)->GetStaticMethodID(env, cls_scf, "getInstance",
			"()Ljavax/tv/service/selection/ServiceContextFactory;");
	jobject f = (*env)->CallStaticObjectMethod(env, cls_scf, mid);
	jobject ctx;
	if (exc(env) || f == NULL)
		return NULL;
	mid = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, f), "getCurrentServiceContext",
			"()Ljavax/tv/service/selection/ServiceContext;");
	if (exc(env))
		return NULL;
	ctx = (*env)->CallObjectMethod(env, f, mid);
	if (exc(env) || ctx == NULL || !(*env)->IsInstanceOf(env, ctx, cls_tci))
		return NULL;
	return ctx;
}

/* Runs one job; returns 1 when it must be tried again on the next tick. */
static int run_job(JNIEnv *env, struct job *j)
{
	jobject tci;
	jmethodID mid;
	if (j->type == J_MTE) {
		mid = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, j->o1), "sendMediaTimeEvent",
				"(Lorg/davic/media/MediaTimeEventListener;JI)V");
		if (!exc(env))
			(*env)->CallVoidMethod(env, j->o1, mid, j->o2, j->l, j->i);
		exc(env);
		return 0;
	}
	if (j->type == J_PLAYITEM) {
		/* TitleContextImpl only serves started players; Java sets Started once playStart returns. */
		mid = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, j->o1), "getState", "()I");
		if ((*env)->CallIntMethod(env, j->o1, mid) != 600) {
			exc(env);
			return ++j->tries < 200;
		}
	}
	tci = current_tci(env);
	if (tci == NULL)
		return 0;
	switch (j->type) {
	case J_TCI_INT:
	case J_PLAYITEM:
		mid = (*env)->GetMethodID(env, cls_tci, j->name, "(I)V");
		if (!exc(env))
			(*env)->CallVoidMethod(env, tci, mid, j->i);
		break;
	case J_TCI_VOID:
		mid = (*env)->GetMethodID(env, cls_tci, j->name, "()V");
		if (!exc(env))
			(*env)->CallVoidMethod(env, tci, mid);
		break;
	case J_GAIN:
		mid = (*env)->GetMethodID(env, cls_tci, "sendGainChangeEvent", "(ZFF)V");
		if (!exc(env))
			(*env)->CallVoidMethod(env, tci, mid, j->z, j->a, j->b);
		break;
	case J_PAN:
		mid = (*env)->GetMethodID(env, cls_tci, "sendPanningChangeEvent", "(FF)V");
		if (!exc(env))
			(*env)->CallVoidMethod(env, tci, mid, j->a, j->b);
		break;
	}
	exc(env);
	(*env)->DeleteLocalRef(env, tci);
	return 0;
}

static struct job *new_job(int type, const char *name, jint i)
{
	struct job *j = calloc(1, sizeof *j);
	j->type = type;
	j->name = name;
	j->i = i;
	return j;
}

/* media_lock held */
static void append(struct job **list, struct job *j)
{
	while (*list)
		list = &(*list)->next;
	*list = j;
}

/* Ends and media times reached since the last tick become jobs; media_lock held. */
static void tick(JNIEnv *env, struct job **list)
{
	struct obj *e, *p;
	for (e = objs; e; e = e->next) {
		double t;
		int i;
		if (e->kind != K_PLAYER || !e->started || (*env)->IsSameObject(env, e->ref, NULL))
			continue;
		t = ptime(e);
		if (e->end_kind == END_PLAYLIST) {
			double upto = t < e->stop ? t : e->stop;
			for (i = 0; i < e->nmarks; i++)
				if (e->marks[2 * i + 1] > e->mlast && e->marks[2 * i + 1] <= upto)
					append(list, new_job(J_TCI_INT, "sendPlaylistMarkEvent", (jint)e->marks[2 * i]));
			e->mlast = upto;
		}
		if (e->end_kind == END_AUDIO && e->length >= 0 && t >= e->length) {
			e->pos = e->length;
			e->started = 0;
			append(list, new_job(J_TCI_INT, "notifyEndOfSoundEvent", e->end_arg));
		} else if ((e->end_kind == END_PLAYLIST || e->end_kind == END_BDSOUND) && e->stop < STOP_UNKNOWN / 2
				&& t >= e->stop) {
			e->pos = e->stop;
			e->started = 0;
			if (e->end_kind == END_PLAYLIST)
				append(list, new_job(J_TCI_VOID, "notifyEndOfMediaEvent", 0));
			else
				append(list, new_job(J_TCI_INT, "notifyEndOfSoundEvent", e->end_arg));
		}
	}
	for (e = objs; e; e = e->next) {
		struct trig *tr;
		jlong t;
		jobject ctl;
		if (e->kind != K_MTE || !e->trigs || !e->player)
			continue;
		for (p = objs; p; p = p->next)
			if (p->kind == K_PLAYER && (*env)->IsSameObject(env, p->ref, e->player))
				break;
		if (p == NULL || (*env)->IsSameObject(env, p->ref, NULL))
			continue;
		t = (jlong)(ptime(p) * 1e9);
		if (t <= e->last)
			continue;
		ctl = (*env)->NewGlobalRef(env, e->ref);
		for (tr = e->trigs; ctl && tr; tr = tr->next) {
			if (tr->time > e->last && tr->time <= t) {
				struct job *j = new_job(J_MTE, NULL, tr->cookie);
				j->o1 = (*env)->NewGlobalRef(env, ctl);
				j->o2 = (*env)->NewGlobalRef(env, tr->listener);
				j->l = tr->time;
				append(list, j);
			}
		}
		if (ctl)
			(*env)->DeleteGlobalRef(env, ctl);
		e->last = t;
	}
}

static void *host_thread(void *arg)
{
	JNIEnv *env;
	JavaVMAttachArgs args = { JNI_VERSION_1_8, "BDJ-HostMedia", NULL };
	if ((*media_vm)->AttachCurrentThreadAsDaemon(media_vm, (void **)&env, &args) != JNI_OK)
		return NULL;
	for (;;) {
		struct job *list, *again = NULL;
		usleep(10000);
		pthread_mutex_lock(&media_lock);
		list = jobs;
		jobs = NULL;
		tick(env, &list);
		pthread_mutex_unlock(&media_lock);
		while (list) {
			struct job *j = list;
			list = j->next;
			j->next = NULL;
			(*env)->PushLocalFrame(env, 32);
			if (run_job(env, j)) {
				append(&again, j);
			} else {
				if (j->o1)
					(*env)->DeleteGlobalRef(env, j->o1);
				if (j->o2)
					(*env)->DeleteGlobalRef(env, j->o2);
				free(j);
			}
			(*env)->PopLocalFrame(env, NULL);
		}
		if (again) {
			pthread_mutex_lock(&media_lock);
			append(&again, jobs);
			jobs = again;
			pthread_mutex_unlock(&media_lock);
		}
	}
	return NULL;
}

static jclass global_class(JNIEnv *env, const char *name)
{
	jclass c = (*env)->FindClass(env, name);
	jclass g;
	if (exc(env))
		return NULL;
	g = (*env)->NewGlobalRef(env, c);
	(*env)->DeleteLocalRef(env, c);
	return g;
}

/* Starts the host thread on first use; called from a Java thread, media_lock not held. */
static void ensure_thread(JNIEnv *env)
{
	pthread_t th;
	pthread_mutex_lock(&media_lock);
	if (media_thread_up) {
		pthread_mutex_unlock(&media_lock);
		return;
	}
	media_thread_up = 1;
	pthread_mutex_unlock(&media_lock);
	(*env)->GetJavaVM(env, &media_vm);
	cls_scf = global_class(env, "javax/tv/service/selection/ServiceContextFactory");
	cls_tci = global_class(env, "com/syrafen/bluray/ti/selection/TitleContextImpl");
	if (cls_scf == NULL || cls_tci == NULL)
		return;
	pthread_create(&th, NULL, host_thread, NULL);
	pthread_detach(th);
}

/* Queues a report for the host thread; called from a Java thread, media_lock not held. */
static void post(JNIEnv *env, struct job *j)
{
	ensure_thread(env);
	pthread_mutex_lock(&media_lock);
	append(&jobs, j);
	pthread_mutex_unlock(&media_lock);
}

static void set_psr(JNIEnv *env, int num, int value)
{
	jmethodID mid;
	jobject ra;
	if (cls_ra == NULL && (cls_ra = global_class(env, "org/bluray/system/RegisterAccess")) == NULL)
		return;
	mid = (*env)->GetStaticMethodID(env, cls_ra, "getInstance", "()Lorg/bluray/system/RegisterAccess;");
	ra = (*env)->CallStaticObjectMethod(env, cls_ra, mid);
	if (exc(env) || ra == NULL)
		return;
	mid = (*env)->GetMethodID(env, cls_ra, "setPSR", "(II)V");
	(*env)->CallVoidMethod(env, ra, mid, num, value);
	exc(env);
}

static jobject object_field(JNIEnv *env, jobject o, const char *name, const char *sig)
{
	jfieldID fid = (*env)->GetFieldID(env, (*env)->GetObjectClass(env, o), name, sig);
	if (exc(env))
		return NULL;
	return (*env)->GetObjectField(env, o, fid);
}

static int call_bool(JNIEnv *env, jobject o, const char *name)
{
	jmethodID mid = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, o), name, "()Z");
	jboolean r = (*env)->CallBooleanMethod(env, o, mid);
	return exc(env) ? 0 : r;
}

static int call_int(JNIEnv *env, jobject o, const char *name)
{
	jmethodID mid = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, o), name, "()I");
	jint r = (*env)->CallIntMethod(env, o, mid);
	return exc(env) ? -1 : r;
}

/* The player of the current title whose control named key is ctl (a local reference), or NULL. */
static jobject owner(JNIEnv *env, jobject ctl, const char *key)
{
	jobject tci, hs, r = NULL;
	jsize i, n;
	ensure_thread(env);
	if ((tci = current_tci(env)) == NULL)
		return NULL;
	hs = (*env)->CallObjectMethod(env, tci, (*env)->GetMethodID(env, cls_tci, "getServiceContentHandlers",
			"()[Ljavax/tv/service/selection/ServiceContentHandler;"));
	if (exc(env) || hs == NULL)
		return NULL;
	n = (*env)->GetArrayLength(env, hs);
	for (i = 0; i < n && r == NULL; i++) {
		jobject h = (*env)->GetObjectArrayElement(env, hs, i);
		jmethodID mid = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, h), "getControl",
				"(Ljava/lang/String;)Ljavax/media/Control;");
		jobject c;
		if (exc(env))
			continue;
		c = (*env)->CallObjectMethod(env, h, mid, (*env)->NewStringUTF(env, key));
		if (!exc(env) && c != NULL && (*env)->IsSameObject(env, c, ctl))
			r = h;
	}
	return r;
}

/* The player plays this playlist: its marks from the disc description. */
static void load_marks(JNIEnv *env, jobject player, int playlist)
{
	jclass c = (*env)->FindClass(env, "bdjhost/Disc");
	jdoubleArray a;
	jsize n;
	double *m;
	struct obj *p;
	if (exc(env))
		return;
	a = (*env)->CallStaticObjectMethod(env, c, (*env)->GetStaticMethodID(env, c, "marks", "(I)[D"), playlist);
	if (exc(env) || a == NULL)
		return;
	n = (*env)->GetArrayLength(env, a);
	m = malloc((n + 1) * sizeof *m);
	(*env)->GetDoubleArrayRegion(env, a, 0, n, m);
	p = lock_get(env, player, K_PLAYER);
	free(p->marks);
	p->marks = m;
	p->nmarks = n / 2;
	unlock();
}

/* A started player: its clock runs, and its media time event control follows it. */
static void start_clock(JNIEnv *env, jobject player, int restart)
{
	jmethodID mid;
	jobject ctl;
	struct obj *p, *c;
	p = lock_get(env, player, K_PLAYER);
	if (restart)
		p->pos = 0;
	p->t0 = now_ns();
	p->started = 1;
	mte_rewind(env, p);
	unlock();
	mid = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, player), "getControl",
			"(Ljava/lang/String;)Ljavax/media/Control;");
	ctl = (*env)->CallObjectMethod(env, player, mid, (*env)->NewStringUTF(env, "org.davic.media.MediaTimeEventControl"));
	if (exc(env) || ctl == NULL)
		return;
	c = lock_get(env, ctl, K_MTE);
	p = get(env, player, K_PLAYER, 1);
	if (c->player == NULL || !(*env)->IsSameObject(env, c->player, player)) {
		if (c->player)
			(*env)->DeleteWeakGlobalRef(env, c->player);
		c->player = (*env)->NewWeakGlobalRef(env, player);
		c->last = (jlong)(p->pos * 1e9) - 1;
	}
	unlock();
	ensure_thread(env);
}

static void stop_clock(JNIEnv *env, jobject player)
{
	struct obj *p = lock_get(env, player, K_PLAYER);
	p->pos = ptime(p);
	p->started = 0;
	unlock();
}

/* ---- javax.media.SystemTimeBase, PlayerImpl ---- */

static jobject new_time(JNIEnv *env, jlong nanos)
{
	jclass c = (*env)->FindClass(env, "javax/media/Time");
	jmethodID mid;
	if (exc(env))
		return NULL;
	mid = (*env)->GetMethodID(env, c, "<init>", "(J)V");
	return (*env)->NewObject(env, c, mid, nanos);
}

JNIEXPORT jobject JNICALL Java_javax_media_SystemTimeBase_getTime(JNIEnv *env, jobject self)
{
	return new_time(env, now_ns());
}

JNIEXPORT jlong JNICALL Java_javax_media_SystemTimeBase_getNanoseconds(JNIEnv *env, jobject self)
{
	return now_ns();
}

JNIEXPORT jlong JNICALL Java_com_syrafen_javax_media_PlayerImpl_00024TimeBaseImpl_getNanoseconds(JNIEnv *env, jobject self)
{
	return now_ns();
}

JNIEXPORT jfloat JNICALL Java_com_syrafen_javax_media_PlayerImpl_getRate(JNIEnv *env, jobject self)
{
	struct obj *p = lock_get(env, self, K_PLAYER);
	jfloat r = p->rate;
	unlock();
	return r;
}

JNIEXPORT jfloat JNICALL Java_com_syrafen_javax_media_PlayerImpl_setRate(JNIEnv *env, jobject self, jfloat factor)
{
	struct obj *p = lock_get(env, self, K_PLAYER);
	p->pos = ptime(p);
	p->t0 = now_ns();
	p->rate = factor;
	unlock();
	return factor;
}

/* ---- BDPlayer ---- */

JNIEXPORT void JNICALL Java_com_syrafen_javax_media_BDPlayer_setStopTime(JNIEnv *env, jobject self, jdouble t)
{
	struct obj *p = lock_get(env, self, K_PLAYER);
	p->stop = t;
	unlock();
}

JNIEXPORT jdouble JNICALL Java_com_syrafen_javax_media_BDPlayer_getPlaybackStopTime(JNIEnv *env, jobject self)
{
	struct obj *p = lock_get(env, self, K_PLAYER);
	jdouble t = p->stop;
	unlock();
	return t;
}

JNIEXPORT jdouble JNICALL Java_com_syrafen_javax_media_BDPlayer_getMediaPlaybackTime(JNIEnv *env, jobject self)
{
	struct obj *p = lock_get(env, self, K_PLAYER);
	jdouble t = ptime(p);
	unlock();
	return t;
}

JNIEXPORT void JNICALL Java_com_syrafen_javax_media_BDPlayer_setMediaTime(JNIEnv *env, jobject self, jdouble t)
{
	struct obj *p = lock_get(env, self, K_PLAYER);
	seek(env, p, t);
	unlock();
}

JNIEXPORT jdouble JNICALL Java_com_syrafen_javax_media_BDPlayer_getPlaybackDuration(JNIEnv *env, jobject self)
{
	/* unknown: the disc description gives no lengths */
	return 0.0;
}

JNIEXPORT void JNICALL Java_com_syrafen_javax_media_BDPlayer_playRealizing(JNIEnv *env, jobject self)
{
	struct obj *p = lock_get(env, self, K_PLAYER);
	p->pos = 0;
	unlock();
}

JNIEXPORT void JNICALL Java_com_syrafen_javax_media_BDPlayer_playStart(JNIEnv *env, jobject self)
{
	jobject loc = object_field(env, self, "mBDLocator", "Lorg/bluray/net/BDLocator;");
	jfieldID fid = (*env)->GetFieldID(env, (*env)->GetObjectClass(env, self), "mBDPlayerStartTime", "D");
	jdouble at = 0;
	int end_kind = END_NONE, arg = 0, playlist = -1, item = 0;
	struct obj *p;
	if (!exc(env)) {
		/* a media time set before the start is where playback begins */
		at = (*env)->GetDoubleField(env, self, fid);
		if (at != 0)
			(*env)->SetDoubleField(env, self, fid, 0.0);
	}
	if (loc != NULL) {
		if (call_bool(env, loc, "isPlayListItem")) {
			end_kind = END_PLAYLIST;
			playlist = call_int(env, loc, "getPlayListId");
			item = call_int(env, loc, "getPlayItemId");
			load_marks(env, self, playlist);
		} else if (call_bool(env, loc, "isSoundItem")) {
			end_kind = END_BDSOUND;
			arg = (BD_SOUND_BUFFER << 16) | (call_int(env, loc, "getSoundId") & 0xffff);
		}
	}
	p = lock_get(env, self, K_PLAYER);
	if (at != 0)
		seek(env, p, at);
	p->end_kind = end_kind;
	p->end_arg = arg;
	unlock();
	start_clock(env, self, 0);
	if (end_kind == END_PLAYLIST) {
		struct job *j = new_job(J_PLAYITEM, "sendPlayItemEvent", item < 0 ? 0 : item);
		set_psr(env, 6, playlist);
		j->o1 = (*env)->NewGlobalRef(env, self);
		post(env, j);
	}
}

JNIEXPORT void JNICALL Java_com_syrafen_javax_media_BDPlayer_playStop(JNIEnv *env, jobject self)
{
	stop_clock(env, self);
}

JNIEXPORT void JNICALL Java_com_syrafen_javax_media_BDPlayer_close0(JNIEnv *env, jobject self, jboolean notification)
{
	stop_clock(env, self);
}

/* ---- AudioPlayer ---- */

JNIEXPORT void JNICALL Java_com_syrafen_javax_media_AudioPlayer_playRealizing(JNIEnv *env, jobject self)
{
	jclass c = (*env)->GetObjectClass(env, self);
	jobject data = object_field(env, self, "mData", "[B");
	jfieldID fid = (*env)->GetFieldID(env, c, "mSoundBufferId", "I");
	jsize n = data ? (*env)->GetArrayLength(env, data) : 0;
	int id;
	struct obj *p;
	if (exc(env))
		return;
	p = lock_get(env, self, K_PLAYER);
	/* a sound buffer of the host's mixer; 0xfffe is kept for disc sound items, 0xffff means none */
	id = next_buffer;
	next_buffer = (next_buffer + 1) % BD_SOUND_BUFFER;
	p->pos = 0;
	p->length = n / LPCM_BYTES_PER_SECOND;
	p->end_kind = END_AUDIO;
	p->end_arg = (id << 16) | 0xffff;
	unlock();
	(*env)->SetIntField(env, self, fid, id);
}

JNIEXPORT void JNICALL Java_com_syrafen_javax_media_AudioPlayer_playStart0(JNIEnv *env, jobject self)
{
	/* AudioPlayer's media time counts from each start */
	start_clock(env, self, 1);
}

JNIEXPORT void JNICALL Java_com_syrafen_javax_media_AudioPlayer_playStop0(JNIEnv *env, jobject self)
{
	stop_clock(env, self);
}

JNIEXPORT void JNICALL Java_com_syrafen_javax_media_AudioPlayer_close0(JNIEnv *env, jobject self, jboolean notification)
{
	struct obj *p;
	pthread_mutex_lock(&media_lock);
	p = get(env, self, K_PLAYER, 0);
	if (p)
		p->started = 0;
	unlock();
}

/* ---- VideoPlayer ---- */

JNIEXPORT jboolean JNICALL Java_com_syrafen_javax_media_VideoPlayer_canPlayDripFeed(JNIEnv *env, jobject self)
{
	return JNI_TRUE;
}

JNIEXPORT void JNICALL Java_com_syrafen_javax_media_VideoPlayer_playPrefetch(JNIEnv *env, jobject self)
{
	jmethodID mid = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, self), "prefetchComplete",
			"(Ljavax/media/ControllerErrorEvent;)V");
	if (!exc(env))
		(*env)->CallVoidMethod(env, self, mid, NULL);
}

JNIEXPORT void JNICALL Java_com_syrafen_javax_media_VideoPlayer_playStart(JNIEnv *env, jobject self)
{
	start_clock(env, self, 0);
}

JNIEXPORT void JNICALL Java_com_syrafen_javax_media_VideoPlayer_playStop(JNIEnv *env, jobject self)
{
	stop_clock(env, self);
}

JNIEXPORT void JNICALL Java_com_syrafen_javax_media_VideoPlayer_finalize(JNIEnv *env, jobject self)
{
}

/* ---- data sources ---- */

static jstring bdmv_dir(JNIEnv *env)
{
	jclass c = (*env)->FindClass(env, "bdjhost/Disc");
	jfieldID fid;
	jobject root;
	jmethodID mid;
	jstring path;
	const char *s;
	char *buf;
	jstring r;
	if (exc(env))
		return NULL;
	fid = (*env)->GetStaticFieldID(env, c, "root", "Ljava/io/File;");
	root = (*env)->GetStaticObjectField(env, c, fid);
	if (exc(env) || root == NULL)
		return NULL;
	mid = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, root), "getAbsolutePath", "()Ljava/lang/String;");
	path = (*env)->CallObjectMethod(env, root, mid);
	if (exc(env) || path == NULL)
		return NULL;
	s = (*env)->GetStringUTFChars(env, path, NULL);
	buf = malloc(strlen(s) + 6);
	strcpy(buf, s);
	strcat(buf, "/BDMV");
	(*env)->ReleaseStringUTFChars(env, path, s);
	r = (*env)->NewStringUTF(env, buf);
	free(buf);
	return r;
}

JNIEXPORT jstring JNICALL Java_com_syrafen_javax_media_FileDataSource_getBDMVDir(JNIEnv *env, jobject self)
{
	return bdmv_dir(env);
}

JNIEXPORT jstring JNICALL Java_com_syrafen_javax_media_ByteArrayDataSource_getBDMVDir(JNIEnv *env, jobject self)
{
	return bdmv_dir(env);
}

/* ---- gain controls (overall, primary, secondary) ---- */

static void gain_changed(JNIEnv *env, struct gain *g)
{
	struct job *j = new_job(J_GAIN, NULL, 0);
	j->z = g->mute ? JNI_TRUE : JNI_FALSE;
	j->a = g->db;
	j->b = g->level;
	unlock();
	post(env, j);
}

/* dB and level describe one gain: level = 10^(dB/20), within 0..1 */
static jfloat gain_set(JNIEnv *env, struct gain *g, jfloat db, jfloat level)
{
	if (level < 0)
		level = 0;
	if (level > 1)
		level = 1;
	pthread_mutex_lock(&media_lock);
	if (g->db == db && g->level == level) {
		unlock();
		return level;
	}
	g->db = db;
	g->level = level;
	gain_changed(env, g);
	return level;
}

#define GAIN_NATIVES(CLS, N) \
JNIEXPORT jboolean JNICALL Java_com_syrafen_bluray_media_##CLS##_getMute(JNIEnv *env, jobject self) \
{ \
	return gains[N].mute ? JNI_TRUE : JNI_FALSE; \
} \
JNIEXPORT void JNICALL Java_com_syrafen_bluray_media_##CLS##_setMute(JNIEnv *env, jobject self, jboolean mute) \
{ \
	pthread_mutex_lock(&media_lock); \
	if (gains[N].mute == (mute != 0)) { \
		unlock(); \
		return; \
	} \
	gains[N].mute = mute != 0; \
	gain_changed(env, &gains[N]); \
} \
JNIEXPORT jfloat JNICALL Java_com_syrafen_bluray_media_##CLS##_getDB(JNIEnv *env, jobject self) \
{ \
	return gains[N].db; \
} \
JNIEXPORT jfloat JNICALL Java_com_syrafen_bluray_media_##CLS##_setDB(JNIEnv *env, jobject self, jfloat db) \
{ \
	gain_set(env, &gains[N], db, powf(10, db / 20)); \
	return db; \
} \
JNIEXPORT jfloat JNICALL Java_com_syrafen_bluray_media_##CLS##_getLevel(JNIEnv *env, jobject self) \
{ \
	return gains[N].level; \
} \
JNIEXPORT jfloat JNICALL Java_com_syrafen_bluray_media_##CLS##_setLevel(JNIEnv *env, jobject self, jfloat level) \
{ \
	return gain_set(env, &gains[N], 20 * log10f(level < 0 ? 0 : level > 1 ? 1 : level), level); \
}

GAIN_NATIVES(OverallGainControlImpl, 0)
GAIN_NATIVES(PrimaryGainControlImpl, 1)
GAIN_NATIVES(SecondaryGainControlImpl, 2)

/* ---- PanningControlImpl ---- */

/* The secondary state for its player's SecondaryPanningControl, the primary for any other. */
static struct pan *pan_of(JNIEnv *env, jobject self)
{
	jobject p = object_field(env, self, "mPlayerImpl", "Lcom/syrafen/javax/media/PlayerImpl;");
	jobject c = NULL;
	jmethodID mid;
	if (p != NULL) {
		mid = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, p), "getControl",
				"(Ljava/lang/String;)Ljavax/media/Control;");
		c = (*env)->CallObjectMethod(env, p, mid, (*env)->NewStringUTF(env, "org.bluray.media.SecondaryPanningControl"));
	}
	return &pans[!exc(env) && c != NULL && (*env)->IsSameObject(env, c, self)];
}

static void pan_set(JNIEnv *env, jobject self, int set_lr, jfloat lr, int set_fr, jfloat fr)
{
	struct pan *p = pan_of(env, self);
	struct job *j;
	pthread_mutex_lock(&media_lock);
	if ((!set_lr || p->lr == lr) && (!set_fr || p->fr == fr)) {
		unlock();
		return;
	}
	if (set_lr)
		p->lr = lr;
	if (set_fr)
		p->fr = fr;
	j = new_job(J_PAN, NULL, 0);
	j->a = p->lr;
	j->b = p->fr;
	unlock();
	post(env, j);
}

JNIEXPORT void JNICALL Java_com_syrafen_bluray_media_PanningControlImpl_setLeftRight(JNIEnv *env, jobject self, jfloat lr)
{
	pan_set(env, self, 1, lr, 0, 0);
}

JNIEXPORT void JNICALL Java_com_syrafen_bluray_media_PanningControlImpl_setFrontRear(JNIEnv *env, jobject self, jfloat fr)
{
	pan_set(env, self, 0, 0, 1, fr);
}

JNIEXPORT void JNICALL Java_com_syrafen_bluray_media_PanningControlImpl_setPosition(JNIEnv *env, jobject self, jfloat lr, jfloat fr)
{
	pan_set(env, self, 1, lr, 1, fr);
}

JNIEXPORT jfloat JNICALL Java_com_syrafen_bluray_media_PanningControlImpl_getLeftRight(JNIEnv *env, jobject self)
{
	return pan_of(env, self)->lr;
}

JNIEXPORT jfloat JNICALL Java_com_syrafen_bluray_media_PanningControlImpl_getFrontRear(JNIEnv *env, jobject self)
{
	return pan_of(env, self)->fr;
}

/* ---- PlayListChangeControlImpl ---- */

JNIEXPORT void JNICALL Java_com_syrafen_bluray_media_PlayListChangeControlImpl_selectPlayList(JNIEnv *env, jobject self, jint playList)
{
	jobject player = object_field(env, self, "mPlayerImpl", "Lcom/syrafen/javax/media/BDPlayer;");
	set_psr(env, 6, playList);
	if (player != NULL) {
		/* the new playlist plays from its start */
		struct obj *p = lock_get(env, player, K_PLAYER);
		seek(env, p, 0);
		unlock();
	}
}

/* ---- PlaybackControlImpl ---- */

enum { MARK_ID, MARK_NEXT, MARK_PREVIOUS };

/*
 * The player of the control skips to a mark of its playlist (the mark of that id, or the next or
 * the previous one from its media time) and reports it; false when there is no such mark.
 */
static jboolean skip_mark(JNIEnv *env, jobject self, int how, jint id)
{
	jobject player = owner(env, self, "org.bluray.media.PlaybackControl");
	jobject loc = player ? object_field(env, player, "mBDLocator", "Lorg/bluray/net/BDLocator;") : NULL;
	struct obj *p;
	double t;
	int i, m = -1;
	if (loc == NULL || !call_bool(env, loc, "isPlayListItem"))
		return JNI_FALSE;
	load_marks(env, player, call_int(env, loc, "getPlayListId"));
	p = lock_get(env, player, K_PLAYER);
	t = ptime(p);
	for (i = 0; i < p->nmarks; i++) {
		double mt = p->marks[2 * i + 1];
		if (how == MARK_ID ? p->marks[2 * i] == id
				: how == MARK_NEXT ? mt > t && (m < 0 || mt < p->marks[2 * m + 1])
				: mt < t && (m < 0 || mt > p->marks[2 * m + 1]))
			m = i;
	}
	if (m >= 0) {
		seek(env, p, p->marks[2 * m + 1]);
		p->mlast = p->pos;
		id = (jint)p->marks[2 * m];
	}
	unlock();
	if (m < 0)
		return JNI_FALSE;
	post(env, new_job(J_TCI_INT, "sendPlaylistMarkEvent", id));
	return JNI_TRUE;
}

JNIEXPORT void JNICALL Java_com_syrafen_bluray_media_PlaybackControlImpl_nativeskipToMark(JNIEnv *env, jobject self, jint mark)
{
	skip_mark(env, self, MARK_ID, mark);
}

/* The disc description gives marks no type: every mark is of the type asked for. */
JNIEXPORT jboolean JNICALL Java_com_syrafen_bluray_media_PlaybackControlImpl_skipToNextMark(JNIEnv *env, jobject self, jint mark)
{
	return skip_mark(env, self, MARK_NEXT, 0);
}

JNIEXPORT jboolean JNICALL Java_com_syrafen_bluray_media_PlaybackControlImpl_skipToPreviousMark(JNIEnv *env, jobject self, jint mark)
{
	return skip_mark(env, self, MARK_PREVIOUS, 0);
}

JNIEXPORT void JNICALL Java_com_syrafen_bluray_media_PlaybackControlImpl_skipToPlayItem(JNIEnv *env, jobject self, jint item)
{
	jclass ra, disc;
	jmethodID mid;
	jobject r;
	jint playList, n;
	if (item < 0)
		return;
	ra = (*env)->FindClass(env, "org/bluray/system/RegisterAccess");
	if (exc(env))
		return;
	mid = (*env)->GetStaticMethodID(env, ra, "getInstance", "()Lorg/bluray/system/RegisterAccess;");
	r = (*env)->CallStaticObjectMethod(env, ra, mid);
	if (exc(env) || r == NULL)
		return;
	playList = (*env)->CallIntMethod(env, r, (*env)->GetMethodID(env, ra, "getPSR", "(I)I"), 6);
	disc = (*env)->FindClass(env, "bdjhost/Disc");
	if (exc(env))
		return;
	n = (*env)->CallStaticIntMethod(env, disc, (*env)->GetStaticMethodID(env, disc, "numPlayItems", "(I)I"), playList);
	if (exc(env) || item >= n)
		return;
	post(env, new_job(J_TCI_INT, "sendPlayItemEvent", item));
}

/* ---- media time position controls of AudioPlayer and VideoPlayer: their player's media time ---- */

static jobject mtpos(JNIEnv *env, jobject self, jobject t)
{
	jobject player = owner(env, self, "org.davic.media.MediaTimePositionControl");
	jclass audio = (*env)->FindClass(env, "com/syrafen/javax/media/AudioPlayer");
	struct obj *p;
	double s = 0;
	int started;
	if (exc(env) || player == NULL)
		return NULL;
	if (t != NULL) {
		jmethodID mid = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, t), "getNanoseconds", "()J");
		s = (*env)->CallLongMethod(env, t, mid) / 1e9;
		if (exc(env))
			return NULL;
	}
	p = lock_get(env, player, K_PLAYER);
	if (t != NULL)
		seek(env, p, s);
	s = ptime(p);
	started = p->started;
	unlock();
	if (t != NULL && started && (*env)->IsInstanceOf(env, player, audio)) {
		/* an AudioPlayer counts its media time from the wall clock time of its start */
		struct timespec ts;
		clock_gettime(CLOCK_REALTIME, &ts);
		(*env)->SetLongField(env, player, (*env)->GetFieldID(env, audio, "mStartTimeMillis", "J"),
				(jlong)ts.tv_sec * 1000 + ts.tv_nsec / 1000000 - (jlong)(s * 1000));
	}
	return new_time(env, (jlong)(s * 1e9));
}

JNIEXPORT jobject JNICALL Java_com_syrafen_davic_media_AudioPlayerMediaTimePositionControlImpl_setMediaTimePosition(JNIEnv *env, jobject self, jobject t)
{
	return mtpos(env, self, t);
}

JNIEXPORT jobject JNICALL Java_com_syrafen_davic_media_AudioPlayerMediaTimePositionControlImpl_getMediaTimePosition(JNIEnv *env, jobject self)
{
	return mtpos(env, self, NULL);
}

JNIEXPORT jobject JNICALL Java_com_syrafen_davic_media_VideoPlayerMediaTimePositionControlImpl_setMediaTimePosition(JNIEnv *env, jobject self, jobject t)
{
	return mtpos(env, self, t);
}

JNIEXPORT jobject JNICALL Java_com_syrafen_davic_media_VideoPlayerMediaTimePositionControlImpl_getMediaTimePosition(JNIEnv *env, jobject self)
{
	return mtpos(env, self, NULL);
}

/* ---- SubtitlingLanguageControlImpl (and SubtitlingControlImpl) ---- */

JNIEXPORT jboolean JNICALL Java_com_syrafen_davic_media_SubtitlingLanguageControlImpl_isSubtitlingOn(JNIEnv *env, jobject self)
{
	struct obj *e = lock_get(env, self, K_SUB);
	jboolean r = e->on ? JNI_TRUE : JNI_FALSE;
	unlock();
	return r;
}

/* Returns the state before the call; a change is reported as subtitles (not) selected. */
JNIEXPORT jboolean JNICALL Java_com_syrafen_davic_media_SubtitlingLanguageControlImpl_setSubtitling(JNIEnv *env, jobject self, jboolean on)
{
	struct obj *e = lock_get(env, self, K_SUB);
	int was = e->on;
	e->on = on != 0;
	unlock();
	if (was != (on != 0))
		post(env, new_job(J_TCI_INT, "notifySubtitleSelectedEvent", on ? 1 : 0));
	return was ? JNI_TRUE : JNI_FALSE;
}

/* ---- MediaTimeEventControlImpl ---- */

JNIEXPORT void JNICALL Java_com_syrafen_davic_media_MediaTimeEventControlImpl_nativeNotifyWhen(JNIEnv *env, jobject self, jobject listener, jlong timeNanos, jint cookie)
{
	struct obj *e;
	struct trig *t;
	if (listener == NULL)
		return;
	t = calloc(1, sizeof *t);
	t->listener = (*env)->NewGlobalRef(env, listener);
	t->time = timeNanos;
	t->cookie = cookie;
	e = lock_get(env, self, K_MTE);
	t->next = e->trigs;
	e->trigs = t;
	unlock();
	ensure_thread(env);
}

/* Media times up to timeNanos count as reached. */
JNIEXPORT void JNICALL Java_com_syrafen_davic_media_MediaTimeEventControlImpl_setCurrentTimeForNotifyWhen(JNIEnv *env, jobject self, jlong timeNanos)
{
	struct obj *e = lock_get(env, self, K_MTE);
	struct trig *t;
	struct job *list = NULL;
	for (t = e->trigs; t; t = t->next) {
		if (t->time > e->last && t->time <= timeNanos) {
			struct job *j = new_job(J_MTE, NULL, t->cookie);
			j->o1 = (*env)->NewGlobalRef(env, self);
			j->o2 = (*env)->NewGlobalRef(env, t->listener);
			j->l = t->time;
			append(&list, j);
		}
	}
	e->last = timeNanos;
	unlock();
	while (list) {
		struct job *j = list;
		list = j->next;
		j->next = NULL;
		post(env, j);
	}
}

JNIEXPORT void JNICALL Java_com_syrafen_davic_media_MediaTimeEventControlImpl_doClearNotifyWhenList(JNIEnv *env, jobject self)
{
	struct obj *e;
	pthread_mutex_lock(&media_lock);
	e = get(env, self, K_MTE, 0);
	if (e)
		free_trigs(env, e);
	unlock();
}

/* ---- AWTVideoSizeControlImpl: the video plane ---- */

static jobject call_obj(JNIEnv *env, jobject o, const char *name, const char *sig)
{
	jmethodID mid;
	jobject r;
	if (o == NULL)
		return NULL;
	mid = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, o), name, sig);
	if (exc(env))
		return NULL;
	r = (*env)->CallObjectMethod(env, o, mid);
	return exc(env) ? NULL : r;
}

/* The size of the video plane (and of the source video): the current video configuration's. */
static jobject plane(JNIEnv *env)
{
	jclass c = (*env)->FindClass(env, "org/havi/ui/HScreen");
	jobject o, d;
	if (exc(env))
		return NULL;
	o = (*env)->CallStaticObjectMethod(env, c, (*env)->GetStaticMethodID(env, c, "getDefaultHScreen",
			"()Lorg/havi/ui/HScreen;"));
	if (exc(env))
		return NULL;
	o = call_obj(env, o, "getDefaultHVideoDevice", "()Lorg/havi/ui/HVideoDevice;");
	o = call_obj(env, o, "getCurrentConfiguration", "()Lorg/havi/ui/HVideoConfiguration;");
	d = call_obj(env, o, "getPixelResolution", "()Ljava/awt/Dimension;");
	if (d == NULL)
		return NULL;
	c = (*env)->GetObjectClass(env, d);
	return (*env)->NewObject(env, c, (*env)->GetMethodID(env, c, "<init>", "(Ljava/awt/Dimension;)V"), d);
}

static jobject new_rect(JNIEnv *env, jobject size)
{
	jclass c = (*env)->FindClass(env, "java/awt/Rectangle");
	if (exc(env) || size == NULL)
		return NULL;
	return (*env)->NewObject(env, c, (*env)->GetMethodID(env, c, "<init>", "(Ljava/awt/Dimension;)V"), size);
}

static jobject new_size(JNIEnv *env, jobject source, jobject dest)
{
	jclass c = (*env)->FindClass(env, "javax/tv/media/AWTVideoSize");
	jobject r;
	if (exc(env) || source == NULL || dest == NULL)
		return NULL;
	r = (*env)->NewObject(env, c, (*env)->GetMethodID(env, c, "<init>", "(Ljava/awt/Rectangle;Ljava/awt/Rectangle;)V"),
			source, dest);
	return exc(env) ? NULL : r;
}

static jobject default_size(JNIEnv *env)
{
	jobject r = new_rect(env, plane(env));
	return new_size(env, r, r);
}

JNIEXPORT jobject JNICALL Java_com_syrafen_javax_tv_media_AWTVideoSizeControlImpl_getSize(JNIEnv *env, jobject self)
{
	struct obj *e = lock_get(env, self, K_AWT);
	jobject r = e->size ? (*env)->NewLocalRef(env, e->size) : NULL;
	unlock();
	return r ? r : default_size(env);
}

JNIEXPORT jobject JNICALL Java_com_syrafen_javax_tv_media_AWTVideoSizeControlImpl_getDefaultSize(JNIEnv *env, jobject self)
{
	return default_size(env);
}

JNIEXPORT jobject JNICALL Java_com_syrafen_javax_tv_media_AWTVideoSizeControlImpl_getSourceVideoSize(JNIEnv *env, jobject self)
{
	return plane(env);
}

JNIEXPORT jboolean JNICALL Java_com_syrafen_javax_tv_media_AWTVideoSizeControlImpl_setSize(JNIEnv *env, jobject self, jobject size)
{
	struct obj *e;
	if (size == NULL)
		return JNI_FALSE;
	e = lock_get(env, self, K_AWT);
	if (e->size)
		(*env)->DeleteGlobalRef(env, e->size);
	e->size = (*env)->NewGlobalRef(env, size);
	unlock();
	return JNI_TRUE;
}

/* The nearest size the video plane can show: the destination clipped to the plane. */
JNIEXPORT jobject JNICALL Java_com_syrafen_javax_tv_media_AWTVideoSizeControlImpl_checkSize(JNIEnv *env, jobject self, jobject size)
{
	jobject dest = call_obj(env, size, "getDestination", "()Ljava/awt/Rectangle;");
	jobject r = new_rect(env, plane(env));
	jmethodID mid;
	if (dest == NULL || r == NULL)
		return NULL;
	mid = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, r), "intersection",
			"(Ljava/awt/Rectangle;)Ljava/awt/Rectangle;");
	r = (*env)->CallObjectMethod(env, r, mid, dest);
	if (exc(env))
		return NULL;
	if (call_bool(env, r, "isEmpty"))
		(*env)->CallVoidMethod(env, r, (*env)->GetMethodID(env, (*env)->GetObjectClass(env, r), "setSize", "(II)V"), 0, 0);
	return new_size(env, call_obj(env, size, "getSource", "()Ljava/awt/Rectangle;"), r);
}
