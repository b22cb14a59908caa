/*
 * Shows one saved result chosen by two intent extras, a file path under "play_path" and a source
 * tag under "from_where". The tag sets the title and the loading path: a stitched image is decoded
 * directly into the view, video thumbnails and image effects load through Glide as still images
 * with a logo on error, and any other tag loads through a Glide target that plays animated GIFs. A
 * banner ad is added when the network is available and follows the activity's pause, resume and
 * destroy.
 */
package jn.app.musiceditor.musicmeter.Activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.google.android.gms.ads.AdView;

import jn.app.musiceditor.musicmeter.Application.AppApplication;
import jn.app.musiceditor.musicmeter.R;
import jn.app.musiceditor.musicmeter.Widget.MyTextView;

public class PlayGIFActivity extends AppCompatActivity {
    ImageView backArrow;
    String filePath, fromWhere;
    MyTextView titleView;
    ImageView gifView;
    Bundle extras;
    AdView adView;
    RelativeLayout adContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppApplication.Showfullscreenadd();
        setContentView(R.layout.activity_play_gif);

        // Both values stay null if the intent has no extras.
        extras = getIntent().getExtras();
        if (extras != null) {
            filePath = extras.getString("play_path");
            fromWhere = extras.getString("from_where");
        }

        Initialize();
        Onclick();
    }

    private void Initialize() {
        titleView = (MyTextView) findViewById(R.id.title);
        gifView = (ImageView) findViewById(R.id.gifview);
        backArrow = (ImageView) findViewById(R.id.back_arrow);

        // The tag must be present, since calling equals on a null tag throws here.
        if (fromWhere.equals("image_stitch")) {
            titleView.setText(getResources().getString(R.string.image_stitch));
            // Decoded on the main thread at full size, without sampling.
            Bitmap theBitmap = BitmapFactory.decodeFile(filePath);
            gifView.setImageBitmap(theBitmap);

        } else if (fromWhere.equals("video_thumbnail")) {
            titleView.setText(getResources().getString(R.string.video_thumb));
            // dontAnimate shows the file as a still image, and the error drawable replaces it if
            // loading fails.
            Glide.with(PlayGIFActivity.this)
                    .load(filePath)
                    .dontAnimate()
                    .error(R.drawable.ic_small_logo)
                    .into(gifView);
        } else if (fromWhere.equals("image_effect")) {
            titleView.setText(getResources().getString(R.string.image_effect));
            Glide.with(PlayGIFActivity.this)
                    .load(filePath)
                    .dontAnimate()
                    .error(R.drawable.ic_small_logo)
                    .into(gifView);
        } else {
            titleView.setText(getResources().getString(R.string.gif));
            // Loading into a GlideDrawableImageViewTarget lets an animated GIF play in the view.
            Glide.with(PlayGIFActivity.this)
                    .load(filePath)
                    .into(new GlideDrawableImageViewTarget(gifView));
        }
        LoadAdd();
    }

    /**
     * Adds a banner only when the network is up and a view is returned, and only then reveals its
     * container.
     */
    private void LoadAdd() {
        adContainer = (RelativeLayout) findViewById(R.id.addlayout);
        if (AppApplication.isNetworkAvailable(this)) {
            adView = AppApplication.GetSmartBannerView(PlayGIFActivity.this);
            if (adView != null) {
                findViewById(R.id.add_linear).setVisibility(View.VISIBLE);
                adContainer.addView(adView);
            }
        }
    }

    private void Onclick() {
        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // The banner is destroyed with the activity, and is paused and resumed below in step with
        // it.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        if (adView != null) {
            adView.resume();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }
}
