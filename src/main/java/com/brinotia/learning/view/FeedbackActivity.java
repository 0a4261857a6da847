/*
 * Lets the user send a feedback text tied to this app installation and lists every feedback that
 * installation has sent. onCreate binds the adapter to the shared data list and then loads it.
 * sendFeedback saves a Feedback with the device model and screen size, and reloads the list on
 * success. The isSending flag stops a second save from starting while one is pending.
 * loadFeedbacks queries by installation id, oldest first, and replaces the list contents in place.
 */
package com.brinotia.learning.view;

import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.bmob.v3.BmobInstallation;
import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.SaveListener;

import com.brinotia.learning.R;
import com.brinotia.learning.adapter.FeedbackItemAdapter;
import com.brinotia.learning.view.base.BaseActivity;
import com.brinotia.learning.bmob.Feedback;

import java.util.ArrayList;
import java.util.List;

public class FeedbackActivity extends BaseActivity {

    /**
     * Shared with the adapter. It is changed only in place with clear and addAll, so the adapter
     * keeps seeing the same list.
     */
    private List<Feedback> data;

    private FeedbackItemAdapter adapter;

    private ListView listFeedback;

    /**
     * Set on entry to sendFeedback. It is cleared on empty input and in both save callbacks, so
     * only one save runs at a time.
     */
    private boolean isSending = false;

    public FeedbackActivity() {
        isSending = false;
        // Created here rather than in onCreate so that the adapter built in onCreate always gets a
        // non-null list.
        data = new ArrayList<Feedback>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set Header
        TextView titleHeader = (TextView) findViewById(R.id.titleTextView);
        titleHeader.setText(getTitleText());
        // The adapter must exist before loadFeedbacks runs, because the query callback calls
        // notifyDataSetChanged on it.
        adapter = new FeedbackItemAdapter(this, data);
        listFeedback = (ListView) findViewById(R.id.list_feedback);
        listFeedback.setAdapter(adapter);
        loadFeedbacks();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    public String getTitleText() {
        return getString(R.string.setting_feedback);
    }

    public void sendFeedback(View view) {
        // A tap while a save is pending does nothing, and gives no message.
        if(!isSending) {
            isSending = true;
            // Set Feedback
            final EditText etDescription = (EditText) findViewById(R.id.et_feedback_description);
            final String strDescription = etDescription.getText().toString();

            // Blank input is rejected after trimming. For example, "   " trims to "", so the error
            // toast shows and nothing is saved.
            if (strDescription == null || "".equals(strDescription.trim())) {
                Toast.makeText(FeedbackActivity.this, R.string.error_feedback_required, 3000).show();
                isSending = false;
            } else {
                Feedback feedback = new Feedback();
                feedback.setDescription(strDescription);
                // This installation id is the key that loadFeedbacks filters on, so it decides
                // which list this feedback appears in.
                feedback.setInstallationId(BmobInstallation.getInstallationId(FeedbackActivity.this));
                feedback.setDeviceName(Build.MODEL);
                DisplayMetrics mDisplayMetrics = new DisplayMetrics();
                // Reads the default display size in pixels, which is stored with the feedback.
                getWindow().getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
                feedback.setWidth(mDisplayMetrics.widthPixels);
                feedback.setHeight(mDisplayMetrics.heightPixels);
                feedback.save(FeedbackActivity.this, new SaveListener() {
                    @Override
                    public void onSuccess() {
                        // upload success
                        loadFeedbacks();
                        // The text is cleared only on success. After a failure the user keeps the
                        // text and can tap again.
                        etDescription.setText("");
                        isSending = false;
                    }

                    @Override
                    public void onFailure(int i, String s) {
                        // upload error
                        Toast.makeText(FeedbackActivity.this, R.string.response_failed_feedback, 3000).show();
                        isSending = false;
                    }
                });
            }
        }
    }

    public void loadFeedbacks() {
        BmobQuery<Feedback> query = new BmobQuery<Feedback>();
        // Only this installation's feedback is loaded. Ascending createdAt puts the newest entry
        // last.
        query.addWhereEqualTo("installationId", BmobInstallation.getInstallationId(FeedbackActivity.this));
        query.order("createdAt");
        query.findObjects(FeedbackActivity.this, new FindListener<Feedback>() {
            @Override
            public void onSuccess(List<Feedback> list) {
                // Replaces rather than appends, so reloading after each send never duplicates
                // entries.
                data.clear();
                data.addAll(list);
                adapter.notifyDataSetChanged();
                listFeedback.setSelection(listFeedback.getBottom());
            }

            // A failed load leaves the current list as it is.
            @Override
            public void onError(int i, String s) {

            }
        });
    }
}
