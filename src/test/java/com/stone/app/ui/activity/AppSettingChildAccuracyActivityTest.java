/*
 * Checks the drawing-units screen, which writes its choices straight into the drawing engine's
 * system variables through InputPanelUtils and reads them back from there when it opens. Each test
 * changes some of LUNITS, LUPREC, AUNITS, AUPREC, ANGDIR, INSUNITS and ANGBASE, so every value is
 * saved before the test and written back after it. Most choices go through list popups opened by
 * the rows; the base angle goes through an overlay with its own list and OK button. The expected
 * texts show how the screen formats sample lengths and angles in the current units.
 */
package com.stone.app.ui.activity;

import static com.stone.app.cloud.CloudTestSupport.latestToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.kantu.jyss.R;
import com.rensabex.InputPanelUtils;
import com.stone.app.AppLauncher;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AppSettingChildAccuracyActivityTest {

	/**
	 * The integer system variables saved and restored around each test; ANGBASE is a double and is
	 * kept separately in savedBase.
	 */
	private static final String[] NAMES = {"LUNITS", "LUPREC", "AUNITS", "AUPREC", "ANGDIR", "INSUNITS"};
	private final int[] saved = new int[NAMES.length];
	private double savedBase;

	@Before
	public void saveEngine() {
		for (int i = 0; i < NAMES.length; i++) {
			saved[i] = InputPanelUtils.getDrawingSystemValue(NAMES[i]);
		}
		// ANGBASE holds radians, as the Math.toDegrees conversions in the tests show.
		savedBase = InputPanelUtils.getDrawingSystemValueDouble("ANGBASE");
	}

	@After
	public void restoreEngine() {
		for (int i = 0; i < NAMES.length; i++) {
			InputPanelUtils.setDrawingSystemValue(NAMES[i], saved[i]);
		}
		InputPanelUtils.setDrawingSystemValueDouble("ANGBASE", savedBase);
	}

	private static Activity open() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppSettingChildAccuracyActivity.class);
		return AppLauncher.start(intent);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Clicks a settings row, then the given item of the list popup that it opens. */
	private static void choose(Activity activity, int rowId, int position) {
		activity.findViewById(rowId).performClick();
		// The main looper is idled after each click, so the popup has been shown and the chosen
		// item applied before anything is checked.
		ShadowLooper.idleMainLooper();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		ListView list = popup.getContentView().findViewById(R.id.listViewDataShow);
		// A null view is enough here, because the screen's handling works from the position alone.
		list.performItemClick(null, position, position);
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void choicesAreWrittenToTheDrawingAndShownAsItFormats() {
		Activity activity = open();
		// A drawing at these starting values shows decimal units with four places and the sample
		// length as 1.5000.
		assertEquals("Decimal", text(activity, R.id.textViewLengthType));
		assertEquals("0.0000", text(activity, R.id.textViewLengthAccuracy));
		assertEquals("1.5000", text(activity, R.id.textViewDemoX));

		// length unit: Architectural (list item 3, LUNITS 4); the precision row follows the unit
		choose(activity, R.id.viewLengthType, 3);
		assertEquals(4, InputPanelUtils.getDrawingSystemValue("LUNITS"));
		assertEquals("Architectural", text(activity, R.id.textViewLengthType));
		// In architectural units the same sample of 1.5 reads as 0 feet 1 1/2 inches, and the
		// precision row shows sixteenths of an inch.
		assertEquals("0'-0 1/16\"", text(activity, R.id.textViewLengthAccuracy));
		assertEquals("0'-1 1/2\"", text(activity, R.id.textViewDemoX));

		choose(activity, R.id.viewLengthAccuracy, 1);
		// LUPREC 1 narrows the precision to halves of an inch.
		assertEquals(1, InputPanelUtils.getDrawingSystemValue("LUPREC"));
		assertEquals("0'-0 1/2\"", text(activity, R.id.textViewLengthAccuracy));

		choose(activity, R.id.viewAngleType, 2);
		assertEquals(2, InputPanelUtils.getDrawingSystemValue("AUNITS"));
		assertEquals("Grads", text(activity, R.id.textViewAngleType));
		assertEquals("50g", text(activity, R.id.textViewDemoAngle));

		// For insert units the list position is stored as it is: item 6 becomes INSUNITS 6.
		choose(activity, R.id.viewInsertUnits, 6);
		assertEquals(6, InputPanelUtils.getDrawingSystemValue("INSUNITS"));
		assertEquals("Meters", text(activity, R.id.textViewInsertUnits));

		activity.findViewById(R.id.customSwitchButtonAngleClockwise).performClick();
		// The clockwise switch turns ANGDIR from 0 to 1.
		assertEquals(1, InputPanelUtils.getDrawingSystemValue("ANGDIR"));

		// base angle: North in the overlay, then OK
		activity.findViewById(R.id.viewAngleStandard).performClick();
		View overlay = activity.findViewById(R.id.viewShowAngleSelectView);
		assertEquals(View.VISIBLE, overlay.getVisibility());
		ListView angles = overlay.findViewById(R.id.listViewDataShow);
		angles.performItemClick(null, 1, 1);
		overlay.findViewById(R.id.buttonDialogOK).performClick();
		assertEquals(View.GONE, overlay.getVisibility());
		// North is stored as 90 degrees in radians, and the row shows the name followed by the
		// degrees.
		assertEquals(90, Math.toDegrees(InputPanelUtils.getDrawingSystemValueDouble("ANGBASE")), 1e-9);
		assertEquals("North(90)", text(activity, R.id.textViewAngleStandard));

		// a new screen reads all of it back from the drawing
		Activity again = open();
		assertEquals("Architectural", text(again, R.id.textViewLengthType));
		assertEquals("0'-0 1/2\"", text(again, R.id.textViewLengthAccuracy));
		assertEquals("Grads", text(again, R.id.textViewAngleType));
		assertEquals("Meters", text(again, R.id.textViewInsertUnits));
		assertEquals("North(90)", text(again, R.id.textViewAngleStandard));
	}

	@Test
	public void shortAngleListsMapPrecisionBothWays() {
		// degrees/minutes/seconds has a 7-item precision list; AUPREC 3 and 4 are its item 2
		InputPanelUtils.setDrawingSystemValue("AUNITS", 1);
		InputPanelUtils.setDrawingSystemValue("AUPREC", 4);
		Activity activity = open();
		// AUPREC 4 in degrees/minutes/seconds shows whole seconds.
		assertEquals("0d00'00\"", text(activity, R.id.textViewAngleAccuracy));

		choose(activity, R.id.viewAngleAccuracy, 2);
		// Writing item 2 stores 3, the lower of its two values, so the stored value changes from 4
		// to 3.
		assertEquals(3, InputPanelUtils.getDrawingSystemValue("AUPREC"));
		choose(activity, R.id.viewAngleAccuracy, 6);
		// The last item, 6, stores the largest precision, 8, which shows seconds to four decimal
		// places.
		assertEquals(8, InputPanelUtils.getDrawingSystemValue("AUPREC"));
		assertEquals("0d00'00.0000\"", text(activity, R.id.textViewAngleAccuracy));
		assertEquals("3d0'0.0000\"", text(activity, R.id.textViewDemoDirection));

		// back to decimal degrees: the 9-item list takes AUPREC as it is
		choose(activity, R.id.viewAngleType, 0);
		// The 9-item list shows AUPREC 8 as eight decimal places.
		assertEquals("0.00000000", text(activity, R.id.textViewAngleAccuracy));
	}

	@Test
	public void otherBaseAngleIsNormalisedAndAnEmptyOneIsRefused() {
		InputPanelUtils.setDrawingSystemValueDouble("ANGBASE", Math.toRadians(30));
		Activity activity = open();
		// 30 degrees matches none of the named directions, so it is shown as Other with its value.
		assertEquals("Other(30)", text(activity, R.id.textViewAngleStandard));
		View overlay = activity.findViewById(R.id.viewShowAngleSelectView);
		ListView angles = overlay.findViewById(R.id.listViewDataShow);

		// "Other" marks its row and makes its field editable; with nothing typed: a tip, the overlay stays and
		// nothing is written
		activity.findViewById(R.id.viewAngleStandard).performClick();
		ShadowLooper.idleMainLooper();
		angles.performItemClick(null, 0, 0);
		ShadowLooper.idleMainLooper();
		// While the first item is chosen, the Other row's field is disabled.
		assertFalse(angles.getChildAt(4).findViewById(R.id.editTextValue2).isEnabled());
		angles.performItemClick(null, 4, 4);
		ShadowLooper.idleMainLooper();
		assertTrue(angles.isItemChecked(4));
		EditText other = (EditText) angles.getChildAt(4).findViewById(R.id.editTextValue2);
		assertTrue(other.isEnabled());
		other.setText("");
		// The focus-lost callback is called directly, as leaving the field would call it, so the
		// empty text is taken before OK is pressed.
		other.getOnFocusChangeListener().onFocusChange(other, false);
		overlay.findViewById(R.id.buttonDialogOK).performClick();
		// An empty Other angle is refused with a tip; the overlay stays open and ANGBASE keeps its
		// 30 degrees.
		assertEquals(activity.getString(R.string.cad_cmd_setting_accuracy_angle_tip), latestToast());
		assertEquals(View.VISIBLE, overlay.getVisibility());
		assertEquals(30, Math.toDegrees(InputPanelUtils.getDrawingSystemValueDouble("ANGBASE")), 1e-9);

		// 450 degrees is stored as 90
		other.setText("450");
		other.getOnFocusChangeListener().onFocusChange(other, false);
		overlay.findViewById(R.id.buttonDialogOK).performClick();
		assertEquals(View.GONE, overlay.getVisibility());
		// 450 is reduced by a full turn, 450 - 360 = 90, and the row keeps the Other label instead
		// of North.
		assertEquals(90, Math.toDegrees(InputPanelUtils.getDrawingSystemValueDouble("ANGBASE")), 1e-9);
		assertEquals("Other(90)", text(activity, R.id.textViewAngleStandard));

		// OK while the field still has the focus takes the text typed there
		activity.findViewById(R.id.viewAngleStandard).performClick();
		ShadowLooper.idleMainLooper();
		angles.performItemClick(null, 4, 4);
		ShadowLooper.idleMainLooper();
		EditText typed = (EditText) angles.getChildAt(4).findViewById(R.id.editTextValue2);
		// Here the field keeps focus, so no focus-lost callback runs; OK must read the field's
		// text itself for 45 to be stored.
		assertTrue(typed.requestFocus());
		typed.setText("45");
		overlay.findViewById(R.id.buttonDialogOK).performClick();
		assertEquals(45, Math.toDegrees(InputPanelUtils.getDrawingSystemValueDouble("ANGBASE")), 1e-9);
	}
}
