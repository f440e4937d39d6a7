/*
 * Connects a native CAD engine to the Android UI. The native methods declared here call into the
 * engine. The plain public methods look up app paths, draw into a shared pixel buffer, show
 * prompts, dialogs and lists, run timers and report progress. Drawing works on the static int
 * buffer that CreateDeviceContext sizes: text and images are added by copying it into a Bitmap,
 * drawing, and reading the pixels back, and EndPaint copies it onto a view Canvas. Anything that
 * touches views is posted to the main looper, either through a short-lived Handler or through
 * CADFilesActivity.instance.handlerMain with a JNIHandleCode value. Lists arrive count first, then
 * values: a set...Cnt call clears the list and fixes its bound before the per-item calls add to
 * it.
 */
package com.rensabex;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Xml;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.debugTools.debugTool;
import com.rensabex.cmd.McEditType;
import com.rensabex.cmd.OCS_IMAGETYPE;
import com.rensabex.cmd.OCS_RESTULT;
import com.rensabex.view.CADRoundProgressView;
import com.kantu.jyss.R;
import com.stone.app.ApplicationStone;
import com.stone.app.model.CADMeasureRecord;
import com.stone.app.ui.activity.CADFilesActivity;
import com.stone.app.ui.view.CustomDialogCADEdit;
import com.stone.tools.DeviceUtils;
import com.stone.tools.InputKeyBoardTools;
import com.stone.tools.LogUtils;
import com.stone.tools.ViewUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.xmlpull.v1.XmlPullParser;

/**
 * Most state belongs to each instance, but drawbuffer and isBackPerform are static, so all
 * instances share one pixel buffer and one flag; several callbacks reach the engine through
 * ApplicationStone's instance rather than through this.
 */
public class JNIMethodCall
{
	public static final String MC_VIEWCMD_FRONT_VIEW = "CMD_VIEW_FRONT"; // 前视图
	public static final String MC_VIEWCMD_BACK_VIEW = "CMD_VIEW_BACK"; // 后视图
	public static final String MC_VIEWCMD_UP_VIEW = "CMD_VIEW_UP"; // 上视图
	public static final String MC_VIEWCMD_DOWN_VIEW = "CMD_VIEW_DOWN"; // 下视图
	public static final String MC_VIEWCMD_LEFT_VIEW = "CMD_VIEW_LEFT"; // 左视图
	public static final String MC_VIEWCMD_RIGHT_VIEW = "CMD_VIEW_RIGHT"; // 右视图
	/// <summary>
	/// 等轴测视图
	/// </summary>
	public static final String MC_VIEWCMD_ES_VIEW = "CMD_VIEW_ES"; // 东南
	public static final String MC_VIEWCMD_EN_VIEW = "CMD_VIEW_EN"; // 东北
	public static final String MC_VIEWCMD_WN_VIEW = "CMD_VIEW_WN"; // 西北
	public static final String MC_VIEWCMD_WS_VIEW = "CMD_VIEW_WS"; // 西南
	/// <summary>
	/// 渲染
	/// </summary>
	public static final String MC_RENDER_3dWireframe = "CMD_VIEW_WIREFRAME"; // 三维线框
	public static final String MC_RENDER_HIDE = "CMD_VIEW_HIDDENLINE"; // 隐藏线
	public static final String MC_RENDER_2DOptimized = "CMD_VIEW_2DOPTIMIZED"; // 二维优化
	public static final String MC_RENDER_GouraudShaded = "CMD_VIEW_GOURAUDSHADED";
	public static final String MC_RENDER_GouraudShadedWithWireframe = "CMD_VIEW_GOURAUDSHADEDWITHWIREFRAME";

	/**
	 * Loop wrapper passed to the constructor; RunModelLoop calls its RunUILoop once it has started
	 * the progress display.
	 */
	private CADJniLoopWrap mJniLoop;
	/**
	 * Created by newImageInfo and dropped by releaseImageInfo; DrawImage returns at once while it
	 * is null.
	 */
	public ImageInfo myimageInfo = null;
	/**
	 * Created by newClipImageInfo and filled through setPolygonPnt, so setPolygonPnt only works
	 * after newClipImageInfo. DrawClipImage2 draws it and releaseClipImageInfo drops it.
	 */
	public ImageClipParam myClipParaminfo = null;

	/**
	 * showEditView opens the text dialog only while this is true and sets it back to false, so
	 * each true value lets exactly one dialog through.
	 */
	public boolean tk = false;

	private Context mContext;

	/**
	 * Set by CreateDeviceContext; every drawing method uses them as the Bitmap size and uses width
	 * as the row stride of drawbuffer.
	 */
	public int height, width;
	public static int x1, y1, x2, y2;
	public static boolean bRedraw;
	/**
	 * Row-major ARGB pixels, width*height ints, where pixel (x, y) sits at y*width + x; stays null
	 * until CreateDeviceContext first runs.
	 */
	public static int drawbuffer[];
	/**
	 * Set true by InitView and false after RunModelLoop's RunUILoop call returns.
	 */
	public static boolean isBackPerform = false;

	/**
	 * At most one Timer per setTimmer key; scheduling a key again cancels the Timer it replaces.
	 */
	private Map<Integer, Timer> mtimerMap = new HashMap<Integer, Timer>();

	/**
	 * Bound set by setKWCount; setKWValue accepts only indexes below it.
	 */
	private int mapCmdKeyCount = 0;
	private int layoutCount = 0;
	private int layerCount = 0;

	/**
	 * Paired with listCmdValues by position: entry i of one belongs to entry i of the other, and
	 * both go to setCommandButton together.
	 */
	private ArrayList<String> listCmdKeys = new ArrayList<String>();
	private ArrayList<Integer> listCmdValues = new ArrayList<Integer>();
	/**
	 * Layout ID to name, filled next to listLayoutKey by setSelectLayoutValue; a repeated ID
	 * replaces its entry here but adds a second row to listLayoutKey.
	 */
	private Map<Integer, String> mapLayoutKey = new HashMap<Integer, String>();
	/**
	 * One map per layout, with "cmdKey" holding the ID and "cmdValue" the name, in the order they
	 * arrived; list positions in the layout ListView index this list directly.
	 */
	private List<Map<String, Object>> listLayoutKey = new ArrayList<Map<String, Object>>();
	/**
	 * Handed by reference to LayerListView, so the open/closed toggles made in the list change
	 * these same LayerModel objects.
	 */
	private List<LayerModel> m_ListLayerData = new ArrayList<LayerModel>();

	/**
	 * Row position of the checked layout; the click listener in selectLayoutBar updates it.
	 */
	private int tempLayoutSelected = 0;

	// 帮助菜单URL路径
	public Map<String, String> mapHelpUrl = new HashMap<String, String>();

	// DIM COORD CMD UCS 列表
	private List<String> mListDimCoordCoords = new ArrayList<String>();
	private int intCoordCounts = 0;

	// MEASURE COORD CMD UCS列表
	private List<String> mListMeasureCoordCoords = new ArrayList<String>();
	private int intMeasureCoordCounts = 0;

	// 以下为进度条显示需要使用的
	private View layoutProgressBar = null;
	/**
	 * The progress views below are copied from CADFilesActivity.instance by InitView and stay null
	 * until it runs.
	 */
	private CADRoundProgressView mRoundProgressBar = null;
	private ImageView mainPromptProgressLeft = null;
	private ImageView mainPromptProgressRight = null;
	private Button progressBarClose = null;
	private Timer progressTimer;
	/**
	 * hideProgressBar sets this to null after dismissing it, so showProgressBar shows no dialog
	 * again until InitView copies it once more.
	 */
	private Dialog progressDialog = null;
	/**
	 * Last list parsed by the progress timer; hideProgressBar clears it along with the dialog.
	 */
	private List<Envelope> envelopes = null;
	/**
	 * Engine handle stored by InitView and passed to getProgressStatus and OnMeterCancel.
	 */
	public int mHandle;
	// 以下是图片
	private int[] mImages = { R.drawable.cad_progress_count_0, R.drawable.cad_progress_count_1,
			R.drawable.cad_progress_count_2, R.drawable.cad_progress_count_3, R.drawable.cad_progress_count_4,
			R.drawable.cad_progress_count_5, R.drawable.cad_progress_count_6, R.drawable.cad_progress_count_7,
			R.drawable.cad_progress_count_8, R.drawable.cad_progress_count_9 };
	private boolean boolCancel = false;

	/**
	 * Values put in Message.what for messages sent to CADFilesActivity.instance.handlerMain; the
	 * comment beside each one names what the message carries in obj or arg1.
	 */
	public static final class JNIHandleCode
	{
		public static final int EDIT_VIP_OFFSET_DISTANCE = 0xF77777; // 编辑偏移数字值
		public static final int EDIT_VIP_CALLBACK = 0xF66666; // 回调函数
		public static final int LAYOUT_CHANGE = 0xF11111; // 更换布局
		public static final int LOAD_XREF_ERROR = 0xF33333; // 载入参照列表出错
		public static final int MEASURE_RECORD = 0xF22222; // 显示测量结果列表数
		public static final int FIND_RRSULT_COUNT = 0xF44444; // 查询到结果的数量
		public static final int FIND_RRSULT_LIST = 0xF55555; // 查询到的结果列表
		public static final int EDIT_VIP_ERROR_SHOW = 0xFFF666; // 错误弹出提示
		public static final int DIM_COORD_ANGLE = 0xFF2222;// 坐标标注：计算北向角度
		public static final int DIM_COORD_POINT = 0xFF1111;// 坐标标注：要标注的点
		public static final int DIM_COORD_COORD_CURRENT = 0xF99999; // 坐标标注：标注时使用的当前UCS索引序号
		public static final int DIM_COORD_COORD_LIST = 0xF88888; // 坐标标注：标注时使用的UCS列表
		public static final int BLOCK_COUNT_NAME = 0xFF3333; // 块计数：当前选中块的名字
		public static final int BLOCK_COUNT_LAYER = 0xFF4444; // 块计数：当前选中块的图层
		public static final int BLOCK_COUNT_RESULT = 0xFF5555; // 块计数：计算结果(整数)
		public static final int LAYER_CLOSE_CURRENT = 0xFF6666; // 图层：关闭当前图层
		public static final int MEASURE_COORD_COORD_CURRENT = 0xFF8888; // 点坐标：标注时候使用的当前UCS坐标索引序号
		public static final int MEASURE_COORD_COORD_LIST = 0xFF7777; // 点坐标：
																		// 标注时使用的UCS列表，列表数据为字符串

	}

	/**
	 * Picks one of ten colors from index % 10. Remainders 1 to 9 map to the named Color constants;
	 * 0 and negative remainders take the default purple. Example: 13 gives 3, so DKGRAY; 20 gives
	 * 0, so rgb(125, 0, 200); -1 gives -1, which has no case and also falls to the default.
	 */
	public int getLayerColor(int index)
	{

		// The starting value never survives, because every branch of the switch overwrites it.
		int mColor = 1;

		switch (index % 10)
		{
		default:
			mColor = Color.rgb(125, 0, 200);
			break;
		case 1:
			mColor = Color.BLUE;
			break;
		case 2:
			mColor = Color.CYAN;
			break;
		case 3:
			mColor = Color.DKGRAY;
			break;
		case 4:
			mColor = Color.GRAY;
			break;
		case 5:
			mColor = Color.GREEN;
			break;
		case 6:
			mColor = Color.LTGRAY;
			break;
		case 7:
			mColor = Color.MAGENTA;
			break;
		case 8:
			mColor = Color.RED;
			break;
		case 9:
			mColor = Color.YELLOW;
			break;
		}

		return mColor;
	}

	/**
	 * Sets up the native side in a fixed order, InitAndoidApplication first and then InitS1_c. Any
	 * InitS1_c result other than the ordinal of OCS_RESTULT.OCS_OK ends the whole process with
	 * exit code -1, so a constructed instance always has a successfully initialized engine.
	 */
	public JNIMethodCall(Context context, CADJniLoopWrap aJniLoop)
	{
		mContext = context;
		mJniLoop = aJniLoop;


		InitAndoidApplication();
		int nResult = InitS1_c();
		if (nResult != OCS_RESTULT.OCS_OK.ordinal())
		{
			System.exit(-1);
		}
	}

	private void showFindResultsViewUI()
	{
	}

	private void showFindIndex(int index)
	{
	}

	public String GetFontPath()
	{
		String fontPath = ApplicationStone.getInstance().getAppFontsPath();
		return fontPath;
	}

	/**
	 * Returns the same directory as GetSysPath, because both ask ApplicationStone for
	 * getAppSystemPath.
	 */
	public String GetExecutePath()
	{
		String rootPath = ApplicationStone.getInstance().getAppSystemPath();
		return rootPath;
	}

	// 文字需要刷新的颜色
	private int textColor;

	// 获取当前文字应该刷新的文字颜色
	public native long getCurrentColor();

	// 获取系统Temp路径
	public String GetTempPath()
	{
		String tempPath = ApplicationStone.getInstance().getAppTempPath();
		return tempPath;
	}

	public String GetWorkPath()
	{
		return ApplicationStone.getInstance().getAppWorkPath();
	}

	public String GetSysPath()
	{
		String systemPath = ApplicationStone.getInstance().getAppSystemPath();

		return systemPath;
	}

	/**
	 * Copies the whole drawbuffer onto the given object, which must be a Canvas or the cast
	 * throws. Nothing is drawn before CreateDeviceContext has run, and the result is true either
	 * way.
	 */
	public boolean EndPaint(Object canvasBuf)
	{
		if (null != drawbuffer)
		{
			((Canvas) canvasBuf).drawBitmap(drawbuffer, 0, width, 0, 0, width, height, false, null);
		}
		return true;
	}

	public boolean BeginPaint(Object canvasBuf)
	{
		return true;
	}

	/**
	 * Safe to call from any thread: it posts to a Handler on the main looper, and only that
	 * Handler touches the view. If the activity or its CAD view is null by the time the message is
	 * handled, the redraw is skipped without notice.
	 */
	public void NotifyViewNeedRedraw()
	{
		Handler handler = new Handler(Looper.getMainLooper())
		{
			@Override
			public void handleMessage(Message msg)
			{
				if (null != CADFilesActivity.instance && null != CADFilesActivity.instance.m_MyCADView)
				{
					CADFilesActivity.instance.m_MyCADView.invalidate();
				}
			}
		};
		Message message = Message.obtain();
		handler.sendMessage(message);
	}

	private boolean redrawForAnimation;
	private Timer timerForAnimation;

	/**
	 * enable=false cancels and forgets the running timer. enable=true while one is already running
	 * returns at once, so a new frequency only takes effect after a disable. The period is 1000 /
	 * frequency ms in integer division: 25 gives 40 ms and 3 gives 333 ms. A frequency of 0 throws
	 * ArithmeticException, and anything above 1000 gives a period of 0, which Timer.schedule
	 * rejects.
	 */
	public void NotifyViewNeedAnimate(boolean enable, int frequency)
	{
		if (!enable)
		{
			if (null != timerForAnimation)
			{
				timerForAnimation.cancel();
				timerForAnimation = null;
			}
		}
		else
		{
			if (null != timerForAnimation)
			{
				return;
			}
			// A daemon Timer, so it does not keep the process alive by itself.
			timerForAnimation = new Timer(true);
			redrawForAnimation = false;
			timerForAnimation.schedule(new TimerTask()
			{
				public void run()
				{
					// The flag is set before the redraw request, so a draw pass started by this
					// tick sees true from IsRedrawForAnimation.
					redrawForAnimation = true;
					NotifyViewNeedRedraw();
				}
			}, 0, 1000 / frequency);
		}
	}

	/**
	 * Reads and clears the flag, so each timer tick makes it return true at most once.
	 */
	public boolean IsRedrawForAnimation()
	{
		boolean b = redrawForAnimation;
		redrawForAnimation = false;
		return b;
	}

	/**
	 * Always returns 0 and shows nothing.
	 */
	public int AlertDialog(String strMessage, int nType)
	{
		return 0;
	}

	/**
	 * Hands the prompt to the main thread and returns 0 at once, before the tip text has changed.
	 */
	public int writePrompt(final String strPrompt)
	{
		Handler handlerPrompt = new Handler(Looper.getMainLooper())
		{
			public void handleMessage(Message msg)
			{
				String strMessage = (String) msg.obj;
				CADFilesActivity.instance.setTipsMessageValue(strMessage);
			}
		};

		Message promptMessage = new Message();
		promptMessage.obj = strPrompt;

		handlerPrompt.sendMessage(promptMessage);

		return 0;
	}

	/**
	 * Unlike writePrompt, this clears the tip on the calling thread, with no Handler in between.
	 */
	public int clearPrompt()
	{
		CADFilesActivity.instance.setTipsMessageValue("");
		return 0;
	}

	/**
	 * Returns false when either path is a directory or when any exception occurs during the copy.
	 * The destination is created or overwritten, and data moves in 1024-byte chunks until read
	 * returns -1.
	 */
	public boolean copyfile(String strSrcPath, String strDestPath)
	{
		File srcFile = new File(strSrcPath);
		File destFile = new File(strDestPath);
		if (!srcFile.isDirectory() && !destFile.isDirectory())
		{
			try
			{
				FileInputStream inputStream = new FileInputStream(srcFile);
				FileOutputStream outputStream = new FileOutputStream(destFile);
				byte[] buffer = new byte[1024];
				while (true)
				{
					int nRead = inputStream.read(buffer);
					if (nRead == -1)
					{
						break;
					}
					outputStream.write(buffer, 0, nRead);
				}
				outputStream.flush();
				outputStream.close();
				inputStream.close();
				return true;
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			return false;
		}
		return false;
	}

	/**
	 * Same copy as copyfile followed by deleting the source. The result of delete is not checked,
	 * so true can come back with the source still in place.
	 */
	public boolean movefile(String strSrcPath, String strDestPath)
	{
		File srcFile = new File(strSrcPath);
		File destFile = new File(strDestPath);
		if (!srcFile.isDirectory() && !destFile.isDirectory())
		{
			try
			{
				FileInputStream inputStream = new FileInputStream(srcFile);
				FileOutputStream outputStream = new FileOutputStream(destFile);
				byte[] buffer = new byte[1024];
				while (true)
				{
					int nRead = inputStream.read(buffer);
					if (nRead == -1)
					{
						break;
					}
					outputStream.write(buffer, 0, nRead);
				}
				outputStream.flush();
				outputStream.close();
				inputStream.close();
				srcFile.delete();
				return true;
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			return false;
		}
		return false;
	}

	// 4：文件存在，6：文件存在且可写
	public boolean access(String strPath, int nMode)
	{
		int nAccessMode = nMode & 0xff;
		if (nAccessMode == 4)
		{
			if (new File(strPath).exists())
			{
				return true;
			}
		}
		else if (nAccessMode == 6)
		{
			File file = new File(strPath);
			if (file.exists() && file.canWrite())
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Measures the pixel width of the ink bounds of the text, which can differ from its advance
	 * width, in bold sans at the given size. An empty string gives 0, and a null string throws
	 * from length().
	 */
	public float GetTextWidth(String mstrText, float mFontSize)
	{
		Paint mPaint = new Paint();
		mPaint.setTextSize(mFontSize);
		// The bold sans typeface is made once here and kept in font; DrawMCText later replaces it
		// on every call.
		if (null == font)
		{
			font = Typeface.create("sans", Typeface.BOLD);
		}
		mPaint.setTypeface(font);
		Rect rcBound = new Rect();
		mPaint.getTextBounds(mstrText, 0, mstrText.length(), rcBound);
		return rcBound.width();
	}

	private Typeface font;

	/**
	 * Draws one text string into drawbuffer by the copy, draw, read-back path. The angle comes in
	 * radians and is turned into degrees for Canvas.rotate around (x, y): PI/2 becomes 90. A size
	 * of 12.7 is truncated to 12. iBgColor 1 selects opaque grey 0xff7f7f7f; any other value uses
	 * the engine's getCurrentColor, cast down to an int ARGB color.
	 */
	public void DrawMCText(float x, float y, String strText, double angle, double fHeight, int iOrigin, int iBgColor)
	{
		Paint mPaint = new Paint();
		mPaint.setTextSize((int) fHeight);
		int mColor = 1;
		if (1 == iBgColor)
		{
			mColor = 0xff7f7f7f;
		}
		else
		{
			mColor = (int) ApplicationStone.getInstance().getJNIMethodCall().getCurrentColor();
		}
		mPaint.setColor(mColor);
		mPaint.setAntiAlias(true);
		font = Typeface.create("sans", Typeface.BOLD);
		mPaint.setTypeface(font);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawBitmap(drawbuffer, 0, width, 0, 0, width, height, false, null);
		// Saving and restoring limits the rotation to this one drawText call.
		canvas.save();
		canvas.rotate((float) (180.0 * angle / Math.PI), x, y);
		canvas.drawText(strText, x, y, mPaint);
		canvas.restore();
		// Writes the composed pixels back, replacing the whole of drawbuffer.
		bitmap.getPixels(drawbuffer, 0, width, 0, 0, width, height);
	}

	/**
	 * Draws myimageInfo's encoded image bytes into drawbuffer through an affine matrix built from
	 * its U and V vectors and its origin. A point (u, v) of the unit square maps to (U.x*u + V.x*v
	 * + orig.x, U.y*u + V.y*v + orig.y). The two format branches do nothing, so any format
	 * BitmapFactory can read is decoded the same way.
	 */
	public void DrawImage()
	{
		if (null == myimageInfo)
		{
			return;
		}
		Bitmap bitmap = null;
		if (myimageInfo.m_imageFormat == OCS_IMAGETYPE.eBmp.toInt())
		{

		}
		else if (myimageInfo.m_imageFormat == OCS_IMAGETYPE.eJPg.toInt())
		{

		}

		Matrix matrix = new Matrix();

		// Row-major 3x3 matrix: the first row produces x, the second y, and the last row 0, 0, 1
		// keeps it affine.
		float[] values = new float[] { myimageInfo.m_imageU.x, myimageInfo.m_imageV.x, myimageInfo.m_imageOrig.x,
				myimageInfo.m_imageU.y, myimageInfo.m_imageV.y, myimageInfo.m_imageOrig.y, 0, 0, 1 };
		matrix.setValues(values);

		debugTool.i("JNIMethodCall DrawImage():", "drawimage bmp size=" + String.valueOf(myimageInfo.m_dataSize));
		// Only the first m_dataSize bytes are decoded. If decoding fails the result is null and
		// the getWidth call below throws.
		bitmap = BitmapFactory.decodeByteArray(myimageInfo.imgDrawBufer, 0, myimageInfo.m_dataSize);
		Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

		Matrix mSc = new Matrix();
		// Maps y to 1 - y inside the unit square: a scale of -1 about the pivot y = 0.5.
		mSc.setScale(1, -1, 0, 0.5f);
		// preConcat makes the flip act first, then the placement. Example with U=(100,0),
		// V=(0,50), orig=(10,20): source corner (0,0) flips to (0,1) and lands at (10,70). The
		// image's top row therefore sits along origin + V.
		matrix.preConcat(mSc); // 在matrix基础上乘上mSc
		Canvas canvas = new Canvas(bmp);
		canvas.drawBitmap(drawbuffer, 0, width, 0, 0, width, height, false, null);
		canvas.setMatrix(matrix);
		Rect srcRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		// The destination is the unit square, so the matrix alone sets the drawn size and
		// position.
		Rect dstRect = new Rect(0, 0, 1, 1);
		canvas.drawBitmap(bitmap, srcRect, dstRect, null);
		bmp.getPixels(drawbuffer, 0, width, 0, 0, width, height);

	}

	public void DrawClipImage2()
	{
		DrawClipImage(myClipParaminfo);
	}

	/**
	 * Builds a Bitmap from the int pixel array m_imgDrawBufer (m_srctWidth by m_srcHeight), clips
	 * to the union of the parameter's polygons, and draws it at m_imageDestPnt over a copy of
	 * drawbuffer, which then receives the result.
	 */
	public void DrawClipImage(ImageClipParam myClipParaminfo)
	{
		Matrix matrix = new Matrix();
		Bitmap bitmap = Bitmap.createBitmap(myClipParaminfo.m_imgDrawBufer, myClipParaminfo.m_srctWidth,
				myClipParaminfo.m_srcHeight, Bitmap.Config.ARGB_8888);
		Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);
		canvas.drawBitmap(drawbuffer, 0, width, 0, 0, width, height, false, null);

		Path pathPolygon = new Path();
		Path pathUnion = new Path();
		// 对每个区域进行裁减
		for (int i = 0; i < myClipParaminfo.m_PolygonCount; i++)
		{

			// Polygons with fewer than 2 points are skipped. If every polygon is skipped the union
			// stays empty, the clip becomes empty and no image pixels are drawn.
			if (myClipParaminfo.m_PolyonPointCount[i] >= 2)
			{
				pathPolygon = new Path();
				int nPointCnt = 0;
				GePnt2d pntPolyon = myClipParaminfo.getPolygonPnt(i, nPointCnt);
				pathPolygon.moveTo(pntPolyon.x, pntPolyon.y);
				nPointCnt = 1;
				while (nPointCnt < myClipParaminfo.m_PolyonPointCount[i])
				{
					pntPolyon = myClipParaminfo.getPolygonPnt(i, nPointCnt);
					pathPolygon.lineTo(pntPolyon.x, pntPolyon.y);
					nPointCnt++;
				}
				// Closing joins the last point back to the first, so the polygon's outline is
				// closed before it joins the union.
				pathPolygon.close();
				pathUnion.addPath(pathPolygon);
			}
		}
		canvas.clipPath(pathUnion);
		canvas.drawBitmap(bitmap, myClipParaminfo.m_imageDestPnt.x, myClipParaminfo.m_imageDestPnt.y, null);
		bmp.getPixels(drawbuffer, 0, width, 0, 0, width, height);
	}

	/**
	 * Stores the new size first, then reallocates only when the pixel count changes: 800x600 needs
	 * 480000 ints. A 600x800 request has the same count, so the old buffer and its old pixels are
	 * kept. A negative count such as -1x10 throws NegativeArraySizeException, which gives false
	 * with width and height already changed. mProgreePos is not read.
	 */
	public boolean CreateDeviceContext(int width, int height, int mProgreePos)
	{
		this.width = width;
		this.height = height;
		try
		{
			if (null == drawbuffer || drawbuffer.length != (width * height))
			{
				drawbuffer = new int[width * height];
			}
		}
		catch (Exception e)
		{
			return false;
		}
		return true;
	}

	/**
	 * Always returns 1.
	 */
	public int GetLanguageCodepageId()
	{
		return 1;
	}

	/**
	 * Always returns null, without showing a dialog.
	 */
	public String FileDialog(String arg0, String arg1, String arg2, int arg3)
	{

		return null;
	}

	public boolean makepath(String arg0, String arg1, String arg2, String arg3)
	{
		return true;
	}

	public native String GetFileName();

	public void NotifyClearInput()
	{

	}

	public int popSetColorDialog(boolean bDemandRGB, int nColorIndex)
	{
		return 0;
	}

	public boolean NotifyShowExportPDFFileView(boolean bSaveorOpen, String strFileName, String strExportPath,
			boolean bExportFull)
	{

		return true;
	}

	public boolean NotifyShowExportImageFileView(boolean bExportFull, String strExportPath)
	{
		return true;
	}

	public void OnShowSelectPicture(String a, String b)
	{

	}

	public void NotifyShowMessageDialog(String strMessage)
	{

	}

	/*** 以下是快捷命令支持类的方法 ***/
	public int setKWCount(int nKWCount)
	{
		mapCmdKeyCount = nKWCount;
		listCmdKeys.clear();
		listCmdValues.clear();
		return mapCmdKeyCount;
	}

	/**
	 * nIndex is only checked against the count and not used as a position, so entries are appended
	 * in call order. Example: after setKWCount(3), indexes 0 to 2 give 0 and index 3 gives -1 with
	 * nothing added.
	 */
	public int setKWValue(int nIndex, int nCmdID, String sValue)
	{
		if (mapCmdKeyCount >= (nIndex + 1))
		{
			listCmdKeys.add(sValue);
			listCmdValues.add(nCmdID);
			return 0;
		}

		return -1;
	}

	/**
	 * bShow travels as arg1, 1 or 0. The handler reads listCmdKeys and listCmdValues only when it
	 * runs, so keyword calls made before then are included.
	 */
	public int showDynBar(boolean bShow)
	{
		Handler handler = new Handler(Looper.getMainLooper())
		{

			@Override
			public void handleMessage(Message msg)
			{
				if (null != CADFilesActivity.instance)
				{
					CADFilesActivity.instance.setCommandButton(msg.arg1 != 0, listCmdKeys, listCmdValues);
				}
			}
		};

		Message msg = new Message();
		msg.arg1 = bShow ? 1 : 0;
		handler.sendMessage(msg);
		return 0;
	}

	/**
	 * Text comes from Bundle key "1" and title from key "2", as SetPanelStringValue and the
	 * NotifyReceive methods store them; null or empty values become "" before showTextEdit.
	 */
	private void showEditView(Message msg)
	{
		if (!tk)
		{
			return;
		}
		tk = false;
		String editText = msg.getData().getString("1");
		String titleText = msg.getData().getString("2");

		editText = TextUtils.isEmpty(editText) ? "" : editText;
		titleText = TextUtils.isEmpty(titleText) ? "" : titleText;

		showTextEdit(editText, titleText);
	}

	/**
	 * Builds and shows the text-entry dialog on the calling thread. An empty title is replaced by
	 * the cad_edit_textedit string when there is text and by cad_edit_text when there is none. Any
	 * exception while building it is printed and no dialog appears.
	 */
	private void showTextEdit(final String editText, String titleText)
	{
		try
		{
			String mEditText = editText;
			if (TextUtils.isEmpty(mEditText))
			{
				mEditText = "";
			}

			if (TextUtils.isEmpty(titleText))
			{
				if (!TextUtils.isEmpty(editText))
				{
					titleText = CADFilesActivity.instance.getResources().getString(R.string.cad_edit_textedit);
				}
				else
				{
					titleText = CADFilesActivity.instance.getResources().getString(R.string.cad_edit_text);
				}
			}

			final CustomDialogCADEdit.Builder builder = new CustomDialogCADEdit.Builder(CADFilesActivity.instance);
			CustomDialogCADEdit dialog = builder.setTitle(titleText)
					.setPositiveButton(
							CADFilesActivity.instance.getResources().getString(R.string.ok),
							new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialog, int which)
								{

									// Trimmed first, so text made only of whitespace counts as
									// empty and takes the cancel-keyword path instead of being
									// sent.
									String strTextEidt = builder.getEditText().getText().toString().trim();
									if (TextUtils.isEmpty(strTextEidt))
									{
										// Empty OK input clears the tip, resets the view's
										// down-point state and cancels the engine's keyword
										// prompt, the same reset as Cancel but ending with
										// OnCancelKeyWord.
										CADFilesActivity.instance.setTipsMessageValue("");
										CADFilesActivity.instance.m_MyCADView.setDowmPoint(false);
										ApplicationStone.getInstance().getJNIMethodCall().OnCancelKeyWord();
									}
									else
									{
										ApplicationStone.getInstance().getJNIMethodCall()
												.onPanelInputString(strTextEidt);
									}

									InputKeyBoardTools.hideSoftInput(CADFilesActivity.instance, builder.getEditText());
									dialog.dismiss();
								}
							})
					.setNegativeButton(
							CADFilesActivity.instance.getResources().getString(R.string.cancel),
							new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialog, int which)
								{
									CADFilesActivity.instance.setTipsMessageValue("");
									CADFilesActivity.instance.m_MyCADView.setDowmPoint(false);
									// Cancel sends null to the engine in place of text.
									ApplicationStone.getInstance().getJNIMethodCall().onPanelInputString(null);

									InputKeyBoardTools.hideSoftInput(CADFilesActivity.instance, builder.getEditText());
									dialog.dismiss();
								}
							}).create();
			// The field is filled and the cursor moved only after create has built the dialog
			// around the builder's edit text.
			builder.getEditText().setText(mEditText);
			ViewUtils.setEditTextCursorToLastAll(builder.getEditText());
			// Any dismissal clears the tip, resets the down point, sends null to the engine and
			// hides the keyboard.
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
			{

				@Override
				public void onDismiss(DialogInterface dialog)
				{
					CADFilesActivity.instance.setTipsMessageValue("");
					CADFilesActivity.instance.m_MyCADView.setDowmPoint(false);
					ApplicationStone.getInstance().getJNIMethodCall().onPanelInputString(null);

					InputKeyBoardTools.hideSoftInput(CADFilesActivity.instance, builder.getEditText());
				}
			});

			dialog.showDialog(builder);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void EndViewMessage(int mType)
	{

	}

	/**
	 * The Message carries nothing; the flags, array and count are captured by the anonymous
	 * Handler and read when it runs. Nothing is shown when the activity or its CAD view is null at
	 * that time.
	 */
	public void SetPanelDoubleArrayValue(final int mInputFlags, final double[] mArrayDouble, final int nInputCount)
	{
		LogUtils.d("", "InputPanel JNI=" + mInputFlags);

		Handler mDistanceHandler = new Handler(Looper.getMainLooper())
		{
			@Override
			public void handleMessage(Message msg)
			{
				if (null == CADFilesActivity.instance || null == CADFilesActivity.instance.m_MyCADView)
				{
					return;
				}

				CADFilesActivity.instance.showInputPanelStatus(mInputFlags, mArrayDouble, nInputCount);
			}
		};

		Message distanceMessage = new Message();
		mDistanceHandler.sendMessage(distanceMessage);
	}

	/**
	 * Packs the text under Bundle key "1" and the title under "2", then lets showEditView open the
	 * dialog on the main thread, gated by tk.
	 */
	public void SetPanelStringValue(int mInputFlags, String editText, String titleText)
	{
		Handler handler = new Handler(Looper.getMainLooper())
		{
			public void handleMessage(Message msg)
			{
				showEditView(msg);
			}
		};
		Message msg = new Message();
		Bundle bundle = new Bundle();
		bundle.putString("1", editText);
		bundle.putString("2", titleText);
		msg.setData(bundle);
		handler.sendMessage(msg);
	}

	public void setFindResultsCnt(int nFindResultCount)
	{
	}

	/**
	 * Always returns -1.
	 */
	public int setFindResultValue(String sCmdKey, int nCmdValue, int nCursorPixel, int nCursorCell, boolean bSelect,
			int nMeshTag)
	{

		return -1;
	}

	/**
	 * Makes the layer list one third of the screen height in pixels (2400 / 3 = 800) and attaches
	 * an adapter over m_ListLayerData. A tap flips the row's open flag and refreshes the list
	 * first, then sends the new state to the engine.
	 */
	private void showLaOperUi()
	{
		ListView listview_layerList = CADFilesActivity.getCmdLayerListView();

		ViewGroup.LayoutParams params = listview_layerList.getLayoutParams();
		params.height = Math.round((CADFilesActivity.instance.getResources().getDisplayMetrics().heightPixels / 3));

		listview_layerList.setLayoutParams(params);

		listview_layerList.setAdapter(new LayerListView(mContext, m_ListLayerData));
		listview_layerList.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
			@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id)
				{
					// The adapter is taken from the tapped row's parent ListView; it is the
					// LayerListView attached just above, which wraps m_ListLayerData.
					LayerListView layer = (LayerListView) ((ListView) view.getParent()).getAdapter();
					// Positions past the end of the list are ignored.
					if (position < layer.m_List.size())
					{
						LayerModel layerModel = layer.m_List.get(position);
						// 先显示改变，然后修改引擎数据
						if (layerModel.isbOpen())
						{
							layerModel.setbOpen(false);
						}
						else
						{
							layerModel.setbOpen(true);
						}
						layer.notifyDataSetChanged();

						String strLayerName = layerModel.getsName();
						// The engine takes each state as an int, 1 for true and 0 for false.
						int nLockValue = layerModel.isbLock() ? 1 : 0;
						int nFrozenValue = layerModel.isbFrozen() ? 1 : 0;
						int nOpenValue = layerModel.isbOpen() ? 1 : 0;
						int nColor = layerModel.getColor();

						// 设置引擎修改
						ApplicationStone.getInstance()
								.getJNIMethodCall()
								.onLayer(strLayerName, nOpenValue, nLockValue, nFrozenValue,
										nColor);
					}
				}
			});

	}

	/**
	 * Posts showLaOperUi to the main thread, where the layer list is rebuilt from m_ListLayerData.
	 */
	public void NotifyShowLaOperUi()
	{
		Handler handlerLayer = new Handler(Looper.getMainLooper())
		{
			public void handleMessage(Message msg)
			{
				showLaOperUi();
			}
		};
		Message mssg = Message.obtain();
		handlerLayer.sendMessage(mssg);
	}

	/**
	 * Accepts IDs below layoutCount and returns -1 otherwise. Rows are appended in call order, so
	 * a row's position equals its ID only when IDs come as 0, 1, 2 and so on. setSelectLayoutCnt
	 * has to run first, because it sets the bound.
	 */
	public int setSelectLayoutValue(int nLayoutID, String sLayoutName)
	{
		if (layoutCount >= (nLayoutID + 1))
		{
			mapLayoutKey.put(nLayoutID, sLayoutName);

			Map<String, Object> map = new HashMap<String, Object>();
			map.put("cmdKey", nLayoutID);
			map.put("cmdValue", sLayoutName);
			listLayoutKey.add(map);
			return 0;
		}
		return -1;
	}

	/**
	 * Switches the engine to the layout in that row. Only the exact, case-sensitive name "Model"
	 * turns on model space and runs FullView; every other name turns model space off. Positions
	 * outside the list do nothing.
	 */
	private void dealWithLayout(int position)
	{
		if (listLayoutKey != null && listLayoutKey.size() >= 0 && position >= 0 && listLayoutKey.size() > position)
		{
			Map<String, Object> map = listLayoutKey.get(position);
			// The ID was stored as an Integer and comes back here through toString and
			// Integer.valueOf.
			String sCmdID = map.get("cmdKey").toString();
			String sCmdName = map.get("cmdValue").toString();
			int nCmdID = Integer.valueOf(sCmdID);
			ApplicationStone.getInstance().getJNIMethodCall().OnLayout(nCmdID);
			if ("Model".equals(sCmdName))
			{
				CADFilesActivity.instance.setModelSpace(true);
				// 模型布局设置完成，这里进行Full View
				ApplicationStone.getInstance().getJNIMethodCall().FullView();
			}
			else
			{
				CADFilesActivity.instance.setModelSpace(false);
			}
		}
	}

	/**
	 * The argument is used as the row position to check, not as a count. The list height is a
	 * quarter of the screen. The model-space flag is set from that row's name without calling
	 * OnLayout; the engine is only switched when a row is tapped.
	 */
	private void selectLayoutBar(int layoutCount)
	{
		tempLayoutSelected = layoutCount;
		final ListView listViewLayout = CADFilesActivity.getCmdLayoutListView();

		ViewGroup.LayoutParams params = listViewLayout.getLayoutParams();
		params.height = Math.round((CADFilesActivity.instance.getResources().getDisplayMetrics().heightPixels / 4));

		listViewLayout.setLayoutParams(params);

		listViewLayout.setAdapter(new SimpleAdapter(mContext, listLayoutKey, R.layout.cadmain_layout_items,
				new String[] { "cmdValue" }, new int[] { R.id.textViewLayoutName }));

		listViewLayout.setItemChecked(tempLayoutSelected, true);

		if (listLayoutKey != null && listLayoutKey.size() >= 0 && tempLayoutSelected >= 0
				&& listLayoutKey.size() > tempLayoutSelected)
		{
			String sCmdName = listLayoutKey.get(tempLayoutSelected).get("cmdValue").toString();

			if ("Model".equals(sCmdName))
			{
				CADFilesActivity.instance.setModelSpace(true);
			}
			else
			{
				CADFilesActivity.instance.setModelSpace(false);
			}
		}

		listViewLayout.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
			@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id)
				{
					// Order on tap: check the row, switch the engine layout, pass the tap to
					// clickCanvas, then post LAYOUT_CHANGE with the layout name to handlerMain.
					tempLayoutSelected = position;
					listViewLayout.setItemChecked(tempLayoutSelected, true);
					dealWithLayout(tempLayoutSelected);

					CADFilesActivity.instance.clickCanvas(view);

					String layoutName = listLayoutKey.get(position).get("cmdValue").toString();
					Message message = new Message();
					message.obj = layoutName;
					message.what = JNIHandleCode.LAYOUT_CHANGE;
					CADFilesActivity.instance.handlerMain.sendMessage(message);

				}
			});

	}

	/**
	 * Passes the value in arg1 so selectLayoutBar runs on the main thread.
	 */
	public void showSelectLayoutBar(final int layoutCount)
	{
		Handler handler_selectlayout = new Handler(Looper.getMainLooper())
		{

			@Override
			public void handleMessage(Message msg)
			{
				selectLayoutBar(msg.arg1);
			}
		};

		Message msg = new Message();
		msg.arg1 = layoutCount;
		handler_selectlayout.sendMessage(msg);
	}

	/**
	 * Starts a new layout list: fixes the bound for setSelectLayoutValue and empties both layout
	 * collections.
	 */
	public void setSelectLayoutCnt(int nLayoutCount)
	{
		layoutCount = nLayoutCount;
		mapLayoutKey.clear();
		listLayoutKey.clear();
	}

	/**
	 * Starts a new layer list: fixes the bound for setLayerValue and empties m_ListLayerData.
	 */
	public void setSelectLayerCnt(int nLayerCount)
	{
		layerCount = nLayerCount;

		m_ListLayerData.clear();

	}

	/**
	 * Appends a layer while nLayerIndex is below layerCount and returns -1 otherwise. Like the
	 * layout list, rows follow call order, not index values. The color int is later used directly
	 * as the row's background color.
	 */
	public int setLayerValue(String sLayerName, boolean bOpen, boolean bLock, boolean bFrozen, int lLayerColorID,
			int nLayerIndex)
	{
		if (layerCount > (nLayerIndex))
		{
			LayerModel layerModel = new LayerModel();
			layerModel.setsName(sLayerName);
			layerModel.setbOpen(bOpen);
			layerModel.setbLock(bLock);
			layerModel.setbFrozen(bFrozen);
			layerModel.setColor(lLayerColorID);
			m_ListLayerData.add(layerModel);
		}
		else
		{
			return -1;
		}

		return 0;
	}

	/**
	 * Adapter over the list it is given, which it shares rather than copies; getItem returns the
	 * position itself, not the LayerModel.
	 */
	public class LayerListView extends BaseAdapter
	{
		public Context context;

		public List<LayerModel> m_List = new ArrayList<LayerModel>();

		public LayerListView(Context theContext, List<LayerModel> aList)
		{
			this.context = theContext;
			// A null list is replaced by an empty one, so getCount is 0 instead of throwing.
			if (aList != null)
			{
				this.m_List = aList;
			}
			else
			{
				this.m_List = new ArrayList<LayerModel>();
			}
		}

		@Override
		public int getCount()
		{
			return m_List.size();
		}

		@Override
		public Object getItem(int position)
		{
			return position;
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		/**
		 * Keeps the row's child views in the row's tag so recycled rows skip findViewById.
		 */
		public class ViewHolder
		{
			ImageButton layerColor;
			ImageButton layerOn;
			ImageButton layerLock;
			TextView layerName;
		}

		@Override
		public View getView(final int pos, View convertView, ViewGroup arg2)
		{
			ViewHolder holder;
			if (convertView == null)
			{
				holder = new ViewHolder();
				convertView = View.inflate(context, R.layout.cadmain_layer_items, null);
				holder.layerColor = (ImageButton) convertView.findViewById(R.id.layerColor);
				holder.layerOn = (ImageButton) convertView.findViewById(R.id.layerOn);
				holder.layerLock = (ImageButton) convertView.findViewById(R.id.layerLock);
				holder.layerName = (TextView) convertView.findViewById(R.id.layerName);
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}

			// A recycled row has every field reset below, so no state from its previous item
			// carries over.
			LayerModel layerModel = m_List.get(pos);
			int colorid = layerModel.getColor();
			// 颜色反转
			if (colorid == -1 || colorid == -16777216)
			{
				if (ApplicationStone.getInstance().getBackgroundColor() == 0)
				{
					colorid = -1;
				}
				else
				{
					colorid = -16777216;
				}
			}

			holder.layerColor.setBackgroundColor(colorid);
			// Open layers show a white name and the on icon; closed layers show a grey name and
			// the off icon.
			if (layerModel.isbOpen())
			{
				holder.layerName.setTextColor(Color.WHITE);
				holder.layerOn.setImageResource(R.drawable.cad_layer_on);
			}
			else
			{
				holder.layerName.setTextColor(Color.GRAY);
				holder.layerOn.setImageResource(R.drawable.cad_layer_off);
			}

			if (layerModel.isbLock())
			{
				holder.layerLock.setImageResource(R.drawable.cad_layer_lock);
			}
			else
			{
				holder.layerLock.setImageResource(R.drawable.cad_layer_unlock);
			}
			holder.layerName.setText(layerModel.getsName());

			return convertView;
		}

	}

	/**
	 * Scans the root of the app's assets for names ending in ".object". The last match in listing
	 * order wins and becomes a File whose path starts with the asset URL prefix. Returns null when
	 * nothing matches or when listing throws IOException.
	 */
	public File getresetFile()
	{

		File file = null;
		try
		{
			String[] filenames = mContext.getResources().getAssets().list("");
			for (int i = 0; i < filenames.length; i++)
			{
				if (filenames[i].endsWith(".object"))
				{
					file = new File("file:///android_asset/" + filenames[i]);
				}
			}
			if (file != null)
				return file;
		}
		catch (IOException e)
		{
		}
		return file;
	}

	/**
	 * Turns drawbuffer into a Bitmap, scales it to the requested size and writes it as PNG.
	 * Example: a 1000x500 buffer with 200x100 requested scales by 0.2 each way. The quality value
	 * has no effect for PNG. Exceptions are ignored and nothing tells the caller whether the file
	 * was written.
	 */
	public void GetThumbnail(String strFilePath, float fThumbWidth, float fThumbHeight)
	{
		Bitmap bitmap = Bitmap.createBitmap(drawbuffer, width, height, Bitmap.Config.ARGB_8888);
		Matrix matrix = new Matrix();
		matrix.postScale(fThumbWidth / bitmap.getWidth(), fThumbHeight / bitmap.getHeight());
		Bitmap thumbnail = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		try
		{
			FileOutputStream outputStream = new FileOutputStream(strFilePath);
			if (thumbnail.compress(Bitmap.CompressFormat.PNG, 100, outputStream))
			{
				outputStream.flush();
				outputStream.close();
			}
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * Returns ImageInfo's own bAllocMemoOk flag, or false if the constructor throws; the four int
	 * parameters are passed on in order.
	 */
	public boolean newImageInfo(int nParam0, int nParam1, int nParam2, int nParam3, float origX, float origY,
			float origZ, float uX, float uY, float uZ, float vX, float vY, float vZ)
	{
		GePnt3d pntOrig = new GePnt3d(origX, origY, origZ);
		GeVector3d vectorU = new GeVector3d(uX, uY, uZ);
		GeVector3d vectorV = new GeVector3d(vX, vY, vZ);
		boolean bAllocMemoOk;
		try
		{
			myimageInfo = new ImageInfo(nParam0, nParam1, nParam2, nParam3, pntOrig, vectorU, vectorV);
			bAllocMemoOk = myimageInfo.bAllocMemoOk;
		}
		catch (Exception e)
		{
			return false;
		}
		return bAllocMemoOk;
	}

	/**
	 * Returns false only if building the point or the ImageClipParam throws.
	 */
	public boolean newClipImageInfo(int nParam0, int nParam1, int nParam2, int nDestX, int nDestY, int nParam5,
			int nParam6)
	{
		try
		{
			GePnt2d pntDest = new GePnt2d(nDestX, nDestY);
			myClipParaminfo = new ImageClipParam(nParam0, nParam1, nParam2, pntDest, nParam5, nParam6);
			return true;
		}
		catch (Exception e)
		{
			return false;
		}
	}

	/**
	 * Needs newClipImageInfo to have run first; with no clip parameter this throws
	 * NullPointerException.
	 */
	public void setPolygonPnt(int nIndex, float x, float y)
	{
		myClipParaminfo.setPolygonPnt(nIndex, x, y);
	}

	public void releaseImageInfo()
	{
		myimageInfo = null;
	}

	public void releaseClipImageInfo()
	{
		myClipParaminfo = null;
	}

	/**
	 * Runs "cat /proc/cpuinfo" and returns the text after the first colon of the first line
	 * containing "Serial", trimmed. Example: "Serial : abc123" gives "abc123". A matching line
	 * with no colon gives the whole line trimmed, because indexOf returns -1 and the start index
	 * becomes 0. No match, end of output or IOException returns the preset default string.
	 */
	public String getCPUSerial()
	{
		String strSerial = "0000000000000000";
		try
		{
			Process process = Runtime.getRuntime().exec("cat /proc/cpuinfo");
			InputStreamReader reader = new InputStreamReader(process.getInputStream());
			LineNumberReader lineReader = new LineNumberReader(reader);
			// Starts at 1 and stops below 100, so at most 99 lines are read.
			for (int i = 1; i < 100; i++)
			{
				String strLine = lineReader.readLine();
				if (strLine == null)
				{
					return strSerial;
				}
				if (strLine.indexOf("Serial") > -1)
				{
					return strLine.substring(strLine.indexOf(":") + 1, strLine.length()).trim();
				}
			}
			return strSerial;
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		return strSerial;
	}

	// 额外线程读数
	public void RunModelLoop(final int nFlags)
	{
		showProgressBar();
		mJniLoop.RunUILoop();
		isBackPerform = false;
	}

	public Dialog getDialog()
	{
		return progressDialog;
	}

	/**
	 * Needs InitView to have run first, otherwise layoutProgressBar is null and it returns at
	 * once. It posts a show of the dialog and starts a daemon timer. After a first 200 ms the
	 * timer polls the engine every 200 ms, parses the XML and passes the result to showProgress. A
	 * failure in any poll is printed and polling continues.
	 */
	private void showProgressBar()
	{
		try
		{
			if (layoutProgressBar == null)
			{
				return;
			}

			Handler handlerShow = new Handler(Looper.getMainLooper())
			{
				@Override
				public void handleMessage(Message msg)
				{
					try
					{
						// The dialog is shown only while the activity is alive and the dialog
						// exists and is not already showing.
						if (null != CADFilesActivity.instance && !CADFilesActivity.instance.isFinishing()
								&& null != progressDialog && !progressDialog.isShowing())
						{
							progressDialog.show();
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			};
			handlerShow.sendMessage(Message.obtain());

			// 定时从引擎读取进度
			progressTimer = new Timer(true);
			progressTimer.schedule(new TimerTask()
			{
				public void run()
				{
					try
					{
						String strStatus = getProgressStatus(mHandle);
						envelopes = getEnvelopes(string2InputStream(strStatus));
						showProgress(envelopes);
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			}, 200, 200);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Cancels the poll timer first, so no later tick can post progress over a closed dialog. Then
	 * it posts the dismissal and quits the UI loop through ApplicationStone's m_LoopWrap rather
	 * than mJniLoop.
	 */
	private void hideProgressBar()
	{
		try
		{
			if (null != progressTimer)
			{
				progressTimer.cancel();
				progressTimer = null;
			}

			Handler handlerHide = new Handler(Looper.getMainLooper())
			{
				@Override
				public void handleMessage(Message msg)
				{
					try
					{
						// The dialog and envelopes are only cleared when the dialog was actually
						// showing.
						if (null != CADFilesActivity.instance && !CADFilesActivity.instance.isFinishing()
								&& null != progressDialog && progressDialog.isShowing())
						{
							progressDialog.dismiss();
							progressDialog = null;
							envelopes = null;
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			};
			handlerHide.sendMessage(Message.obtain());
			ApplicationStone.getInstance().m_LoopWrap.QuitUILoop();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Only the first envelope is read. A "meter" status posts an update of the digits and the
	 * ring; any other status, including null, hides the progress. An empty list throws
	 * IndexOutOfBoundsException, which the timer task prints.
	 */
	public void showProgress(List<Envelope> listEnvelope)
	{
		if ("meter".equals(listEnvelope.get(0).getStatus()))
		{
			Message msgProgress = new Message();
			msgProgress.obj = listEnvelope;
			Handler handlerProgress = new Handler(Looper.getMainLooper())
			{
				@Override
				public void handleMessage(Message msg)
				{
					if (msg.obj == null)
					{
						return;
					}
					try
					{
						List<?> list = (List<?>) msg.obj;
						Envelope envelope = (Envelope) list.get(0);
						int nCurrent = envelope.getMetercurrent();
						int nMax = envelope.getMetermax();
						int nMin = envelope.getMetermin();
						int nRange = nMax - nMin;
						// Example: min 10, max 90, current 30 gives range 80 and progress 20, so
						// the percent is 20*100/80 = 25, shown as digit images 2 and 5.
						int nProgress = nCurrent - nMin;
						// With a range of 0 or progress of 0 the views keep their previous state.
						if (nRange != 0 && nProgress != 0)
						{
							// The division is on ints and truncates before Math.round sees it:
							// 2*100/3 = 66.
							int nPercent = Math.round(nProgress * 100 / nRange);
							// Below 10 only the right digit image changes; the left one keeps
							// whatever visibility and image it already had.
							if (nPercent < 10)
							{
								mainPromptProgressRight.setBackgroundResource(mImages[nPercent]);
							}
							else
							{
								int nTens = nPercent / 10;
								int nUnits = nPercent % 10;
								mainPromptProgressLeft.setVisibility(View.VISIBLE);
								mainPromptProgressLeft.setBackgroundResource(mImages[nTens]);
								mainPromptProgressRight.setBackgroundResource(mImages[nUnits]);
							}
							mRoundProgressBar.setMax(nRange);
							mRoundProgressBar.setProgress(nProgress);
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			};
			handlerProgress.sendMessage(msgProgress);
		}
		else
		{
			hideProgressBar();
		}
	}

	// 解析引擎返回的进度XML
	public List<Envelope> getEnvelopes(InputStream inputStream) throws Exception
	{
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(inputStream, "UTF-8");
		int eventType = parser.getEventType();
		List<Envelope> listEnvelope = null;
		Envelope envelope = null;
		while (eventType != XmlPullParser.END_DOCUMENT)
		{
			switch (eventType)
			{
			case XmlPullParser.START_DOCUMENT:
				listEnvelope = new ArrayList<Envelope>();
				break;
			case XmlPullParser.START_TAG:
				if ("envelope".equals(parser.getName()))
				{
					envelope = new Envelope();
				}
				if (envelope != null)
				{
					if ("status".equals(parser.getName()))
					{
						// nextText leaves the parser on the child's end tag, and the next() call
						// at the bottom of the loop steps past it. Only envelope end tags
						// therefore reach the END_TAG case.
						envelope.setStatus(parser.nextText());
					}
					else if ("metermin".equals(parser.getName()))
					{
						envelope.setMetermin(Integer.parseInt(parser.nextText()));
					}
					else if ("metermax".equals(parser.getName()))
					{
						envelope.setMetermax(Integer.parseInt(parser.nextText()));
					}
					else if ("metercurrent".equals(parser.getName()))
					{
						envelope.setMetercurrent(Integer.parseInt(parser.nextText()));
					}
					else if ("prompt".equals(parser.getName()))
					{
						envelope.setPrompt(parser.nextText());
					}
				}
				break;
			case XmlPullParser.END_TAG:
				if ("envelope".equals(parser.getName()))
				{
					// An envelope is kept only when its closing tag is reached; an unclosed one is
					// dropped.
					listEnvelope.add(envelope);
					envelope = null;
				}
				break;
			default:
				break;
			}
			eventType = parser.next();
		}
		return listEnvelope;
	}

	/**
	 * Encodes the string as UTF-8 to match the encoding getEnvelopes gives the parser; a null
	 * string throws.
	 */
	public static InputStream string2InputStream(String strValue) throws Exception
	{
		return new ByteArrayInputStream(strValue.getBytes("UTF-8"));
	}

	// 收集一些系统配置用到的方法
	public void InitView(int flags, final int nHandle)
	{
		try
		{
			mHandle = nHandle;

			layoutProgressBar = CADFilesActivity.instance.layoutProgressBar;
			progressDialog = CADFilesActivity.instance.progressDialog;
			progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener()
				{
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
					{
						// The key listener gets both the down and the up event of a press, and
						// this branch does not check the action, so each delivered back-key event
						// calls OnMeterCancel.
						if (keyCode == KeyEvent.KEYCODE_BACK)
						{
							OnMeterCancel(mHandle);
							// Returning true consumes the back key, so the dialog is not closed by
							// the key itself.
							return true;
						}

						return false;
					}
				});
			mRoundProgressBar = CADFilesActivity.instance.mRoundProgressBar;
			mainPromptProgressLeft = CADFilesActivity.instance.mainPromptProgressLeft;
			mainPromptProgressRight = CADFilesActivity.instance.mainPromptProgressRight;
			progressBarClose = CADFilesActivity.instance.progressBarClose;

			progressBarClose.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// 点击Close按钮进行进度条退出
						OnMeterCancel(mHandle);
					}
				});

			isBackPerform = true;

			Handler handlerCloseButton = new Handler(Looper.getMainLooper())
			{
				public void handleMessage(Message msg)
				{
					switch (msg.what)
					{
					case 1:
						progressBarClose.setVisibility(View.GONE);
						break;
					case 2:
						progressBarClose.setVisibility(View.VISIBLE);
						break;
					}
				};
			};

			if (flags == 0)
			{
				handlerCloseButton.sendEmptyMessage(1);
			}
			else
			{
				handlerCloseButton.sendEmptyMessage(2);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public int getHandle()
	{
		return mHandle;
	}

	public native boolean is3DDwg();

	public native boolean isUpdate();

	public native boolean isNewDoc();

	public native boolean isModelSpace();

	/**
	 * Only stores the value; getCurrentColor is what DrawMCText uses.
	 */
	public void setEntColor(int nColor)
	{
		textColor = nColor;
	}

	/**
	 * Maps the two-letter language code to a fixed ID, ignoring case. For "zh",
	 * DeviceUtils.checkLanguageChinese selects 0x0004 or 0x7C04. Languages not listed get 0x0009,
	 * the same as "en". Example: "de" gives 0x0007.
	 */
	public int GetLocalLanguageId()
	{
		String strLanguage = ApplicationStone.getInstance().getResources().getConfiguration().locale.getLanguage();

		// 根据语言类型判断使用哪个ID
		int nLocalPID = 0x0009;
		if (strLanguage.equalsIgnoreCase("zh"))
		{
			if (DeviceUtils.checkLanguageChinese())
			{
				nLocalPID = 0x0004;
			}
			else
			{
				nLocalPID = 0x7C04;
			}

		}
		else if (strLanguage.equalsIgnoreCase("en"))
		{
			nLocalPID = 0x0009;
		}
		else if (strLanguage.equalsIgnoreCase("cs"))
		{
			nLocalPID = 0x0005;
		}
		else if (strLanguage.equalsIgnoreCase("de"))
		{
			nLocalPID = 0x0007;
		}
		else if (strLanguage.equalsIgnoreCase("es"))
		{
			nLocalPID = 0x000A;

		}
		else if (strLanguage.equalsIgnoreCase("fr"))
		{
			nLocalPID = 0x000C;
		}
		else if (strLanguage.equalsIgnoreCase("hu"))
		{
			nLocalPID = 0x000E;
		}
		else if (strLanguage.equalsIgnoreCase("it"))
		{
			nLocalPID = 0x0010;
		}
		else if (strLanguage.equalsIgnoreCase("ja"))
		{
			nLocalPID = 0x0011;
		}
		else if (strLanguage.equalsIgnoreCase("ko"))
		{
			nLocalPID = 0x0012;
		}
		else if (strLanguage.equalsIgnoreCase("pl"))
		{
			nLocalPID = 0x0015;
		}
		else if (strLanguage.equalsIgnoreCase("pt"))
		{
			nLocalPID = 0x0016;
		}
		else if (strLanguage.equalsIgnoreCase("ru"))
		{
			nLocalPID = 0x0019;
		}
		else if (strLanguage.equalsIgnoreCase("sk"))
		{
			nLocalPID = 0x001B;
		}
		else if (strLanguage.equalsIgnoreCase("tr"))
		{
			nLocalPID = 0x001F;
		}

		return nLocalPID;
	}

	/**
	 * 获取当前语言名称
	 */
	public String GetLocalLanguageName()
	{
		String strLuanguageName = "";
		Locale localeInfo = ApplicationStone.getInstance().getResources().getConfiguration().locale;
		String strLanguage = localeInfo.getLanguage();
		String strCountry = localeInfo.getCountry();
		strLuanguageName = strLanguage + "-" + strCountry;
		return strLuanguageName;
	}

	/**
	 * Returns the display's densityDpi from the activity's resources, for example 480.
	 */
	public int GetScreenDPI()
	{
		DisplayMetrics dm = CADFilesActivity.instance.getResources().getDisplayMetrics();
		int DPI = dm.densityDpi;
		debugTool.i("GetScreenDPI", DPI + "");
		return DPI;
	}

	public static native void setSaveLogFile(String lsPathExceptionLog);

	// 替换字体：记录缺失字体并返回替代字体
	public static String substituteFont(String sFontName, int nFontType)
	{
		debugTool.i("font", "font:" + sFontName + ",type:" + nFontType);

		if (TextUtils.isEmpty(CADFilesActivity.instance.strFontsLostsShow))
		{
			CADFilesActivity.instance.strFontsLostsShow += "<" + sFontName + ">";
		}
		else
		{
			CADFilesActivity.instance.strFontsLostsShow += "\n<" + sFontName + ">";
		}

		if (DeviceUtils.checkLanguageChinese())
		{
			if (nFontType == 4)
			{
				return "AllInOneBig.shx";
			}
			else
			{
				return "AllInOneUni.shx";
			}
		}
		else
		{
			return "arialuni.ttf";
		}

	}

	/**
	 * Sends an event with no value, through DataAnalysis with label 0.
	 */
	public static void setUmengDataAnalysis(String sEvent)
	{
		DataAnalysis(sEvent, 0, 0);
	}

	/**
	 * Sends an event with a value, through DataAnalysis with label 1.
	 */
	public static void setUmengDataAnalysis(String sEvent, int nValue)
	{
		DataAnalysis(sEvent, 1, nValue);
	}

	/**
	 * nLabel 0 calls MobclickAgent.onEvent; any other label calls onEventValue with an empty
	 * attribute map and nValue.
	 */
	public static void DataAnalysis(String sEvent, int nLabel, int nValue)
	{
		if (nLabel == 0)
		{
			MobclickAgent.onEvent(ApplicationStone.getInstance(), sEvent);
		}
		else
		{
			MobclickAgent.onEventValue(ApplicationStone.getInstance(), sEvent, new HashMap<String, String>(), nValue);
		}
	}

	// [Start] 读秒相关
	public void setTimmer(int nTime, final int nKey)
	{

		debugTool.i("setTimmer", "elapse:" + nTime + ",key:" + nKey);

		if (nTime == 0)
		{
			Timer timerTemp = null;

			timerTemp = mtimerMap.get(nKey);

			if (null != timerTemp)
			{
				mtimerMap.remove(nKey);
				timerTemp.cancel();
				timerTemp = null;
			}
		}
		else
		{
			Timer timer = new Timer(true);
			// put returns the Timer it replaced, so the old timer is cancelled without a second
			// lookup.
			Timer timerOld = mtimerMap.put(nKey, timer);
			if (null != timerOld)
			{
				timerOld.cancel();
			}
			timer.schedule(new TimerTask()
			{
				public void run()
				{
					try
					{
						Handler mHandler = new Handler(Looper.getMainLooper())
						{
							@Override
							public void handleMessage(Message msg)
							{
								ApplicationStone.getInstance().getJNIMethodCall().OnTimer(nKey);
							}
						};
						Message timerMessage = Message.obtain();
						mHandler.sendMessage(timerMessage);

					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			}, 0, nTime);
		}
	}

	/**
	 * Called on the main thread for every tick of setTimmer's timers, with the key the timer was
	 * started for.
	 */
	public static native void OnTimer(int nKey);

	// [End] 读秒相关

	// [JNI] User Functions
	public static native int setFontPath(String lsFontPath);

	public static native String getCurCommandName();

	public static native boolean hasCommandExecutingNow();

	public static native void OnGesturePanBegin(int x, int y);

	public static native void OnGesturePanChange(int x, int y);

	public static native void OnGesturePanEnd(int x, int y);

	public static native void OnGesturePinchBegin(int firstX, int firstY, int secondX, int secondY);

	public static native void OnGesturePinchChange(int firstX, int firstY, int secondX, int secondY);

	public static native void OnGesturePinchEnd();

	public static native void OnGesturePressBegin(int x, int y);

	public static native void OnGesturePressChange(int x, int y);

	public static native void OnGesturePressEnd(int x, int y);

	public static native void OnGestureTap(int x, int y);

	public static native void OnGestureDoubleTap(int x, int y);

	public native boolean OnTouch2Message(int nEventType, int x, int y, int mTimePoint, int nTouch);

	public native boolean OnTouchMessage(int lnMsg, int wParam, int lParam, int fwKeys);

	public native boolean OnTouchZoomMessage(int lnMsg, int wParam, float fDistance);

	/**
	 * The constructor calls this first, before InitS1_c.
	 */
	public native void InitAndoidApplication();

	/**
	 * The constructor compares the result with the ordinal of OCS_RESTULT.OCS_OK and ends the
	 * process on any other value.
	 */
	public native int InitS1_c();

	/**
	 * Called through the application instance when the text dialog's OK is pressed with empty
	 * input.
	 */
	public native boolean OnCancelKeyWord();

	public static native boolean onPanelInputDouble(int nInPutFlags, double[] pArray, int nArrayCnt);

	/**
	 * Gets the trimmed dialog text on OK, and null on Cancel or dismissal of the text dialog.
	 */
	public static native void onPanelInputString(String lpszInput);

	public native boolean onPanelInput(int nInputFlags, String lpszInput);

	public native boolean onText(String pText);

	public native boolean onSetColor(int pColorIndex);

	/**
	 * showLaOperUi passes the toggled open state and the unchanged lock, frozen and color values,
	 * with flags as 1 or 0.
	 */
	public native boolean onLayer(String layerNameStr, int openState, int lockState, int frozenState, int color);

	public native void OnCancelSelect();

	public native int IsDrawImmediately();

	public native boolean OnClickCommand(int lID);

	public native boolean OnClickCommandKeyWord(int nIndex);

	public native boolean OnExecuteCommand(String lpszCommand);

	/**
	 * dealWithLayout passes the ID read back from the tapped row's cmdKey.
	 */
	public native int OnLayout(int nLayoutID);

	public native int isAppExist();

	public native void OnClearSelection();

	public native int LoadOcfFile(int mHandle, String pFilePath, int pStates, int nOldVersionHandle);

	public native void LoopCanEnd();

	public native int CloseDocumented(int i);

	public native int JavaSaveDocument(String path, int nVer);

	public native int JavaTest(int nArg0, int nArg1, int nArg2);

	public native int WillLoadDocument(Object sender, Object filename, Object cADXrefs, Object cADLayouts, Object options);

	public native void SetFileName(String strFileName);

	public native void SetEditable(boolean bEdit);

	public native void UpdateViewStyleData();

	public native void ZoomExtend();

	/**
	 * dealWithLayout calls this right after switching to the layout named "Model".
	 */
	public native void FullView();

	public native void FireViewSizeChanged(int nWitdh, int lnHeight, int flags);

	public native long GetBackColor();

	public native void SetBgColor(int lnBgColor);

	public native void SetScreenDensity(float mDensity);

	public native void SetMagPos(int magPos);

	public native void SetMagSize(int magSize);

	public native boolean Draw2Device(Object mCanvas);

	// 读出文件缩略图
	public native String PreReadThumbnailPic(String pFileName);

	public native void SetSsCount(int nSSCount);

	// 进度条显示需要使用的方法
	public native String getProgressStatus(int mHandle);

	// 取消进度
	public native void OnMeterCancel(int mHandle);

	/**
	 * Fills the help map on first use, detected by neither "Help" nor "Line" being present, from
	 * string resources. Unknown IDs get the "Help" entry. Some IDs, such as "Scale" and
	 * "ClearSelction", are mapped to the general help string on purpose. Example: "Trim" gives
	 * CAD_Help_Trim and "Zoom" gives CAD_Help_Help. A null map is recreated first.
	 */
	public String getHelpURL(String strHelpID){

		if(mapHelpUrl == null){
			mapHelpUrl = new HashMap<String, String>();
		}

		if(!mapHelpUrl.containsKey("Help")
				&& !mapHelpUrl.containsKey("Line")){
			mapHelpUrl.put("Help", ApplicationStone.getInstance().getString(R.string.CAD_Help_Help));
			mapHelpUrl.put("Line", ApplicationStone.getInstance().getString(R.string.CAD_Help_Line));
			mapHelpUrl.put("Polyline", ApplicationStone.getInstance().getString(R.string.CAD_Help_Polyline));
			mapHelpUrl.put("Rectangle", ApplicationStone.getInstance().getString(R.string.CAD_Help_Rectangle));
			mapHelpUrl.put("Revcloud", ApplicationStone.getInstance().getString(R.string.CAD_Help_Revcloud));
			mapHelpUrl.put("Text", ApplicationStone.getInstance().getString(R.string.CAD_Help_Text));
			mapHelpUrl.put("Arc", ApplicationStone.getInstance().getString(R.string.CAD_Help_Arc));
			mapHelpUrl.put("Circle", ApplicationStone.getInstance().getString(R.string.CAD_Help_Circle));
			mapHelpUrl.put("Notation", ApplicationStone.getInstance().getString(R.string.CAD_Help_Notation));
			mapHelpUrl.put("Sketch", ApplicationStone.getInstance().getString(R.string.CAD_Help_Sketch));
			mapHelpUrl.put("Smart Pen", ApplicationStone.getInstance().getString(R.string.CAD_Help_SmartPen));

			mapHelpUrl.put("Copy", ApplicationStone.getInstance().getString(R.string.CAD_Help_Copy));
			mapHelpUrl.put("Move", ApplicationStone.getInstance().getString(R.string.CAD_Help_Move));
			mapHelpUrl.put("Rotate", ApplicationStone.getInstance().getString(R.string.CAD_Help_Rotate));
			mapHelpUrl.put("Mirror", ApplicationStone.getInstance().getString(R.string.CAD_Help_Mirror));
			mapHelpUrl.put("Color", ApplicationStone.getInstance().getString(R.string.CAD_Help_Color));
			mapHelpUrl.put("Edit Color", ApplicationStone.getInstance().getString(R.string.CAD_Help_EditColor));
			mapHelpUrl.put("Layout", ApplicationStone.getInstance().getString(R.string.CAD_Help_Layout)); 
			mapHelpUrl.put("Layer", ApplicationStone.getInstance().getString(R.string.CAD_Help_Layer));
			mapHelpUrl.put("Visual Style", ApplicationStone.getInstance().getString(R.string.CAD_Help_VisualStyle));
			mapHelpUrl.put("Export", ApplicationStone.getInstance().getString(R.string.CAD_Help_Export));
			
			mapHelpUrl.put("Area", ApplicationStone.getInstance().getString(R.string.CAD_Help_MEASURE_Area));
			mapHelpUrl.put("Distance", ApplicationStone.getInstance().getString(R.string.CAD_Help_MEASURE_Distance));
			mapHelpUrl.put("ID", ApplicationStone.getInstance().getString(R.string.CAD_Help_MEASURE_ID));
			mapHelpUrl.put("Arc length", ApplicationStone.getInstance().getString(R.string.CAD_Help_MEASURE_ARC));
			mapHelpUrl.put("List", ApplicationStone.getInstance().getString(R.string.CAD_Help_MEASURE_ENTITY));
			
			mapHelpUrl.put("Scale", ApplicationStone.getInstance().getString(R.string.CAD_Help_Help));
			mapHelpUrl.put("Delete", ApplicationStone.getInstance().getString(R.string.CAD_Help_Delete));
			mapHelpUrl.put("Edit Text", ApplicationStone.getInstance().getString(R.string.CAD_Help_EditText));
			mapHelpUrl.put("ClearSelction", ApplicationStone.getInstance().getString(R.string.CAD_Help_Help));
			mapHelpUrl.put("Trim", ApplicationStone.getInstance().getString(R.string.CAD_Help_Trim));
			mapHelpUrl.put("Extend", ApplicationStone.getInstance().getString(R.string.CAD_Help_Extend));
			mapHelpUrl.put("Offset", ApplicationStone.getInstance().getString(R.string.CAD_Help_Offset));
			mapHelpUrl.put("Fillet", ApplicationStone.getInstance().getString(R.string.CAD_Help_Fillet));
			mapHelpUrl.put("Chamfer", ApplicationStone.getInstance().getString(R.string.CAD_Help_Chamfer));
			
			mapHelpUrl.put("Label Coordinate", ApplicationStone.getInstance().getString(R.string.CAD_Help_Coord));
			mapHelpUrl.put("Count Block", ApplicationStone.getInstance().getString(R.string.CAD_Help_Block));
			mapHelpUrl.put("Angle", ApplicationStone.getInstance().getString(R.string.CAD_Help_Angle));
			
		}
		
		if(mapHelpUrl.containsKey(strHelpID)){
			return mapHelpUrl.get(strHelpID);
		}
		else{
			return mapHelpUrl.get("Help");
		}		
	}
	
	/**
	 * Looks up the help URL and hands it to the activity on the calling thread.
	 */
	private void showHelpView(String strHelpID, int cmdID) 
	{
		CADFilesActivity.instance.showHelpHtmlBySO(getHelpURL(strHelpID));
	}
	

	public void NotifyShowHelpWindow(String id, int nType)
	{
		showHelpView(id, nType);
	}

	/**
	 * Sends the prompt text as obj under EDIT_VIP_ERROR_SHOW to the activity's handler.
	 */
	public void NotifyOutputPrompt(String strPrompt)
	{
		Message message = new Message();
		message.obj = strPrompt;
		message.what = JNIHandleCode.EDIT_VIP_ERROR_SHOW;
		CADFilesActivity.instance.handlerMain.sendMessage(message);
	}

	/**
	 * The text goes in obj and the type in arg1, under EDIT_VIP_CALLBACK.
	 */
	public void NotifyEditCmdSelectPrompt(String strData, int nType)
	{
		Message message = new Message();
		message.obj = strData;
		message.arg1 = nType;
		message.what = JNIHandleCode.EDIT_VIP_CALLBACK;
		CADFilesActivity.instance.handlerMain.sendMessage(message);
	}

	/**
	 * The distance is boxed into a Double for obj.
	 */
	public void NotifyEditCmdDistChange(double dOffsetDist)
	{
		Message message = new Message();
		message.obj = dOffsetDist;
		message.what = JNIHandleCode.EDIT_VIP_OFFSET_DISTANCE;
		CADFilesActivity.instance.handlerMain.sendMessage(message);
	}

	public static native void SetEditCmdMode(int nMode);

	public static native void SetEditCmdSelect();

	public static native void SetOffsetCmdDist(double dDist);

	public static native void SetOffsetCmdOptions(int nOption1, int nOption2);

	public static native void SetFilletCmdParam(double dRadius);

	public static native void SetFilletOptions(int nOption1, int nOption2, int nOption3);

	public static native void SetChamferCmdParam(int nMode, double dValue1, double dValue2);

	public static native void SetChamferOptions(int nOption1, int nOption2, int nOption3);

	public void NotifyFindResults()
	{
		showFindResultsViewUI();
	}

	public void NotifyChangeFindIndex(int index)
	{
		showFindIndex(index);
	}

	public static native void OnFind(String strFind, int nArg1, int nArg2, int nArg3);

	public static native void OnReplace(String strReplace, int nArg1);

	public static native void SetFindIndex(int nIndex);

	/**
	 * Packs the result into a CADMeasureRecord and sends it as a Serializable under the Bundle key
	 * "MeasureRecord", with what set to MEASURE_RECORD.
	 */
	public void NotifyMeasureResult(String strCommandType, String strResult, String strResultAll, double dScale, String strLayoutName)
	{
		Message msgMeasure = new Message();
		Bundle bundle = new Bundle();
		CADMeasureRecord mRecord = new CADMeasureRecord();
		mRecord.setName(strCommandType);
		mRecord.setResultSimple(strResult);
		mRecord.setResultDetail(strResultAll);
		mRecord.setScale(dScale);
		mRecord.setLayout(strLayoutName);
		bundle.putSerializable("MeasureRecord", mRecord);
		msgMeasure.setData(bundle);
		msgMeasure.what = JNIHandleCode.MEASURE_RECORD;
		CADFilesActivity.instance.handlerMain.sendMessage(msgMeasure);
	}

	/**
	 * Static, yet it still needs CADFilesActivity.instance to be set, because the message goes
	 * through its handlerMain.
	 */
	public static void RecordCannotLoadXref(String sError, int nType)
	{
		Message msgError = new Message();
		msgError.obj = sError;
		msgError.arg1 = nType;
		msgError.what = JNIHandleCode.LOAD_XREF_ERROR;
		CADFilesActivity.instance.handlerMain.sendMessage(msgError);
	}

	/**
	 * Sends a null title, so showTextEdit picks the title from whether the text is empty.
	 */
	public void NotifyReceiveText(String editText)
	{

		Handler handler = new Handler(Looper.getMainLooper())
		{
			public void handleMessage(Message msg)
			{
				showEditView(msg);
			}
		};
		Message msg = new Message();
		Bundle bundle = new Bundle();
		bundle.putString("1", editText);
		bundle.putString("2", null);
		msg.setData(bundle);
		handler.sendMessage(msg);
	}

	public void NotifyReceiveMText(String editText, String titleText){
		Handler handler = new Handler(Looper.getMainLooper())
		{
			public void handleMessage(Message msg)
			{
				showEditView(msg);
			}
		};
		Message msg = new Message();
		Bundle bundle = new Bundle();
		bundle.putString("1", editText);
		bundle.putString("2", titleText);
		msg.setData(bundle);
		handler.sendMessage(msg);
	}

	public void NotifyShowEditBar()
	{

	}

	/**
	 * arg1 carries the edit type and arg2 the show flag as 1 or 0. When showing, the toolbar is
	 * hidden, the table edit item is shown unless intCurrentOpenModeValue is 0, and the text-edit
	 * mode becomes 0 for editNone, 1 for editText or editMText, and 2 for editOnlyErase. Other
	 * types leave the mode as it was. When hiding, only the table edit item is hidden.
	 */
	public void NotifyShowEditBar(boolean nIsShow, int flags_engin)
	{
		Handler handler = new Handler(Looper.getMainLooper())
		{
			public void handleMessage(Message msg)
			{
				int nType = msg.arg1;
				boolean isShow = msg.arg2 == 0 ? false : true;
				if (isShow)
				{
					CADFilesActivity.instance.hideToolbar();
					if (CADFilesActivity.instance.intCurrentOpenModeValue != 0)
					{
						CADFilesActivity.instance.showcmdTableEditItem(isShow);
					}

					if (msg.arg1 == McEditType.editNone.toInt())
					{ // 没有编辑实体
						CADFilesActivity.instance.setTextEditShow(0);
					} 
					else if (nType == McEditType.editText.toInt() || nType == McEditType.editMText.toInt())
					{ // 编辑Text或者编辑MText
						CADFilesActivity.instance.setTextEditShow(1);
					} 
					else if (msg.arg1 == McEditType.editOnlyErase.toInt())
					{
						CADFilesActivity.instance.setTextEditShow(2);
					}
				} 
				else
				{
					CADFilesActivity.instance.showcmdTableEditItem(isShow);
				}
			}
		};
		Message msg = new Message();
		msg.arg1 = flags_engin;
		msg.arg2 = nIsShow ? 1 : 0;

		handler.sendMessage(msg);
	}

	public void NotifyMenuChange()
	{

	}

	/**
	 * 要显示的菜单列表
	 */
	public void NotifySingleChoose(String[] strMenuName, int nMenuCount, String strMenuTitle){

	}

	public void NotifyReplaceAllSucces(int nReplaceCount, int a, int b, int c)
	{

	}

	public void NotifyReplaceSucces(int index)
	{

	}

	public void OPM_NotifyPropertyChanged()
	{

	}

	public void OPM_updatePropertyXML(String strPropertyXML, int iCount)
	{

	}

	/***************************************************************************************************************************/
	/** 以下是与DIMCOORD命令相关的方法 * */
	/** 1.setDimCoordUCSListCnt 设置List列表长度 * */
	/** 2.setDimCoordUCSListValue 设置List列表值 * */
	/** 3.NotifyDimCoordCurUCSIndex 当前使用UCSid * */
	/** 4.NotifyDimCoordUCSList 选择的UCS，列表 * */

	public void setDimCoordUCSListCnt(int inDimCoordCoordCnt)
	{
		intCoordCounts = inDimCoordCoordCnt;
		mListDimCoordCoords.clear();
	}

	/**
	 * List.add(index, value) inserts rather than replaces, and throws IndexOutOfBoundsException
	 * when the index is greater than the current size. IDs must therefore arrive as 0, 1, 2 and so
	 * on. Example: ID 1 on an empty list throws; ID 0 when the list already holds one entry
	 * inserts in front of it.
	 */
	public void setDimCoordUCSListValue(String sCmdValue, int nCmdID)
	{
		mListDimCoordCoords.add(nCmdID, sCmdValue);
	}

	public void NotifyDimCoordCurUCSIndex(int nCurIndex)
	{
		Message msgError = new Message();
		msgError.arg1 = nCurIndex;
		msgError.what = JNIHandleCode.DIM_COORD_COORD_CURRENT;
		CADFilesActivity.instance.handlerMain.sendMessage(msgError);
	}

	/**
	 * Sends the list object itself, not a copy, so a later setDimCoordUCSListCnt empties the same
	 * list the receiver holds.
	 */
	public void NotifyDimCoordUCSList()
	{
		Message msgError = new Message();
		msgError.obj = mListDimCoordCoords;
		msgError.what = JNIHandleCode.DIM_COORD_COORD_LIST;
		CADFilesActivity.instance.handlerMain.sendMessage(msgError);
	}

	/**
	 * The angle is boxed into a Double for obj.
	 */
	public void NotifyDimCoordNorthAngle(double dAngle)
	{
		Message msgError = new Message();
		msgError.obj = dAngle;
		msgError.what = JNIHandleCode.DIM_COORD_ANGLE;
		CADFilesActivity.instance.handlerMain.sendMessage(msgError);
	}

	public void NotifyDimCoordValue(double dValueX, double dValueY)
	{
		Message msgError = new Message();
		msgError.obj = dValueX + "@" + dValueY;
		msgError.what = JNIHandleCode.DIM_COORD_POINT;
		CADFilesActivity.instance.handlerMain.sendMessage(msgError);
	}

	public static native void SetDimCoordCmdCoordinateSystem(int nCoordinateSystem);

	public static native void SetDimCoordCmdNorthAngle(double dAngle);

	public static native void OnDimCoordCmdNorthDirection();

	/***************************************************************************************************************************/

	/***************************************************************************************************************************/
	/** 使用countblock命令关联需要增加的一些方法* */

	public static native void SetCountBlockCmdCountByLayer(boolean bCount);

	public static native void SetCountBlockCmdIgnoreScale(boolean bIgnoreScale, double dError);

	public static native void SetCountBlockCmdIgnoreSamePosition(boolean bIgnoreSamePos);

	public static native void SetCountBlockCmdCountByBoundray(int nCountByBoundary);

	public static native void CountBlockCmdSelectBlock();

	/**
	 * Block-count results go to the activity's handler as obj for the name, obj for the layer and
	 * arg1 for the count.
	 */
	public void NotifyCountBlockName(String sBlockName)
	{
		Message msgError = new Message();
		msgError.obj = sBlockName;
		msgError.what = JNIHandleCode.BLOCK_COUNT_NAME;
		CADFilesActivity.instance.handlerMain.sendMessage(msgError);
	}

	public void NotifyCountBlockLayer(String sLayerName)
	{
		Message msgError = new Message();
		msgError.obj = sLayerName;
		msgError.what = JNIHandleCode.BLOCK_COUNT_LAYER;
		CADFilesActivity.instance.handlerMain.sendMessage(msgError);
	}

	public void NotifyCountBlockCount(int nCount)
	{
		Message msgError = new Message();
		msgError.arg1 = nCount;
		msgError.what = JNIHandleCode.BLOCK_COUNT_RESULT;
		CADFilesActivity.instance.handlerMain.sendMessage(msgError);
	}

	/**
	 * The layer name travels as obj under LAYER_CLOSE_CURRENT.
	 */
	public void NotifyOffCurrentLayer(String strLayerName)
	{
		Message msgError = new Message();
		msgError.obj = strLayerName;
		msgError.what = JNIHandleCode.LAYER_CLOSE_CURRENT;
		CADFilesActivity.instance.handlerMain.sendMessage(msgError);
	}

	/***************************************************************************************************************************/

	/***************************************************************************************************************************/
	/** MEASURECOORD命令的相关的方法* */
	/** setMeasureCoordUCSListCnt 设置注释列表的长度* */
	/** setMeasureCoordUCSListValue 设置列表的具体值* */
	/** SetMeasureCoordCmdCoordinateSystem 设置当前命令使用的UCS Index* */
	/** NotifyMeasureCoordCurUCSIndex 当前使用的UCS序号* */
	/** NotifyMeasureCoordUCSList 当前的UCS列表* */

	// 1.初始化长度

	public void setMeasureCoordUCSListCnt(int nListCount)
	{
		intMeasureCoordCounts = nListCount;
		mListMeasureCoordCoords.clear();
	}

	// 2.初始化具体值
	public void setMeasureCoordUCSListValue(String sValue, int nPosIndex)
	{
		mListMeasureCoordCoords.add(nPosIndex, sValue);
	}

	// 3.设置使用的UCS Index
	public static native void SetMeasureCoordCmdCoordinateSystem(int nCoordinateSystem);

	// 4.当前选择的坐标体系
	public void NotifyMeasureCoordCurUCSIndex(int nIndex)
	{
		// The current UCS index travels in arg1.
		Message msgError = new Message();
		msgError.arg1 = nIndex;
		msgError.what = JNIHandleCode.MEASURE_COORD_COORD_CURRENT;
		CADFilesActivity.instance.handlerMain.sendMessage(msgError);
	}

	// 5.返回当前UCS坐标列表
	public void NotifyMeasureCoordUCSList()
	{
		// Sends the live list, so a later setMeasureCoordUCSListCnt clears what the receiver
		// holds.
		Message msgError = new Message();
		msgError.obj = mListMeasureCoordCoords;
		msgError.what = JNIHandleCode.MEASURE_COORD_COORD_LIST;
		CADFilesActivity.instance.handlerMain.sendMessage(msgError);
	}

	/***************************************************************************************************************************/

	public static native void SetSimulatedMousePosMode(int nMode);

	public static native void OnSaveState();

	public native String getCompiledTime();

	public native void exeLisp(String lispCode);

	public static native double GetSysVarDouble(String varName);

	public static native int GetSysVarInt(String varName);

	public static native void SetSysVarDouble(String varName, double value);

	public static native void SetSysVarInt(String varName, int value);

	public static native String getLocalStringFromChineseKey(String strKey);

	public static native String getLocalStringFromEnglish(String strEnglish, String strDefault);

	public static native String AngleToString(double dAngle);

	public static native String McdbAngleToString(double dAngle, int nUnit, int nPrecision);

	public static native String McdbAngleToStringEx(double dAngle, int nUnit, int nPrecision, int nFlags);

	public static native String McdbDoubleToString(double dValue, int nUnit, int nPrecision);

	public static native double ArchToDouble(double dInteger, double dNumerator, double dDenominator, int nUnit);

	public static native ArchData DoubleToArch(double dValue);

	public static native double EngineerToDouble(double dFeet, double dInches);

	public static native EngineerData DoubleToEngineer(double dValue);

	// 以下是进度条显示需要使用的相关类
	class Envelope
	{
		/**
		 * Any element missing from the XML leaves its field at the default, 0 or null; an envelope
		 * with no status therefore makes showProgress hide the progress.
		 */
		private int metermin;
		private int metermax;
		private int metercurrent;
		private String prompt;
		private String status;

		public String getStatus()
		{
			return status;
		}

		public void setStatus(String status)
		{
			this.status = status;
		}

		public int getMetermin()
		{
			return metermin;
		}

		public void setMetermin(int metermin)
		{
			this.metermin = metermin;
		}

		public int getMetermax()
		{
			return metermax;
		}

		public void setMetermax(int metermax)
		{
			this.metermax = metermax;
		}

		public int getMetercurrent()
		{
			return metercurrent;
		}

		public void setMetercurrent(int metercurrent)
		{
			this.metercurrent = metercurrent;
		}

		public String getPrompt()
		{
			return prompt;
		}

		public void setPrompt(String prompt)
		{
			this.prompt = prompt;
		}
	}

}
