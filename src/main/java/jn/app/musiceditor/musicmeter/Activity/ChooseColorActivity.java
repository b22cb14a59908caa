/*
 * Shows a palette of thirty resource colours and returns the one tapped to the screen that started
 * it. onCreate resolves the colour array first, because SetColorAdapter hands that array to
 * AdapterForColor. The adapter reports taps through SongItemClickInterface. OnSongItemClick
 * ignores the Song argument, uses the position to look up the colour, and sends it back with
 * RESULT_OK. A banner ad and the shared options menu work as on the other screens, and the
 * banner's lifecycle calls are guarded for null.
 */
package jn.app.musiceditor.musicmeter.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;

import jn.app.musiceditor.musicmeter.Adapter.AdapterForColor;
import jn.app.musiceditor.musicmeter.Application.AppApplication;
import jn.app.musiceditor.musicmeter.Interface.SongItemClickInterface;
import jn.app.musiceditor.musicmeter.Model.Song;
import jn.app.musiceditor.musicmeter.Model.Video;
import jn.app.musiceditor.musicmeter.R;

public class ChooseColorActivity extends AppCompatActivity implements SongItemClickInterface {
    AdapterForColor colorAdapter;
    RecyclerView colorRecycler;
    ImageView backArrow;
    int[] colors;
    AdView adView;
    RelativeLayout addLayout;

    /**
     * The toolbar must be set as the action bar for other_menu to appear.
     */
    private void Initialize() {
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        colorRecycler = findViewById(R.id.color_recycler);
        backArrow = findViewById(R.id.back_arrow);
        LoadAdd();
    }

    /**
     * adView is assigned only when the network is available and the helper returns a view; the
     * pause, resume and destroy methods rely on that null check.
     */
    private void LoadAdd() {
        addLayout = findViewById(R.id.addlayout);
        if (AppApplication.isNetworkAvailable(ChooseColorActivity.this)) {
            adView = AppApplication.GetSmartBannerView(ChooseColorActivity.this);
            if (adView != null) {
                findViewById(R.id.add_linear).setVisibility(View.VISIBLE);
                addLayout.addView(adView);
            }
        }
    }

    private void Onclick() {
        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void SetColorAdapter() {
        // Five columns lay the thirty colours out as six rows.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(ChooseColorActivity.this, 5);
        colorRecycler.setLayoutManager(gridLayoutManager);
        // Fixed size is safe because the colour array never changes after the adapter is built.
        colorRecycler.setHasFixedSize(true);
        colorRecycler.setNestedScrollingEnabled(false);
        colorAdapter = new AdapterForColor(ChooseColorActivity.this, colors);
        // Registers this activity as the click listener, which is how a tap reaches
        // OnSongItemClick.
        colorAdapter.setinterface(this);
        colorRecycler.setAdapter(colorAdapter);
    }

    @Override
    public void OnSongItemClick(Song song, int postion) {
        Intent data = new Intent();
        data.putExtra("color_code", colors[postion]);
        // The caller reads the colour as an int under "color_code". RESULT_OK is set only here, so
        // pressing back leaves the default cancelled result.
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void OnVideoItemClick(Video song, int postion) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_color);
        // The colours are resolved once here into ints. This must happen before SetColorAdapter,
        // or the adapter and OnSongItemClick would see a null array.
        colors = new int[]{getResources().getColor(R.color.frame_clr_1), getResources().getColor(R.color.frame_clr_2), getResources().getColor(R.color.frame_clr_3), getResources().getColor(R.color.frame_clr_4), getResources().getColor(R.color.frame_clr_5), getResources().getColor(R.color.frame_clr_6), getResources().getColor(R.color.frame_clr_7), getResources().getColor(R.color.frame_clr_8), getResources().getColor(R.color.frame_clr_9), getResources().getColor(R.color.frame_clr_10), getResources().getColor(R.color.frame_clr_11), getResources().getColor(R.color.frame_clr_12), getResources().getColor(R.color.frame_clr_13), getResources().getColor(R.color.frame_clr_14), getResources().getColor(R.color.frame_clr_15), getResources().getColor(R.color.frame_clr_16), getResources().getColor(R.color.frame_clr_17), getResources().getColor(R.color.frame_clr_18), getResources().getColor(R.color.frame_clr_19), getResources().getColor(R.color.frame_clr_20), getResources().getColor(R.color.frame_clr_21), getResources().getColor(R.color.frame_clr_22), getResources().getColor(R.color.frame_clr_23), getResources().getColor(R.color.frame_clr_24), getResources().getColor(R.color.frame_clr_25), getResources().getColor(R.color.frame_clr_26), getResources().getColor(R.color.frame_clr_27), getResources().getColor(R.color.frame_clr_28), getResources().getColor(R.color.frame_clr_29), getResources().getColor(R.color.frame_clr_30)};
        Initialize();
        SetColorAdapter();
        Onclick();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.other_menu, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_moreapp) {
            AppApplication.moreApp(ChooseColorActivity.this);
            return true;
        } else if (id == R.id.action_rate) {
            AppApplication.rateApp(ChooseColorActivity.this);
            return true;
        } else if (id == R.id.action_savefile) {
            startActivity(new Intent(ChooseColorActivity.this, NewCollectionActivity.class));
            return true;
        } else if (id == R.id.action_share) {
            AppApplication.shareApp(ChooseColorActivity.this);
            return true;
        } else if (id == R.id.action_setting) {
            startActivity(new Intent(ChooseColorActivity.this, SettingActivity.class));
            return true;
        } else if (id == android.R.id.home) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();

    }

    @Override
    public void onResume() {
        if (adView != null) {
            adView.resume();
        }
        super.onResume();

    }
}
