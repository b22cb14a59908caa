/*
 * Plays the chosen video on a loop behind a sticker layer. The user places one watermark there: an
 * image picked through SelectImageActivity, or a text sticker styled with a font, colour,
 * alignment and opacity. A range seekbar picks the start and end in milliseconds, and moving it
 * seeks the video. On export, the sticker layer is saved as a PNG scaled to the video frame's
 * pixel size, and NewAddedProgressActivity is started with the file name, paths and range. Shared
 * state such as watermarktype, image_path, textcolor, text_align and the committed range ties the
 * listeners together, and onCreate must load the video before initialize reads it.
 */
package jn.app.musiceditor.musicmeter.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Layout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.VideoView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.google.android.gms.ads.AdView;
import com.xiaopo.flying.sticker.DrawableSticker;
import com.xiaopo.flying.sticker.StickerView;
import com.xiaopo.flying.sticker.TextSticker;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import jn.app.musiceditor.musicmeter.Application.AppApplication;
import jn.app.musiceditor.musicmeter.Interface.OnRangeSeekbarChangeListener;
import jn.app.musiceditor.musicmeter.Interface.OnRangeSeekbarFinalValueListener;
import jn.app.musiceditor.musicmeter.Model.Video;
import jn.app.musiceditor.musicmeter.R;
import jn.app.musiceditor.musicmeter.Utility.Utils;
import jn.app.musiceditor.musicmeter.Widget.CrystalRangeSeekbar;
import jn.app.musiceditor.musicmeter.Widget.MyEditText;
import jn.app.musiceditor.musicmeter.Widget.MyTextView;

public class ShowWatermarkPreviewActivity extends AppCompatActivity {
    Video video;
    /**
     * Tags the image picker request so onActivityResult can tell that result from any other.
     */
    int requestcode = 5487;
    Bundle extrasbundle;
    RelativeLayout addlayout, mainframe, bottomrelative,no_preview_relative,bottom_parent_relative;
    AdView adView;
    MyTextView minValueText, maxValueText;
    ImageView backArrowImage,
            refresh_image_end_point, plus_image_end_point, minus_image_end_point,
            refresh_image_start_point, plus_image_start_point, minus_image_start_point,
            confirm_image,cancel_image,align_left_image,align_center_image,align_right_image;
    LinearLayout addImageLayout, watermarkLayout;
    /**
     * Starts empty and is replaced by the picker's extra, which may be null, so the export check
     * tests for both null and empty.
     */
    String image_path = "";
    CrystalRangeSeekbar ranageseekbar;
    StickerView stickerview;
    SeekBar opacity_seekbar;
    /**
     * 0 until the user taps add image (1) or add text (2). The export tap acts only on 1 or 2, so
     * with 0 it just pauses the video.
     */
    int watermarktype = 0;
    LinearLayout addTextLayout;
    Spinner spinner;
    ArrayList<Typeface> typefaces;
    TextSticker sticker;
    /**
     * The last committed range in milliseconds, written by the final-value listener and
     * setMaxMinText. The live change listener compares against these to decide which thumb moved
     * and whether to seek.
     */
    private long selectedMinMillis = 0;
    /**
     * 0 means no end value has been committed yet, and the change listener skips end-thumb seeks
     * until one is.
     */
    private long selectedMaxMillis = 0;
    MyEditText add_edittext;
    CardView choose_clr_card,align_left_card,align_center_card,align_right_card;
    /**
     * 0 means no colour was chosen, so SetStickerData falls back to colorPrimary. A picked colour
     * whose int value is 0 falls back the same way.
     */
    int textcolor=0;
    /**
     * Holds "left", "center" or "right" as set by the align cards. SetStickerData treats any other
     * value as left.
     */
    String text_align="left";
    VideoView videoView;
    /**
     * A frame read from the video file. Null hides the preview, and when present its pixel width
     * and height size both the preview frame and the exported PNG.
     */
    Bitmap videothumbnail;


    /**
     * The banner is requested only when the network is available. Its container is shown only if a
     * view actually comes back, and the reference is kept so the lifecycle methods can pause,
     * resume and destroy it.
     */
    private void LoadAdd() {
        addlayout = (RelativeLayout) findViewById(R.id.addlayout);
        if (AppApplication.isNetworkAvailable(ShowWatermarkPreviewActivity.this)) {
            adView = AppApplication.GetSmartBannerView(ShowWatermarkPreviewActivity.this);
            if (adView != null) {
                findViewById(R.id.add_linear).setVisibility(View.VISIBLE);
                addlayout.addView(adView);
            }
        }
    }



    /**
     * Shows each font name in its own typeface. Row position i takes typefaces.get(i), so the
     * outer typefaces list must match the items list in order and length.
     */
    public class CustomAdapter extends ArrayAdapter<String> {
        ArrayList<String> items;
        LayoutInflater inflater;

        public CustomAdapter(Context context, int resource, int textViewResourceId, ArrayList<String> items) {
            super(context, resource, textViewResourceId, items);
            this.items = items;
        }

        /**
         * Uses the view-holder pattern: a row is inflated and styled only when no recycled view is
         * passed in, and the text view is cached in the row's tag.
         */
        private View rowview(View convertView, int position) {

            viewHolder holder = null;
            if (convertView == null) {
                holder = new viewHolder();
                inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.list_item_drop_down, null, false);
                holder.title_text = convertView.findViewById(R.id.text_title);
                holder.title_text.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                holder.title_text.setTextSize(14);
                convertView.setTag(holder);

            } else {
                holder = (viewHolder) convertView.getTag();
            }
            // The typeface is applied on every bind, so a recycled row gets both the new text and
            // the typeface for its position.
            holder.title_text.setTypeface(typefaces.get(position));
            holder.title_text.setText(items.get(position));

            return convertView;
        }

        /**
         * The drop-down list and the closed spinner share the same row code, so the selected font
         * name also shows in its own face.
         */
        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return rowview(convertView, position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return rowview(convertView, position);
        }

        private class viewHolder {

            MyTextView title_text;
        }
    }


    /**
     * Builds 15 typefaces from assets and 15 labels in the same order, so index i in each list
     * names the same font. For example, position 9 is the italic abeezee face in both lists.
     * Adding a font means inserting it at the same index in both lists.
     */
    private void SetAdapter() {
        typefaces = new ArrayList<>();
        Typeface roboto_regular = Typeface.createFromAsset(getAssets(), "roboto-regular.ttf");
        Typeface roboto_bold = Typeface.createFromAsset(getAssets(), "roboto-bold.ttf");
        Typeface roboto_light = Typeface.createFromAsset(getAssets(), "roboto-light.ttf");
        Typeface roboto_medium = Typeface.createFromAsset(getAssets(), "roboto_medium.ttf");

        Typeface halvetica_regular = Typeface.createFromAsset(getAssets(), "helvetica_regular.ttf");
        Typeface halvetica_bold = Typeface.createFromAsset(getAssets(), "helvetica_bold.ttf");
        Typeface halvetica_light = Typeface.createFromAsset(getAssets(), "helvetica_light.ttf");
        Typeface halvetica_thin = Typeface.createFromAsset(getAssets(), "helvetica_thin.ttf");

        Typeface abeezee_regular = Typeface.createFromAsset(getAssets(), "abeezee_regular.ttf");
        Typeface abeezee_italic = Typeface.createFromAsset(getAssets(), "abeezee_italic.ttf");

        Typeface amatic = Typeface.createFromAsset(getAssets(), "amatic_regular.ttf");
        Typeface amatic_bold = Typeface.createFromAsset(getAssets(), "amatic_bold.ttf");

        Typeface blackjack = Typeface.createFromAsset(getAssets(), "blackjack.otf");

        Typeface montserrat_regular = Typeface.createFromAsset(getAssets(), "montserrat_regular.otf");
        Typeface montserrat_light = Typeface.createFromAsset(getAssets(), "montserrat_light.otf");


        typefaces.add(roboto_regular);
        typefaces.add(roboto_bold);
        typefaces.add(roboto_light);
        typefaces.add(roboto_medium);

        typefaces.add(halvetica_regular);
        typefaces.add(halvetica_bold);
        typefaces.add(halvetica_light);
        typefaces.add(halvetica_thin);

        typefaces.add(abeezee_regular);
        typefaces.add(abeezee_italic);

        typefaces.add(amatic);
        typefaces.add(amatic_bold);

        typefaces.add(blackjack);

        typefaces.add(montserrat_regular);
        typefaces.add(montserrat_light);
        ArrayList<String> list = new ArrayList<>();
        list.add(getResources().getString(R.string.roboto));
        list.add(getResources().getString(R.string.roboto_bold));
        list.add(getResources().getString(R.string.roboto_light));
        list.add(getResources().getString(R.string.roboto_medium));
        list.add(getResources().getString(R.string.halvetica));
        list.add(getResources().getString(R.string.halvetica_bold));
        list.add(getResources().getString(R.string.halvetica_light));
        list.add(getResources().getString(R.string.halvetica_thin));
        list.add(getResources().getString(R.string.abeezee));
        list.add(getResources().getString(R.string.abeezee_italic));
        list.add(getResources().getString(R.string.amatic));
        list.add(getResources().getString(R.string.amatic_bold));
        list.add(getResources().getString(R.string.blackjack));
        list.add(getResources().getString(R.string.montserrat));
        list.add(getResources().getString(R.string.montserrat_light));


        // Any spinner position is also used to index typefaces in SetStickerData and the item
        // listener, which is why both lists must stay aligned.
        CustomAdapter adapter = new CustomAdapter(ShowWatermarkPreviewActivity.this, R.layout.list_item_drop_down, R.id.title_text, list);
        spinner.setAdapter(adapter);
    }

    /**
     * Rebuilds the single text watermark from the current form. All stickers are removed first, so
     * this also drops an image sticker added earlier, and only one watermark ever remains.
     */
    private void SetStickerData() {
        String editValue = add_edittext.getText().toString();
        int opacityValue = opacity_seekbar.getProgress();
        stickerview.removeCurrentSticker();
        stickerview.removeAllStickers();
        sticker = new TextSticker(ShowWatermarkPreviewActivity.this);
        sticker.setDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.sticker_transparent_background));
        sticker.setText(editValue);
        // The typeface is taken by the spinner's selected position, which relies on the label and
        // typeface lists sharing an order.
        sticker.setTypeface(typefaces.get(spinner.getSelectedItemPosition()));
        // The opacity seekbar's progress is passed straight to the sticker as its alpha.
        sticker.setAlpha(opacityValue);
        if(textcolor==0) {
            sticker.setTextColor(getResources().getColor(R.color.colorPrimary));
        }
        else
            sticker.setTextColor(textcolor);
         sticker.setMaxTextSize(400);
        // Maps the stored alignment to layout alignment: left becomes ALIGN_NORMAL, center becomes
        // ALIGN_CENTER, right becomes ALIGN_OPPOSITE, and anything else becomes ALIGN_NORMAL.
        if (text_align.equals("left"))
            sticker.setTextAlign(Layout.Alignment.ALIGN_NORMAL);
        else
            if (text_align.equals("center"))
                sticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
        else
                if (text_align.equals("right"))
                sticker.setTextAlign(Layout.Alignment.ALIGN_OPPOSITE);
            else
                sticker.setTextAlign(Layout.Alignment.ALIGN_NORMAL);
        // Runs after text, typeface and maximum size are all set, so sizing uses the final values.
        sticker.resizeText();
        stickerview.addSticker(sticker);
    }
    /**
     * Slides the bottom panel right by the parent's width over 700 ms. A TranslateAnimation only
     * moves the drawing, not the view, so the panel is set to GONE at the end or it would snap
     * back into place.
     */
    private void SlideFromLeftToRight() {

        TranslateAnimation animate = new TranslateAnimation(0, bottom_parent_relative.getWidth(), 0, 0);
        animate.setDuration(700);
        bottomrelative.startAnimation(animate);
        animate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                bottomrelative.setVisibility(View.GONE);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }
    /**
     * Shows the panel at once and slides it in from the parent's right edge. The width is read at
     * call time, so before layout it is 0 and no slide is visible.
     */
    private void SlideFromRightToLeftAnimation() {
        TranslateAnimation animate = new TranslateAnimation(bottom_parent_relative.getWidth(),  0, 0, 0);
        animate.setDuration(700);
        bottomrelative.startAnimation(animate);
        bottomrelative.setVisibility(View.VISIBLE);
    }

    /**
     * Returns a compressed bitmap of the picked image, or null if compression throws IOException.
     */
    private Bitmap getimagebitmap(String input_path) {
        Bitmap cropedbitmap = null;
        try {
            String path = input_path;
            cropedbitmap = new Compressor(ShowWatermarkPreviewActivity.this).compressToBitmap(new File(path));
        } catch (IOException e) {
        }

        return cropedbitmap;
    }

    /**
     * Reads a frame by calling getFrameAtTime with no time argument. Any failure yields null, and
     * release runs in finally with its own errors ignored. The method is static and touches no
     * activity state.
     */
    public static Bitmap getvideothumbnail(String videopath) {
        Bitmap bitmap = null;
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        try {
            mediaMetadataRetriever.setDataSource(videopath);
            bitmap = mediaMetadataRetriever.getFrameAtTime();
        } catch (Exception e) {
        } finally {
            try {
                mediaMetadataRetriever.release();
            } catch (Exception e) {
            }
        }

        return bitmap;
    }

    /**
     * Binds all views, then sets up either the video preview or the no-preview panel, depending on
     * whether a frame could be read. It reads video, so video must be set first.
     */
    private void initialize() {
        refresh_image_end_point = (ImageView) findViewById(R.id.refresh_image_end_point);
        plus_image_end_point = (ImageView) findViewById(R.id.plus_image_end_point);
        minus_image_end_point = (ImageView) findViewById(R.id.minus_image_end_point);
        refresh_image_start_point = (ImageView) findViewById(R.id.refresh_image_start_point);
        plus_image_start_point = (ImageView) findViewById(R.id.plus_image_start_point);
        minus_image_start_point = (ImageView) findViewById(R.id.minus_image_start_point);
        MyTextView toolbarTitleText = (MyTextView) findViewById(R.id.toolbar_title);
        backArrowImage = (ImageView) findViewById(R.id.back_arrow);
        addImageLayout = (LinearLayout) findViewById(R.id.add_image);
        watermarkLayout = (LinearLayout) findViewById(R.id.watermark);
        ranageseekbar = (CrystalRangeSeekbar) findViewById(R.id.ranageseekbar);
        maxValueText = (MyTextView) findViewById(R.id.max_value);
        minValueText = (MyTextView) findViewById(R.id.min_value);
        RelativeLayout parentrelative = (RelativeLayout) findViewById(R.id.parent_relative);
        mainframe = (RelativeLayout) findViewById(R.id.main_frame);
        stickerview = (StickerView) findViewById(R.id.sticker_view);
        addTextLayout = (LinearLayout) findViewById(R.id.add_text);
        spinner = (Spinner) findViewById(R.id.spinner);
        align_left_card = (CardView) findViewById(R.id.align_left_card);
        align_center_card = (CardView) findViewById(R.id.align_center_card);
        align_right_card = (CardView) findViewById(R.id.align_right_card);
        bottomrelative = (RelativeLayout) findViewById(R.id.bottom_relative);
        opacity_seekbar = (SeekBar) findViewById(R.id.opacityseekbar);
        choose_clr_card=(CardView)findViewById(R.id.choose_clr_card);
        add_edittext = (MyEditText) findViewById(R.id.add_edittext);
        confirm_image = (ImageView) findViewById(R.id.confirm_image);
        cancel_image = (ImageView) findViewById(R.id.cancel_image);
        videoView = (VideoView) findViewById(R.id.videoView1);
        no_preview_relative=(RelativeLayout)findViewById(R.id.no_preview_relative);
        bottom_parent_relative=(RelativeLayout)findViewById(R.id.bottom_parent_relative);
        align_left_image=(ImageView)findViewById(R.id.align_left_image);
        align_center_image=(ImageView)findViewById(R.id.align_center_image);
        align_right_image=(ImageView)findViewById(R.id.align_right_image);

        // The URI comes from the path getter, while the thumbnail reads the videopath field
        // directly.
        Uri uri= Uri.fromFile(new File(video.getVideopath()));
        videothumbnail=getvideothumbnail(video.videopath);
        if (videothumbnail!=null)
        {
        videoView.setVideoURI(uri);
        videoView.setMediaController(null);
        // Playback starts only once the player is prepared, and looping keeps the preview running
        // while the user edits.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setLooping(true);
                videoView.start();
            }
        });
        }
        else
        {
            // With no readable frame, the preview frame is hidden and the no-preview panel is
            // shown instead.
            no_preview_relative.setVisibility(View.VISIBLE);
            mainframe.setVisibility(View.GONE);
        }

        // A transparent background lets the video show through, and the exported cache holds only
        // the stickers over transparent pixels.
        stickerview.setBackgroundColor(0);
        stickerview.setLocked(false);
        stickerview.setConstrained(true);

        // 500 ms later, on the main thread, the frame gets the video frame's size in raw pixels.
        // For example, a 1280x720 frame gives 1280x720 layout params on any screen. These new
        // params replace the frame's existing ones.
        Handler handler=new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (videothumbnail!=null)
                {
                    RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(videothumbnail.getWidth(),videothumbnail.getHeight());
                    mainframe.setLayoutParams(params);
                }
            }
        },500);

        // The range runs from 0 to the video's duration, in the same units the labels later divide
        // by 1000 to get seconds.
        ranageseekbar.setMinStartValue(0).setMaxValue(video.duration);
        LoadAdd();
    }

    /**
     * Wires every control. Each listener reads or writes the shared fields that the export path
     * later reads.
     */
    private void onClick() {
        refresh_image_end_point.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets the end back to the full duration and keeps the current start.
                ranageseekbar.setMinStartValue((long) ranageseekbar.getSelectedMinValue()).setMaxStartValue(video.duration).apply();
            }
        });

        refresh_image_start_point.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets the start back to 0 and keeps the current end.
                ranageseekbar.setMinStartValue(0).setMaxStartValue((long) ranageseekbar.getSelectedMaxValue()).apply();

            }
        });

        // Steps the start back by 1000 ms. Each step handler goes from Number to String to long,
        // and any exception is swallowed, so a failed click does nothing.
        minus_image_start_point.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String stratmills = String.valueOf(ranageseekbar.getSelectedMinValue());
                    String endmills = String.valueOf(ranageseekbar.getSelectedMaxValue());
                    if (!stratmills.isEmpty() && !endmills.isEmpty()) {
                        long start = Long.parseLong(stratmills);
                        long end = Long.parseLong(endmills);
                        // Example: start 3000, end 9000 gives start 2000. setMaxMinText runs
                        // before the step, so it records the range as it was before this click.
                        if (start > 0) {
                            setMaxMinText(ranageseekbar.getSelectedMinValue(), ranageseekbar.getSelectedMaxValue());
                            ranageseekbar.setMinStartValue(start - 1000).setMaxStartValue(end).apply();
                        }
                    }

                } catch (Exception ex) {
                }
            }
        });

        plus_image_start_point.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String stratmills = String.valueOf(ranageseekbar.getSelectedMinValue());
                    String endmills = String.valueOf(ranageseekbar.getSelectedMaxValue());
                    if (!stratmills.isEmpty() && !endmills.isEmpty()) {
                        long start = Long.parseLong(stratmills);
                        long end = Long.parseLong(endmills);

                        // Steps the start forward only while start < end - 2000, which keeps the
                        // gap above 1000 ms. Example: start 5000, end 8000 gives 6000; at 6000 the
                        // test fails.
                        if (start < end - 2000) {
                            setMaxMinText(ranageseekbar.getSelectedMinValue(), ranageseekbar.getSelectedMaxValue());
                            ranageseekbar.setMinStartValue(start + 1000).setMaxStartValue(end).apply();
                        }
                    }

                } catch (Exception ex) {
                }
            }
        });

        plus_image_end_point.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String stratmills = String.valueOf(ranageseekbar.getSelectedMinValue());
                    String endmills = String.valueOf(ranageseekbar.getSelectedMaxValue());
                    if (!stratmills.isEmpty() && !endmills.isEmpty()) {
                        long start = Long.parseLong(stratmills);
                        long end = Long.parseLong(endmills);
                        // Steps the end forward by 1000 ms while end is not past the duration. It
                        // sets max before min, then applies.
                        if (end <= video.duration) {
                            setMaxMinText(ranageseekbar.getSelectedMinValue(), ranageseekbar.getSelectedMaxValue());
                            ranageseekbar.setMaxStartValue(end + 1000).setMinStartValue(start).apply();
                        }

                    }

                } catch (Exception ex) {
                }
            }
        });
        minus_image_end_point.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String stratmills = String.valueOf(ranageseekbar.getSelectedMinValue());
                    String endmills = String.valueOf(ranageseekbar.getSelectedMaxValue());
                    if (!stratmills.isEmpty() && !endmills.isEmpty()) {
                        long start = Long.parseLong(stratmills);
                        long end = Long.parseLong(endmills);

                        // Steps the end back only while end > start + 2000. Example: start 2000,
                        // end 5000 gives 4000; at 4000 the test fails.
                        if (end > start + 2000) {
                            setMaxMinText(ranageseekbar.getSelectedMinValue(), ranageseekbar.getSelectedMaxValue());
                            ranageseekbar.setMaxStartValue(end - 1000).setMinStartValue(start).apply();
                        }
                    }

                } catch (Exception ex) {
                }
            }
        });

        // Fires while a thumb moves and updates the labels in whole seconds, so 65400 ms shows as
        // 65. The casts expect Long values, and any other Number type throws and is swallowed.
        ranageseekbar.setOnRangeSeekbarChangeListener(new OnRangeSeekbarChangeListener() {
            @Override
            public void valueChanged(Number minValue, Number maxValue) {

                try {
                    long min = (long)minValue;
                    long max = (long)maxValue;
                    minValueText.setText(Utils.GetDuration(ShowWatermarkPreviewActivity.this,min/1000L));
                    maxValueText.setText(Utils.GetDuration(ShowWatermarkPreviewActivity.this,max/1000L));
                    // Seeks to the start only when it differs from the committed start. If both
                    // thumbs differ, the end seek runs last and wins.
                    if (selectedMinMillis != min) {
                        videoView.seekTo(minValue.intValue());
                    }

                    if (selectedMaxMillis != 0 && (selectedMaxMillis != max)) {
                        videoView.seekTo(maxValue.intValue());
                    }
                }
                catch (Exception e)
                {
                }

            }
        });

        // Commits the reported range, which the change listener then compares against.
        ranageseekbar.setOnRangeSeekbarFinalValueListener(new OnRangeSeekbarFinalValueListener() {
            @Override
            public void finalValue(Number minValue, Number maxValue) {
                selectedMinMillis = (long)minValue;
                selectedMaxMillis = (long)maxValue;
            }
        });

        // The picker opens on white. The live selection callback does nothing, so only OK stores a
        // colour.
        choose_clr_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ColorPickerDialogBuilder.with(ShowWatermarkPreviewActivity.this)
                        .setTitle(getResources().getString(R.string.choose_clr_txt))
                        .initialColor(getResources().getColor(R.color.white))
                        .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                        .density(12)
                        .setOnColorSelectedListener(new OnColorSelectedListener() {
                            @Override
                            public void onColorSelected(int selectedColor) {

                            }
                        })
                        .setPositiveButton(getResources().getString(R.string.ok_text), new ColorPickerClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                                // The card previews the colour, but the sticker picks it up only
                                // on the next confirm through SetStickerData, so an existing
                                // sticker is not recoloured.
                                choose_clr_card.setCardBackgroundColor(selectedColor);
                                textcolor=selectedColor;
                            }
                        })
                        .setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .build()
                        .show();
            }
        });

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {


                // Previews the font in the edit field. The sticker itself reads the spinner
                // position when it is built.
                if (typefaces.size() != 0) {

                    add_edittext.setTypeface(typefaces.get(i));
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        cancel_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the panel and leaves any sticker as it is.
                SlideFromLeftToRight();
            }
        });

        confirm_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty text is rejected with a toast. Otherwise the panel slides out and the text
                // sticker is rebuilt from the form.
                if(add_edittext.getText().toString().isEmpty())
                {
                    AppApplication.ShowCustomToast(ShowWatermarkPreviewActivity.this,getResources().getString(R.string.add_text_alert));
                }
                else {


                    SlideFromLeftToRight();
                    SetStickerData();
                }
            }
        });

        // Each align card stores the alignment for SetStickerData, sets the edit field's gravity
        // as a preview, and tints its own icon colorPrimary and the other two black.
        align_left_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                text_align="left";
                add_edittext.setGravity(Gravity.LEFT);
                align_center_image.setColorFilter(ContextCompat.getColor(ShowWatermarkPreviewActivity.this, R.color.black), android.graphics.PorterDuff.Mode.MULTIPLY);
                align_right_image.setColorFilter(ContextCompat.getColor(ShowWatermarkPreviewActivity.this, R.color.black), android.graphics.PorterDuff.Mode.MULTIPLY);
                align_left_image.setColorFilter(ContextCompat.getColor(ShowWatermarkPreviewActivity.this, R.color.colorPrimary), android.graphics.PorterDuff.Mode.MULTIPLY);
            }
        });

        align_center_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                text_align="center";
                add_edittext.setGravity(Gravity.CENTER);
                align_center_image.setColorFilter(ContextCompat.getColor(ShowWatermarkPreviewActivity.this, R.color.colorPrimary), android.graphics.PorterDuff.Mode.MULTIPLY);
                align_right_image.setColorFilter(ContextCompat.getColor(ShowWatermarkPreviewActivity.this, R.color.black), android.graphics.PorterDuff.Mode.MULTIPLY);
                align_left_image.setColorFilter(ContextCompat.getColor(ShowWatermarkPreviewActivity.this, R.color.black), android.graphics.PorterDuff.Mode.MULTIPLY);
            }
        });

        align_right_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                text_align="right";
                add_edittext.setGravity(Gravity.RIGHT);
                align_center_image.setColorFilter(ContextCompat.getColor(ShowWatermarkPreviewActivity.this, R.color.black), android.graphics.PorterDuff.Mode.MULTIPLY);
                align_right_image.setColorFilter(ContextCompat.getColor(ShowWatermarkPreviewActivity.this, R.color.colorPrimary), android.graphics.PorterDuff.Mode.MULTIPLY);
                align_left_image.setColorFilter(ContextCompat.getColor(ShowWatermarkPreviewActivity.this, R.color.black), android.graphics.PorterDuff.Mode.MULTIPLY);
            }
        });

        addTextLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Switching to text mode does not remove an image sticker; that happens when a
                // text sticker is confirmed.
                watermarktype = 2;
                SlideFromRightToLeftAnimation();
            }
        });
        backArrowImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();

            }
        });

        addImageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The type is set before the picker returns, so a cancelled pick leaves type 1
                // with an empty or earlier path.
                watermarktype = 1;
                Intent intent = new Intent(ShowWatermarkPreviewActivity.this, SelectImageActivity.class);
                intent.putExtra("from_where", "watermark");
                startActivityForResult(intent, requestcode);

            }
        });

        watermarkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pauses the preview, checks the input for the current type, then asks for a file
                // name.
                videoView.pause();
                if (watermarktype == 1) {
                    if (image_path!=null) {
                        if (!image_path.isEmpty()) {
                            showFileNameDialog();
                        } else {
                            AppApplication.ShowCustomToast(ShowWatermarkPreviewActivity.this, getResources().getString(R.string.watermark_image_alert_txt));

                        }
                    }
                    else
                    {
                        AppApplication.ShowCustomToast(ShowWatermarkPreviewActivity.this, getResources().getString(R.string.watermark_image_alert_txt));
                    }
                } else if (watermarktype == 2) {
                    if (add_edittext.getText().toString().isEmpty()) {
                        AppApplication.ShowCustomToast(ShowWatermarkPreviewActivity.this, getResources().getString(R.string.add_text_alert));
                    } else {
                        showFileNameDialog();
                    }
                }
            }
        });

    }

    /**
     * Renders the sticker view's drawing cache and scales it to the video frame's pixel size so
     * the overlay lines up with the video. It then writes a PNG under a fixed name in the temp
     * folder, replacing the last export. It returns null if writing fails; if there is no bitmap,
     * the file stays null too.
     */
    private File saveImage() {
        stickerview.setDrawingCacheEnabled(false);
        stickerview.buildDrawingCache();
        Bitmap bitmap = stickerview.getDrawingCache();
        if (videothumbnail!=null)
        {
            // Filtering is on, so resizing to the frame size is smoothed.
            bitmap=Bitmap.createScaledBitmap(bitmap, videothumbnail.getWidth(), videothumbnail.getHeight(), true);
        }
        File file=null;
        if (bitmap != null) {
            File my_dir = new File(AppApplication.WATERMARK_PATH_TEMP);
            if (!my_dir.exists()) {
                my_dir.mkdirs();
            }
             file = new File(my_dir, "temp_watermark_image".concat(".png"));
            if (file.exists()) {
                file.delete();
            }
            try (FileOutputStream out = new FileOutputStream(file)) {
                // PNG is lossless, so the quality value of 100 has no effect on its output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
                stickerview.destroyDrawingCache();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return file;
    }

    /**
     * Acts only on the picker's request code, RESULT_OK and non-null data. The image is compressed
     * and added as a drawable sticker after the current sticker is removed.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == this.requestcode) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {

                    image_path = data.getStringExtra("image_path");
                    if (image_path!=null) {
                        Bitmap bitmap = getimagebitmap(image_path);
                        BitmapDrawable d = new BitmapDrawable(bitmap);
                        stickerview.removeCurrentSticker();
                        stickerview.addSticker(new DrawableSticker(d));
                    }

                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_watermark_preview);
        extrasbundle = getIntent().getExtras();
        // The video must be read here because initialize uses its path and duration right away.
        if (extrasbundle != null)
            video = extrasbundle.getParcelable("video");
        if (AppApplication.isNetworkAvailable(ShowWatermarkPreviewActivity.this)) {
            AppApplication.LoadFullScreenAdd(ShowWatermarkPreviewActivity.this);
        }
        // The order matters: views and video first, then the font lists, then the listeners that
        // index those lists.
        initialize();
        SetAdapter();
        onClick();

    }

    /**
     * adView stays null when there was no network or no banner, so each lifecycle call checks for
     * it.
     */
    @Override
    protected void onDestroy() {
        if (adView != null)
            adView.destroy();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        if (adView != null)
            adView.pause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (adView != null)
            adView.resume();
        super.onResume();
    }

    /**
     * The dialog spans the full width (-1) and wraps its height (-2), and the name field starts
     * with a name built from the video's title.
     */
    public void showFileNameDialog() {
        Dialog dialog = new Dialog(ShowWatermarkPreviewActivity.this, R.style.NewDialog);
        dialog.setContentView(R.layout.enter_file_name_dialog);
        dialog.getWindow().setLayout(-1, -2);
        MyEditText edittext = (MyEditText) dialog.findViewById(R.id.filename_edittext);
        MyTextView ok_text = (MyTextView) dialog.findViewById(R.id.ok_text);
        MyTextView cancel_text = (MyTextView) dialog.findViewById(R.id.cancel_text);
        MyTextView error_message_text = (MyTextView) dialog.findViewById(R.id.error_message_text);

        edittext.setText(AppApplication.getAutoGenerateName(video.getVideotitle()));
        ImageView cancelImage = (ImageView) dialog.findViewById(R.id.cancel_image);
        ImageView convertImage = (ImageView) dialog.findViewById(R.id.convert_image);
        convertImage.setImageResource(R.drawable.ic_video_watermark);
        cancelImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        ok_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A non-empty name closes the dialog and saves the PNG. Only if saving returns a
                // file is the progress screen started with the name, paths, duration and range.
                if (!edittext.getText().toString().isEmpty()) {
                    dialog.dismiss();
                    File newimagefile=null;

                    newimagefile=saveImage();

                    if (newimagefile!=null) {
                        Intent intent = new Intent(ShowWatermarkPreviewActivity.this, NewAddedProgressActivity.class);
                        intent.putExtra("file_name", edittext.getText().toString());
                        intent.putExtra("video_path", video.getVideopath());
                        intent.putExtra("image_path", newimagefile.getAbsolutePath());
                        intent.putExtra("video_duration", video.getDuration());
                        // intValue narrows the millisecond values to int, which holds up to 2^31-1
                        // ms, about 24.8 days.
                        intent.putExtra("min_range", ranageseekbar.getSelectedMinValue().intValue());
                        intent.putExtra("max_range", ranageseekbar.getSelectedMaxValue().intValue());
                        intent.putExtra("from_where", "add_watermark");
                        startActivity(intent);
                    }

                } else {
                    // An empty name shows the error text and passes the field and error view to
                    // AppApplication.textchangeListnerOnEdittext.
                    error_message_text.setVisibility(View.VISIBLE);
                    AppApplication.textchangeListnerOnEdittext(edittext, error_message_text);
                }
            }
        });
        cancel_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    /**
     * Updates the labels in whole seconds and stores the current selection as the committed range.
     * The comparisons run first, so they see the previous range.
     */
    public final void setMaxMinText(Number minval,Number maxval)
    {
        long min = (long)minval;
        long max = (long)maxval;
        // Integer division gives whole seconds, so 4999 ms shows as 4.
        minValueText.setText(Utils.GetDuration(ShowWatermarkPreviewActivity.this,min/1000));
        maxValueText.setText(Utils.GetDuration(ShowWatermarkPreviewActivity.this,max/1000));
        // The seek targets come from the seekbar's current selection; every call site passes those
        // same values as the arguments.
        long selectedMin = (long)ranageseekbar.getSelectedMinValue();
        long selectedMax = (long)ranageseekbar.getSelectedMaxValue();
        if (selectedMinMillis != selectedMin) {
            videoView.seekTo((int)selectedMin);
        }

        if (selectedMaxMillis != 0 && (selectedMaxMillis != selectedMax)) {
            videoView.seekTo((int)selectedMax);
        }
        // The range is committed after the seeks, so the next change-listener call compares
        // against this range.
        selectedMinMillis = selectedMin;
        selectedMaxMillis = selectedMax;
    }
}
