/*
 * Collects feedback in a dialog with no title bar and saves it with the backend library. Send
 * requires a non-blank description, then builds a Feedback record from both text fields, the
 * channel, installation id, device model, app version and screen size in pixels. The save runs
 * asynchronously: success closes the dialog and asks the owning activity to reload its feedback,
 * while failure shows the error through the activity and leaves the dialog open.
 */
package com.brinotia.learning.component;

import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.bmob.v3.BmobInstallation;
import cn.bmob.v3.listener.SaveListener;

import cn.quavotia.utils.QuavotiaUtils;

import com.brinotia.learning.R;
import com.brinotia.learning.bmob.Feedback;
import com.brinotia.learning.view.FeedbackActivity;

/**
 * 反馈对话框
 * 
 */
public class FeedbackDialog extends Dialog {
	/**
	 * Typed as FeedbackActivity because the save callbacks call its loadFeedbacks and toast.
	 */
	protected FeedbackActivity activity = null;

	public FeedbackDialog(FeedbackActivity context) {
		super(context);

		this.activity = context;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, just as in the share dialog.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.dialog_feedback);
		Button btnSend = (Button) findViewById(R.id.btn_send_feedback);
		btnSend.setOnClickListener(onSend);
		Button btnCancel = (Button) findViewById(R.id.btn_cancel_feedback);
		btnCancel.setOnClickListener(onCancel);
	}

	View.OnClickListener onSend = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			sendFeedback();
		}
	};
	View.OnClickListener onCancel = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			dismiss();
		}
	};

	private void sendFeedback() {
		EditText etDescription = (EditText) findViewById(R.id.et_feedback_description);
		String strDescription = etDescription.getText().toString();
		// Trims first, so whitespace-only text such as "   " is rejected like empty text.
		if (strDescription == null || "".equals(strDescription.trim())) {
			Toast.makeText(activity, R.string.error_feedback_required, Toast.LENGTH_LONG).show();
			return;
		}
		EditText etContact = (EditText) findViewById(R.id.et_feedback_contact);
		// Contact is optional and may be saved as an empty string.
		String strContact = etContact.getText().toString();

		Feedback feedback = new Feedback();
		feedback.setDescription(strDescription);
		feedback.setContact(strContact);

		feedback.setChannel(QuavotiaUtils.getChannel(activity));
		feedback.setInstallationId(BmobInstallation.getInstallationId(activity));

		feedback.setDeviceName(Build.MODEL);
		feedback.setVersion(QuavotiaUtils.getVersionName(activity));

		DisplayMetrics mDisplayMetrics = new DisplayMetrics();
		// Reads the metrics of the window's display in pixels.
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
		feedback.setWidth(mDisplayMetrics.widthPixels);
		feedback.setHeight(mDisplayMetrics.heightPixels);

		feedback.save(activity, new SaveListener() {
			@Override
			public void onSuccess() {
				// Dismissed only on success, so after a failure the typed text stays for another
				// try.
				dismiss();
				activity.loadFeedbacks();
			}

			@Override
			public void onFailure(final int error, final String msg) {
				activity.toast("error:" + msg);
			}
		});
	}
}
