/*
 * Opens a drawing in the viewer and goes through the items of its More popup. For each item it
 * checks the intent started and, for history, help, file details and settings, the screen built
 * from that intent. Started intents are read from the viewer's shadow queue. The other field holds
 * a second screen built in a test, so that tearDown can destroy it before the viewer closes.
 * Background colour and keep-screen-on are app settings and are reset after each test.
 */
package com.stone.app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.kantu.jyss.R;
import com.stone.app.ApplicationStone;
import com.stone.app.ui.activity.CADFilesActivityOpenTest.Viewer;
import com.stone.tools.FileUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** The viewer's More menu (history, help, file information, settings). */
@RunWith(RobolectricTestRunner.class)
public class CADFilesActivityMenuTest {

	private Viewer viewer;
	private ActivityController<?> other;

	@After
	public void tearDown() {
		// The second screen is taken down first, through pause, stop and destroy, and then the
		// viewer is closed.
		if (other != null) {
			other.pause().stop().destroy();
		}
		if (viewer != null) {
			viewer.close();
		}
		// Background colour 0 and keep-screen-on 0 put back the values the settings test changes.
		ApplicationStone.getInstance().setBackgroundColor(0);
		ApplicationStone.getInstance().setKeepScreenOn(0);
	}

	private static String string(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/** More (top right) ▸ an item of its menu. */
	private View more(int itemId) {
		// Opens the popup and clicks the item only when it is visible, then checks that the popup
		// closed. A hidden item is left unclicked and the popup is dismissed. The item is returned
		// so callers can test its visibility.
		viewer.click(R.id.viewTopMenusShow);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertNotNull(popup);
		assertTrue(popup.isShowing());
		View item = popup.getContentView().findViewById(itemId);
		if (item.getVisibility() == View.VISIBLE) {
			item.performClick();
			Viewer.idle();
			assertFalse(popup.isShowing());
		} else {
			popup.dismiss();
		}
		return item;
	}

	private Intent started() {
		// Takes the next intent off the shadow's queue, so each call returns a new one, or null
		// when nothing was started.
		return shadowOf(viewer.activity).getNextStartedActivity();
	}

	@Test
	public void historyShowsThePromptsOfTheCommandsRun() {
		viewer = Viewer.open(Viewer.square());
		// nothing run yet
		more(R.id.textViewMenusHistory);
		// With no command run, history starts nothing and only toasts.
		assertNull(started());
		assertEquals(string(R.string.cad_history_nothing), Viewer.toast());
		// a distance measured, then the history
		viewer.click(R.id.imageButtonCmd_new_measure);
		// The coordinates command prompts for a point and the length command for a first point;
		// history joins the prompts line by line in the order they were run.
		viewer.click(R.id.buttonCmd_Measure_coords);
		viewer.tap(viewer.centreX(), viewer.centreY());
		viewer.click(R.id.imageButtonCmd_new_measure);
		viewer.click(R.id.buttonCmd_Measure_lenth);
		more(R.id.textViewMenusHistory);
		Intent intent = started();
		assertEquals(AppHistoryActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("Specify point:\nSpecify first point:", intent.getStringExtra("HistoryMessage"));
		other = Robolectric.buildActivity(AppHistoryActivity.class, intent).setup();
		TextView shown = ((Activity) other.get()).findViewById(R.id.textViewHistory);
		assertEquals("Specify point:\nSpecify first point:", shown.getText().toString());
	}

	@Test
	public void helpOpensThePageOfWhatIsOnScreen() {
		viewer = Viewer.open(Viewer.square());
		more(R.id.textViewMenusHelp);
		Intent intent = started();
		assertEquals(AppHelpActivity.class.getName(), intent.getComponent().getClassName());
		// Outside a command, help opens the general page.
		assertEquals(string(R.string.CAD_Help_Help), intent.getStringExtra("htmlpath"));
		// while measuring a distance: the distance page
		viewer.click(R.id.imageButtonCmd_new_measure);
		viewer.click(R.id.buttonCmd_Measure_lenth);
		more(R.id.textViewMenusHelp);
		assertEquals(string(R.string.CAD_Help_MEASURE_Distance), started().getStringExtra("htmlpath"));
		// with the visual styles open: their page, straight from the screen
		viewer.click(R.id.imageButtonCmd_new_view3d_change);
		more(R.id.textViewMenusHelp);
		intent = started();
		assertEquals(string(R.string.CAD_Help_VisualStyle), intent.getStringExtra("htmlpath"));
		other = Robolectric.buildActivity(AppHelpActivity.class, intent).setup();
		assertFalse(((Activity) other.get()).isFinishing());
	}

	@Test
	public void fileInformationShowsTheOpenDrawingReadOnly() {
		String strPath = Viewer.square();
		viewer = Viewer.open(strPath);
		more(R.id.textViewMenusFileInfo);
		ShadowActivity.IntentForResult forResult = shadowOf(viewer.activity).getNextStartedActivityForResult();
		// File information is started for a result with request code 109, and the boolean extra
		// marks the drawing as opened read-only.
		assertEquals(109, forResult.requestCode);
		Intent intent = forResult.intent;
		assertEquals(FileDetailActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(strPath, intent.getStringExtra("extra_file_detail_path"));
		assertTrue(intent.getBooleanExtra("extra_file_detail_read_status", false));
		other = Robolectric.buildActivity(FileDetailActivity.class, intent).setup();
		TextView name = ((Activity) other.get()).findViewById(R.id.textViewFileName);
		assertEquals("Square.dwg", name.getText().toString());
	}

	@Test
	public void aNewUneditedDrawingHasNoFileInformation() {
		String strNew = Viewer.drawing("Drawing1.new.dwg", "LAYOUT Model\nLAYER 0 7\n");
		// A drawing named .new.dwg is opened through the app's file opener, and the intent it
		// started is run as the viewer.
		FileUtils.openFileByApp(RuntimeEnvironment.getApplication(), "local", strNew, true);
		viewer = Viewer.start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertTrue(viewer.activity.isloadOk);
		View item = more(R.id.textViewMenusFileInfo);
		// For such a drawing the file-information item is hidden, while help stays.
		assertEquals(View.GONE, item.getVisibility());
		assertEquals(View.VISIBLE, more(R.id.textViewMenusHelp).getVisibility());
	}

	@Test
	public void settingsChangedWhileViewingApplyOnReturn() {
		viewer = Viewer.open(Viewer.square());
		int black = viewer.frame()[0];
		// The first pixel of the rendered frame is opaque black, the starting background.
		assertEquals(0xFF000000, black);
		more(R.id.textViewMenusSetting);
		ShadowActivity.IntentForResult forResult = shadowOf(viewer.activity).getNextStartedActivityForResult();
		// Settings is started for a result with request code 444 and the screen-mode extra set.
		assertEquals(444, forResult.requestCode);
		assertTrue(forResult.intent.getBooleanExtra("extra_screen_mode", false));
		// The viewer is paused and stopped as the settings screen comes on top of it.
		viewer.controller.pause().stop();

		// the settings screen: white background, screen kept on, back
		ActivityController<AppSettingActivity> settings = Robolectric.buildActivity(AppSettingActivity.class, forResult.intent).setup();
		other = settings;
		AppSettingActivity s = settings.get();
		// radioButtonBgColor1 sets background colour 1, which renders white once the viewer is
		// back.
		s.findViewById(R.id.radioButtonBgColor1).performClick();
		s.findViewById(R.id.customSwitchButtonKeepScreenOn).performClick();
		Viewer.idle();
		s.getHeaderButtonLeft().performClick();
		Viewer.idle();
		assertTrue(s.isFinishing());
		assertEquals(1, ApplicationStone.getInstance().getBackgroundColor());

		// The settings result is handed to the viewer directly before it restarts, as the system
		// would deliver it.
		shadowOf(viewer.activity).receiveResult(forResult.intent, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
		viewer.controller.restart().resume();
		Viewer.idle();
		assertEquals(0xFFFFFFFF, viewer.frame()[0]);
		assertEquals(View.VISIBLE, viewer.view(R.id.buttonColor_black).getVisibility());
		assertEquals(View.GONE, viewer.view(R.id.buttonColor_white).getVisibility());
		// FLAG_KEEP_SCREEN_ON must be set on the viewer's window after the result is delivered.
		assertTrue((viewer.activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
	}

	@Test
	public void a3DDrawingOffersNoSettings() {
		viewer = Viewer.open(Viewer.drawing("Box.dwg", "LAYOUT Model\nPLINE 0 0 10 0 10 6 CLOSED\nELEVATION 4\nLINE 0 0 10 6\n"));
		// A 3D drawing hides the settings item but keeps history.
		assertEquals(View.GONE, more(R.id.textViewMenusSetting).getVisibility());
		assertEquals(View.VISIBLE, more(R.id.textViewMenusHistory).getVisibility());
	}
}
