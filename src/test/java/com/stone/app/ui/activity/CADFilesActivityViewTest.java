/*
 * Moves around drawings in the viewer with synthetic touches, keys and wheel events, and compares
 * the rendered frame, an int array of pixels from Viewer.frame, with earlier frames. Fit to screen
 * must bring back exactly the first frame, so any zoom or pan can be undone, and Viewer.inked
 * compares how much of a frame is drawn. Layouts, layers, visual styles and 3D views are driven
 * through their toolbar tables and checked against both the activity fields and the engine.
 */
package com.stone.app.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.kantu.jyss.R;
import com.rensabex.JNIMethodCall;
import com.rensabex.LayerModel;
import com.stone.app.ApplicationStone;
import com.stone.app.ui.activity.CADFilesActivityOpenTest.Viewer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Moving about the drawing, its layouts, its layers and its visual styles. */
@RunWith(RobolectricTestRunner.class)
public class CADFilesActivityViewTest {

	private Viewer viewer;

	@After
	public void tearDown() {
		if (viewer != null) {
			viewer.close();
		}
	}

	/** Two fingers on the canvas, from the first pair of points to the second. */
	private void pinch(float[] from, float[] to) {
		long t = SystemClock.uptimeMillis();
		viewer.touch(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from[0], from[1], 0));
		// The pointer index is encoded in the action by shifting it by ACTION_POINTER_INDEX_SHIFT,
		// so this event is pointer 1 going down.
		viewer.touch(two(t, t + 10, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), from));
		for (int i = 1; i <= 4; i++) {
			float[] p = new float[4];
			for (int k = 0; k < 4; k++) {
				// Linear steps: with the first finger's x going from cx - 20 to cx - 80, step 2 of
				// 4 puts it at cx - 50.
				p[k] = from[k] + (to[k] - from[k]) * i / 4;
			}
			viewer.touch(two(t, t + 10 + 20 * i, MotionEvent.ACTION_MOVE, p));
		}
		viewer.touch(two(t, t + 120, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), to));
		viewer.touch(MotionEvent.obtain(t, t + 130, MotionEvent.ACTION_UP, to[0], to[1], 0));
		// Idling one second lets the view finish any redraw posted by the gesture before the frame
		// is read.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
	}

	/**
	 * Builds a two-finger event from p, laid out as x0, y0, x1, y1, with pointer ids 0 and 1 and
	 * unit pressure and size. Meta state, buttons, device, edge flags, source and flags are all
	 * zero.
	 */
	private static MotionEvent two(long down, long time, int action, float[] p) {
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[2];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
		for (int i = 0; i < 2; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = p[2 * i];
			coords[i].y = p[2 * i + 1];
			coords[i].pressure = 1;
			coords[i].size = 1;
		}
		return MotionEvent.obtain(down, time, action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	/**
	 * Two 40 ms taps 120 ms apart at the same point, close enough together to count as a double
	 * tap.
	 */
	private void doubleTap(float x, float y) {
		long t = SystemClock.uptimeMillis();
		viewer.touch(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		viewer.touch(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x, y, 0));
		viewer.touch(MotionEvent.obtain(t + 120, t + 120, MotionEvent.ACTION_DOWN, x, y, 0));
		viewer.touch(MotionEvent.obtain(t + 120, t + 160, MotionEvent.ACTION_UP, x, y, 0));
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
	}

	@Test
	public void dragPinchAndVolumeKeysMoveTheDrawingAndFitBringsItBack() {
		viewer = Viewer.open(Viewer.sample("FloorPlan.dwg"));
		float cx = viewer.centreX(), cy = viewer.centreY();
		// The fitted frame is the reference that every zoom and pan is compared to.
		int[] fit = viewer.frame();

		viewer.drag(cx, cy, cx + 60, cy + 40);
		assertFalse(Arrays.equals(fit, viewer.frame()));
		viewer.click(R.id.viewTopFitScreen);
		// Fit must restore the frame pixel for pixel.
		assertArrayEquals(fit, viewer.frame());

		// spreading two fingers zooms in: the drawing's lines get longer
		pinch(new float[] {cx - 20, cy, cx + 20, cy}, new float[] {cx - 80, cy, cx + 80, cy});
		int[] pinched = viewer.frame();
		assertFalse(Arrays.equals(fit, pinched));
		// a double tap fits again
		doubleTap(cx, cy);
		assertArrayEquals(fit, viewer.frame());

		// Volume up zooms in and volume down zooms out; zoomed out the drawing is smaller, so
		// fewer pixels are inked than in the fitted frame.
		viewer.key(KeyEvent.KEYCODE_VOLUME_UP);
		assertFalse(Arrays.equals(fit, viewer.frame()));
		viewer.click(R.id.viewTopFitScreen);
		viewer.key(KeyEvent.KEYCODE_VOLUME_DOWN);
		int[] out = viewer.frame();
		assertFalse(Arrays.equals(fit, out));
		assertTrue(Viewer.inked(out) < Viewer.inked(fit));
		viewer.click(R.id.viewTopFitScreen);
		assertArrayEquals(fit, viewer.frame());

		// a mouse wheel zooms as well
		viewer.activity.dispatchGenericMotionEvent(wheel(cx, cy, 1f));
		Viewer.idle();
		assertFalse(Arrays.equals(fit, viewer.frame()));
		viewer.click(R.id.viewTopFitScreen);
		assertArrayEquals(fit, viewer.frame());
	}

	/**
	 * A one-pointer mouse scroll at (x, y) with vertical scroll v, its source set to the mouse so
	 * it is handled as a wheel.
	 */
	private static MotionEvent wheel(float x, float y, float v) {
		MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties()};
		props[0].id = 0;
		props[0].toolType = MotionEvent.TOOL_TYPE_MOUSE;
		MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords()};
		coords[0].x = x;
		coords[0].y = y;
		coords[0].setAxisValue(MotionEvent.AXIS_VSCROLL, v);
		long t = SystemClock.uptimeMillis();
		return MotionEvent.obtain(t, t, MotionEvent.ACTION_SCROLL, 1, props, coords, 0, 0, 1, 1, 0, 0,
				android.view.InputDevice.SOURCE_MOUSE, 0);
	}

	@Test
	public void fullScreenHidesTheBarsUntilExitOrBack() {
		viewer = Viewer.open(Viewer.sample("FloorPlan.dwg"));
		viewer.click(R.id.viewTopFullScreen);
		// Full screen is checked both on the activity and on its CAD view.
		assertTrue(viewer.activity.isFullScreen);
		assertTrue(viewer.activity.m_MyCADView.bFullScreen);
		assertEquals(View.GONE, viewer.view(R.id.linearLayoutParentToolsBar).getVisibility());
		assertEquals(View.GONE, viewer.view(R.id.layoutMenusNew).getVisibility());
		assertEquals(View.VISIBLE, viewer.view(R.id.linearLayoutTopToolsBarRightToFullScreen).getVisibility());
		viewer.click(R.id.viewTopExitScreen);
		assertFalse(viewer.activity.isFullScreen);
		assertEquals(View.VISIBLE, viewer.view(R.id.linearLayoutParentToolsBar).getVisibility());
		assertEquals(View.VISIBLE, viewer.view(R.id.layoutMenusNew).getVisibility());
		assertEquals(View.GONE, viewer.view(R.id.linearLayoutTopToolsBarRightToFullScreen).getVisibility());
		// in full screen the Back key only leaves full screen, as the exit button does: no exit dialog, the view
		// toolbar back, the drawing opened for viewing still read-only
		viewer.click(R.id.viewTopFullScreen);
		viewer.key(KeyEvent.KEYCODE_BACK);
		assertFalse(viewer.activity.isFullScreen);
		assertEquals(View.VISIBLE, viewer.view(R.id.linearLayoutParentToolsBar).getVisibility());
		assertEquals(View.VISIBLE, viewer.view(R.id.layoutMenusNew).getVisibility());
		// WRITESTAT 0 is the engine's value for the drawing as opened for viewing.
		assertEquals(0, JNIMethodCall.GetSysVarInt("WRITESTAT"));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog == null || !dialog.isShowing());
		assertFalse(viewer.activity.isFinishing());
	}

	@SuppressWarnings("unchecked")
	private static String rowName(ListView list, int position) {
		// Each row of the layout list is a map whose cmdValue entry is the layout name.
		return ((java.util.Map<String, Object>) list.getAdapter().getItem(position)).get("cmdValue").toString();
	}

	@Test
	public void theLayoutListSwitchesBetweenModelAndPaper() {
		viewer = Viewer.open(Viewer.sample("FloorPlan.dwg"));
		int[] model = viewer.frame();
		viewer.click(R.id.imageButtonCmd_new_layout);
		assertEquals(View.VISIBLE, viewer.view(R.id.cmdTableLayoutItem).getVisibility());
		ListView list = (ListView) viewer.view(R.id.listViewLayout);
		// The sample has Model first and Layout1 second, and Model, row 0, is checked on opening.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Model", rowName(list, 0));
		assertEquals("Layout1", rowName(list, 1));
		assertEquals(0, list.getCheckedItemPosition());

		Viewer.clickRow(list, 1);
		// Choosing a layout must switch both the activity's flag and the engine, and it closes the
		// table.
		assertFalse(viewer.activity.isModelSpace);
		assertFalse(ApplicationStone.getInstance().getJNIMethodCall().isModelSpace());
		assertEquals(View.GONE, viewer.view(R.id.cmdTableLayoutItem).getVisibility());
		int[] paper = viewer.frame();
		assertFalse(Arrays.equals(model, paper));

		// the list shows the layout chosen; back to the model, fitted
		viewer.click(R.id.imageButtonCmd_new_layout);
		assertEquals(1, list.getCheckedItemPosition());
		Viewer.clickRow(list, 0);
		assertTrue(viewer.activity.isModelSpace);
		assertTrue(ApplicationStone.getInstance().getJNIMethodCall().isModelSpace());
		// Back in the model, the frame equals the one first rendered.
		assertArrayEquals(model, viewer.frame());
	}

	private static List<LayerModel> layers(ListView list) {
		// The layer adapter is read through its m_List field to reach each row's LayerModel.
		return ((JNIMethodCall.LayerListView) list.getAdapter()).m_List;
	}

	@Test
	public void aTapOnALayerRowHidesOrShowsItsObjects() {
		viewer = Viewer.open(Viewer.sample("FloorPlan.dwg"));
		int[] all = viewer.frame();
		viewer.click(R.id.imageButtonCmd_new_layer);
		assertEquals(View.VISIBLE, viewer.view(R.id.cmdTableLayerItem).getVisibility());
		ListView list = (ListView) viewer.view(R.id.listViewLayer);
		assertEquals(View.VISIBLE, list.getVisibility());
		List<LayerModel> rows = layers(list);
		// The sample has six layers, with WALLS third and on.
		assertEquals(6, rows.size());
		assertEquals("WALLS", rows.get(2).getsName());
		assertTrue(rows.get(2).isbOpen());

		Viewer.clickRow(list, 2);
		assertFalse(layers(list).get(2).isbOpen());
		int[] noWalls = viewer.frame();
		// With WALLS off, fewer pixels are inked.
		assertTrue(Viewer.inked(noWalls) < Viewer.inked(all));

		// closed and opened again, the list shows the layer off as the drawing has it
		viewer.click(R.id.imageButtonCmd_new_layer);
		assertEquals(View.GONE, viewer.view(R.id.cmdTableLayerItem).getVisibility());
		viewer.click(R.id.imageButtonCmd_new_layer);
		// Reopened, the list still shows WALLS off and the others on.
		assertFalse(layers(list).get(2).isbOpen());
		assertTrue(layers(list).get(1).isbOpen());
		Viewer.clickRow(list, 2);
		assertTrue(layers(list).get(2).isbOpen());
		// Turning WALLS back on restores the first frame exactly.
		assertArrayEquals(all, viewer.frame());
	}

	@Test
	public void visualStylesOpenInModelSpaceOnlyAndKeepThe2DToolbar() {
		viewer = Viewer.open(Viewer.sample("FloorPlan.dwg"));
		// a 2D drawing: no 3D-views button
		assertEquals(View.GONE, viewer.view(R.id.imageButtonCmd_new_view3d_mode).getVisibility());
		assertEquals(View.VISIBLE, viewer.view(R.id.imageButtonCmd_new_view3d_change).getVisibility());
		viewer.click(R.id.imageButtonCmd_new_view3d_change);
		assertEquals(View.VISIBLE, viewer.view(R.id.cmdTableView).getVisibility());
		int[] before = viewer.frame();
		viewer.click(R.id.buttonView_3D);
		assertEquals(View.GONE, viewer.view(R.id.cmdTableView).getVisibility());
		viewer.click(R.id.imageButtonCmd_new_view3d_change);
		viewer.click(R.id.buttonView_2D);
		assertEquals(View.VISIBLE, viewer.view(R.id.imageButtonCmd_new_measure).getVisibility());
		assertEquals(View.VISIBLE, viewer.view(R.id.imageButtonCmd_new_layer).getVisibility());
		assertEquals(View.GONE, viewer.view(R.id.imageButtonCmd_new_view3d_mode).getVisibility());
		// Back in 2D, the drawing renders as before and the 2D tools return.
		assertArrayEquals(before, viewer.frame());

		// in a paper layout the styles are refused with a message
		viewer.click(R.id.imageButtonCmd_new_layout);
		Viewer.clickRow((ListView) viewer.view(R.id.listViewLayout), 1);
		viewer.click(R.id.imageButtonCmd_new_view3d_change);
		// In a paper layout the style table stays hidden and an alert shows instead.
		assertEquals(View.GONE, viewer.view(R.id.cmdTableView).getVisibility());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(dialog);
		assertTrue(dialog.isShowing());
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.cad_modelchanage_error),
				shadowOf(dialog).getMessage().toString());
	}

	@Test
	public void a3DDrawingGetsThe3DToolbarAndItsStandardViews() {
		// a box: its floor and, 40 higher, its roof
		viewer = Viewer.open(Viewer.drawing("Box.dwg", "LAYOUT Model\nLAYER 0 7\nPLINE 0 0 100 0 100 60 0 60 CLOSED\n"
				+ "ELEVATION 40\nPLINE 0 0 100 0 100 60 0 60 CLOSED\n"));
		// For this drawing the engine reports 3D, the CAD view uses its 3D mode, and the measure
		// button gives way to the 3D-views one.
		assertTrue(ApplicationStone.getInstance().getJNIMethodCall().is3DDwg());
		assertTrue(viewer.activity.m_MyCADView.use3dView);
		assertEquals(View.GONE, viewer.view(R.id.imageButtonCmd_new_measure).getVisibility());
		assertEquals(View.VISIBLE, viewer.view(R.id.imageButtonCmd_new_view3d_mode).getVisibility());
		int[] top = viewer.frame();

		viewer.click(R.id.imageButtonCmd_new_view3d_mode);
		assertEquals(View.VISIBLE, viewer.view(R.id.cmdTableView3D).getVisibility());
		viewer.click(R.id.buttonView3D_front);
		int[] front = viewer.frame();
		// Each standard view changes the frame: front differs from top, and the isometric view
		// differs from both.
		assertFalse(Arrays.equals(top, front));
		viewer.click(R.id.buttonView3D_es);
		int[] iso = viewer.frame();
		assertFalse(Arrays.equals(front, iso));
		assertFalse(Arrays.equals(top, iso));
		viewer.click(R.id.buttonView3D_up);
		// The up view gives back the frame first rendered on opening.
		assertArrayEquals(top, viewer.frame());

		// a visual style keeps the 3D toolbar
		viewer.click(R.id.imageButtonCmd_new_view3d_change);
		viewer.click(R.id.buttonView_3DReal);
		assertEquals(View.GONE, viewer.view(R.id.imageButtonCmd_new_measure).getVisibility());
		assertEquals(View.VISIBLE, viewer.view(R.id.imageButtonCmd_new_view3d_mode).getVisibility());
		// the paper layout of a 3D drawing is flat: the 2D toolbar
		viewer.click(R.id.imageButtonCmd_new_layout);
		Viewer.clickRow((ListView) viewer.view(R.id.listViewLayout), 1);
		// The paper layout turns off the 3D mode and restores the 2D toolbar.
		assertFalse(viewer.activity.m_MyCADView.use3dView);
		assertEquals(View.VISIBLE, viewer.view(R.id.imageButtonCmd_new_measure).getVisibility());
		assertEquals(View.GONE, viewer.view(R.id.imageButtonCmd_new_view3d_mode).getVisibility());
	}
}
