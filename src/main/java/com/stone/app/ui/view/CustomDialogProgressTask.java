/*
 * Shows a non-cancelable progress dialog with a title, a message, percent text, a size readout and
 * a progress bar from dialog_progress_task. The views exist only after onCreate, so setTitle and
 * setMessage hold their text until then, while the progress setters do nothing before it.
 * setProgress turns a progress/max pair into text and a bar position, and moves the bar only while
 * the dialog is started. The cancel button only calls the registered OnClickButtonCancel; closing
 * the dialog is left to that callback.
 */
package com.stone.app.ui.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.kantu.jyss.R;
import com.stone.tools.FileUtils;

public class CustomDialogProgressTask extends AlertDialog {

	private ProgressBar progressBarValue;
	private TextView textViewTitle;
	private TextView textViewMessage;
	private Button buttonDialogCancel;
	private TextView textViewProgressPercent;
	private TextView textViewProgressNumber;
	private boolean mHasStarted;
	private OnClickButtonCancel mOnClickButtonCancel;
	private CharSequence mTitle;
	private CharSequence mMessage;

	public void setOnClickButtonCancel(OnClickButtonCancel mOnClickButtonCancel) {
		this.mOnClickButtonCancel = mOnClickButtonCancel;
	}

	public CustomDialogProgressTask(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_progress_task);
		progressBarValue = (ProgressBar) findViewById(R.id.progressBarValue);
		textViewTitle = (TextView) findViewById(R.id.textViewTitle);
		textViewMessage = (TextView) findViewById(R.id.textViewMessage);
		textViewProgressPercent = (TextView) findViewById(R.id.textViewProgressPercent);
		textViewProgressNumber = (TextView) findViewById(R.id.textViewProgressNumber);

		findViewById(R.id.buttonDialogCancel).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (mOnClickButtonCancel != null) {
					// Passes an empty uniqueCode.
					mOnClickButtonCancel.onClick(view, "");
				}
			}
		});

		// Applies text that setTitle or setMessage held before the views existed.
		if (mTitle != null) {
			setTitle(mTitle);
		}
		if (mMessage != null) {
			setMessage(mMessage);
		}
		// The back key and outside touches cannot close it.
		setCancelable(false);
		setCanceledOnTouchOutside(false);
	}

	public void setIndeterminate(boolean indeterminate) {
		if (progressBarValue != null) {
			progressBarValue.setIndeterminate(indeterminate);
		}

	}

	@Override
	public void setTitle(CharSequence title) {
		if (textViewTitle != null) {
			textViewTitle.setText(title);
		} else {
			// Before onCreate the text is kept here and applied there.
			mTitle = title;
		}
	}

	@Override
	public void setMessage(CharSequence message) {
		if (textViewMessage != null) {
			textViewMessage.setText(message);
		} else {
			mMessage = message;
		}
	}

	protected void onStart() {
		super.onStart();
		// setProgress moves the bar only while this flag is true.
		mHasStarted = true;
	}

	protected void onStop() {
		super.onStop();
		mHasStarted = false;
	}

	public void setProgress(long max, long progress) {
		if (max > 0) {

			// Integer percent, e.g. progress 512 of max 2048 gives 25; the text shows this raw
			// value, while the bar gets it clamped to 0..100.
			int percent = (int) (progress * 100 / max);
			setProgressPercent(percent + "%");

			setProgressNumber(String.format("%s/%s",
					FileUtils.formatFileSize(progress),
					FileUtils.formatFileSize(max)));
			if (mHasStarted
					&& progressBarValue != null) {
				if (percent < 0) {
					percent = 0;
				}
				if (percent > 100) {
					percent = 100;
				}
				if (progressBarValue != null) {
					progressBarValue.setProgress(percent);
				}
			}
		} else {
			// A max of zero or less resets both readouts and the bar, whether or not the dialog
			// has started.
			setProgressPercent("0%");
			setProgressNumber("0M/0M");
			if (progressBarValue != null) {
				progressBarValue.setProgress(0);
			}
		}

	}

	public void setProgressStyle(int style) {

	}

	public void setProgressPercent(String lastPercent) {
		if (textViewProgressPercent != null) {
			textViewProgressPercent.setText(lastPercent);
		}

	}

	public void setProgressNumber(String progressNumber) {
		if (textViewProgressNumber != null) {
			textViewProgressNumber.setText(progressNumber);
		}

	}

	public interface OnClickButtonCancel {
		public void onClick(View view, String uniqueCode);
	}
}
