/*
 * Drives the drawing screen's Measure toolbar through simulated taps and checks what each measure
 * panel shows: length, area, coordinates and angle. It also checks the simulated-mouse intro and
 * the measure scale list. The tests work on the square drawing opened by `Viewer`, whose centre
 * lies at drawing point 50,50 under the canvas centre. Helpers open a measure command, pick
 * keyword buttons and scale rows, and read panel texts back as numbers. The chosen measure scale
 * is engine state, so it is put back to 1 after each test, while the viewer is closed.
 */
package com.stone.app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.kantu.jyss.R;
import com.rensabex.InputPanelUtils;
import com.stone.app.ApplicationStone;
import com.stone.app.model.CADMeasureScale;
import com.stone.app.sharedpreferences.AppSharedPreferences;
import com.stone.app.ui.activity.CADFilesActivityOpenTest.Viewer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Measuring on the drawing, and the measure scales. */
@RunWith(RobolectricTestRunner.class)
public class CADFilesActivityMeasureTest {

	/**
	 * Set by each test and closed in `tearDown`; stays null if a test fails before opening a
	 * drawing.
	 */
	private Viewer viewer;

	@After
	public void tearDown() {
		if (viewer != null) {
			viewer.close();
		}
		// the drawing's scale is the engine's, which outlives the test
		InputPanelUtils.setDrawingSystemValueDouble("MEASURESCALE", 1.0);
	}

	/**
	 * Reads the text of view `id` inside the panel `panelId`, as the panel currently shows it.
	 */
	private String text(int panelId, int id) {
		return ((TextView) viewer.view(panelId).findViewById(id)).getText().toString();
	}

	/**
	 * Parses a panel text as a double, so a panel showing anything but a number fails the test
	 * with a `NumberFormatException`.
	 */
	private double number(int panelId, int id) {
		return Double.parseDouble(text(panelId, id));
	}

	/** Measure ▸ one of its buttons; the first measure shows the simulated-mouse intro, closed with OK. */
	private void measure(int buttonId) {
		// Opens the measure toolbar only when it is hidden, so calling this twice in a row does
		// not toggle it shut.
		if (viewer.view(R.id.cmdTableMeasureItem).getVisibility() != View.VISIBLE) {
			viewer.click(R.id.imageButtonCmd_new_measure);
		}
		assertEquals(View.VISIBLE, viewer.view(R.id.cmdTableMeasureItem).getVisibility());
		viewer.click(buttonId);
		// The latest dialog may be an old, already dismissed one, hence the checks that it is
		// showing and has an OK button before clicking it.
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing() && dialog.findViewById(R.id.buttonDialogOK) != null) {
			dialog.findViewById(R.id.buttonDialogOK).performClick();
			Viewer.idle();
		}
	}

	@Test
	public void twoPointsPickedShowTheirDistanceAngleAndDeltas() {
		// Taps are given in canvas pixels around the centre, and the drawing units shown depend on
		// how `Viewer` fits the square to the canvas.
		viewer = Viewer.open(Viewer.square());
		float cx = viewer.centreX(), cy = viewer.centreY();
		measure(R.id.buttonCmd_Measure_lenth);
		// After OK on the intro the preference reads true; after Cancel it reads false.
		assertTrue(AppSharedPreferences.getInstance().getAppSimulatedMouseFirstUser());
		assertEquals(View.GONE, viewer.view(R.id.cmdTableMeasureItem).getVisibility());
		assertEquals("Specify first point:", viewer.activity.getTipsMessageValue());

		// Two points 80 px apart on one horizontal line: the length equals the X delta, Y is 0 and
		// the angle 0.
		viewer.tap(cx - 40, cy);
		viewer.tap(cx + 40, cy);
		int panel = R.id.viewInputPanelMeasureLength;
		assertEquals(View.VISIBLE, viewer.view(R.id.viewInputPanelShow).getVisibility());
		assertEquals(View.VISIBLE, viewer.view(panel).getVisibility());
		double length = number(panel, R.id.textViewInputMeasureLength);
		assertTrue(length > 0 && length < 100);
		assertEquals(text(panel, R.id.textViewInputMeasureLength), text(panel, R.id.textViewInputMeasureX));
		assertEquals("0.0000", text(panel, R.id.textViewInputMeasureY));
		assertEquals("0", text(panel, R.id.textViewInputMeasureAngle));
		assertTrue(viewer.activity.getTipsMessageValue().startsWith("Distance = "));
		// the next two points: straight up, the same length
		viewer.tap(cx, cy + 40);
		// Screen y grows downward, so going from cy+40 to cy-40 is upward in the drawing, giving
		// 90 degrees and a Y delta equal to the first length.
		viewer.tap(cx, cy - 40);
		assertEquals("90", text(panel, R.id.textViewInputMeasureAngle));
		assertEquals(length, number(panel, R.id.textViewInputMeasureY), 1e-4);
		assertEquals("0.0000", text(panel, R.id.textViewInputMeasureX));

		// the panel's cancel ends the command and gives the toolbar back
		viewer.view(panel).findViewById(R.id.imageButtonInputPanel_Cancel).performClick();
		Viewer.idle();
		// No command may still run once the panel is cancelled, or the next measure would start
		// inside it.
		assertFalse(ApplicationStone.getInstance().getJNIMethodCall().hasCommandExecutingNow());
		assertEquals(View.GONE, viewer.view(panel).getVisibility());
		assertEquals(View.VISIBLE, viewer.view(R.id.layoutMenusNew).getVisibility());
	}

	@Test
	public void theSimulatedMouseIntroComesBackUntilOK() {
		// No OK is given here, so the intro shows on the first measure.
		viewer = Viewer.open(Viewer.square());
		viewer.click(R.id.imageButtonCmd_new_measure);
		viewer.click(R.id.buttonCmd_Measure_lenth);
		Dialog intro = ShadowDialog.getLatestDialog();
		assertTrue(intro.isShowing());
		// cancel: its help page, and the intro again next time
		intro.findViewById(R.id.buttonDialogCancel).performClick();
		Viewer.idle();
		// Cancel starts the help activity with the simulated-mouse page passed as the "htmlpath"
		// extra.
		android.content.Intent help = shadowOf(viewer.activity).getNextStartedActivity();
		assertEquals(AppHelpActivity.class.getName(), help.getComponent().getClassName());
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.CAD_Help_SimulatedMouse), help.getStringExtra("htmlpath"));
		assertFalse(AppSharedPreferences.getInstance().getAppSimulatedMouseFirstUser());
		viewer.click(R.id.imageButtonCmd_new_measure);
		viewer.click(R.id.buttonCmd_Measure_angle);
		Dialog again = ShadowDialog.getLatestDialog();
		// A new dialog object, not the cancelled one shown again.
		assertTrue(again != intro && again.isShowing());
		again.findViewById(R.id.buttonDialogOK).performClick();
		Viewer.idle();
		// OK: never again
		viewer.click(R.id.imageButtonCmd_new_measure);
		viewer.click(R.id.buttonCmd_Measure_area);
		// No new dialog was created after OK, and the area command starts directly.
		assertTrue(ShadowDialog.getLatestDialog() == again);
		assertTrue(ApplicationStone.getInstance().getJNIMethodCall().hasCommandExecutingNow());
	}

	/** The keyword button of the running command whose name ends so, as shown above the canvas. */
	private void keyword(String strSuffix) {
		// Keyword buttons are the children of this radio group, each tagged under the second
		// group's id with its keyword.
		ViewGroup group = (ViewGroup) viewer.view(R.id.radioGroupCommandInputPanel_First);
		for (int i = 0; i < group.getChildCount(); i++) {
			View b = group.getChildAt(i);
			Object tag = b.getTag(R.id.radioGroupCommandInputPanel_Second);
			// Matching by suffix lets callers pass the keyword constants whatever the command
			// prefix is on the tag.
			if (tag != null && tag.toString().endsWith(strSuffix)) {
				((RadioButton) b).performClick();
				Viewer.idle();
				return;
			}
		}
		// Fails the test naming the keyword when the running command offers none such.
		throw new AssertionError("no keyword " + strSuffix);
	}

	@Test
	public void cornersPickedShowAreaAndPerimeterWithUndoAndNew() {
		viewer = Viewer.open(Viewer.square());
		float cx = viewer.centreX(), cy = viewer.centreY();
		// Four corners of an 80 px square, picked clockwise on screen.
		measure(R.id.buttonCmd_Measure_area);
		int panel = R.id.viewInputPanelMeasureArea;
		viewer.tap(cx - 40, cy - 40);
		viewer.tap(cx + 40, cy - 40);
		viewer.tap(cx + 40, cy + 40);
		viewer.tap(cx - 40, cy + 40);
		assertEquals(View.VISIBLE, viewer.view(panel).getVisibility());
		double area = number(panel, R.id.textViewInputMeasureArea);
		double perimeter = number(panel, R.id.textViewInputMeasurePerimeter);
		assertTrue(area > 0);
		// a square: area = (perimeter / 4)^2
		assertEquals(perimeter / 4 * perimeter / 4, area, 1e-2);
		// undo the last corner: half the square
		keyword(InputPanelUtils.CMD_AREA_Undo);
		// With the fourth corner undone, three corners remain: a right triangle covering half the
		// square.
		assertEquals(area / 2, number(panel, R.id.textViewInputMeasureArea), 1e-2);
		// a new area starts from nothing
		keyword(InputPanelUtils.CMD_AREA_New);
		assertEquals(0, number(panel, R.id.textViewInputMeasureArea), 0);
		assertEquals(0, number(panel, R.id.textViewInputMeasurePerimeter), 0);
		// Finish ends the area command and hides its panel.
		keyword(InputPanelUtils.Finish);
		assertFalse(ApplicationStone.getInstance().getJNIMethodCall().hasCommandExecutingNow());
		assertEquals(View.GONE, viewer.view(panel).getVisibility());
	}

	@Test
	public void aPointPickedShowsItsDrawingCoordinates() {
		viewer = Viewer.open(Viewer.square());
		measure(R.id.buttonCmd_Measure_coords);
		// coordinates measuring shows no simulated-mouse intro
		assertFalse(AppSharedPreferences.getInstance().getAppSimulatedMouseFirstUser());
		// Coordinates are shown in drawing units, X growing rightward and Y upward.
		int panel = R.id.viewInputPanelMeasureCoord;
		// left of and above the centre: smaller X, larger Y
		viewer.tap(viewer.centreX() - 30, viewer.centreY() - 30);
		assertEquals(View.VISIBLE, viewer.view(panel).getVisibility());
		assertTrue(number(panel, R.id.textViewInputMeasureX) < 50);
		assertTrue(number(panel, R.id.textViewInputMeasureY) > 50);
		assertEquals("WCS", text(panel, R.id.textViewMeasureCoordCoord));
		// the square fills the canvas, centred: its centre is under the canvas centre (within the pixel)
		viewer.tap(viewer.centreX(), viewer.centreY());
		// A 0.25 tolerance allows for the centre falling inside one pixel, not on the exact point.
		assertEquals(50, number(panel, R.id.textViewInputMeasureX), 0.25);
		assertEquals(50, number(panel, R.id.textViewInputMeasureY), 0.25);
		// Coordinates are printed with four decimals.
		assertTrue(text(panel, R.id.textViewInputMeasureX).matches("\\d+\\.\\d{4}"));
	}

	@Test
	public void aVertexAndTwoPointsShowTheAngle() {
		viewer = Viewer.open(Viewer.square());
		float cx = viewer.centreX(), cy = viewer.centreY();
		measure(R.id.buttonCmd_Measure_angle);
		// The first tap is the vertex, the next two give the arms: right, then up, for 90 degrees.
		viewer.tap(cx, cy);
		viewer.tap(cx + 50, cy);
		viewer.tap(cx, cy - 50);
		int panel = R.id.viewInputPanelMeasureAngle;
		assertEquals(View.VISIBLE, viewer.view(panel).getVisibility());
		assertEquals("90", text(panel, R.id.textViewInputMeasureAngle));
		viewer.tap(cx, cy);
		viewer.tap(cx + 50, cy);
		// The second arm points up and left, 135 degrees from the rightward arm.
		viewer.tap(cx - 50, cy - 50);
		assertEquals("135", text(panel, R.id.textViewInputMeasureAngle));
	}

	/**
	 * The scale list lives in a popup window, found as the application's latest popup.
	 */
	private ListView scaleList() {
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertNotNull(popup);
		assertTrue(popup.isShowing());
		return (ListView) popup.getContentView().findViewById(R.id.appDataShow_ListView);
	}

	/**
	 * Index of the scale row with this exact name, or -1 if no row has it.
	 */
	private int row(ListView list, String strName) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (strName.equals(((CADMeasureScale) list.getAdapter().getItem(i)).getName())) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Measures the same 80 px horizontal span each time and cancels, so no command runs afterward
	 * and results at different scales compare directly.
	 */
	private double measuredLength() {
		float cx = viewer.centreX(), cy = viewer.centreY();
		measure(R.id.buttonCmd_Measure_lenth);
		viewer.tap(cx - 40, cy);
		viewer.tap(cx + 40, cy);
		double length = number(R.id.viewInputPanelMeasureLength, R.id.textViewInputMeasureLength);
		viewer.view(R.id.viewInputPanelMeasureLength).findViewById(R.id.imageButtonInputPanel_Cancel).performClick();
		Viewer.idle();
		return length;
	}

	@Test
	public void aScaleChosenIsKeptForTheDrawingAndScalesTheMeasures() {
		String strPath = Viewer.square();
		viewer = Viewer.open(strPath);
		// The length at the default scale of 1, used as the base for the scaled results.
		double plain = measuredLength();
		viewer.click(R.id.imageButtonCmd_new_measure);
		viewer.click(R.id.buttonCmd_Measure_scale);
		ListView list = scaleList();
		// Three scales are offered at first, and the one in use is row 0.
		assertEquals(3, list.getAdapter().getCount());
		assertEquals(0, list.getCheckedItemPosition());
		Viewer.clickRow(list, row(list, "1:50"));
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.toast_setting_success), Viewer.toast());
		// The value of a:b is a/b, here 1/50 = 0.02, kept for this drawing's path.
		assertEquals(0.02, ApplicationStone.getInstance().getMeasureScaleDefault(strPath).getScaleValue(), 1e-12);
		// Lengths are divided by the scale value: plain / 0.02 = plain × 50.
		assertEquals(plain * 50, measuredLength(), 1e-2);
		viewer.close();

		// another drawing measures at its own scale
		viewer = Viewer.open(Viewer.drawing("Other.dwg", "LAYOUT Model\nPLINE 0 0 100 0 100 100 0 100 CLOSED\n"));
		// Other.dwg is a 100 × 100 closed polyline like the square, so at scale 1 it measures the
		// same as `plain`.
		assertEquals(plain, measuredLength(), 1e-2);
		viewer.close();
		// the first one, opened again, measures at the scale chosen for it, and the list shows it
		viewer = Viewer.open(strPath);
		assertEquals(plain * 50, measuredLength(), 1e-2);
		// The toolbar's visibility at this point is not assumed; `measure` opens it only if
		// needed.
		measure(R.id.buttonCmd_Measure_scale);
		ListView again = scaleList();
		assertEquals(row(again, "1:50"), again.getCheckedItemPosition());
	}

	/**
	 * The add button is reached through the list's root view, the popup's own hierarchy. The
	 * dialog is returned so callers can check whether it closed.
	 */
	private Dialog addScale(String a, String b) {
		scaleList().getRootView().findViewById(R.id.imageButtonScaleAdd).performClick();
		Viewer.idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.editTextDialogValue1)).setText(a);
		((EditText) dialog.findViewById(R.id.editTextDialogValue2)).setText(b);
		dialog.findViewById(R.id.buttonDialogOK).performClick();
		Viewer.idle();
		return dialog;
	}

	@Test
	public void scalesAreAddedAsAToBAndDeletedButNotTheOneInUse() throws Exception {
		viewer = Viewer.open(Viewer.square());
		viewer.click(R.id.imageButtonCmd_new_measure);
		viewer.click(R.id.buttonCmd_Measure_scale);
		// the add dialog opens the keyboard 200 ms later, from the UI thread's queue
		scaleList().getRootView().findViewById(R.id.imageButtonScaleAdd).performClick();
		Viewer.idle();
		InputMethodManager keyboard = (InputMethodManager) viewer.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		Thread.sleep(400);
		assertFalse(shadowOf(keyboard).isSoftInputVisible());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertTrue(shadowOf(keyboard).isSoftInputVisible());
		ShadowDialog.getLatestDialog().dismiss();
		// typed wrong: nothing is added and the dialog stays
		String strError = RuntimeEnvironment.getApplication().getString(R.string.cad_cmd_measure_scale_error_tip);
		String strEmpty = RuntimeEnvironment.getApplication().getString(R.string.cad_cmd_measure_scale_add_tip);
		// Empty fields give the "add" tip. A non-number, a zero first value or a negative second
		// value gives the error tip.
		String[][] wrong = {{"", "20"}, {"abc", "20"}, {"0", "20"}, {"1", ""}, {"1", "-5"}};
		String[] message = {strEmpty, strError, strError, strEmpty, strError};
		for (int i = 0; i < wrong.length; i++) {
			Dialog dialog = addScale(wrong[i][0], wrong[i][1]);
			assertEquals(message[i], Viewer.toast());
			// A rejected input keeps the dialog open, so each one is dismissed before the next.
			assertTrue(dialog.isShowing());
			dialog.dismiss();
		}
		assertEquals(3, ApplicationStone.getInstance().getMeasureScaleList().size());
		// 2.50:200 is kept as 2.5:200, value 0.0125
		Dialog dialog = addScale("2.50", "200");
		assertFalse(dialog.isShowing());
		ListView list = scaleList();
		int added = row(list, "2.5:200");
		// The new scale lands after row 0.
		assertTrue(added > 0);
		assertEquals(0.0125, ((CADMeasureScale) list.getAdapter().getItem(added)).getScaleValue(), 1e-12);
		assertEquals(4, ApplicationStone.getInstance().getMeasureScaleList().size());
		// the same again is not added twice
		addScale("2.5", "200").dismiss();
		// Adding "2.5:200" again leaves the count at 4.
		assertEquals(4, ApplicationStone.getInstance().getMeasureScaleList().size());

		// the scale in use (1:1) cannot be deleted; another one can
		Viewer.layout(list);
		// The list was laid out just before, so child views line up with adapter rows, assuming
		// all rows fit on screen.
		list.getChildAt(row(list, "1:1")).findViewById(R.id.imageViewDelete).performClick();
		Viewer.idle();
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.cad_cmd_measure_scale_delete_tip), Viewer.toast());
		assertEquals(4, ApplicationStone.getInstance().getMeasureScaleList().size());
		list.getChildAt(row(list, "1:50")).findViewById(R.id.imageViewDelete).performClick();
		Viewer.idle();
		assertEquals(3, ApplicationStone.getInstance().getMeasureScaleList().size());
		// The popup is looked up again, since the list shown after a delete may be a new one.
		assertEquals(-1, row(scaleList(), "1:50"));
		assertTrue(row(scaleList(), "2.5:200") >= 0);
	}
}
