/*
 * Shows a timed progress screen: an AsyncTask counts from 1 to 100 percent, one step every 250 ms
 * (about 25 seconds in all), updating a circular seek bar and a percentage text, then swaps the
 * progress layout for a completion layout and sets finished. Until finished, the back button and
 * back arrow open a confirmation dialog whose yes button cancels the task; the task's onCancelled
 * then closes the activity. Once finished, back returns RESULT_OK. A banner ad follows the
 * activity's pause, resume and destroy calls.
 */
package jn.app.musiceditor.musicmeter.Activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdView;

import jn.app.musiceditor.musicmeter.Application.AppApplication;
import jn.app.musiceditor.musicmeter.R;
import jn.app.musiceditor.musicmeter.Widget.CircularSeekBar;
import jn.app.musiceditor.musicmeter.Widget.MyTextView;

public class RefreshActivity extends AppCompatActivity {
    ImageView backArrow;
    MyTask task;
    CircularSeekBar seekBar;
    /**
     * Shared between callBroadCast, which resets it to 1, and the background loop, which reads and
     * increments it.
     */
    int progress;
    MyTextView progressText;
    LinearLayout progressLayout, completeLayout;
    MyTextView okText;
    /**
     * Set from the task's result in onPostExecute and read by onBackPressed to choose between
     * closing and asking.
     */
    Boolean finished=false;
    RelativeLayout adLayout;
    AdView bannerAdView;

    private void LoadAdd() {
        adLayout = (RelativeLayout) findViewById(R.id.addlayout);
        if (AppApplication.isNetworkAvailable(RefreshActivity.this)) {
            bannerAdView = AppApplication.GetSmartBannerView(RefreshActivity.this);
            if (bannerAdView != null) {
                findViewById(R.id.add_linear).setVisibility(View.VISIBLE);
                adLayout.addView(bannerAdView);
            }
        }
    }
    private void initialize() {
        backArrow = (ImageView) findViewById(R.id.back_arrow);
        seekBar = (CircularSeekBar) findViewById(R.id.seekbar);
        progressText = (MyTextView) findViewById(R.id.progress_text);
        progressLayout = (LinearLayout) findViewById(R.id.progress_layout);
        completeLayout = (LinearLayout) findViewById(R.id.complete_layout);
        okText = (MyTextView) findViewById(R.id.ok_text);
        LoadAdd();
    }

    private void onClick() {
        okText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * The dialog cannot be dismissed by touching outside it. The no button and the cancel image
     * only close it, so counting goes on; yes cancels the task.
     */
    public void Show_Error_Dialog(String error){
        final Dialog dialog = new android.app.Dialog(RefreshActivity.this, R.style.NewDialog);
        dialog.setContentView(R.layout.permission_alert);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        TextView errorMessage = (MyTextView) dialog.findViewById(R.id.message_text);
        TextView yesBtn = (MyTextView) dialog.findViewById(R.id.ok_text);
        TextView noBtn = (MyTextView) dialog.findViewById(R.id.cancel_text);
        ImageView cancel = (ImageView) dialog.findViewById(R.id.cancel_image);

        yesBtn.setText(getResources().getString(R.string.yes));
        noBtn.setText(getResources().getString(R.string.no));
        noBtn.setVisibility(View.VISIBLE);

        errorMessage.setText(error);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        noBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        yesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The task is null only if callBroadCast has not run yet.
                if (task != null)
                    task.cancel(true);
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    /**
     * A max of 100 makes each progress value a percentage; the 100 passed to execute is the loop's
     * upper bound, so with progress starting at 1 exactly 100 updates are published.
     */
    public void callBroadCast() {
        seekBar.setMax(100);
        progress = 1;
        seekBar.setProgress(0);
        task = new MyTask();
        task.execute(100);
    }


    @Override
    public void onBackPressed() {
        // finished turns true only in onPostExecute, which AsyncTask runs only for a task that was
        // not cancelled.
        if(finished) {
            setResult(RESULT_OK, new Intent());
            finish();
        }else {
            Show_Error_Dialog(getResources().getString(R.string.scan_alert));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refresh);
        initialize();
        // initialize must run first because callBroadCast uses seekBar, and onClick needs okText
        // and backArrow.
        callBroadCast();
        onClick();

    }

    @Override
    protected void onDestroy() {
        // A cancelled AsyncTask gets onCancelled instead of onPostExecute, so the layout views of
        // a destroyed activity are not touched.
        if (task != null)
            task.cancel(true);
        if (bannerAdView != null) {
            bannerAdView.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        if (bannerAdView != null) {
            bannerAdView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (bannerAdView != null) {
            bannerAdView.resume();
        }
        super.onResume();
    }

    // Simulated scan progress: counts up to the given maximum, one step every 250 ms
    class MyTask extends AsyncTask<Integer, Integer, Boolean> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Boolean doInBackground(Integer... params) {
            // Once cancelled, the loop still counts progress up to the bound but skips the sleep
            // and the publish, so it ends quickly. An InterruptedException from cancel(true) is
            // only logged, and progress still moves on.
            while (progress <= params[0]) {
                if (!isCancelled()) {
                    try {
                        Thread.sleep(250);
                        publishProgress(progress);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                progress++;
            }
            // The result is always true; it only reaches onPostExecute when the task was not
            // cancelled.
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            progressLayout.setVisibility(View.GONE);
            completeLayout.setVisibility(View.VISIBLE);
            finished=result;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // A value of 42 shows as "42%" and puts the seek bar at 42 of 100.
            progressText.setText("" + values[0] + "%");
            seekBar.setProgress(values[0]);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // A task cancelled in onDestroy leaves the screen to the system.
            if (isCancelled() && !isDestroyed())
                finish();
        }
    }
}
