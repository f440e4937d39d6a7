/*
 * Drawing engine stand-in.
 *
 * A plain replacement for the app's native CAD engine, so that the app's own Java code can run each
 * drawing job on the JVM. It exports every native method of com.rensabex.JNIMethodCall with its
 * exact JNI name and signature, and calls back into JNIMethodCall the way the app's code expects.
 * It is not a CAD system. What it does:
 *   - start (InitS1_c returns OCS_OK), open an existing file (WillLoadDocument, LoadOcfFile);
 *   - keep a view transform (pan, pinch, zoom about a point, fit, the standard 3D views) and draw
 *     the background and the drawing's lines, polylines and circles into JNIMethodCall.drawbuffer
 *     (Draw2Device);
 *   - the layer list (CMD_LAYER, onLayer, CMD_LAYON/LAYOFF/LAYISO/LAYERP/LAYMCUR) and the layout
 *     list (CMD_LAYOUT, OnLayout);
 *   - the measure commands CMD_MEASURE (distance), CMD_AREA, CMD_COORD and CMD_MEASURE_ANGLE: they
 *     open their input panels and report values computed from the points picked on screen, in
 *     drawing coordinates, divided by MEASURESCALE;
 *   - system variables (GetSysVar..., SetSysVar...; WRITESTAT reads the flag of SetEditable) and
 *     number/angle formatting by LUNITS, LUPREC, AUNITS, AUPREC (McdbDoubleToString,
 *     McdbAngleToString); the direction shown by the distance command is measured from ANGBASE in
 *     the ANGDIR sense;
 *   - thumbnails as plain BMP files in <temp>/thumbs (PreReadThumbnailPic), help (CMD_HELP calls
 *     NotifyShowHelpWindow), the fonts path (setFontPath, GetFontPath, substituteFont);
 *   - save: a drawing read from this text format is written back in it; any other file is copied.
 * Every other native returns a neutral value (0, false, empty string or NULL).
 *
 * Drawing file format read by this stand-in (text, one record per line, fields separated by blanks,
 * '#' starts a comment line, numbers in drawing units, angles not used):
 *   LAYOUT <name>                           start a layout; "Model" is model space and always the
 *                                           first layout; later records belong to the last LAYOUT
 *   LAYER <name> <colour 1..255> [OFF] [FROZEN] [LOCKED]
 *                                           define a layer; later entities are on the last LAYER
 *   LINE <x1> <y1> <x2> <y2>
 *   PLINE <x1> <y1> <x2> <y2> ... [CLOSED]
 *   CIRCLE <cx> <cy> <r>
 *   ELEVATION <z>                           later entities of the layout lie at height z (0 at each
 *                                           LAYOUT); a drawing with an entity off z = 0 in model space
 *                                           is a 3D drawing (is3DDwg), shown in the standard views
 *                                           CMD_VIEW_UP|DOWN|FRONT|BACK|LEFT|RIGHT|ES|EN|WS|WN (a
 *                                           parallel projection; visual styles draw the same lines)
 *   SYSVAR <name> <value>                   set a system variable when the drawing is opened
 *                                           (MEASURESCALE is the drawing's own: 1 unless it sets it)
 *   FONT <file name>                        a font the drawing uses; reported if not in the fonts folder
 * Layer "0" (colour 7) always exists. A drawing with no paper layout gets "Layout1". Lines that are
 * not records are ignored; a binary file (any other format) opens as an empty drawing.
 */
#define _GNU_SOURCE
#include <jni.h>
#include <ctype.h>
#include <limits.h>
#include <locale.h>
#include <math.h>
#include <pthread.h>
#include <stdarg.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>
#include <unistd.h>

#define JNI_FN(ret, name) JNIEXPORT ret JNICALL Java_com_rensabex_JNIMethodCall_##name

#ifndef M_PI
#define M_PI 3.14159265358979323846
#endif

/* ---------------------------------------------------------------------------------------------- */
/* Shared values with the Java side (com.rensabex.cmd.*)                                           */
/* ---------------------------------------------------------------------------------------------- */
enum { OCS_OK = 0, OCS_FAIL = 1 };
enum {
	kPanelNone = 0, kPanelLength = 1, kPanelLength1 = 2, kPanelCoord = 3,
	kPanelArea1 = 4, kPanelArea2 = 5, kPanelArea3 = 6, kPanelMeasureAngle = 11,
	kPanelFinish = 0x1001, kPanelCancel = 0x1002, kPanelPopup = 0x1003,
	kPanelButton1 = 0x1004, kPanelButton2 = 0x1005
};
/* keyword ids published with setKWValue; 256 confirms turning off the current layer */
enum { KW_FINISH = 1, KW_CANCEL = 2, KW_UNDO = 3, KW_NEW = 4, KW_CONFIRM_OFF = 256 };

enum { CMD_NONE, CMD_DIST, CMD_AREA, CMD_COORD, CMD_ANGLE, CMD_LAYOFF, CMD_LAYISO, CMD_LAYMCUR };

static pthread_mutex_t g_lock = PTHREAD_RECURSIVE_MUTEX_INITIALIZER_NP;
#define LOCK() pthread_mutex_lock(&g_lock)
#define UNLOCK() pthread_mutex_unlock(&g_lock)

/* C-locale number parsing and printing, whatever the process locale is */
static locale_t g_cloc;
static pthread_once_t g_clocOnce = PTHREAD_ONCE_INIT;
static void cloc_init(void) { g_cloc = newlocale(LC_NUMERIC_MASK, "C", (locale_t)0); }
static double num_parse(const char *s, char **end)
{
	pthread_once(&g_clocOnce, cloc_init);
	return g_cloc ? strtod_l(s, end, g_cloc) : strtod(s, end);
}
static void fix_point(char *s)
{
	for (; *s; s++)
		if (*s == ',')
			*s = '.';
}

/* ---------------------------------------------------------------------------------------------- */
/* System variables                                                                               */
/* ---------------------------------------------------------------------------------------------- */
#define MAX_SYSVARS 128
typedef struct { char name[32]; double value; } SysVar;
static const SysVar g_sysDefaults[] = {
	{ "LUNITS", 2 }, { "LUPREC", 4 }, { "AUNITS", 0 }, { "AUPREC", 0 }, { "ANGBASE", 0.0 },
	{ "ANGDIR", 0 }, { "INSUNITS", 4 }, { "DYNPIFORMAT", 0 }, { "MEASURESCALE", 1.0 },
	{ "OSMODE", 4133 }, { "AUTOSNAP", 63 },
};
#define N_SYS_DEFAULTS ((int)(sizeof(g_sysDefaults) / sizeof(g_sysDefaults[0])))
static SysVar g_sys[MAX_SYSVARS] = {
	{ "LUNITS", 2 }, { "LUPREC", 4 }, { "AUNITS", 0 }, { "AUPREC", 0 }, { "ANGBASE", 0.0 },
	{ "ANGDIR", 0 }, { "INSUNITS", 4 }, { "DYNPIFORMAT", 0 }, { "MEASURESCALE", 1.0 },
	{ "OSMODE", 4133 }, { "AUTOSNAP", 63 },
};
static int g_nsys = N_SYS_DEFAULTS;

static SysVar *sv_find(const char *name)
{
	for (int i = 0; i < g_nsys; i++)
		if (strcasecmp(g_sys[i].name, name) == 0)
			return &g_sys[i];
	return NULL;
}
static double sv_get(const char *name)
{
	SysVar *v = sv_find(name);
	return v ? v->value : 0.0;
}
static void sv_set(const char *name, double value)
{
	SysVar *v = sv_find(name);
	if (!v && g_nsys < MAX_SYSVARS && strlen(name) < sizeof(g_sys[0].name)) {
		v = &g_sys[g_nsys++];
		snprintf(v->name, sizeof(v->name), "%s", name);
		for (char *p = v->name; *p; p++)
			*p = (char)toupper((unsigned char)*p);
	}
	if (v)
		v->value = value;
}
static void sv_reset(void)
{
	memcpy(g_sys, g_sysDefaults, sizeof(g_sysDefaults));
	g_nsys = N_SYS_DEFAULTS;
}
static double measure_scale(void)
{
	double s = sv_get("MEASURESCALE");
	return s > 0 ? s : 1.0;
}

/* ---------------------------------------------------------------------------------------------- */
/* The drawing                                                                                    */
/* ---------------------------------------------------------------------------------------------- */
#define NAME_LEN 128
#define MAX_LAYERS 256
#define MAX_LAYOUTS 32
#define MAX_FONTS 32
enum { ENT_LINE = 1, ENT_PLINE, ENT_CIRCLE };

typedef struct { char name[NAME_LEN]; int aci; int on, frozen, locked; } Layer;
typedef struct { int type, layer, layout, npts, closed; double r, z; double *pts; } Ent;
typedef struct {
	Layer layers[MAX_LAYERS];
	int nlayers;
	int curLayer;
	char layouts[MAX_LAYOUTS][NAME_LEN];
	int nlayouts;
	char fonts[MAX_FONTS][NAME_LEN];
	int nfonts;
	Ent *ents;
	int nents, capents;
	int isText; /* read as the text format above, so a save writes it back in that format */
	int viewDir; /* the standard view model space is shown in (index into g_viewDirs; 0 is the plan) */
} Drawing;

static void dwg_free(Drawing *d)
{
	for (int i = 0; i < d->nents; i++)
		free(d->ents[i].pts);
	free(d->ents);
	d->ents = NULL;
	d->nents = d->capents = 0;
}

static void dwg_init(Drawing *d)
{
	dwg_free(d);
	memset(d, 0, sizeof(*d));
	snprintf(d->layers[0].name, NAME_LEN, "0");
	d->layers[0].aci = 7;
	d->layers[0].on = 1;
	d->nlayers = 1;
	snprintf(d->layouts[0], NAME_LEN, "Model");
	d->nlayouts = 1;
}

/* keeps a name valid modified UTF-8 for NewStringUTF: bad bytes become '?' */
static void clean_name(char *dst, const char *src)
{
	int n = 0;
	const unsigned char *s = (const unsigned char *)src;
	while (*s && n < NAME_LEN - 4) {
		int len = *s < 0x80 ? 1 : (*s >> 5) == 6 ? 2 : (*s >> 4) == 14 ? 3 : 0;
		int ok = len > 0;
		for (int k = 1; ok && k < len; k++)
			ok = (s[k] & 0xC0) == 0x80;
		if (!ok || *s < 0x20)
			len = 1, dst[n++] = '?';
		else
			for (int k = 0; k < len; k++)
				dst[n++] = (char)s[k];
		s += len;
	}
	dst[n] = 0;
}

static char *trim(char *s)
{
	while (*s == ' ' || *s == '\t')
		s++;
	size_t n = strlen(s);
	while (n > 0 && (s[n - 1] == ' ' || s[n - 1] == '\t'))
		s[--n] = 0;
	return s;
}

static int dwg_find_layer(const Drawing *d, const char *name)
{
	for (int i = 0; i < d->nlayers; i++)
		if (strcmp(d->layers[i].name, name) == 0)
			return i;
	return -1;
}

static int dwg_find_layout(const Drawing *d, const char *name)
{
	for (int i = 0; i < d->nlayouts; i++)
		if (strcasecmp(d->layouts[i], name) == 0)
			return i;
	return -1;
}

static Ent *dwg_add_ent(Drawing *d, int type, int layer, int layout, int npts)
{
	if (d->nents == d->capents) {
		int cap = d->capents ? d->capents * 2 : 64;
		Ent *e = realloc(d->ents, (size_t)cap * sizeof(Ent));
		if (!e)
			return NULL;
		d->ents = e;
		d->capents = cap;
	}
	Ent *e = &d->ents[d->nents];
	memset(e, 0, sizeof(*e));
	e->pts = calloc((size_t)npts * 2, sizeof(double));
	if (!e->pts)
		return NULL;
	e->type = type;
	e->layer = layer;
	e->layout = layout;
	e->npts = npts;
	d->nents++;
	return e;
}

/* reads numbers from the token stream into v (at most max); returns how many */
static int read_numbers(char **save, double *v, int max, char **rest)
{
	int n = 0;
	char *tok;
	*rest = NULL;
	while (n < max && (tok = strtok_r(NULL, " \t\r\n", save)) != NULL) {
		char *end;
		double x = num_parse(tok, &end);
		if (end == tok || *end) {
			*rest = tok;
			break;
		}
		v[n++] = x;
	}
	return n;
}

static int is_binary(FILE *f)
{
	unsigned char buf[4096];
	size_t n = fread(buf, 1, sizeof(buf), f);
	rewind(f);
	for (size_t i = 0; i < n; i++)
		if (buf[i] < 0x20 && buf[i] != '\t' && buf[i] != '\n' && buf[i] != '\r')
			return 1;
	return 0;
}

/* Reads a drawing file. Returns 0 if the file could be read (whatever its content), -1 if not.
 * bApplySysvars: SYSVAR records change the system variables (only when the drawing is opened). */
static int dwg_load(Drawing *d, const char *path, int bApplySysvars)
{
	struct stat st;
	dwg_init(d);
	if (stat(path, &st) != 0 || !S_ISREG(st.st_mode))
		return -1;
	FILE *f = fopen(path, "rb");
	if (!f)
		return -1;
	if (bApplySysvars)
		sv_set("MEASURESCALE", 1.0);
	int layout = 0, layer = 0, records = 0;
	double z = 0;
	double *v = malloc(8192 * sizeof(double));
	if (v && !is_binary(f)) {
		char line[8192];
		while (fgets(line, sizeof(line), f)) {
			char *save = NULL;
			char *kw = strtok_r(line, " \t\r\n", &save);
			char *rest;
			if (!kw || kw[0] == '#')
				continue;
			if (strcasecmp(kw, "LAYOUT") == 0) {
				char *name = strtok_r(NULL, "\r\n", &save);
				char clean[NAME_LEN];
				if (!name)
					continue;
				clean_name(clean, trim(name));
				int i = dwg_find_layout(d, clean);
				if (i < 0 && d->nlayouts < MAX_LAYOUTS) {
					i = d->nlayouts++;
					snprintf(d->layouts[i], NAME_LEN, "%s", clean);
				}
				if (i >= 0)
					layout = i;
				z = 0;
				records++;
			} else if (strcasecmp(kw, "LAYER") == 0) {
				char *name = strtok_r(NULL, " \t\r\n", &save);
				char clean[NAME_LEN];
				if (!name)
					continue;
				clean_name(clean, name);
				int i = dwg_find_layer(d, clean);
				if (i < 0 && d->nlayers < MAX_LAYERS) {
					i = d->nlayers++;
					snprintf(d->layers[i].name, NAME_LEN, "%s", clean);
				}
				if (i < 0)
					continue;
				Layer *l = &d->layers[i];
				l->aci = 7;
				l->on = 1;
				l->frozen = l->locked = 0;
				char *tok;
				while ((tok = strtok_r(NULL, " \t\r\n", &save)) != NULL) {
					if (strcasecmp(tok, "OFF") == 0)
						l->on = 0;
					else if (strcasecmp(tok, "FROZEN") == 0)
						l->frozen = 1;
					else if (strcasecmp(tok, "LOCKED") == 0)
						l->locked = 1;
					else if (isdigit((unsigned char)tok[0])) {
						int aci = atoi(tok);
						l->aci = (aci >= 1 && aci <= 255) ? aci : 7;
					}
				}
				layer = i;
				records++;
			} else if (strcasecmp(kw, "ELEVATION") == 0) {
				if (read_numbers(&save, v, 1, &rest) == 1) {
					z = v[0];
					records++;
				}
			} else if (strcasecmp(kw, "LINE") == 0) {
				if (read_numbers(&save, v, 4, &rest) == 4) {
					Ent *e = dwg_add_ent(d, ENT_LINE, layer, layout, 2);
					if (e) {
						memcpy(e->pts, v, 4 * sizeof(double));
						e->z = z;
					}
					records++;
				}
			} else if (strcasecmp(kw, "PLINE") == 0) {
				int n = read_numbers(&save, v, 8192, &rest) / 2;
				if (n >= 2) {
					Ent *e = dwg_add_ent(d, ENT_PLINE, layer, layout, n);
					if (e) {
						memcpy(e->pts, v, (size_t)n * 2 * sizeof(double));
						e->closed = rest && strcasecmp(rest, "CLOSED") == 0;
						e->z = z;
					}
					records++;
				}
			} else if (strcasecmp(kw, "CIRCLE") == 0) {
				if (read_numbers(&save, v, 3, &rest) == 3 && v[2] > 0) {
					Ent *e = dwg_add_ent(d, ENT_CIRCLE, layer, layout, 1);
					if (e) {
						e->pts[0] = v[0];
						e->pts[1] = v[1];
						e->r = v[2];
						e->z = z;
					}
					records++;
				}
			} else if (strcasecmp(kw, "SYSVAR") == 0) {
				char *name = strtok_r(NULL, " \t\r\n", &save);
				if (name && read_numbers(&save, v, 1, &rest) == 1) {
					if (bApplySysvars)
						sv_set(name, v[0]);
					records++;
				}
			} else if (strcasecmp(kw, "FONT") == 0) {
				char *name = strtok_r(NULL, "\r\n", &save);
				if (name && d->nfonts < MAX_FONTS) {
					clean_name(d->fonts[d->nfonts++], trim(name));
					records++;
				}
			}
		}
	}
	fclose(f);
	free(v);
	if (d->nlayouts == 1)
		snprintf(d->layouts[d->nlayouts++], NAME_LEN, "Layout1");
	d->isText = records > 0;
	return 0;
}

static void fmt_num(char *out, size_t size, double v)
{
	snprintf(out, size, "%.15g", v);
	fix_point(out);
}

/* writes the drawing in the text format; 0 on success */
static int dwg_write(const Drawing *d, const char *path)
{
	FILE *f = fopen(path, "wb");
	if (!f)
		return -1;
	char a[64], b[64], c[64], e4[64];
	fprintf(f, "# drawing (text format of the engine stand-in)\n");
	for (int i = 0; i < d->nfonts; i++)
		fprintf(f, "FONT %s\n", d->fonts[i]);
	for (int lo = 0; lo < d->nlayouts; lo++) {
		double z = 0;
		fprintf(f, "LAYOUT %s\n", d->layouts[lo]);
		for (int la = 0; la < d->nlayers; la++) {
			const Layer *l = &d->layers[la];
			fprintf(f, "LAYER %s %d%s%s%s\n", l->name, l->aci, l->on ? "" : " OFF", l->frozen ? " FROZEN" : "",
				l->locked ? " LOCKED" : "");
			for (int i = 0; i < d->nents; i++) {
				const Ent *e = &d->ents[i];
				if (e->layout != lo || e->layer != la)
					continue;
				if (e->z != z) {
					z = e->z;
					fmt_num(a, 64, z);
					fprintf(f, "ELEVATION %s\n", a);
				}
				if (e->type == ENT_LINE) {
					fmt_num(a, 64, e->pts[0]); fmt_num(b, 64, e->pts[1]);
					fmt_num(c, 64, e->pts[2]); fmt_num(e4, 64, e->pts[3]);
					fprintf(f, "LINE %s %s %s %s\n", a, b, c, e4);
				} else if (e->type == ENT_CIRCLE) {
					fmt_num(a, 64, e->pts[0]); fmt_num(b, 64, e->pts[1]); fmt_num(c, 64, e->r);
					fprintf(f, "CIRCLE %s %s %s\n", a, b, c);
				} else {
					fprintf(f, "PLINE");
					for (int k = 0; k < e->npts; k++) {
						fmt_num(a, 64, e->pts[2 * k]); fmt_num(b, 64, e->pts[2 * k + 1]);
						fprintf(f, " %s %s", a, b);
					}
					fprintf(f, "%s\n", e->closed ? " CLOSED" : "");
				}
			}
		}
	}
	return fclose(f) == 0 ? 0 : -1;
}

static int ent_visible(const Drawing *d, const Ent *e)
{
	const Layer *l = &d->layers[e->layer];
	return l->on && !l->frozen;
}

/* the standard views: the direction from the model towards the eye, Z up */
typedef struct { const char *name; double d[3]; } ViewDir;
static const ViewDir g_viewDirs[] = {
	{ "UP", { 0, 0, 1 } }, { "DOWN", { 0, 0, -1 } }, { "FRONT", { 0, -1, 0 } }, { "BACK", { 0, 1, 0 } },
	{ "LEFT", { -1, 0, 0 } }, { "RIGHT", { 1, 0, 0 } }, { "ES", { 1, -1, 1 } }, { "EN", { 1, 1, 1 } },
	{ "WS", { -1, -1, 1 } }, { "WN", { -1, 1, 1 } },
};
#define N_VIEW_DIRS ((int)(sizeof(g_viewDirs) / sizeof(g_viewDirs[0])))

/* a model point on the view plane of the drawing's standard view (paper layouts: the plan) */
static void project(const Drawing *d, int layout, double x, double y, double z, double *u, double *v)
{
	if (layout > 0 || d->viewDir <= 0 || d->viewDir >= N_VIEW_DIRS) {
		*u = x;
		*v = y;
		return;
	}
	const double *dir = g_viewDirs[d->viewDir].d;
	double n = sqrt(dir[0] * dir[0] + dir[1] * dir[1] + dir[2] * dir[2]);
	double dx = dir[0] / n, dy = dir[1] / n, dz = dir[2] / n;
	/* right = Z x dir (X when looking along Z), up = dir x right */
	double rx = -dy, ry = dx, rz = 0, rn = sqrt(rx * rx + ry * ry);
	if (rn < 1e-9)
		rx = 1, ry = 0, rn = 1;
	rx /= rn;
	ry /= rn;
	double ux = dy * rz - dz * ry, uy = dz * rx - dx * rz, uz = dx * ry - dy * rx;
	*u = x * rx + y * ry + z * rz;
	*v = x * ux + y * uy + z * uz;
}

/* extents of the visible entities of a layout as shown; 0 if there are none */
static int dwg_extents(const Drawing *d, int layout, double ext[4])
{
	int found = 0;
	for (int i = 0; i < d->nents; i++) {
		const Ent *e = &d->ents[i];
		if (e->layout != layout || !ent_visible(d, e))
			continue;
		double r = e->type == ENT_CIRCLE ? e->r : 0;
		for (int k = 0; k < e->npts; k++) {
			double x, y;
			project(d, layout, e->pts[2 * k], e->pts[2 * k + 1], e->z, &x, &y);
			if (!found) {
				ext[0] = x - r; ext[1] = y - r; ext[2] = x + r; ext[3] = y + r;
				found = 1;
			} else {
				ext[0] = fmin(ext[0], x - r); ext[1] = fmin(ext[1], y - r);
				ext[2] = fmax(ext[2], x + r); ext[3] = fmax(ext[3], y + r);
			}
		}
	}
	return found;
}

/* the sheet of a paper layout: its entities' extents with a margin, or an A3 sheet */
static void paper_sheet(const Drawing *d, int layout, double ext[4])
{
	double all[4];
	if (!dwg_extents(d, layout, all)) {
		ext[0] = 0; ext[1] = 0; ext[2] = 420; ext[3] = 297;
		return;
	}
	double m = 0.05 * fmax(all[2] - all[0], all[3] - all[1]) + 1e-9;
	ext[0] = all[0] - m; ext[1] = all[1] - m; ext[2] = all[2] + m; ext[3] = all[3] + m;
}

/* ---------------------------------------------------------------------------------------------- */
/* View transform: screen x = (wx - orgX) * scale, screen y = h - (wy - orgY) * scale               */
/* ---------------------------------------------------------------------------------------------- */
typedef struct { int w, h; double scale, orgX, orgY; } View;

static void view_to_world(const View *v, double sx, double sy, double *wx, double *wy)
{
	*wx = sx / v->scale + v->orgX;
	*wy = (v->h - sy) / v->scale + v->orgY;
}
static void view_to_screen(const View *v, double wx, double wy, double *sx, double *sy)
{
	*sx = (wx - v->orgX) * v->scale;
	*sy = v->h - (wy - v->orgY) * v->scale;
}
static void view_fit(View *v, const double ext[4])
{
	if (v->w <= 0 || v->h <= 0)
		return;
	double ew = fmax(ext[2] - ext[0], 1e-9), eh = fmax(ext[3] - ext[1], 1e-9);
	v->scale = fmin(v->w / (ew * 1.1), v->h / (eh * 1.1));
	double cx = (ext[0] + ext[2]) / 2, cy = (ext[1] + ext[3]) / 2;
	v->orgX = cx - v->w / 2.0 / v->scale;
	v->orgY = cy - v->h / 2.0 / v->scale;
}
/* keeps the world point under screen point (sx, sy) there after the scale changes */
static void view_zoom_at(View *v, double sx, double sy, double newScale)
{
	double wx, wy;
	view_to_world(v, sx, sy, &wx, &wy);
	if (!(newScale > 1e-12 && newScale < 1e12))
		return;
	v->scale = newScale;
	v->orgX = wx - sx / v->scale;
	v->orgY = wy - (v->h - sy) / v->scale;
}

/* ---------------------------------------------------------------------------------------------- */
/* Colours                                                                                        */
/* ---------------------------------------------------------------------------------------------- */
static uint32_t bg_argb(int bg)
{
	return bg == 1 ? 0xFFFFFFFFu : bg == 2 ? 0xFFFFF8DCu : 0xFF000000u;
}
static int is_light(uint32_t argb)
{
	return ((argb >> 16 & 0xFF) * 3 + (argb >> 8 & 0xFF) * 6 + (argb & 0xFF)) > 1280;
}
/* colour index to ARGB; 7 is white on a dark background and black on a light one */
static uint32_t aci_argb(int aci, uint32_t bg)
{
	static const uint32_t basic[10] = { 0xFF000000u, 0xFFFF0000u, 0xFFFFFF00u, 0xFF00FF00u, 0xFF00FFFFu,
		0xFF0000FFu, 0xFFFF00FFu, 0xFFFFFFFFu, 0xFF808080u, 0xFFC0C0C0u };
	if (aci == 7)
		return is_light(bg) ? 0xFF000000u : 0xFFFFFFFFu;
	if (aci >= 1 && aci <= 9)
		return basic[aci];
	if (aci >= 250 && aci <= 255) {
		unsigned g = 0x33 + (unsigned)(aci - 250) * 0x29;
		return 0xFF000000u | g << 16 | g << 8 | g;
	}
	if (aci < 10 || aci > 249)
		return 0xFFFFFFFFu;
	/* 10..249: hue in steps of 15 degrees, then darker and paler variants */
	double hue = ((aci / 10) - 1) * 15.0;
	int shade = aci % 10;
	double value = 1.0 - (shade / 2) * 0.2, sat = (shade % 2) ? 0.5 : 1.0;
	double c = value * sat, hp = hue / 60.0, x = c * (1 - fabs(fmod(hp, 2) - 1)), m = value - c;
	double r = 0, g = 0, b = 0;
	if (hp < 1) r = c, g = x; else if (hp < 2) r = x, g = c; else if (hp < 3) g = c, b = x;
	else if (hp < 4) g = x, b = c; else if (hp < 5) r = x, b = c; else r = c, b = x;
	return 0xFF000000u | (uint32_t)lround((r + m) * 255) << 16 | (uint32_t)lround((g + m) * 255) << 8
		| (uint32_t)lround((b + m) * 255);
}

/* ---------------------------------------------------------------------------------------------- */
/* Rasteriser                                                                                     */
/* ---------------------------------------------------------------------------------------------- */
typedef struct { uint32_t *pix; int w, h; } Canvas;

static void fill_rect(Canvas *c, double x0, double y0, double x1, double y1, uint32_t col)
{
	int ax = (int)fmax(0, floor(fmin(x0, x1))), bx = (int)fmin(c->w - 1, ceil(fmax(x0, x1)));
	int ay = (int)fmax(0, floor(fmin(y0, y1))), by = (int)fmin(c->h - 1, ceil(fmax(y0, y1)));
	for (int y = ay; y <= by; y++)
		for (int x = ax; x <= bx; x++)
			c->pix[(size_t)y * c->w + x] = col;
}

/* draws a segment in screen coordinates, clipped to the canvas first (Liang-Barsky) */
static void draw_seg(Canvas *c, double x0, double y0, double x1, double y1, uint32_t col)
{
	double t0 = 0, t1 = 1, dx = x1 - x0, dy = y1 - y0;
	double p[4] = { -dx, dx, -dy, dy }, q[4] = { x0, c->w - 1 - x0, y0, c->h - 1 - y0 };
	for (int i = 0; i < 4; i++) {
		if (p[i] == 0) {
			if (q[i] < 0)
				return;
		} else {
			double t = q[i] / p[i];
			if (p[i] < 0) {
				if (t > t1) return;
				if (t > t0) t0 = t;
			} else {
				if (t < t0) return;
				if (t < t1) t1 = t;
			}
		}
	}
	int xa = (int)lround(x0 + t0 * dx), ya = (int)lround(y0 + t0 * dy);
	int xb = (int)lround(x0 + t1 * dx), yb = (int)lround(y0 + t1 * dy);
	int sx = xa < xb ? 1 : -1, sy = ya < yb ? 1 : -1;
	int ex = abs(xb - xa), ey = -abs(yb - ya), err = ex + ey;
	for (;;) {
		if (xa >= 0 && ya >= 0 && xa < c->w && ya < c->h)
			c->pix[(size_t)ya * c->w + xa] = col;
		if (xa == xb && ya == yb)
			break;
		int e2 = 2 * err;
		if (e2 >= ey) { err += ey; xa += sx; }
		if (e2 <= ex) { err += ex; ya += sy; }
	}
}

static void draw_world_seg(Canvas *c, const View *v, double ax, double ay, double bx, double by, uint32_t col)
{
	double x0, y0, x1, y1;
	view_to_screen(v, ax, ay, &x0, &y0);
	view_to_screen(v, bx, by, &x1, &y1);
	draw_seg(c, x0, y0, x1, y1, col);
}

static void draw_ent(Canvas *c, const View *v, const Drawing *d, int layout, const Ent *e, uint32_t col)
{
	if (layout == 0 && d->viewDir > 0) {
		/* a standard 3D view: the entity's points projected, circles as 72 chords */
		double u0, v0, u1, v1;
		if (e->type == ENT_CIRCLE) {
			for (int i = 0; i < 72; i++) {
				double a0 = 2 * M_PI * i / 72, a1 = 2 * M_PI * (i + 1) / 72;
				project(d, layout, e->pts[0] + e->r * cos(a0), e->pts[1] + e->r * sin(a0), e->z, &u0, &v0);
				project(d, layout, e->pts[0] + e->r * cos(a1), e->pts[1] + e->r * sin(a1), e->z, &u1, &v1);
				draw_world_seg(c, v, u0, v0, u1, v1, col);
			}
			return;
		}
		int segs = e->npts - 1 + (e->type == ENT_PLINE && e->closed && e->npts > 2);
		for (int k = 0; k < segs; k++) {
			int k2 = (k + 1) % e->npts;
			project(d, layout, e->pts[2 * k], e->pts[2 * k + 1], e->z, &u0, &v0);
			project(d, layout, e->pts[2 * k2], e->pts[2 * k2 + 1], e->z, &u1, &v1);
			draw_world_seg(c, v, u0, v0, u1, v1, col);
		}
		return;
	}
	if (e->type == ENT_CIRCLE) {
		double cx, cy, r = e->r * v->scale;
		view_to_screen(v, e->pts[0], e->pts[1], &cx, &cy);
		if (cx + r < 0 || cy + r < 0 || cx - r > c->w || cy - r > c->h)
			return;
		int n = (int)fmin(720, fmax(32, 2 * r));
		for (int i = 0; i < n; i++) {
			double a0 = 2 * M_PI * i / n, a1 = 2 * M_PI * (i + 1) / n;
			draw_seg(c, cx + r * cos(a0), cy - r * sin(a0), cx + r * cos(a1), cy - r * sin(a1), col);
		}
		return;
	}
	for (int k = 0; k + 1 < e->npts; k++)
		draw_world_seg(c, v, e->pts[2 * k], e->pts[2 * k + 1], e->pts[2 * k + 2], e->pts[2 * k + 3], col);
	if (e->type == ENT_PLINE && e->closed && e->npts > 2)
		draw_world_seg(c, v, e->pts[2 * e->npts - 2], e->pts[2 * e->npts - 1], e->pts[0], e->pts[1], col);
}

/* the background, a paper sheet in paper layouts, and the visible entities of the layout */
static void render_drawing(Canvas *c, const View *v, const Drawing *d, int layout, uint32_t bg)
{
	size_t n = (size_t)c->w * c->h;
	uint32_t inkBg = bg;
	if (layout > 0) {
		double sheet[4], x0, y0, x1, y1;
		uint32_t grey = is_light(bg) ? 0xFFC8C8C8u : 0xFF505050u;
		for (size_t i = 0; i < n; i++)
			c->pix[i] = grey;
		paper_sheet(d, layout, sheet);
		view_to_screen(v, sheet[0], sheet[1], &x0, &y0);
		view_to_screen(v, sheet[2], sheet[3], &x1, &y1);
		fill_rect(c, x0 + 4, y0 + 4, x1 + 4, y1 + 4, 0xFF303030u);
		fill_rect(c, x0, y0, x1, y1, 0xFFFFFFFFu);
		inkBg = 0xFFFFFFFFu;
	} else {
		for (size_t i = 0; i < n; i++)
			c->pix[i] = bg;
	}
	for (int i = 0; i < d->nents; i++) {
		const Ent *e = &d->ents[i];
		if (e->layout == layout && ent_visible(d, e))
			draw_ent(c, v, d, layout, e, aci_argb(d->layers[e->layer].aci, inkBg));
	}
}

/* ---------------------------------------------------------------------------------------------- */
/* Engine state                                                                                   */
/* ---------------------------------------------------------------------------------------------- */
static JavaVM *g_vm;
static jobject g_obj;      /* the JNIMethodCall the engine calls back (global ref) */
static jclass g_cls;       /* com.rensabex.JNIMethodCall (global ref) */
static int g_lastHandle;   /* last handle WillLoadDocument gave out */
static int g_handle;       /* handle of the open document, 0 if none */
static int g_loaded;
static char g_path[4096];
static int g_modified, g_editable, g_bg, g_curAci = 7, g_layoutCur;
static int g_fitPending;   /* opened and not yet panned or zoomed: a size change fits again */
static char g_fontPath[4096], g_logPath[4096];
static Drawing g_dwg;
static View g_view = { 0, 0, 1, 0, 0 };
static float g_density = 1;
static int g_simMouse, g_ssCount, g_magPos, g_magSize, g_measureUcs;

/* layer on/off state saved before a layer command, for CMD_LAYERP */
static int g_prevOn[MAX_LAYERS], g_prevCount = -1;

/* the active command and its picked points (drawing coordinates) */
#define MAX_PICKS 256
static int g_cmd = CMD_NONE;
static double g_picks[MAX_PICKS][2];
static int g_npicks;
static int g_pendingOffLayer = -1;

/* gesture state */
static int g_panX, g_panY;
static double g_pinchDist, g_pinchScale, g_pinchWX, g_pinchWY;

static uint32_t *g_pix;
static size_t g_pixSize;

/* ---------------------------------------------------------------------------------------------- */
/* Calls into Java. Each returns at once while an exception is pending, so it reaches the caller.  */
/* ---------------------------------------------------------------------------------------------- */
static int jok(JNIEnv *env)
{
	return g_obj != NULL && !(*env)->ExceptionCheck(env);
}

static jmethodID method(JNIEnv *env, const char *name, const char *sig)
{
	jclass c = (*env)->GetObjectClass(env, g_obj);
	jmethodID m = (*env)->GetMethodID(env, c, name, sig);
	(*env)->DeleteLocalRef(env, c);
	return m;
}

static void cb_void(JNIEnv *env, const char *name, const char *sig, ...)
{
	if (!jok(env))
		return;
	jmethodID m = method(env, name, sig);
	if (!m)
		return;
	va_list ap;
	va_start(ap, sig);
	(*env)->CallVoidMethodV(env, g_obj, m, ap);
	va_end(ap);
}

static jint cb_int(JNIEnv *env, const char *name, const char *sig, ...)
{
	if (!jok(env))
		return 0;
	jmethodID m = method(env, name, sig);
	if (!m)
		return 0;
	va_list ap;
	va_start(ap, sig);
	jint r = (*env)->CallIntMethodV(env, g_obj, m, ap);
	va_end(ap);
	return r;
}

static jboolean cb_bool(JNIEnv *env, const char *name, const char *sig, ...)
{
	if (!jok(env))
		return JNI_FALSE;
	jmethodID m = method(env, name, sig);
	if (!m)
		return JNI_FALSE;
	va_list ap;
	va_start(ap, sig);
	jboolean r = (*env)->CallBooleanMethodV(env, g_obj, m, ap);
	va_end(ap);
	return r;
}

/* a String-returning no-argument callback, copied into out ("" if null) */
static void cb_string(JNIEnv *env, jobject obj, const char *name, char *out, size_t size)
{
	out[0] = 0;
	if (!obj || (*env)->ExceptionCheck(env))
		return;
	jclass c = (*env)->GetObjectClass(env, obj);
	jmethodID m = (*env)->GetMethodID(env, c, name, "()Ljava/lang/String;");
	(*env)->DeleteLocalRef(env, c);
	if (!m)
		return;
	jstring s = (jstring)(*env)->CallObjectMethod(env, obj, m);
	if ((*env)->ExceptionCheck(env) || !s)
		return;
	const char *u = (*env)->GetStringUTFChars(env, s, NULL);
	if (u) {
		snprintf(out, size, "%s", u);
		(*env)->ReleaseStringUTFChars(env, s, u);
	}
	(*env)->DeleteLocalRef(env, s);
}

static jstring jstr(JNIEnv *env, const char *s)
{
	return (*env)->ExceptionCheck(env) ? NULL : (*env)->NewStringUTF(env, s ? s : "");
}

static void jcopy(JNIEnv *env, jstring s, char *out, size_t size)
{
	out[0] = 0;
	if (!s)
		return;
	const char *u = (*env)->GetStringUTFChars(env, s, NULL);
	if (u) {
		snprintf(out, size, "%s", u);
		(*env)->ReleaseStringUTFChars(env, s, u);
	}
}

static void cb_prompt(JNIEnv *env, const char *text)
{
	jstring s = jstr(env, text);
	cb_int(env, "writePrompt", "(Ljava/lang/String;)I", s);
	if (s)
		(*env)->DeleteLocalRef(env, s);
}

static void cb_redraw(JNIEnv *env)
{
	cb_void(env, "NotifyViewNeedRedraw", "()V");
}

static void cb_panel(JNIEnv *env, int flags, const double *values, int n)
{
	if (!jok(env))
		return;
	jdoubleArray a = (*env)->NewDoubleArray(env, n); /* never null: the panel code reads it */
	if (!a)
		return;
	if (n > 0)
		(*env)->SetDoubleArrayRegion(env, a, 0, n, values);
	cb_void(env, "SetPanelDoubleArrayValue", "(I[DI)V", flags, a, n);
	(*env)->DeleteLocalRef(env, a);
}

/* publishes the keyword buttons of a command: ids[i] with the name <command><suffix[i]> */
static void cb_keywords(JNIEnv *env, const char *cmdName, const int *ids, const char *const *suffixes, int n)
{
	cb_int(env, "setKWCount", "(I)I", n);
	for (int i = 0; i < n; i++) {
		char name[128];
		snprintf(name, sizeof(name), "%s%s", cmdName, suffixes[i]);
		jstring s = jstr(env, name);
		cb_int(env, "setKWValue", "(IILjava/lang/String;)I", i, ids[i], s);
		if (s)
			(*env)->DeleteLocalRef(env, s);
	}
	cb_int(env, "showDynBar", "(Z)I", (jboolean)(n > 0));
}

/* ---------------------------------------------------------------------------------------------- */
/* Number and angle formatting                                                                    */
/* ---------------------------------------------------------------------------------------------- */
static int clamp_prec(int p)
{
	return p < 0 ? 0 : p > 8 ? 8 : p;
}

static long long gcd_ll(long long a, long long b)
{
	while (b) {
		long long t = a % b;
		a = b;
		b = t;
	}
	return a ? a : 1;
}

/* 1 scientific, 2 decimal, 3 engineering, 4 architectural, 5 fractional */
static void format_length(double v, int unit, int prec, char *out, size_t size)
{
	if (unit < 1 || unit > 5)
		unit = (int)sv_get("LUNITS");
	if (unit < 1 || unit > 5)
		unit = 2;
	prec = clamp_prec(prec < 0 ? (int)sv_get("LUPREC") : prec);
	if (!isfinite(v))
		v = 0;
	const char *sign = v < 0 ? "-" : "";
	double a = fabs(v);
	if (unit == 1) {
		snprintf(out, size, "%.*E", prec, v);
	} else if (unit == 2) {
		snprintf(out, size, "%.*f", prec, v);
		if (strspn(out, "-0.,") == strlen(out) && out[0] == '-')
			memmove(out, out + 1, strlen(out)); /* no "-0.00" */
	} else if (unit == 3) {
		double p10 = pow(10, prec);
		double feet = floor(a / 12);
		double inch = round((a - feet * 12) * p10) / p10;
		if (inch >= 12) {
			feet += 1;
			inch -= 12;
		}
		snprintf(out, size, "%s%.0f'-%.*f\"", (feet > 0 || inch > 0) ? sign : "", feet, prec, inch);
	} else {
		long long den = 1LL << prec;
		long long total = llround(a * den);
		long long whole = total / den, num = total % den, g = gcd_ll(num, den);
		const char *sg = total > 0 ? sign : "";
		if (num)
			num /= g, den /= g;
		if (unit == 4) {
			long long feet = whole / 12, inch = whole % 12;
			if (num)
				snprintf(out, size, "%s%lld'-%lld %lld/%lld\"", sg, feet, inch, num, den);
			else
				snprintf(out, size, "%s%lld'-%lld\"", sg, feet, inch);
		} else {
			if (num && whole)
				snprintf(out, size, "%s%lld %lld/%lld", sg, whole, num, den);
			else if (num)
				snprintf(out, size, "%s%lld/%lld", sg, num, den);
			else
				snprintf(out, size, "%s%lld", sg, whole);
		}
	}
	fix_point(out);
}

/* degrees (>= 0) as d/m/s; precision 0 d, 1-2 d m, 3-4 d m s, 5-8 decimal seconds */
static void format_dms(double deg, int prec, char *out, size_t size)
{
	if (prec == 0) {
		snprintf(out, size, "%lldd", llround(deg));
	} else if (prec <= 2) {
		long long m = llround(deg * 60);
		snprintf(out, size, "%lldd%lld'", m / 60, m % 60);
	} else if (prec <= 4) {
		long long s = llround(deg * 3600);
		snprintf(out, size, "%lldd%lld'%lld\"", s / 3600, s / 60 % 60, s % 60);
	} else {
		int dec = prec - 4;
		long long p10 = 1;
		for (int i = 0; i < dec; i++)
			p10 *= 10;
		long long t = llround(deg * 3600 * p10);
		long long d = t / (3600 * p10), rest = t % (3600 * p10);
		snprintf(out, size, "%lldd%lld'%.*f\"", d, rest / (60 * p10), dec, (double)(rest % (60 * p10)) / p10);
	}
}

/* 0 degrees, 1 d/m/s, 2 grads, 3 radians, 4 surveyor's units; the angle is shown in [0, 360) */
static void format_angle(double rad, int unit, int prec, char *out, size_t size)
{
	if (unit < 0 || unit > 4)
		unit = (int)sv_get("AUNITS");
	if (unit < 0 || unit > 4)
		unit = 0;
	prec = clamp_prec(prec < 0 ? (int)sv_get("AUPREC") : prec);
	if (!isfinite(rad))
		rad = 0;
	rad = fmod(rad, 2 * M_PI);
	if (rad < 0)
		rad += 2 * M_PI;
	double deg = rad * 180 / M_PI;
	if (unit == 0) {
		snprintf(out, size, "%.*f", prec, deg);
	} else if (unit == 1) {
		format_dms(deg, prec, out, size);
	} else if (unit == 2) {
		snprintf(out, size, "%.*fg", prec, deg * 400 / 360);
	} else if (unit == 3) {
		snprintf(out, size, "%.*fr", prec, rad);
	} else {
		double half = 0.5 / 3600 / pow(10, prec > 4 ? prec - 4 : 0);
		char dms[64];
		if (fabs(deg) < half || fabs(deg - 360) < half)
			snprintf(out, size, "E");
		else if (fabs(deg - 90) < half)
			snprintf(out, size, "N");
		else if (fabs(deg - 180) < half)
			snprintf(out, size, "W");
		else if (fabs(deg - 270) < half)
			snprintf(out, size, "S");
		else {
			const char *ns = deg < 180 ? "N" : "S";
			const char *ew = (deg < 90 || deg > 270) ? "E" : "W";
			double b = deg < 90 ? 90 - deg : deg < 180 ? deg - 90 : deg < 270 ? 270 - deg : deg - 270;
			format_dms(b, prec, dms, sizeof(dms));
			snprintf(out, size, "%s %s %s", ns, dms, ew);
		}
	}
	fix_point(out);
}

/* ---------------------------------------------------------------------------------------------- */
/* Document and view operations                                                                   */
/* ---------------------------------------------------------------------------------------------- */
static void doc_fit(void)
{
	double ext[4];
	if (g_layoutCur > 0)
		paper_sheet(&g_dwg, g_layoutCur, ext);
	else if (!dwg_extents(&g_dwg, 0, ext))
		ext[0] = 0, ext[1] = 0, ext[2] = 420, ext[3] = 297;
	view_fit(&g_view, ext);
}

static void save_layer_state(void)
{
	for (int i = 0; i < g_dwg.nlayers; i++)
		g_prevOn[i] = g_dwg.layers[i].on;
	g_prevCount = g_dwg.nlayers;
}

/* nearest visible entity of the current layout within 12 pixels of a screen point, or -1 */
static int pick_entity(double sx, double sy)
{
	double wx, wy, best = 12 / g_view.scale;
	int found = -1;
	view_to_world(&g_view, sx, sy, &wx, &wy);
	for (int i = 0; i < g_dwg.nents; i++) {
		const Ent *e = &g_dwg.ents[i];
		if (e->layout != g_layoutCur || !ent_visible(&g_dwg, e))
			continue;
		double dist;
		if (e->type == ENT_CIRCLE) {
			dist = fabs(hypot(wx - e->pts[0], wy - e->pts[1]) - e->r);
		} else {
			dist = INFINITY;
			int segs = e->npts - 1 + (e->type == ENT_PLINE && e->closed && e->npts > 2);
			for (int k = 0; k < segs; k++) {
				int k2 = (k + 1) % e->npts;
				double ax = e->pts[2 * k], ay = e->pts[2 * k + 1], bx = e->pts[2 * k2], by = e->pts[2 * k2 + 1];
				double dx = bx - ax, dy = by - ay, len2 = dx * dx + dy * dy;
				double t = len2 > 0 ? ((wx - ax) * dx + (wy - ay) * dy) / len2 : 0;
				t = t < 0 ? 0 : t > 1 ? 1 : t;
				dist = fmin(dist, hypot(wx - (ax + t * dx), wy - (ay + t * dy)));
			}
		}
		if (dist <= best) {
			best = dist;
			found = i;
		}
	}
	return found;
}

static const char *cmd_name(int cmd)
{
	switch (cmd) {
	case CMD_DIST: return "MEASURE";
	case CMD_AREA: return "AREA";
	case CMD_COORD: return "COORD";
	case CMD_ANGLE: return "MEASURE_ANGLE";
	case CMD_LAYOFF: return "LAYOFF";
	case CMD_LAYISO: return "LAYISO";
	case CMD_LAYMCUR: return "LAYMCUR";
	default: return "";
	}
}

/* ends the active command: hides its panel, keyword buttons and prompt */
static int cmd_end(JNIEnv *env)
{
	if (g_cmd == CMD_NONE)
		return 0;
	g_cmd = CMD_NONE;
	g_npicks = 0;
	g_pendingOffLayer = -1;
	if (!g_loaded)
		return 1;
	cb_panel(env, kPanelNone, NULL, 0);
	cb_int(env, "setKWCount", "(I)I", 0);
	cb_int(env, "showDynBar", "(Z)I", JNI_FALSE);
	cb_prompt(env, "");
	cb_redraw(env);
	return 1;
}

static void area_panel(JNIEnv *env)
{
	double area = 0, perim = 0, ms = measure_scale();
	for (int i = 0; i + 1 < g_npicks; i++)
		perim += hypot(g_picks[i + 1][0] - g_picks[i][0], g_picks[i + 1][1] - g_picks[i][1]);
	if (g_npicks >= 3) {
		perim += hypot(g_picks[0][0] - g_picks[g_npicks - 1][0], g_picks[0][1] - g_picks[g_npicks - 1][1]);
		for (int i = 0; i < g_npicks; i++) {
			int j = (i + 1) % g_npicks;
			area += g_picks[i][0] * g_picks[j][1] - g_picks[j][0] * g_picks[i][1];
		}
		area = fabs(area) / 2;
	}
	double v[2] = { area / (ms * ms), perim / ms };
	cb_panel(env, g_npicks < 3 ? kPanelArea2 : kPanelArea3, v, 2);
	cb_prompt(env, g_npicks == 0 ? "Specify first corner point:" : "Specify next corner point:");
}

static const char *const KW_END_SUFFIX[] = { "_Finish", "_Cancel" };
static const int KW_END_IDS[] = { KW_FINISH, KW_CANCEL };

static void cmd_start(JNIEnv *env, int cmd)
{
	cmd_end(env);
	g_cmd = cmd;
	g_npicks = 0;
	char kwName[64];
	snprintf(kwName, sizeof(kwName), "CMD_%s", cmd_name(cmd));
	if (cmd == CMD_AREA) {
		static const char *const suffixes[] = { "_AreaNew", "_AreaUndo", "_Finish", "_Cancel" };
		static const int ids[] = { KW_NEW, KW_UNDO, KW_FINISH, KW_CANCEL };
		cb_keywords(env, kwName, ids, suffixes, 4);
	} else {
		cb_keywords(env, kwName, KW_END_IDS, KW_END_SUFFIX, 2);
	}
	switch (cmd) {
	case CMD_DIST:
		cb_prompt(env, "Specify first point:");
		break;
	case CMD_AREA:
		cb_prompt(env, "Specify first corner point:");
		break;
	case CMD_COORD: {
		jstring wcs = jstr(env, "WCS");
		cb_void(env, "setMeasureCoordUCSListCnt", "(I)V", 1);
		cb_void(env, "setMeasureCoordUCSListValue", "(Ljava/lang/String;I)V", wcs, 0);
		cb_void(env, "NotifyMeasureCoordUCSList", "()V");
		cb_void(env, "NotifyMeasureCoordCurUCSIndex", "(I)V", 0);
		if (wcs)
			(*env)->DeleteLocalRef(env, wcs);
		cb_prompt(env, "Specify point:");
		break;
	}
	case CMD_ANGLE:
		cb_prompt(env, "Specify angle vertex:");
		break;
	case CMD_LAYOFF:
		cb_prompt(env, "Select an object on the layer to be turned off:");
		break;
	case CMD_LAYISO:
		cb_prompt(env, "Select an object on the layer to be isolated:");
		break;
	case CMD_LAYMCUR:
		cb_prompt(env, "Select an object whose layer will become current:");
		break;
	}
}

static void send_layers(JNIEnv *env)
{
	uint32_t bg = bg_argb(g_bg);
	cb_void(env, "setSelectLayerCnt", "(I)V", g_dwg.nlayers);
	for (int i = 0; i < g_dwg.nlayers; i++) {
		const Layer *l = &g_dwg.layers[i];
		/* colour 7 is sent as white; the list shows it in the background's contrast colour */
		uint32_t argb = l->aci == 7 ? 0xFFFFFFFFu : aci_argb(l->aci, bg);
		jstring s = jstr(env, l->name);
		cb_int(env, "setLayerValue", "(Ljava/lang/String;ZZZII)I", s, (jboolean)l->on, (jboolean)l->locked,
			(jboolean)l->frozen, (jint)argb, i);
		if (s)
			(*env)->DeleteLocalRef(env, s);
	}
	cb_void(env, "NotifyShowLaOperUi", "()V");
}

static void send_layouts(JNIEnv *env)
{
	cb_void(env, "setSelectLayoutCnt", "(I)V", g_dwg.nlayouts);
	for (int i = 0; i < g_dwg.nlayouts; i++) {
		jstring s = jstr(env, g_dwg.layouts[i]);
		cb_int(env, "setSelectLayoutValue", "(ILjava/lang/String;)I", i, s);
		if (s)
			(*env)->DeleteLocalRef(env, s);
	}
	cb_void(env, "showSelectLayoutBar", "(I)V", g_layoutCur);
}

static void layer_off(JNIEnv *env, int layer)
{
	char msg[NAME_LEN + 64];
	save_layer_state();
	g_dwg.layers[layer].on = 0;
	g_modified = 1;
	snprintf(msg, sizeof(msg), "Layer \"%s\" has been turned off.", g_dwg.layers[layer].name);
	cb_prompt(env, msg);
	cb_redraw(env);
}

/* a point picked for the active command, in screen coordinates */
static void cmd_pick(JNIEnv *env, int sx, int sy)
{
	double wx, wy, ms = measure_scale();
	view_to_world(&g_view, sx, sy, &wx, &wy);
	switch (g_cmd) {
	case CMD_DIST: {
		if (g_npicks >= 2)
			g_npicks = 0;
		g_picks[g_npicks][0] = wx;
		g_picks[g_npicks][1] = wy;
		g_npicks++;
		if (g_npicks == 1) {
			cb_prompt(env, "Specify second point:");
			break;
		}
		double dx = g_picks[1][0] - g_picks[0][0], dy = g_picks[1][1] - g_picks[0][1];
		double dir = atan2(dy, dx) - sv_get("ANGBASE");
		if ((int)sv_get("ANGDIR") == 1)
			dir = -dir;
		dir = fmod(dir, 2 * M_PI);
		if (dir < 0)
			dir += 2 * M_PI;
		double v[4] = { hypot(dx, dy) / ms, dir, dx / ms, dy / ms };
		char text[64], msg[96];
		format_length(v[0], -1, -1, text, sizeof(text));
		snprintf(msg, sizeof(msg), "Distance = %s", text);
		cb_panel(env, kPanelLength, v, 4);
		cb_prompt(env, msg);
		break;
	}
	case CMD_AREA:
		if (g_npicks < MAX_PICKS) {
			g_picks[g_npicks][0] = wx;
			g_picks[g_npicks][1] = wy;
			g_npicks++;
		}
		area_panel(env);
		break;
	case CMD_COORD: {
		double v[3] = { wx, wy, 0 };
		g_picks[0][0] = wx;
		g_picks[0][1] = wy;
		g_npicks = 1;
		cb_panel(env, kPanelCoord, v, 3);
		break;
	}
	case CMD_ANGLE: {
		if (g_npicks >= 3)
			g_npicks = 0;
		g_picks[g_npicks][0] = wx;
		g_picks[g_npicks][1] = wy;
		g_npicks++;
		if (g_npicks < 3) {
			cb_prompt(env, g_npicks == 1 ? "Specify first end point:" : "Specify second end point:");
			break;
		}
		double ax = g_picks[1][0] - g_picks[0][0], ay = g_picks[1][1] - g_picks[0][1];
		double bx = g_picks[2][0] - g_picks[0][0], by = g_picks[2][1] - g_picks[0][1];
		double v[1] = { fabs(atan2(ax * by - ay * bx, ax * bx + ay * by)) };
		char text[64], msg[96];
		format_angle(v[0], -1, -1, text, sizeof(text));
		snprintf(msg, sizeof(msg), "Angle = %s", text);
		cb_panel(env, kPanelMeasureAngle, v, 1);
		cb_prompt(env, msg);
		break;
	}
	case CMD_LAYOFF:
	case CMD_LAYISO:
	case CMD_LAYMCUR: {
		int e = pick_entity(sx, sy);
		if (e < 0) {
			cb_prompt(env, "No object found.");
			break;
		}
		int layer = g_dwg.ents[e].layer;
		if (g_cmd == CMD_LAYOFF) {
			if (layer == g_dwg.curLayer) {
				g_pendingOffLayer = layer;
				jstring s = jstr(env, g_dwg.layers[layer].name);
				cb_void(env, "NotifyOffCurrentLayer", "(Ljava/lang/String;)V", s);
				if (s)
					(*env)->DeleteLocalRef(env, s);
			} else {
				layer_off(env, layer);
			}
		} else if (g_cmd == CMD_LAYISO) {
			save_layer_state();
			for (int i = 0; i < g_dwg.nlayers; i++)
				g_dwg.layers[i].on = i == layer;
			g_modified = 1;
			cmd_end(env);
		} else {
			g_dwg.curLayer = layer;
			g_modified = 1;
			cmd_end(env);
		}
		break;
	}
	default:
		return;
	}
	cb_redraw(env);
}

/* ---------------------------------------------------------------------------------------------- */
/* Thumbnails: plain 24-bit BMP files                                                             */
/* ---------------------------------------------------------------------------------------------- */
static void put_le(unsigned char *p, uint32_t v, int n)
{
	for (int i = 0; i < n; i++)
		p[i] = (unsigned char)(v >> (8 * i));
}

static int write_bmp(const char *path, const uint32_t *pix, int w, int h)
{
	int row = (w * 3 + 3) & ~3;
	unsigned char hdr[54] = { 'B', 'M' };
	put_le(hdr + 2, (uint32_t)(54 + row * h), 4);
	put_le(hdr + 10, 54, 4);
	put_le(hdr + 14, 40, 4);
	put_le(hdr + 18, (uint32_t)w, 4);
	put_le(hdr + 22, (uint32_t)h, 4);
	put_le(hdr + 26, 1, 2);
	put_le(hdr + 28, 24, 2);
	put_le(hdr + 34, (uint32_t)(row * h), 4);
	char tmp[8500];
	snprintf(tmp, sizeof(tmp), "%s.part", path);
	FILE *f = fopen(tmp, "wb");
	if (!f)
		return -1;
	unsigned char *line = calloc(1, (size_t)row);
	int ok = line && fwrite(hdr, 1, 54, f) == 54;
	for (int y = h - 1; ok && y >= 0; y--) {
		for (int x = 0; x < w; x++) {
			uint32_t c = pix[(size_t)y * w + x];
			line[3 * x] = (unsigned char)c;
			line[3 * x + 1] = (unsigned char)(c >> 8);
			line[3 * x + 2] = (unsigned char)(c >> 16);
		}
		ok = fwrite(line, 1, (size_t)row, f) == (size_t)row;
	}
	free(line);
	ok = (fclose(f) == 0) && ok;
	if (!ok || rename(tmp, path) != 0) {
		unlink(tmp);
		return -1;
	}
	return 0;
}

static int make_thumbnail(const char *dwgPath, const char *bmpPath, int bg)
{
	enum { TW = 200, TH = 150 };
	Drawing *d = calloc(1, sizeof(Drawing));
	uint32_t *pix = malloc(sizeof(uint32_t) * TW * TH);
	int r = -1;
	if (d && pix && dwg_load(d, dwgPath, 0) == 0) {
		View v = { TW, TH, 1, 0, 0 };
		double ext[4];
		if (!dwg_extents(d, 0, ext))
			ext[0] = 0, ext[1] = 0, ext[2] = 420, ext[3] = 297;
		view_fit(&v, ext);
		Canvas c = { pix, TW, TH };
		render_drawing(&c, &v, d, 0, bg_argb(bg));
		r = write_bmp(bmpPath, pix, TW, TH);
	}
	if (d)
		dwg_free(d);
	free(d);
	free(pix);
	return r;
}

/* ---------------------------------------------------------------------------------------------- */
/* Natives: start, documents                                                                      */
/* ---------------------------------------------------------------------------------------------- */
static void set_callback_target(JNIEnv *env, jobject obj)
{
	if (!obj)
		return;
	if (g_obj)
		(*env)->DeleteGlobalRef(env, g_obj);
	g_obj = (*env)->NewGlobalRef(env, obj);
}

JNI_FN(void, InitAndoidApplication)(JNIEnv *env, jobject thiz)
{
	LOCK();
	(*env)->GetJavaVM(env, &g_vm);
	set_callback_target(env, thiz);
	jclass c = (*env)->FindClass(env, "com/rensabex/JNIMethodCall");
	if (c) {
		if (g_cls)
			(*env)->DeleteGlobalRef(env, g_cls);
		g_cls = (*env)->NewGlobalRef(env, c);
		(*env)->DeleteLocalRef(env, c);
	}
	dwg_init(&g_dwg);
	sv_reset();
	g_handle = g_loaded = g_modified = g_editable = g_bg = g_layoutCur = g_fitPending = 0;
	g_curAci = 7;
	g_path[0] = 0;
	g_cmd = CMD_NONE;
	g_npicks = 0;
	g_pendingOffLayer = -1;
	g_prevCount = -1;
	memset(&g_view, 0, sizeof(g_view));
	g_view.scale = 1;
	UNLOCK();
}

JNI_FN(jint, InitS1_1c)(JNIEnv *env, jobject thiz)
{
	return OCS_OK;
}

JNI_FN(jint, WillLoadDocument)(JNIEnv *env, jobject thiz, jobject sender, jobject filename, jobject xrefs,
	jobject layouts, jobject options)
{
	LOCK();
	set_callback_target(env, sender ? sender : thiz);
	if (++g_lastHandle <= 0)
		g_lastHandle = 1;
	jint h = g_lastHandle;
	UNLOCK();
	return h;
}

/* args as the app passes them: (handle, path, isNewFlag, permission) */
JNI_FN(jint, LoadOcfFile)(JNIEnv *env, jobject thiz, jint handle, jstring path, jint isNew, jint permission)
{
	char p[4096];
	jcopy(env, path, p, sizeof(p));
	LOCK();
	if (handle == 0 || handle != g_lastHandle || !p[0]) {
		UNLOCK();
		return OCS_FAIL;
	}
	Drawing *d = calloc(1, sizeof(Drawing));
	if (!d || dwg_load(d, p, 1) != 0) {
		if (d)
			dwg_free(d);
		free(d);
		UNLOCK();
		return OCS_FAIL;
	}
	cmd_end(env);
	dwg_free(&g_dwg);
	g_dwg = *d;
	free(d);
	snprintf(g_path, sizeof(g_path), "%s", p);
	g_handle = handle;
	g_loaded = 1;
	g_modified = 0;
	g_layoutCur = 0;
	g_prevCount = -1;
	doc_fit();
	g_fitPending = 1;

	/* fonts the drawing uses that are not in the fonts folder are reported for the dialog */
	if (g_dwg.nfonts > 0 && g_cls) {
		char dir[4096], sys[4096], f1[8400], f2[8400], f3[8400];
		if (g_fontPath[0])
			snprintf(dir, sizeof(dir), "%s", g_fontPath);
		else
			cb_string(env, g_obj, "GetFontPath", dir, sizeof(dir));
		cb_string(env, g_obj, "GetSysPath", sys, sizeof(sys));
		jmethodID m = (*env)->GetStaticMethodID(env, g_cls, "substituteFont", "(Ljava/lang/String;I)Ljava/lang/String;");
		for (int i = 0; m && i < g_dwg.nfonts && jok(env); i++) {
			struct stat st;
			snprintf(f1, sizeof(f1), "%s/%s", dir, g_dwg.fonts[i]);
			snprintf(f2, sizeof(f2), "%s/%s", sys, g_dwg.fonts[i]);
			snprintf(f3, sizeof(f3), "%s/fonts/%s", sys, g_dwg.fonts[i]);
			if (stat(f1, &st) == 0 || stat(f2, &st) == 0 || stat(f3, &st) == 0)
				continue;
			jstring s = jstr(env, g_dwg.fonts[i]);
			jobject r = (*env)->CallStaticObjectMethod(env, g_cls, m, s, 0);
			if (r)
				(*env)->DeleteLocalRef(env, r);
			if (s)
				(*env)->DeleteLocalRef(env, s);
		}
	}
	cb_redraw(env);
	UNLOCK();
	return OCS_OK;
}

JNI_FN(jint, CloseDocumented)(JNIEnv *env, jobject thiz, jint handle)
{
	LOCK();
	g_cmd = CMD_NONE; /* closing: no callbacks to a screen that is going away */
	g_npicks = 0;
	g_pendingOffLayer = -1;
	g_loaded = 0;
	g_handle = 0;
	g_modified = 0;
	g_path[0] = 0;
	dwg_init(&g_dwg);
	UNLOCK();
	return 0;
}

/* runs on a background thread: no UI callbacks */
JNI_FN(jint, JavaSaveDocument)(JNIEnv *env, jobject thiz, jstring path, jint version)
{
	char dst[4096], rs[PATH_MAX], rd[PATH_MAX], tmp[4200];
	jcopy(env, path, dst, sizeof(dst));
	LOCK();
	int r = 1;
	if (g_loaded && dst[0]) {
		int same = realpath(g_path, rs) && realpath(dst, rd) && strcmp(rs, rd) == 0;
		snprintf(tmp, sizeof(tmp), "%s.saving", dst);
		if (g_dwg.isText) {
			r = (dwg_write(&g_dwg, tmp) == 0 && rename(tmp, dst) == 0) ? 0 : 1;
		} else if (same) {
			r = 0; /* a file this stand-in cannot write is left as it is */
		} else {
			FILE *in = fopen(g_path, "rb"), *out = in ? fopen(tmp, "wb") : NULL;
			if (in && out) {
				char buf[65536];
				size_t n;
				r = 0;
				while ((n = fread(buf, 1, sizeof(buf), in)) > 0)
					if (fwrite(buf, 1, n, out) != n)
						r = 1;
			}
			if (in)
				fclose(in);
			if (out && fclose(out) != 0)
				r = 1;
			if (r == 0 && rename(tmp, dst) != 0)
				r = 1;
		}
		if (r != 0)
			unlink(tmp);
		else
			g_modified = 0;
	}
	UNLOCK();
	return r;
}

JNI_FN(jstring, PreReadThumbnailPic)(JNIEnv *env, jobject thiz, jstring fileName)
{
	char src[4096], dir[4096], out[8400];
	struct stat st;
	jcopy(env, fileName, src, sizeof(src));
	cb_string(env, thiz, "GetTempPath", dir, sizeof(dir));
	if ((*env)->ExceptionCheck(env))
		return NULL;
	size_t len = strlen(dir);
	while (len > 1 && dir[len - 1] == '/')
		dir[--len] = 0;
	if (!dir[0])
		snprintf(dir, sizeof(dir), "/tmp");
	strncat(dir, "/thumbs", sizeof(dir) - strlen(dir) - 1);
	mkdir(dir, 0777);
	uint64_t hash = 1469598103934665603ULL;
	for (const unsigned char *p = (const unsigned char *)src; *p; p++)
		hash = (hash ^ *p) * 1099511628211ULL;
	int exists = stat(src, &st) == 0 && S_ISREG(st.st_mode);
	LOCK();
	int bg = g_bg;
	UNLOCK();
	snprintf(out, sizeof(out), "%s/%016llx_%lld_%lld_%d.bmp", dir, (unsigned long long)hash,
		exists ? (long long)st.st_size : 0LL, exists ? (long long)st.st_mtime : 0LL, bg);
	struct stat ts;
	if (exists && stat(out, &ts) != 0)
		make_thumbnail(src, out, bg);
	return jstr(env, out);
}

JNI_FN(jstring, GetFileName)(JNIEnv *env, jobject thiz)
{
	LOCK();
	jstring s = jstr(env, g_loaded ? g_path : "");
	UNLOCK();
	return s;
}

JNI_FN(void, SetFileName)(JNIEnv *env, jobject thiz, jstring name)
{
	LOCK();
	if (name)
		jcopy(env, name, g_path, sizeof(g_path));
	UNLOCK();
}

JNI_FN(jboolean, is3DDwg)(JNIEnv *env, jobject thiz)
{
	LOCK();
	jboolean r = JNI_FALSE;
	for (int i = 0; g_loaded && i < g_dwg.nents && !r; i++)
		r = (jboolean)(g_dwg.ents[i].layout == 0 && g_dwg.ents[i].z != 0);
	UNLOCK();
	return r;
}

JNI_FN(jboolean, isUpdate)(JNIEnv *env, jobject thiz)
{
	return (jboolean)(g_loaded && g_modified);
}

JNI_FN(jboolean, isNewDoc)(JNIEnv *env, jobject thiz)
{
	size_t n = strlen(g_path);
	return (jboolean)(n >= 8 && strcmp(g_path + n - 8, ".new.dwg") == 0);
}

JNI_FN(jboolean, isModelSpace)(JNIEnv *env, jobject thiz) { return (jboolean)(g_layoutCur == 0); }

JNI_FN(void, setSaveLogFile)(JNIEnv *env, jclass cls, jstring path)
{
	LOCK();
	jcopy(env, path, g_logPath, sizeof(g_logPath));
	UNLOCK();
}

JNI_FN(jint, setFontPath)(JNIEnv *env, jclass cls, jstring path)
{
	LOCK();
	jcopy(env, path, g_fontPath, sizeof(g_fontPath));
	UNLOCK();
	return 0;
}

JNI_FN(jstring, getCompiledTime)(JNIEnv *env, jobject thiz)
{
	return jstr(env, "engine stand-in " __DATE__);
}

JNI_FN(jstring, getProgressStatus)(JNIEnv *env, jobject thiz, jint handle)
{
	return jstr(env, "<envelopes><envelope><status>done</status></envelope></envelopes>");
}

JNI_FN(void, OnMeterCancel)(JNIEnv *env, jobject thiz, jint handle) {}
JNI_FN(void, LoopCanEnd)(JNIEnv *env, jobject thiz) {}
JNI_FN(jint, isAppExist)(JNIEnv *env, jobject thiz) { return 1; }
JNI_FN(jint, IsDrawImmediately)(JNIEnv *env, jobject thiz) { return 1; }
JNI_FN(jint, JavaTest)(JNIEnv *env, jobject thiz, jint a, jint b, jint c) { return 0; }
JNI_FN(void, UpdateViewStyleData)(JNIEnv *env, jobject thiz) {}
JNI_FN(void, OnTimer)(JNIEnv *env, jclass cls, jint key) {}
JNI_FN(void, OnSaveState)(JNIEnv *env, jclass cls) {}
JNI_FN(void, exeLisp)(JNIEnv *env, jobject thiz, jstring code) {}

/* ---------------------------------------------------------------------------------------------- */
/* Natives: settings and view                                                                     */
/* ---------------------------------------------------------------------------------------------- */
JNI_FN(void, SetEditable)(JNIEnv *env, jobject thiz, jboolean edit) { g_editable = edit; }
JNI_FN(void, SetScreenDensity)(JNIEnv *env, jobject thiz, jfloat density) { g_density = density; }
JNI_FN(void, SetMagPos)(JNIEnv *env, jobject thiz, jint pos) { g_magPos = pos; }
JNI_FN(void, SetMagSize)(JNIEnv *env, jobject thiz, jint size) { g_magSize = size; }
JNI_FN(void, SetSsCount)(JNIEnv *env, jobject thiz, jint count) { g_ssCount = count; }
JNI_FN(void, SetSimulatedMousePosMode)(JNIEnv *env, jclass cls, jint mode) { g_simMouse = mode; }

JNI_FN(jlong, GetBackColor)(JNIEnv *env, jobject thiz)
{
	return (jlong)bg_argb(g_bg);
}

JNI_FN(void, SetBgColor)(JNIEnv *env, jobject thiz, jint bg)
{
	LOCK();
	g_bg = (bg >= 0 && bg <= 2) ? bg : 0;
	if (g_loaded)
		cb_redraw(env);
	UNLOCK();
}

JNI_FN(jlong, getCurrentColor)(JNIEnv *env, jobject thiz)
{
	return (jlong)aci_argb(g_curAci, bg_argb(g_bg));
}

JNI_FN(jboolean, onSetColor)(JNIEnv *env, jobject thiz, jint aci)
{
	LOCK();
	if (aci >= 1 && aci <= 255)
		g_curAci = aci;
	UNLOCK();
	return JNI_TRUE;
}

/* the only caller passes (0, width, height) */
JNI_FN(void, FireViewSizeChanged)(JNIEnv *env, jobject thiz, jint unused, jint width, jint height)
{
	if (width <= 0 || height <= 0)
		return;
	LOCK();
	if (width != g_view.w || height != g_view.h) {
		double cx = 0, cy = 0;
		int had = g_view.w > 0 && g_view.h > 0;
		if (had)
			view_to_world(&g_view, g_view.w / 2.0, g_view.h / 2.0, &cx, &cy);
		g_view.w = width;
		g_view.h = height;
		if (g_loaded && g_fitPending) {
			doc_fit();
		} else if (had) {
			g_view.orgX = cx - width / 2.0 / g_view.scale;
			g_view.orgY = cy - height / 2.0 / g_view.scale;
		}
		if (g_loaded)
			cb_redraw(env);
	}
	UNLOCK();
}

JNI_FN(void, FullView)(JNIEnv *env, jobject thiz)
{
	LOCK();
	if (g_loaded) {
		doc_fit();
		cb_redraw(env);
	}
	UNLOCK();
}

JNI_FN(void, ZoomExtend)(JNIEnv *env, jobject thiz)
{
	Java_com_rensabex_JNIMethodCall_FullView(env, thiz);
}

/* args as the app passes them: (centre x, centre y, factor) */
JNI_FN(jboolean, OnTouchZoomMessage)(JNIEnv *env, jobject thiz, jint x, jint y, jfloat factor)
{
	LOCK();
	jboolean r = JNI_FALSE;
	if (g_loaded && factor > 0) {
		view_zoom_at(&g_view, x, y, g_view.scale * factor);
		g_fitPending = 0;
		cb_redraw(env);
		r = JNI_TRUE;
	}
	UNLOCK();
	return r;
}

JNI_FN(jboolean, Draw2Device)(JNIEnv *env, jobject thiz, jobject canvas)
{
	LOCK();
	int w = g_view.w, h = g_view.h;
	if (w <= 0 || h <= 0 || !g_cls) {
		UNLOCK();
		return JNI_FALSE;
	}
	jobject target = g_obj;
	g_obj = thiz; /* the callbacks below go to the view's own engine object */
	jfieldID fBuf = (*env)->GetStaticFieldID(env, g_cls, "drawbuffer", "[I");
	jclass oc = (*env)->GetObjectClass(env, thiz);
	jfieldID fW = (*env)->GetFieldID(env, oc, "width", "I"), fH = (*env)->GetFieldID(env, oc, "height", "I");
	(*env)->DeleteLocalRef(env, oc);
	jboolean ok = JNI_FALSE;
	if (fBuf && fW && fH) {
		jintArray buf = (jintArray)(*env)->GetStaticObjectField(env, g_cls, fBuf);
		if (!buf || (*env)->GetArrayLength(env, buf) != w * h || (*env)->GetIntField(env, thiz, fW) != w
			|| (*env)->GetIntField(env, thiz, fH) != h) {
			if (buf)
				(*env)->DeleteLocalRef(env, buf);
			cb_bool(env, "CreateDeviceContext", "(III)Z", w, h, 0);
			buf = jok(env) ? (jintArray)(*env)->GetStaticObjectField(env, g_cls, fBuf) : NULL;
		}
		size_t n = (size_t)w * h;
		if (buf && (*env)->GetArrayLength(env, buf) == (jsize)n) {
			if (g_pixSize < n) {
				uint32_t *p = realloc(g_pix, n * sizeof(uint32_t));
				if (p) {
					g_pix = p;
					g_pixSize = n;
				}
			}
			if (g_pixSize >= n) {
				Canvas c = { g_pix, w, h };
				render_drawing(&c, &g_view, &g_dwg, g_loaded ? g_layoutCur : 0, bg_argb(g_bg));
				/* the active command's points and rubber lines */
				uint32_t mark = 0xFFFF8000u;
				for (int i = 0; g_loaded && i < g_npicks; i++) {
					double sx, sy;
					view_to_screen(&g_view, g_picks[i][0], g_picks[i][1], &sx, &sy);
					draw_seg(&c, sx - 6, sy, sx + 6, sy, mark);
					draw_seg(&c, sx, sy - 6, sx, sy + 6, mark);
					int j = i + 1;
					if (j < g_npicks && g_cmd != CMD_COORD) {
						int from = g_cmd == CMD_ANGLE ? 0 : i;
						draw_world_seg(&c, &g_view, g_picks[from][0], g_picks[from][1], g_picks[j][0], g_picks[j][1], mark);
					}
				}
				if (g_cmd == CMD_AREA && g_npicks >= 3)
					draw_world_seg(&c, &g_view, g_picks[g_npicks - 1][0], g_picks[g_npicks - 1][1], g_picks[0][0],
						g_picks[0][1], mark);
				(*env)->SetIntArrayRegion(env, buf, 0, (jsize)n, (const jint *)g_pix);
				cb_bool(env, "BeginPaint", "(Ljava/lang/Object;)Z", canvas);
				ok = cb_bool(env, "EndPaint", "(Ljava/lang/Object;)Z", canvas);
			}
		}
		if (buf)
			(*env)->DeleteLocalRef(env, buf);
	}
	g_obj = target;
	UNLOCK();
	return ok;
}

/* ---------------------------------------------------------------------------------------------- */
/* Natives: gestures                                                                              */
/* ---------------------------------------------------------------------------------------------- */
JNI_FN(void, OnGesturePanBegin)(JNIEnv *env, jclass cls, jint x, jint y)
{
	LOCK();
	g_panX = x;
	g_panY = y;
	UNLOCK();
}

JNI_FN(void, OnGesturePanChange)(JNIEnv *env, jclass cls, jint x, jint y)
{
	LOCK();
	if (g_loaded && g_view.scale > 0) {
		g_view.orgX -= (x - g_panX) / g_view.scale;
		g_view.orgY += (y - g_panY) / g_view.scale;
		g_fitPending = 0;
		cb_redraw(env);
	}
	g_panX = x;
	g_panY = y;
	UNLOCK();
}

JNI_FN(void, OnGesturePanEnd)(JNIEnv *env, jclass cls, jint x, jint y) {}

JNI_FN(void, OnGesturePinchBegin)(JNIEnv *env, jclass cls, jint x1, jint y1, jint x2, jint y2)
{
	LOCK();
	g_pinchDist = hypot(x2 - x1, y2 - y1);
	g_pinchScale = g_view.scale;
	view_to_world(&g_view, (x1 + x2) / 2.0, (y1 + y2) / 2.0, &g_pinchWX, &g_pinchWY);
	UNLOCK();
}

/* scales by the change of finger distance and keeps the world point between the fingers there */
JNI_FN(void, OnGesturePinchChange)(JNIEnv *env, jclass cls, jint x1, jint y1, jint x2, jint y2)
{
	LOCK();
	double d = hypot(x2 - x1, y2 - y1);
	if (g_loaded && g_pinchDist > 1 && d > 1) {
		double s = g_pinchScale * d / g_pinchDist;
		if (s > 1e-12 && s < 1e12) {
			double mx = (x1 + x2) / 2.0, my = (y1 + y2) / 2.0;
			g_view.scale = s;
			g_view.orgX = g_pinchWX - mx / s;
			g_view.orgY = g_pinchWY - (g_view.h - my) / s;
			g_fitPending = 0;
			cb_redraw(env);
		}
	}
	UNLOCK();
}

JNI_FN(void, OnGesturePinchEnd)(JNIEnv *env, jclass cls)
{
	g_pinchDist = 0;
}

JNI_FN(void, OnGesturePressBegin)(JNIEnv *env, jclass cls, jint x, jint y) {}
JNI_FN(void, OnGesturePressChange)(JNIEnv *env, jclass cls, jint x, jint y) {}

JNI_FN(void, OnGestureTap)(JNIEnv *env, jclass cls, jint x, jint y)
{
	LOCK();
	if (g_loaded && g_cmd != CMD_NONE)
		cmd_pick(env, x, y);
	UNLOCK();
}

/* the end of a long press picks the point precisely */
JNI_FN(void, OnGesturePressEnd)(JNIEnv *env, jclass cls, jint x, jint y)
{
	Java_com_rensabex_JNIMethodCall_OnGestureTap(env, cls, x, y);
}

JNI_FN(void, OnGestureDoubleTap)(JNIEnv *env, jclass cls, jint x, jint y)
{
	LOCK();
	if (g_loaded) {
		doc_fit();
		cb_redraw(env);
	}
	UNLOCK();
}

JNI_FN(jboolean, OnTouch2Message)(JNIEnv *env, jobject thiz, jint type, jint x, jint y, jint time, jint touch)
{
	return JNI_FALSE;
}

JNI_FN(jboolean, OnTouchMessage)(JNIEnv *env, jobject thiz, jint msg, jint w, jint l, jint keys)
{
	return JNI_FALSE;
}

/* ---------------------------------------------------------------------------------------------- */
/* Natives: commands, panels, layers, layouts                                                     */
/* ---------------------------------------------------------------------------------------------- */
JNI_FN(jboolean, OnExecuteCommand)(JNIEnv *env, jobject thiz, jstring command)
{
	char c[128];
	jcopy(env, command, c, sizeof(c));
	LOCK();
	jboolean r = JNI_TRUE;
	if (!g_loaded) {
		r = JNI_FALSE;
	} else if (strcmp(c, "CMD_MEASURE") == 0) {
		cmd_start(env, CMD_DIST);
	} else if (strcmp(c, "CMD_AREA") == 0) {
		cmd_start(env, CMD_AREA);
	} else if (strcmp(c, "CMD_COORD") == 0) {
		cmd_start(env, CMD_COORD);
	} else if (strcmp(c, "CMD_MEASURE_ANGLE") == 0) {
		cmd_start(env, CMD_ANGLE);
	} else if (strcmp(c, "CMD_LAYOFF") == 0) {
		cmd_start(env, CMD_LAYOFF);
	} else if (strcmp(c, "CMD_LAYISO") == 0) {
		cmd_start(env, CMD_LAYISO);
	} else if (strcmp(c, "CMD_LAYMCUR") == 0) {
		cmd_start(env, CMD_LAYMCUR);
	} else if (strcmp(c, "CMD_LAYER") == 0) {
		send_layers(env);
	} else if (strcmp(c, "CMD_LAYON") == 0) {
		save_layer_state();
		for (int i = 0; i < g_dwg.nlayers; i++)
			g_dwg.layers[i].on = 1;
		g_modified = 1;
		cb_redraw(env);
	} else if (strcmp(c, "CMD_LAYERP") == 0) {
		if (g_prevCount > 0) {
			for (int i = 0; i < g_prevCount && i < g_dwg.nlayers; i++)
				g_dwg.layers[i].on = g_prevOn[i];
			g_prevCount = -1;
			g_modified = 1;
			cb_redraw(env);
		}
	} else if (strcmp(c, "CMD_LAYOUT") == 0) {
		send_layouts(env);
	} else if (strcmp(c, "CMD_HELP") == 0) {
		const char *id = g_cmd == CMD_DIST ? "Distance" : g_cmd == CMD_AREA ? "Area" : g_cmd == CMD_COORD ? "ID"
			: g_cmd == CMD_ANGLE ? "Angle" : g_cmd != CMD_NONE ? "Layer" : "Help";
		jstring s = jstr(env, id);
		cb_void(env, "NotifyShowHelpWindow", "(Ljava/lang/String;I)V", s, 0);
		if (s)
			(*env)->DeleteLocalRef(env, s);
	} else if (strncmp(c, "CMD_VIEW_", 9) == 0) {
		/* a standard view turns model space to it and fits; a visual style draws the same lines */
		for (int i = 0; i < N_VIEW_DIRS; i++) {
			if (strcmp(c + 9, g_viewDirs[i].name) == 0 && g_layoutCur == 0) {
				g_dwg.viewDir = i;
				doc_fit();
				cb_redraw(env);
			}
		}
	} else if (strcmp(c, "CMD_UNDO") == 0 || strcmp(c, "CMD_REDO") == 0 || strcmp(c, "CMD_COLOR") == 0) {
		/* no undo history: nothing to do */
	} else {
		r = JNI_FALSE;
	}
	UNLOCK();
	return r;
}

JNI_FN(jboolean, onPanelInputDouble)(JNIEnv *env, jclass cls, jint flags, jdoubleArray values, jint count)
{
	LOCK();
	jboolean r = JNI_FALSE;
	if (g_loaded && g_cmd != CMD_NONE) {
		switch (flags) {
		case kPanelFinish:
		case kPanelCancel:
			r = (jboolean)cmd_end(env);
			break;
		case kPanelButton1: /* undo the last point */
			if (g_cmd == CMD_AREA) {
				if (g_npicks > 0)
					g_npicks--;
				area_panel(env);
				cb_redraw(env);
				r = JNI_TRUE;
			}
			break;
		case kPanelButton2: /* a new area */
			if (g_cmd == CMD_AREA) {
				g_npicks = 0;
				area_panel(env);
				cb_redraw(env);
				r = JNI_TRUE;
			}
			break;
		default: /* kPanelPopup reports the panel size: nothing to answer */
			break;
		}
	}
	UNLOCK();
	return r;
}

JNI_FN(void, onPanelInputString)(JNIEnv *env, jclass cls, jstring input) {}

JNI_FN(jboolean, onPanelInput)(JNIEnv *env, jobject thiz, jint flags, jstring input) { return JNI_FALSE; }
JNI_FN(jboolean, onText)(JNIEnv *env, jobject thiz, jstring text) { return JNI_FALSE; }
JNI_FN(jboolean, OnClickCommand)(JNIEnv *env, jobject thiz, jint id) { return JNI_FALSE; }

JNI_FN(jboolean, OnClickCommandKeyWord)(JNIEnv *env, jobject thiz, jint id)
{
	LOCK();
	jboolean r = JNI_FALSE;
	if (g_loaded && g_cmd != CMD_NONE) {
		r = JNI_TRUE;
		if (id == KW_FINISH || id == KW_CANCEL)
			cmd_end(env);
		else if (id == KW_UNDO && g_cmd == CMD_AREA) {
			if (g_npicks > 0)
				g_npicks--;
			area_panel(env);
			cb_redraw(env);
		} else if (id == KW_NEW && g_cmd == CMD_AREA) {
			g_npicks = 0;
			area_panel(env);
			cb_redraw(env);
		} else if (id == KW_CONFIRM_OFF && g_pendingOffLayer >= 0) {
			layer_off(env, g_pendingOffLayer);
			g_pendingOffLayer = -1;
		} else
			r = JNI_FALSE;
	}
	UNLOCK();
	return r;
}

JNI_FN(jboolean, OnCancelKeyWord)(JNIEnv *env, jobject thiz)
{
	LOCK();
	jboolean r = (jboolean)cmd_end(env);
	UNLOCK();
	return r;
}

JNI_FN(void, OnCancelSelect)(JNIEnv *env, jobject thiz) {}
JNI_FN(void, OnClearSelection)(JNIEnv *env, jobject thiz) {}

JNI_FN(jboolean, hasCommandExecutingNow)(JNIEnv *env, jclass cls)
{
	return (jboolean)(g_cmd != CMD_NONE);
}

JNI_FN(jstring, getCurCommandName)(JNIEnv *env, jclass cls)
{
	return jstr(env, cmd_name(g_cmd));
}

JNI_FN(jboolean, onLayer)(JNIEnv *env, jobject thiz, jstring name, jint on, jint locked, jint frozen, jint color)
{
	char n[NAME_LEN];
	jcopy(env, name, n, sizeof(n));
	LOCK();
	int i = g_loaded ? dwg_find_layer(&g_dwg, n) : -1;
	if (i >= 0) {
		Layer *l = &g_dwg.layers[i];
		save_layer_state();
		l->on = on != 0;
		l->locked = locked != 0;
		l->frozen = frozen != 0;
		g_modified = 1;
		cb_redraw(env);
	}
	UNLOCK();
	return (jboolean)(i >= 0);
}

JNI_FN(jint, OnLayout)(JNIEnv *env, jobject thiz, jint id)
{
	LOCK();
	jint r = -1;
	if (g_loaded && id >= 0 && id < g_dwg.nlayouts) {
		cmd_end(env);
		g_layoutCur = id;
		doc_fit();
		g_fitPending = 0;
		cb_redraw(env);
		r = 0;
	}
	UNLOCK();
	return r;
}

/* commands without a job in this app: neutral */
JNI_FN(void, SetEditCmdMode)(JNIEnv *env, jclass cls, jint mode) {}
JNI_FN(void, SetEditCmdSelect)(JNIEnv *env, jclass cls) {}
JNI_FN(void, SetOffsetCmdDist)(JNIEnv *env, jclass cls, jdouble dist) {}
JNI_FN(void, SetOffsetCmdOptions)(JNIEnv *env, jclass cls, jint a, jint b) {}
JNI_FN(void, SetFilletCmdParam)(JNIEnv *env, jclass cls, jdouble radius) {}
JNI_FN(void, SetFilletOptions)(JNIEnv *env, jclass cls, jint a, jint b, jint c) {}
JNI_FN(void, SetChamferCmdParam)(JNIEnv *env, jclass cls, jint mode, jdouble a, jdouble b) {}
JNI_FN(void, SetChamferOptions)(JNIEnv *env, jclass cls, jint a, jint b, jint c) {}
JNI_FN(void, OnFind)(JNIEnv *env, jclass cls, jstring text, jint a, jint b, jint c) {}
JNI_FN(void, OnReplace)(JNIEnv *env, jclass cls, jstring text, jint a) {}
JNI_FN(void, SetFindIndex)(JNIEnv *env, jclass cls, jint index) {}
JNI_FN(void, SetDimCoordCmdCoordinateSystem)(JNIEnv *env, jclass cls, jint index) {}
JNI_FN(void, SetDimCoordCmdNorthAngle)(JNIEnv *env, jclass cls, jdouble angle) {}
JNI_FN(void, OnDimCoordCmdNorthDirection)(JNIEnv *env, jclass cls) {}
JNI_FN(void, SetCountBlockCmdCountByLayer)(JNIEnv *env, jclass cls, jboolean b) {}
JNI_FN(void, SetCountBlockCmdIgnoreScale)(JNIEnv *env, jclass cls, jboolean b, jdouble e) {}
JNI_FN(void, SetCountBlockCmdIgnoreSamePosition)(JNIEnv *env, jclass cls, jboolean b) {}
JNI_FN(void, SetCountBlockCmdCountByBoundray)(JNIEnv *env, jclass cls, jint n) {}
JNI_FN(void, CountBlockCmdSelectBlock)(JNIEnv *env, jclass cls) {}

/* only the world coordinate system exists */
JNI_FN(void, SetMeasureCoordCmdCoordinateSystem)(JNIEnv *env, jclass cls, jint index)
{
	g_measureUcs = index;
}

/* ---------------------------------------------------------------------------------------------- */
/* Natives: system variables and formatting                                                       */
/* ---------------------------------------------------------------------------------------------- */
JNI_FN(jdouble, GetSysVarDouble)(JNIEnv *env, jclass cls, jstring name)
{
	char n[64];
	jcopy(env, name, n, sizeof(n));
	LOCK();
	double v = sv_get(n);
	UNLOCK();
	return v;
}

JNI_FN(jint, GetSysVarInt)(JNIEnv *env, jclass cls, jstring name)
{
	char n[64];
	jcopy(env, name, n, sizeof(n));
	LOCK();
	/* WRITESTAT: whether the drawing may be written, the editable flag of SetEditable */
	jint v = strcasecmp(n, "WRITESTAT") == 0 ? (jint)g_editable : (jint)sv_get(n);
	UNLOCK();
	return v;
}

JNI_FN(void, SetSysVarDouble)(JNIEnv *env, jclass cls, jstring name, jdouble value)
{
	char n[64];
	jcopy(env, name, n, sizeof(n));
	LOCK();
	if (n[0])
		sv_set(n, value);
	UNLOCK();
}

JNI_FN(void, SetSysVarInt)(JNIEnv *env, jclass cls, jstring name, jint value)
{
	Java_com_rensabex_JNIMethodCall_SetSysVarDouble(env, cls, name, value);
}

JNI_FN(jstring, getLocalStringFromChineseKey)(JNIEnv *env, jclass cls, jstring key)
{
	char k[1024];
	jcopy(env, key, k, sizeof(k));
	return jstr(env, k);
}

JNI_FN(jstring, getLocalStringFromEnglish)(JNIEnv *env, jclass cls, jstring english, jstring def)
{
	char s[1024];
	jcopy(env, english ? english : def, s, sizeof(s));
	return jstr(env, s);
}

JNI_FN(jstring, McdbDoubleToString)(JNIEnv *env, jclass cls, jdouble value, jint unit, jint prec)
{
	char out[128];
	LOCK();
	format_length(value, unit, prec, out, sizeof(out));
	UNLOCK();
	return jstr(env, out);
}

JNI_FN(jstring, McdbAngleToString)(JNIEnv *env, jclass cls, jdouble angle, jint unit, jint prec)
{
	char out[128];
	LOCK();
	format_angle(angle, unit, prec, out, sizeof(out));
	UNLOCK();
	return jstr(env, out);
}

JNI_FN(jstring, McdbAngleToStringEx)(JNIEnv *env, jclass cls, jdouble angle, jint unit, jint prec, jint flags)
{
	return Java_com_rensabex_JNIMethodCall_McdbAngleToString(env, cls, angle, unit, prec);
}

JNI_FN(jstring, AngleToString)(JNIEnv *env, jclass cls, jdouble angle)
{
	return Java_com_rensabex_JNIMethodCall_McdbAngleToString(env, cls, angle, -1, -1);
}

JNI_FN(jdouble, ArchToDouble)(JNIEnv *env, jclass cls, jdouble whole, jdouble num, jdouble den, jint unit)
{
	return whole + (den != 0 ? num / den : 0);
}

JNI_FN(jdouble, EngineerToDouble)(JNIEnv *env, jclass cls, jdouble feet, jdouble inches)
{
	return feet * 12 + inches;
}

static jobject new_data(JNIEnv *env, const char *cls, const char **fields, const double *values, int n)
{
	jclass c = (*env)->FindClass(env, cls);
	if (!c)
		return NULL;
	jmethodID init = (*env)->GetMethodID(env, c, "<init>", "()V");
	jobject o = init ? (*env)->NewObject(env, c, init) : NULL;
	for (int i = 0; o && i < n; i++) {
		jfieldID f = (*env)->GetFieldID(env, c, fields[i], "D");
		if (!f)
			break;
		(*env)->SetDoubleField(env, o, f, values[i]);
	}
	(*env)->DeleteLocalRef(env, c);
	return o;
}

/* inches as whole inches and a fraction with denominator 2^LUPREC */
JNI_FN(jobject, DoubleToArch)(JNIEnv *env, jclass cls, jdouble value)
{
	static const char *fields[] = { "dInteger", "dNumerator", "dDenominator" };
	long long den = 1LL << clamp_prec((int)sv_get("LUPREC"));
	long long total = llround(fabs(value) * den);
	long long num = total % den, g = gcd_ll(num, den);
	double v[3] = { (double)(total / den) * (value < 0 ? -1 : 1), (double)(num ? num / g : 0), (double)(num ? den / g : 1) };
	return new_data(env, "com/rensabex/ArchData", fields, v, 3);
}

JNI_FN(jobject, DoubleToEngineer)(JNIEnv *env, jclass cls, jdouble value)
{
	static const char *fields[] = { "dFeet", "dInches" };
	double feet = (value < 0 ? -1 : 1) * floor(fabs(value) / 12);
	double v[2] = { feet, value - feet * 12 };
	return new_data(env, "com/rensabex/EngineerData", fields, v, 2);
}
