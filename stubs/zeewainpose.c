/*
 * Stand-in for zeewainpose, the closed native library of GalvitraPose, which cannot be had here. It
 * runs no models: a pixel whose RGB differs from the top-left pixel's is foreground, each run of
 * neighbouring columns holding foreground is one object, and all results are computed from those.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>

#define J(type, name, ...) JNIEXPORT type JNICALL Java_com_galvitra_zeepose_GalvitraPose_##name(JNIEnv *env, jobject self, ##__VA_ARGS__)
#define E (*env)
#define PKG "com/galvitra/zeepose/"
#define MAXOBJ 16
#define MAXTRACK 64

enum { FACE, HAND, SINGLE, POSE, HOLISTIC, SEGMENT, MODELS };
static const char *NAMES[MODELS] = {"face", "hand", "singlePose", "pose", "holistic", "segment"};
static const char *CLASS[] = {PKG "FaceInfo", PKG "HandInfo", PKG "PoseInfo", PKG "PoseInfo"};
static const int WHOLE[4] = {0, 0, 1 << 30, 1 << 30};

typedef struct { int l, t, r, b, id, miss; float s; } Obj;
typedef struct { Obj o[MAXOBJ]; int n; } List;
typedef struct { jint *p; int w, h; } Img;

/* A sub-model, set to its defaults by init; holistic's marks are the hands', its marksOn the face's */
typedef struct {
    int ready, max, marks, marksOn, bodyOn, smooth, wait, nextId, tracks;
    float min;
    jint color;
    List prev;
    Obj track[MAXTRACK];
} Model;
static const Model DEFAULTS[MODELS] = {
    [FACE] = {.max = 1, .marks = 106, .marksOn = 1},
    [HAND] = {.max = 2, .marks = 21, .marksOn = 1},
    [SINGLE] = {.max = MAXOBJ},
    [POSE] = {.max = MAXOBJ},
    [HOLISTIC] = {.max = 1, .marks = 21, .marksOn = 1, .bodyOn = 1},
};
static Model M[MODELS];

J(jobject, getVersionInfo) {
    jclass c = E->FindClass(env, PKG "VersionInfo");
    return E->NewObject(env, c, E->GetMethodID(env, c, "<init>", "(Ljava/lang/String;Ljava/lang/String;)V"),
                        E->NewStringUTF(env, "1.0-stand-in"), E->NewStringUTF(env, __DATE__ " " __TIME__));
}

J(jobjectArray, getModelNameLists) {
    int n = 0;
    for (int m = 0; m < MODELS; m++) n += M[m].ready;
    jobjectArray a = E->NewObjectArray(env, n, E->FindClass(env, "java/lang/String"), NULL);
    for (int m = 0, i = 0; m < MODELS; m++)
        if (M[m].ready) E->SetObjectArrayElement(env, a, i++, E->NewStringUTF(env, NAMES[m]));
    return a;
}

/* The licence server is not here: refused */
J(jint, setAuthOnline, jstring data, jstring key, jstring url, jstring path) { return -1; }

J(jint, setAuthOffline, jstring key) { return -1; }

static jint init(JNIEnv *env, int m, jobject config) {
    jstring dir = E->GetObjectField(env, config, E->GetFieldID(env, E->GetObjectClass(env, config), "modelDir", "Ljava/lang/String;"));
    const char *path = dir ? E->GetStringUTFChars(env, dir, NULL) : NULL;
    struct stat st;
    int ok = path && stat(path, &st) == 0 && S_ISDIR(st.st_mode);
    if (path) E->ReleaseStringUTFChars(env, dir, path);
    if (!ok) return -1;
    M[m] = DEFAULTS[m];
    M[m].ready = 1;
    return 0;
}

#define LIFE(Name, m) \
    J(jint, init##Name, jobject config) { return init(env, m, config); } \
    J(void, release##Name) { M[m].ready = 0; }
LIFE(Face, FACE) LIFE(Hand, HAND) LIFE(SinglePose, SINGLE) LIFE(Pose, POSE) LIFE(Holistic, HOLISTIC) LIFE(Segment, SEGMENT)

#define BITMAP pixels(env, bmp, NULL, 0, 0, 0)
#define BOTH(type, name, call) \
    J(type, name, jobject bmp) { Img im = BITMAP; return call; } \
    J(type, name##ByCamera, jbyteArray frame, jint w, jint h, jint camera) { Img im = pixels(env, NULL, frame, w, h, camera); return call; }
#define SET(name, m, type, field) J(void, name, type v) { M[m].field = v; }

/* A Bitmap's pixels or, with no Bitmap, an NV21 frame's luminance as grey, mirrored for the front camera (1) */
static Img pixels(JNIEnv *env, jobject bmp, jbyteArray frame, int w, int h, int camera) {
    jintArray a = NULL;
    if (bmp) {
        jclass c = E->GetObjectClass(env, bmp);
        w = E->CallIntMethod(env, bmp, E->GetMethodID(env, c, "getWidth", "()I"));
        h = E->CallIntMethod(env, bmp, E->GetMethodID(env, c, "getHeight", "()I"));
        a = E->NewIntArray(env, w * h);
        E->CallVoidMethod(env, bmp, E->GetMethodID(env, c, "getPixels", "([IIIIIII)V"), a, 0, w, 0, 0, w, h);
    }
    Img im = {malloc(sizeof(jint) * w * h), w, h};
    if (bmp) E->GetIntArrayRegion(env, a, 0, w * h, im.p);
    else {
        jbyte *y = E->GetByteArrayElements(env, frame, NULL);
        for (int i = 0; i < w * h; i++) {
            int v = (unsigned char) y[camera == 1 ? i - i % w + w - 1 - i % w : i];
            im.p[i] = (jint) (0xFF000000u | v << 16 | v << 8 | v);
        }
        E->ReleaseByteArrayElements(env, frame, y, JNI_ABORT);
    }
    return im;
}

static int fg(const Img *im, int x, int y, const int *roi) {
    return x >= roi[0] && x <= roi[2] && y >= roi[1] && y <= roi[3] && ((im->p[y * im->w + x] ^ im->p[0]) & 0xFFFFFF);
}

/* Objects left to right, foreground outside roi taken as background; score = foreground / area */
static List objects(Img im, const int *roi) {
    List L = {.n = 0};
    Obj *o = NULL;
    for (int x = 0; x < im.w; x++) {
        int top = -1, bottom = -1, count = 0;
        for (int y = 0; y < im.h; y++)
            if (fg(&im, x, y, roi)) { if (top < 0) top = y; bottom = y; count++; }
        if (!count) o = NULL;
        else if (o) { o->r = x; o->t = top < o->t ? top : o->t; o->b = bottom > o->b ? bottom : o->b; o->s += count; }
        else if (L.n < MAXOBJ) { o = &L.o[L.n++]; *o = (Obj) {.l = x, .t = top, .r = x, .b = bottom, .s = count}; }
        else break;
    }
    for (int i = 0; i < L.n; i++) L.o[i].s /= (float) (L.o[i].r - L.o[i].l + 1) * (L.o[i].b - L.o[i].t + 1);
    free(im.p);
    return L;
}

/* Sub-model m's objects scoring at least its threshold, at most its max; 0 when m is not initialised */
static int find(int m, Img im, const int *roi, List *L) {
    List all = objects(im, roi);
    if (!M[m].ready) return 0;
    L->n = 0;
    for (int i = 0; i < all.n && L->n < M[m].max; i++)
        if (all.o[i].s >= M[m].min) L->o[L->n++] = all.o[i];
    return 1;
}

/* Smoothness: each side the mean of this and the previous call's Rect at the same index */
static void smoothen(Model *md, List *L) {
    List raw = *L;
    for (int i = 0; md->smooth && i < L->n && i < md->prev.n; i++) {
        Obj *o = &L->o[i], *p = &md->prev.o[i];
        o->l = (o->l + p->l) / 2, o->t = (o->t + p->t) / 2, o->r = (o->r + p->r) / 2, o->b = (o->b + p->b) / 2;
    }
    md->prev = raw;
}

static int best(const List *L) {
    int b = -1;
    for (int i = 0; i < L->n; i++)
        if (b < 0 || L->o[i].s > L->o[b].s) b = i;
    return b;
}

/* A FaceInfo, HandInfo or PoseInfo with marks landmarks on the Rect's diagonal, or none when marks < 0 */
static jobject info(JNIEnv *env, const char *cls, const Obj *o, int marks) {
    jclass rc = E->FindClass(env, PKG "base/Rect"), c = E->FindClass(env, cls);
    jobject rect = E->NewObject(env, rc, E->GetMethodID(env, rc, "<init>", "(IIII)V"), o->l, o->t, o->r, o->b);
    jfloatArray lm = NULL;
    if (marks >= 0) {
        float pt[2 * marks + 1];
        for (int i = 0; i < marks; i++) {
            pt[2 * i] = o->l + (o->r - o->l) * (i + 1.0f) / (marks + 1);
            pt[2 * i + 1] = o->t + (o->b - o->t) * (i + 1.0f) / (marks + 1);
        }
        lm = E->NewFloatArray(env, 2 * marks);
        E->SetFloatArrayRegion(env, lm, 0, 2 * marks, pt);
    }
    if (strcmp(cls, CLASS[POSE]))
        return E->NewObject(env, c, E->GetMethodID(env, c, "<init>", "(L" PKG "base/Rect;F[F)V"), rect, o->s, lm);
    return E->NewObject(env, c, E->GetMethodID(env, c, "<init>", "(IL" PKG "base/Rect;F[F)V"), o->id, rect, o->s, lm);
}

static jobjectArray infos(JNIEnv *env, const char *cls, const List *L, int marks) {
    jobjectArray a = E->NewObjectArray(env, L->n, E->FindClass(env, cls), NULL);
    for (int i = 0; i < L->n; i++) E->SetObjectArrayElement(env, a, i, info(env, cls, &L->o[i], marks));
    return a;
}

static jobjectArray detect(JNIEnv *env, int m, Img im) {
    List L;
    if (!find(m, im, WHOLE, &L)) return NULL;
    smoothen(&M[m], &L);
    return infos(env, CLASS[m], &L, M[m].marksOn ? M[m].marks : -1);
}

#define DETECT(Name, m) \
    J(void, set##Name##MaxNum, jint max, jint marks) { M[m].max = max, M[m].marks = marks; } \
    SET(set##Name##LandmarkStatus, m, jboolean, marksOn) \
    SET(set##Name##ScoreThreshold, m, jfloat, min) \
    SET(set##Name##SmoothnessStatus, m, jboolean, smooth) \
    BOTH(jobjectArray, get##Name##Info, detect(env, m, im))
DETECT(Face, FACE)
DETECT(Hand, HAND)

static jobject single(JNIEnv *env, Img im) {
    List L;
    if (!find(SINGLE, im, WHOLE, &L)) return NULL;
    int b = best(&L);
    if (b >= 0) L.o[0] = L.o[b];
    L.n = b >= 0;
    smoothen(&M[SINGLE], &L);
    return L.n ? info(env, CLASS[SINGLE], L.o, 17) : NULL;
}

J(jint, setSinglePoseSmoothnessStatus, jboolean on) { M[SINGLE].smooth = on; return 0; }

BOTH(jobject, getSinglePoseInfo, single(env, im))

/* An object overlapping a live track takes its id, else a new one; an unseen track lives on for wait more calls */
static void track(Model *md, List *L) {
    Obj next[MAXTRACK];
    int n = 0;
    for (int i = 0; i < L->n; i++) {
        Obj *o = &L->o[i];
        for (int k = 0; k < md->tracks && !o->id; k++) {
            Obj *t = &md->track[k];
            if (t->miss >= 0 && o->l <= t->r && t->l <= o->r && o->t <= t->b && t->t <= o->b) o->id = t->id, t->miss = -1;
        }
        if (!o->id) o->id = ++md->nextId;
        next[n++] = *o;
    }
    for (int k = 0; k < md->tracks && n < MAXTRACK; k++)
        if (md->track[k].miss >= 0 && md->track[k].miss < md->wait) next[n] = md->track[k], next[n++].miss++;
    memcpy(md->track, next, sizeof(Obj) * n);
    md->tracks = n;
}

static int people(int m, Img im, const int *roi, List *L) {
    if (!find(m, im, roi, L)) return 0;
    track(&M[m], L);
    smoothen(&M[m], L);
    return 1;
}

static jobjectArray poses(JNIEnv *env, Img im, const int *roi) {
    List L;
    return people(POSE, im, roi, &L) ? infos(env, CLASS[POSE], &L, 17) : NULL;
}

static jobject bestPose(JNIEnv *env, Img im) {
    List L;
    int b;
    return people(POSE, im, WHOLE, &L) && (b = best(&L)) >= 0 ? info(env, CLASS[POSE], &L.o[b], 17) : NULL;
}

SET(setPoseTrackNum, POSE, jint, max)
SET(setPoseTrackFrameThreshold, POSE, jint, wait)
SET(setPoseSmoothnessStatus, POSE, jboolean, smooth)
SET(setPoseRoiScoreThreshold, POSE, jfloat, min)

BOTH(jobjectArray, getPoseInfo, poses(env, im, WHOLE))

BOTH(jobject, getBestPoseTrackInfo, bestPose(env, im))

J(jobjectArray, getRoiPersonTrackInfo, jobject bmp, jobject rect) {
    static const char *SIDES[4] = {"left", "top", "right", "bottom"};
    int roi[4];
    for (int i = 0; i < 4; i++)
        roi[i] = E->GetIntField(env, rect, E->GetFieldID(env, E->GetObjectClass(env, rect), SIDES[i], "I"));
    return poses(env, BITMAP, roi);
}

J(jobject, getIdPoseTrackIdInfo, jobject bmp, jint id) {
    List L;
    if (people(POSE, BITMAP, WHOLE, &L))
        for (int i = 0; i < L.n; i++)
            if (L.o[i].id == id) return info(env, CLASS[POSE], &L.o[i], 17);
    return NULL;
}

/* At most num people, taken from the left for mode 0 and from the right otherwise, left to right */
J(jobjectArray, getTwoPersonTrackInfo, jobject bmp, jint mode, jint num) {
    List L;
    if (!people(POSE, BITMAP, WHOLE, &L)) return NULL;
    int from = mode && L.n > num ? L.n - num : 0;
    L.n = L.n < num ? L.n : num;
    memmove(L.o, L.o + from, sizeof(Obj) * L.n);
    return infos(env, CLASS[POSE], &L, 17);
}

SET(setHolisticFaceLandmarkStatus, HOLISTIC, jboolean, marksOn)
SET(setHolisticBodyLandmarkStatus, HOLISTIC, jboolean, bodyOn)
SET(setHolisticSmoothnessStatus, HOLISTIC, jboolean, smooth)
SET(setHolisticHandLandmarkNum, HOLISTIC, jint, marks)
SET(setHolisticTrackNum, HOLISTIC, jint, max)
SET(setHolisticTrackFrameThreshold, HOLISTIC, jint, wait)

/* The person with the highest score: body, top quarter as face, hands below it at the left and right */
J(jobject, GetHolisticInfo, jobject bmp) {
    List L;
    if (!people(HOLISTIC, BITMAP, WHOLE, &L)) return NULL;
    jobject part[4] = {NULL, NULL, NULL, NULL};
    int b = best(&L);
    if (b >= 0) {
        Obj p = L.o[b], face = p, left = p, right = p;
        int W = p.r - p.l + 1, H = p.b - p.t + 1;
        face.b = left.t = right.t = p.t + H / 4;
        left.b = right.b = p.t + H / 2;
        left.r = p.l + W / 4;
        right.l = p.r - W / 4;
        part[0] = info(env, CLASS[POSE], &p, M[HOLISTIC].bodyOn ? 17 : -1);
        part[1] = info(env, CLASS[HAND], &left, M[HOLISTIC].marks);
        part[2] = info(env, CLASS[HAND], &right, M[HOLISTIC].marks);
        part[3] = info(env, CLASS[FACE], &face, M[HOLISTIC].marksOn ? 106 : -1);
    }
    jclass c = E->FindClass(env, PKG "HolisticInfo");
    return E->NewObject(env, c, E->GetMethodID(env, c, "<init>", "(L" PKG "PoseInfo;L" PKG "HandInfo;L" PKG "HandInfo;L" PKG "FaceInfo;)V"),
                        part[0], part[1], part[2], part[3]);
}

J(void, setPixelColor, jint r, jint g, jint b, jint a, jint mode) {
    M[SEGMENT].color = (jint) ((unsigned) a << 24 | (mode ? b : r) << 16 | g << 8 | (mode ? r : b));
}

/* A new ARGB_8888 Bitmap: foreground as it is, background in the set colour or, given bg, from bg scaled */
static jobject segment(JNIEnv *env, jobject bmp, jobject bg) {
    if (!M[SEGMENT].ready) return NULL;
    Img im = BITMAP, back = bg ? pixels(env, bg, NULL, 0, 0, 0) : (Img) {NULL, 0, 0};
    int n = im.w * im.h;
    for (int i = n - 1; i >= 0; i--) { /* backwards: the top-left pixel is replaced last */
        int x = i % im.w, y = i / im.w;
        if (!fg(&im, x, y, WHOLE)) im.p[i] = bg ? back.p[y * back.h / im.h * back.w + x * back.w / im.w] : M[SEGMENT].color;
    }
    jintArray a = E->NewIntArray(env, n);
    E->SetIntArrayRegion(env, a, 0, n, im.p);
    free(im.p), free(back.p);
    jclass bc = E->FindClass(env, "android/graphics/Bitmap"), cc = E->FindClass(env, "android/graphics/Bitmap$Config");
    jobject argb = E->GetStaticObjectField(env, cc, E->GetStaticFieldID(env, cc, "ARGB_8888", "Landroid/graphics/Bitmap$Config;"));
    return E->CallStaticObjectMethod(env, bc, E->GetStaticMethodID(env, bc, "createBitmap", "([IIILandroid/graphics/Bitmap$Config;)Landroid/graphics/Bitmap;"),
                                     a, im.w, im.h, argb);
}

J(jobject, getSegmentImage, jobject bmp) { return segment(env, bmp, NULL); }

J(jobject, getMergeImage, jobject bmp, jobject bg) { return segment(env, bmp, bg); }
