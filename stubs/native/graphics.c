/*
 * Stand-in for the native host's graphics side: the HAVi port's screen natives (resolution
 * switch, video keep-resolution and full-screen mode, also as BDJEmulator calls them) and the
 * native objects behind the frame-accurate animations of org.bluray.ui.
 *
 * The screen natives keep plain state: what is set is what is answered.
 * An animation is a table entry under the int handle that createNativeFAA returns (Java keeps it
 * in mNativeFAA; 0 or an unknown handle gives neutral answers). It keeps its position, the count
 * of completed frames and whether it is started; while started, time runs on the wall clock at
 * the animation's frame rate, each image (or buffer) lasting its repeat count of frames. That
 * clock starts at 0 with start(); with start/stop times (a timer) the animation runs only from
 * the start time on it, and its run ends at the stop time.
 * As the host's renderer, a thread per run of an animation repaints it at each change of what it
 * shows until the run ends or the host shuts down; it paints at the origin of its bounds (AWT
 * hands paint a Graphics translated to them), its size times its scale factor, within the width
 * and height of the bounds the image animation was given (if any).
 * Application-drawn animations draw on surfaces of the SonicGraphics stand-in, one per buffer;
 * a finished frame is shown when its time comes (frames are taken as finished in turn).
 */
#include <jni.h>
#include <pthread.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>
#include <unistd.h>

/* Set by the lifecycle stand-in when the host quits. */
extern int lifecycle_shutting_down;

/* ---------------------------------------------------------------- screen state */

static struct {
	int width, height;		/* graphics resolution of the last switch */
	int fullScreen;
	int keep, keepWidth, keepHeight, hasDestRect;
	float x, y, xScale, yScale;
} screen = { 1920, 1080, 0, 0, 0, 0, 0, 0.0f, 0.0f, 0.0f, 0.0f };

static void setKeep(jboolean keep, jint w, jint h, jboolean dest, jfloat x, jfloat y, jfloat sx, jfloat sy)
{
	screen.keep = keep;
	screen.keepWidth = w;
	screen.keepHeight = h;
	screen.hasDestRect = dest;
	screen.x = x;
	screen.y = y;
	screen.xScale = sx;
	screen.yScale = sy;
}

JNIEXPORT jboolean JNICALL
Java_com_renvira_havi_ui_port_generic_GraphicsDevice_switchResolution(JNIEnv *env, jobject obj, jint w, jint h)
{
	screen.width = w;
	screen.height = h;
	return JNI_TRUE;
}

/* The size of the video entering the device: the kept resolution in keep-resolution mode,
 * otherwise the device size. */
JNIEXPORT jobject JNICALL
Java_com_renvira_havi_ui_port_generic_VideoDevice_getDeviceInputVideoSize(JNIEnv *env, jobject obj)
{
	jclass dim = (*env)->FindClass(env, "java/awt/Dimension");
	if (dim == NULL)
		return NULL;
	if (screen.keep)
		return (*env)->NewObject(env, dim, (*env)->GetMethodID(env, dim, "<init>", "(II)V"),
				screen.keepWidth, screen.keepHeight);
	jfieldID fid = (*env)->GetFieldID(env, (*env)->GetObjectClass(env, obj), "deviceSize", "Ljava/awt/Dimension;");
	if (fid == NULL)
		return NULL;
	return (*env)->NewObject(env, dim, (*env)->GetMethodID(env, dim, "<init>", "(Ljava/awt/Dimension;)V"),
			(*env)->GetObjectField(env, obj, fid));
}

JNIEXPORT void JNICALL
Java_com_renvira_havi_ui_port_generic_VideoDevice_setFullScreenMode(JNIEnv *env, jobject obj, jboolean b)
{
	screen.fullScreen = b;
}

JNIEXPORT void JNICALL
Java_com_renvira_havi_ui_port_generic_VideoDevice_configureKeepResolution(JNIEnv *env, jobject obj,
		jboolean keep, jint w, jint h, jboolean dest, jfloat x, jfloat y, jfloat sx, jfloat sy)
{
	setKeep(keep, w, h, dest, x, y, sx, sy);
}

JNIEXPORT void JNICALL
Java_com_syrafen_blurayemulator_BDJEmulator_setFullScreenMode(JNIEnv *env, jobject obj, jboolean b)
{
	screen.fullScreen = b;
}

JNIEXPORT void JNICALL
Java_com_syrafen_blurayemulator_BDJEmulator_configureKeepResolution(JNIEnv *env, jobject obj,
		jboolean keep, jint w, jint h, jboolean dest, jfloat x, jfloat y, jfloat sx, jfloat sy)
{
	setKeep(keep, w, h, dest, x, y, sx, sy);
}

/* ---------------------------------------------------------------- animations */

#define PLAY_REPEATING 1
#define PLAY_ALTERNATING 2
#define PLAY_ONCE 3

/* The rate of the video when an animation is locked to it. */
#define VIDEO_FRAME_RATE 23.976025f

typedef struct {
	int n;			/* images or buffers */
	int width, height;
	jlong startNs, stopNs;
	int lockedToVideo;
	int *repeat;		/* n counts, or NULL (one frame each) */
	int scaleFactor, threadPriority, playMode;
	int visible, x, y, w, h;
	jobject frames;		/* global ref to the Image[] (images) */
	int *psd;		/* n surfaces (buffers) */
	jlong lastFinished;	/* buffers: last finished frame, -1 for none */

	int position;		/* image index at base (or now, when stopped) */
	jlong completed;	/* frames completed before base */
	int running, run;	/* run: count of runs begun */
	double runStart;	/* wall clock at the start of the current run */
	jlong base;		/* the run's frames when position was set */
	double rate;
} faa;

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static JavaVM *vm;
static faa **table;
static int tableSize;

static double wallClock(void)
{
	struct timespec ts;
	clock_gettime(CLOCK_MONOTONIC, &ts);
	return ts.tv_sec + ts.tv_nsec / 1e9;
}

static int newHandle(faa *f)
{
	pthread_mutex_lock(&lock);
	faa **t = realloc(table, (tableSize + 1) * sizeof(faa *));
	if (t == NULL) {
		pthread_mutex_unlock(&lock);
		return 0;
	}
	table = t;
	table[tableSize++] = f;
	int handle = tableSize;
	pthread_mutex_unlock(&lock);
	return handle;
}

static faa *byHandle(int handle)
{
	return handle > 0 && handle <= tableSize ? table[handle - 1] : NULL;
}

/* The animation of obj, with the lock held; NULL (and the lock released) when it has none. */
static faa *get(JNIEnv *env, jobject obj)
{
	jfieldID fid = (*env)->GetFieldID(env, (*env)->GetObjectClass(env, obj), "mNativeFAA", "I");
	if (fid == NULL)
		return NULL;
	jint handle = (*env)->GetIntField(env, obj, fid);
	pthread_mutex_lock(&lock);
	faa *f = byHandle(handle);
	if (f == NULL)
		pthread_mutex_unlock(&lock);
	return f;
}

static void put(void)
{
	pthread_mutex_unlock(&lock);
}

static int frameLength(faa *f, int i)
{
	return f->repeat != NULL && f->repeat[i] > 0 ? f->repeat[i] : 1;
}

/* The images in the order of one cycle of the play mode; returns the count. */
static int sequence(faa *f, int *seq)
{
	int k = 0, i;
	for (i = 0; i < f->n; i++)
		seq[k++] = i;
	if (f->playMode == PLAY_ALTERNATING)
		for (i = f->n - 2; i > 0; i--)
			seq[k++] = i;
	return k;
}

/* The frames the run has had by its clock; *ended is set from the stop time on. */
static jlong clockTicks(faa *f, int *ended)
{
	double ns = (wallClock() - f->runStart) * 1e9;
	int timer = f->stopNs > f->startNs;
	*ended = timer && ns >= f->stopNs;
	if (timer)
		ns = (*ended ? f->stopNs : ns < f->startNs ? f->startNs : ns) - f->startNs;
	return (jlong) (ns * f->rate / 1e9);
}

/*
 * Brings the current run up to the run's frame t: while running, *pos is the image shown and
 * *done the frames completed in total. A run of PLAY_ONCE that has reached its end stops at the
 * last image, a run that has reached its stop time where it got to.
 */
static void at(faa *f, jlong t, int ended, int *pos, jlong *done)
{
	*pos = f->position;
	*done = f->completed;
	if (!f->running || f->n <= 0)
		return;
	jlong ticks = t - f->base;
	int *seq = malloc(2 * f->n * sizeof(int));
	if (seq == NULL)
		return;
	int len = sequence(f, seq), k;
	jlong cycle = 0, begin = 0;
	int from = f->position < 0 ? 0 : f->position >= f->n ? f->n - 1 : f->position;
	for (k = 0; k < len; k++) {
		if (k == from)
			begin = cycle;
		cycle += frameLength(f, seq[k]);
	}
	jlong offset = begin + ticks;
	if (f->playMode == PLAY_ONCE && offset >= cycle) {
		f->position = f->n - 1;
		f->completed += cycle - begin;
		f->running = 0;
		*pos = f->position;
		*done = f->completed;
	} else {
		offset %= cycle;
		for (k = 0; k < len && offset >= frameLength(f, seq[k]); k++)
			offset -= frameLength(f, seq[k]);
		*pos = seq[k < len ? k : len - 1];
		*done = f->completed + ticks;
		if (ended) {
			f->position = *pos;
			f->completed = *done;
			f->running = 0;
		}
	}
	free(seq);
}

static void now(faa *f, int *pos, jlong *done)
{
	int ended = 0;
	jlong t = f->running ? clockTicks(f, &ended) : 0;
	at(f, t, ended, pos, done);
}

/* Ends the current run, keeping where it got to. */
static void halt(faa *f)
{
	int pos;
	jlong done;
	now(f, &pos, &done);
	f->position = pos;
	f->completed = done;
	f->running = 0;
}

/* Begins a run; false when one is on. */
static int begin(faa *f, double rate)
{
	if (f->running)
		return 0;
	f->rate = rate;
	f->runStart = wallClock();
	f->base = 0;
	f->running = 1;
	f->run++;
	return 1;
}

static int bufferOf(faa *f, jlong frame);

/*
 * What the animation shows now, answered: an image animation its image (also in *pos); an
 * application-drawn one the last finished frame whose time has come (its buffer in *pos), -1
 * for none.
 */
static jlong showing(faa *f, int *pos)
{
	jlong done;
	now(f, pos, &done);
	if (f->psd == NULL)
		return *pos;
	jlong frame = f->lastFinished < done ? f->lastFinished : done;
	*pos = frame >= 0 ? bufferOf(f, frame) : -1;
	return frame;
}

typedef struct {
	int handle, run;
	jobject obj;		/* global ref to the animation */
} renderer;

/* The host's renderer for one run: repaints the animation whenever what it shows changes. */
static void *render(void *arg)
{
	renderer *r = arg;
	JNIEnv *env;
	if ((*vm)->AttachCurrentThreadAsDaemon(vm, (void **) &env, NULL) != JNI_OK)
		return NULL;
	jmethodID repaint = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, r->obj), "repaint", "()V");
	jlong shown = -1;
	int live = 1;
	while (live && repaint != NULL) {
		jlong frame = shown;
		int pos;
		double rate = 1;
		pthread_mutex_lock(&lock);
		faa *f = byHandle(r->handle);
		live = !lifecycle_shutting_down && f != NULL && f->running && f->run == r->run;
		if (live) {
			frame = showing(f, &pos);
			live = f->running;
			rate = f->rate;
		}
		pthread_mutex_unlock(&lock);
		if (frame != shown) {
			(*env)->CallVoidMethod(env, r->obj, repaint);
			(*env)->ExceptionClear(env);
			shown = frame;
		}
		if (live)
			usleep((useconds_t) (500000 / rate));	/* twice a frame */
	}
	(*env)->DeleteGlobalRef(env, r->obj);
	free(r);
	(*vm)->DetachCurrentThread(vm);
	return NULL;
}

static float frameRateOf(JNIEnv *env, jobject obj)
{
	jmethodID mid = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, obj), "getFrameRate", "()F");
	return mid == NULL ? 0.0f : (*env)->CallFloatMethod(env, obj, mid);
}

static faa *create(JNIEnv *env, int n, int width, int height, jlong start, jlong stop,
		int locked, jintArray repeat, int scale, int priority, int playMode)
{
	faa *f = calloc(1, sizeof(faa));
	if (f == NULL)
		return NULL;
	f->n = n;
	f->width = width;
	f->height = height;
	f->startNs = start;
	f->stopNs = stop;
	f->lockedToVideo = locked;
	f->scaleFactor = scale;
	f->threadPriority = priority;
	f->playMode = playMode;
	f->visible = 1;
	f->lastFinished = -1;
	if (repeat != NULL) {
		int len = (*env)->GetArrayLength(env, repeat);
		f->repeat = calloc(n > len ? n : len, sizeof(int));
		if (f->repeat != NULL)
			(*env)->GetIntArrayRegion(env, repeat, 0, len, f->repeat);
	}
	return f;
}

static void destroy(JNIEnv *env, jobject obj)
{
	jfieldID fid = (*env)->GetFieldID(env, (*env)->GetObjectClass(env, obj), "mNativeFAA", "I");
	if (fid == NULL)
		return;
	jint handle = (*env)->GetIntField(env, obj, fid);
	pthread_mutex_lock(&lock);
	faa *f = byHandle(handle);
	if (f != NULL)
		table[handle - 1] = NULL;
	pthread_mutex_unlock(&lock);
	if (f == NULL)
		return;
	if (f->frames != NULL)
		(*env)->DeleteGlobalRef(env, f->frames);
	if (f->psd != NULL) {
		jclass sg = (*env)->FindClass(env, "com/syrafen/awt/SonicGraphics");
		jmethodID mid = sg == NULL ? NULL : (*env)->GetStaticMethodID(env, sg, "destroySurface", "(I)V");
		int i;
		for (i = 0; mid != NULL && i < f->n; i++)
			(*env)->CallStaticVoidMethod(env, sg, mid, f->psd[i]);
		free(f->psd);
	}
	free(f->repeat);
	free(f);
}

/* Common natives of both animation kinds. */

/* Where the animation of obj is now; 0 when obj has none. */
static int state(JNIEnv *env, jobject obj, int *pos, jlong *done, jboolean *running)
{
	faa *f = get(env, obj);
	if (f == NULL)
		return 0;
	now(f, pos, done);
	*running = f->running ? JNI_TRUE : JNI_FALSE;
	put();
	return 1;
}

static jint getPosition(JNIEnv *env, jobject obj)
{
	int pos;
	jlong done;
	jboolean running;
	return state(env, obj, &pos, &done, &running) ? pos : 0;
}

static jboolean isAnimated(JNIEnv *env, jobject obj)
{
	int pos;
	jlong done;
	jboolean running;
	return state(env, obj, &pos, &done, &running) ? running : JNI_FALSE;
}

static jlong completedFrames(JNIEnv *env, jobject obj)
{
	int pos;
	jlong done;
	jboolean running;
	return state(env, obj, &pos, &done, &running) ? done : 0;
}

/* Starts a run, with its renderer thread. */
static void start(JNIEnv *env, jobject obj)
{
	float rate = frameRateOf(env, obj);
	faa *f = get(env, obj);
	if (f == NULL)
		return;
	renderer *r = begin(f, rate) ? malloc(sizeof(renderer)) : NULL;
	if (r != NULL) {
		r->run = f->run;
		r->obj = (*env)->NewGlobalRef(env, obj);
	}
	put();
	if (r == NULL)
		return;
	pthread_t th;
	(*env)->GetJavaVM(env, &vm);
	r->handle = (*env)->GetIntField(env, obj, (*env)->GetFieldID(env, (*env)->GetObjectClass(env, obj), "mNativeFAA", "I"));
	if (pthread_create(&th, NULL, render, r) == 0)
		pthread_detach(th);
}

static void stop(JNIEnv *env, jobject obj)
{
	faa *f = get(env, obj);
	if (f == NULL)
		return;
	halt(f);
	put();
}

static void setThreadPriority(JNIEnv *env, jobject obj, jint p)
{
	faa *f = get(env, obj);
	if (f == NULL)
		return;
	f->threadPriority = p;
	put();
}

static jint getThreadPriority(JNIEnv *env, jobject obj)
{
	faa *f = get(env, obj);
	if (f == NULL)
		return 0;
	jint p = f->threadPriority;
	put();
	return p;
}

static void setStartStopTimes(JNIEnv *env, jobject obj, jlong start, jlong stop)
{
	faa *f = get(env, obj);
	if (f == NULL)
		return;
	f->startNs = start;
	f->stopNs = stop;
	put();
}

static void setBounds(JNIEnv *env, jobject obj, int x, int y, int w, int h)
{
	faa *f = get(env, obj);
	if (f == NULL)
		return;
	f->x = x;
	f->y = y;
	f->w = w;
	f->h = h;
	put();
}

static void setVisible(JNIEnv *env, jobject obj, jboolean b)
{
	faa *f = get(env, obj);
	if (f == NULL)
		return;
	f->visible = b;
	put();
}

/* ------------------------------------------------ ImageFrameAccurateAnimation */

#define IFAA(name) Java_org_bluray_ui_ImageFrameAccurateAnimation_##name

JNIEXPORT jint JNICALL IFAA(createNativeFAA)(JNIEnv *env, jobject obj, jobjectArray frames, jint numFrames,
		jint destH, jint destW, jlong start, jlong stop, jboolean locked, jintArray repeat,
		jint scale, jint priority, jint playMode)
{
	faa *f = create(env, numFrames, destW, destH, start, stop, locked, repeat, scale, priority, playMode);
	if (f == NULL)
		return 0;
	if (frames != NULL)
		f->frames = (*env)->NewGlobalRef(env, frames);
	return newHandle(f);
}

JNIEXPORT jint JNICALL IFAA(getPosition)(JNIEnv *env, jobject obj)
{
	return getPosition(env, obj);
}

/* Shows image p; a running animation goes on from there. */
JNIEXPORT void JNICALL IFAA(setPosition)(JNIEnv *env, jobject obj, jint p)
{
	faa *f = get(env, obj);
	if (f == NULL)
		return;
	int pos, ended = 0;
	jlong done, t = f->running ? clockTicks(f, &ended) : 0;
	at(f, t, ended, &pos, &done);
	f->completed = done;
	f->position = p;
	f->base = t;
	put();
}

JNIEXPORT void JNICALL IFAA(n_1prepareImages)(JNIEnv *env, jobject obj)
{
	/* The images are drawn through AWT as they are; nothing to convert. */
}

JNIEXPORT void JNICALL IFAA(start)(JNIEnv *env, jobject obj)
{
	start(env, obj);
}

JNIEXPORT void JNICALL IFAA(stop)(JNIEnv *env, jobject obj)
{
	stop(env, obj);
}

JNIEXPORT void JNICALL IFAA(nativeSetThreadPriority)(JNIEnv *env, jobject obj, jint p)
{
	setThreadPriority(env, obj, p);
}

JNIEXPORT jint JNICALL IFAA(nativeGetThreadPriority)(JNIEnv *env, jobject obj)
{
	return getThreadPriority(env, obj);
}

JNIEXPORT jboolean JNICALL IFAA(isAnimatedNative)(JNIEnv *env, jobject obj)
{
	return isAnimated(env, obj);
}

JNIEXPORT jfloat JNICALL IFAA(nativeGetFrameRate)(JNIEnv *env, jobject obj)
{
	return VIDEO_FRAME_RATE;
}

/* Draws image at the origin of g, w by h. */
static void draw(JNIEnv *env, jobject g, jobject image, int w, int h)
{
	jmethodID mid = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, g), "drawImage",
			"(Ljava/awt/Image;IIIILjava/awt/image/ImageObserver;)Z");
	if (mid != NULL && image != NULL)
		(*env)->CallBooleanMethod(env, g, mid, image, 0, 0, w, h, NULL);
	/* On the screen now, not when the window system next flushes its buffered drawing. */
	jclass tk = (*env)->FindClass(env, "java/awt/Toolkit");
	jmethodID get = tk == NULL ? NULL : (*env)->GetStaticMethodID(env, tk, "getDefaultToolkit", "()Ljava/awt/Toolkit;");
	jobject toolkit = get == NULL ? NULL : (*env)->CallStaticObjectMethod(env, tk, get);
	if (toolkit != NULL)
		(*env)->CallVoidMethod(env, toolkit, (*env)->GetMethodID(env, tk, "sync", "()V"));
}

/* Draws the current image at the animation's size times its scale factor. */
JNIEXPORT void JNICALL IFAA(paint)(JNIEnv *env, jobject obj, jobject g)
{
	faa *f = get(env, obj);
	if (f == NULL || g == NULL) {
		if (f != NULL)
			put();
		return;
	}
	int pos, w = f->width * f->scaleFactor, h = f->height * f->scaleFactor, bw = f->w, bh = f->h;
	jlong done;
	now(f, &pos, &done);
	jobject frames = f->frames != NULL && f->visible ? (*env)->NewLocalRef(env, f->frames) : NULL;
	put();
	if (frames == NULL || pos < 0 || pos >= (*env)->GetArrayLength(env, frames))
		return;
	jmethodID create = bw > 0 && bh > 0 ? (*env)->GetMethodID(env, (*env)->GetObjectClass(env, g), "create",
			"(IIII)Ljava/awt/Graphics;") : NULL;
	jobject region = create != NULL ? (*env)->CallObjectMethod(env, g, create, 0, 0, bw, bh) : NULL;
	draw(env, region != NULL ? region : g, (*env)->GetObjectArrayElement(env, frames, pos), w, h);
	if (region != NULL)
		(*env)->CallVoidMethod(env, region, (*env)->GetMethodID(env, (*env)->GetObjectClass(env, region), "dispose", "()V"));
}

JNIEXPORT jlong JNICALL IFAA(getCompletedFrameCount)(JNIEnv *env, jobject obj)
{
	return completedFrames(env, obj);
}

JNIEXPORT void JNICALL IFAA(nativeDestroy)(JNIEnv *env, jobject obj)
{
	destroy(env, obj);
}

JNIEXPORT jint JNICALL IFAA(getAnimationPSD)(JNIEnv *env, jobject obj)
{
	return 0;
}

/* The geometry mirrors take height before width; paint draws within their width and height. */
JNIEXPORT void JNICALL IFAA(nativeSetBounds)(JNIEnv *env, jobject obj, jint x, jint y, jint height, jint width)
{
	setBounds(env, obj, x, y, width, height);
}

JNIEXPORT void JNICALL IFAA(nativeSetLocation)(JNIEnv *env, jobject obj, jint x, jint y)
{
	faa *f = get(env, obj);
	if (f == NULL)
		return;
	f->x = x;
	f->y = y;
	put();
}

JNIEXPORT void JNICALL IFAA(nativeSetSize)(JNIEnv *env, jobject obj, jint height, jint width)
{
	faa *f = get(env, obj);
	if (f == NULL)
		return;
	f->w = width;
	f->h = height;
	put();
}

JNIEXPORT void JNICALL IFAA(nativeSetVisible)(JNIEnv *env, jobject obj, jboolean b)
{
	setVisible(env, obj, b);
}

JNIEXPORT void JNICALL IFAA(setStartStopTimes)(JNIEnv *env, jobject obj, jlong start, jlong stop)
{
	setStartStopTimes(env, obj, start, stop);
}

/* ------------------------------------------------- SyncFrameAccurateAnimation */

#define SFAA(name) Java_org_bluray_ui_SyncFrameAccurateAnimation_##name

JNIEXPORT jint JNICALL SFAA(createNativeFAA)(JNIEnv *env, jobject obj, jint height, jint width,
		jint numBuffers, jlong start, jlong end, jintArray repeat, jint scale, jint priority)
{
	if (numBuffers < 1)
		return 0;
	faa *f = create(env, numBuffers, width, height, start, end, 0, repeat, scale, priority, PLAY_REPEATING);
	if (f == NULL)
		return 0;
	jclass sg = (*env)->FindClass(env, "com/syrafen/awt/SonicGraphics");
	jmethodID mid = sg == NULL ? NULL : (*env)->GetStaticMethodID(env, sg, "createSurface", "(II)I");
	f->psd = calloc(numBuffers, sizeof(int));
	int i;
	for (i = 0; mid != NULL && f->psd != NULL && i < numBuffers; i++)
		f->psd[i] = (*env)->CallStaticIntMethod(env, sg, mid, width, height);
	return newHandle(f);
}

/* The buffer that frame is drawn in: buffers follow each other, each for its repeat count of
 * frames. */
static int bufferOf(faa *f, jlong frame)
{
	jlong cycle = 0;
	int i;
	for (i = 0; i < f->n; i++)
		cycle += frameLength(f, i);
	jlong offset = ((frame % cycle) + cycle) % cycle;
	for (i = 0; i < f->n - 1 && offset >= frameLength(f, i); i++)
		offset -= frameLength(f, i);
	return i;
}

JNIEXPORT jint JNICALL SFAA(getBufferNumber)(JNIEnv *env, jobject obj, jlong frame)
{
	faa *f = get(env, obj);
	if (f == NULL)
		return 0;
	jint b = bufferOf(f, frame);
	put();
	return b;
}

JNIEXPORT jint JNICALL SFAA(startDrawingNative)(JNIEnv *env, jobject obj, jlong frame)
{
	faa *f = get(env, obj);
	if (f == NULL)
		return 0;
	jint psd = f->psd != NULL ? f->psd[bufferOf(f, frame)] : 0;
	put();
	return psd;
}

/* The frame is shown when its time comes: now, if it has come. */
static jboolean finish(JNIEnv *env, jobject obj, jlong frame)
{
	faa *f = get(env, obj);
	if (f == NULL)
		return JNI_FALSE;
	f->lastFinished = frame;
	put();
	jmethodID mid = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, obj), "repaint", "()V");
	if (mid != NULL)
		(*env)->CallVoidMethod(env, obj, mid);
	return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL SFAA(finishDrawingNative)(JNIEnv *env, jobject obj, jlong frame)
{
	return finish(env, obj, frame);
}

JNIEXPORT jboolean JNICALL SFAA(finishDrawingRectNative)(JNIEnv *env, jobject obj, jlong frame,
		jint x, jint y, jint height, jint width)
{
	return finish(env, obj, frame);
}

JNIEXPORT void JNICALL SFAA(start)(JNIEnv *env, jobject obj)
{
	start(env, obj);
}

JNIEXPORT void JNICALL SFAA(stop)(JNIEnv *env, jobject obj)
{
	stop(env, obj);
}

JNIEXPORT jfloat JNICALL SFAA(nativeGetFrameRate)(JNIEnv *env, jobject obj)
{
	return VIDEO_FRAME_RATE;
}

JNIEXPORT jintArray JNICALL SFAA(getRepeatCounts)(JNIEnv *env, jobject obj)
{
	faa *f = get(env, obj);
	if (f == NULL)
		return NULL;
	int n = f->n, *copy = NULL;
	if (f->repeat != NULL && (copy = malloc(n * sizeof(int))) != NULL)
		memcpy(copy, f->repeat, n * sizeof(int));
	put();
	if (copy == NULL)
		return NULL;
	jintArray a = (*env)->NewIntArray(env, n);
	if (a != NULL)
		(*env)->SetIntArrayRegion(env, a, 0, n, copy);
	free(copy);
	return a;
}

JNIEXPORT jboolean JNICALL SFAA(isAnimated)(JNIEnv *env, jobject obj)
{
	return isAnimated(env, obj);
}

JNIEXPORT void JNICALL SFAA(setThreadPriority)(JNIEnv *env, jobject obj, jint p)
{
	setThreadPriority(env, obj, p);
}

JNIEXPORT jint JNICALL SFAA(getThreadPriority)(JNIEnv *env, jobject obj)
{
	return getThreadPriority(env, obj);
}

/* Draws the buffer of the frame shown now at the animation's size times its scale factor. */
JNIEXPORT void JNICALL SFAA(paint)(JNIEnv *env, jobject obj, jobject g)
{
	faa *f = get(env, obj);
	if (f == NULL)
		return;
	int pos, w = f->width * f->scaleFactor, h = f->height * f->scaleFactor;
	showing(f, &pos);
	jint psd = f->psd != NULL && pos >= 0 && f->visible ? f->psd[pos] : 0;
	put();
	if (psd == 0 || g == NULL)
		return;
	jclass sg = (*env)->FindClass(env, "com/syrafen/awt/SonicGraphics");
	jmethodID surface = sg == NULL ? NULL : (*env)->GetStaticMethodID(env, sg, "getSurface", "(I)Ljava/awt/image/BufferedImage;");
	if (surface != NULL)
		draw(env, g, (*env)->CallStaticObjectMethod(env, sg, surface, psd), w, h);
}

JNIEXPORT void JNICALL SFAA(setStartStopTimes)(JNIEnv *env, jobject obj, jlong start, jlong stop)
{
	setStartStopTimes(env, obj, start, stop);
}

JNIEXPORT jlong JNICALL SFAA(getCompletedFrameCount)(JNIEnv *env, jobject obj)
{
	return completedFrames(env, obj);
}

JNIEXPORT void JNICALL SFAA(nativeDestroy)(JNIEnv *env, jobject obj)
{
	destroy(env, obj);
}

/* Never called: the animation does not mirror its geometry. */
JNIEXPORT void JNICALL SFAA(nativeSetBounds)(JNIEnv *env, jobject obj, jint x, jint y, jint hsize, jint vsize)
{
}

JNIEXPORT void JNICALL SFAA(nativeSetLocation)(JNIEnv *env, jobject obj, jint x, jint y)
{
}

JNIEXPORT void JNICALL SFAA(nativeSetSize)(JNIEnv *env, jobject obj, jint hsize, jint vsize)
{
}

JNIEXPORT void JNICALL SFAA(nativeSetVisible)(JNIEnv *env, jobject obj, jboolean b)
{
}
