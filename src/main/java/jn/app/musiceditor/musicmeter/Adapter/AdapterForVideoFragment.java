/*
 * Lists videos as rows with title, extension, duration, size and a thumbnail decoded from the
 * video file, and routes row actions. A row tap and the share and delete menu items go to the
 * SongFragmentClickInterface set by setinterface, while rename is handled here: a dialog collects
 * a new title, writes it to the MediaStore video record and, when exactly one row is updated,
 * replaces the list entry and refreshes. formatFileSize and getMbSize apply the same thresholds,
 * so the printed number and its unit agree.
 */
package jn.app.musiceditor.musicmeter.Adapter;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.FileDescriptorBitmapDecoder;
import com.bumptech.glide.load.resource.bitmap.VideoBitmapDecoder;

import java.text.DecimalFormat;
import java.util.ArrayList;

import jn.app.musiceditor.musicmeter.Application.AppApplication;
import jn.app.musiceditor.musicmeter.Interface.SongFragmentClickInterface;
import jn.app.musiceditor.musicmeter.Model.Video;
import jn.app.musiceditor.musicmeter.R;
import jn.app.musiceditor.musicmeter.Utility.Utils;
import jn.app.musiceditor.musicmeter.Widget.MyEditText;
import jn.app.musiceditor.musicmeter.Widget.MyTextView;
import jn.app.musiceditor.musicmeter.Widget.SelectableRoundedImageView;

public class AdapterForVideoFragment extends RecyclerView.Adapter<AdapterForVideoFragment.ItemHolder> {

    /**
     * Caller's list held by reference; a rename replaces an entry in it with set.
     */
    ArrayList<Video> videos;
    Context context;

    SongFragmentClickInterface listener;

    public class ItemHolder extends RecyclerView.ViewHolder
    {

        MyTextView songNameText, durationText,formatText,videoSizeText;
        LinearLayout cellLayout, menuLayout;
        SelectableRoundedImageView albumImage;



        public ItemHolder(View v) {
            super(v);

            songNameText = (MyTextView) v.findViewById(R.id.song_name);
            durationText = (MyTextView) v.findViewById(R.id.duration_text);
            formatText=(MyTextView) v.findViewById(R.id.formate_text);
            cellLayout = (LinearLayout) v.findViewById(R.id.cell_layout);
            albumImage = (SelectableRoundedImageView) v.findViewById(R.id.album_image);
            menuLayout = (LinearLayout) v.findViewById(R.id.menu_layout);
            videoSizeText=(MyTextView)v.findViewById(R.id.video_size);
        }
    }


    public AdapterForVideoFragment(Context context, ArrayList<Video> videos) {
        this.videos = videos;
        this.context = context;
    }


    @Override
    public ItemHolder onCreateViewHolder(ViewGroup i_viewGroup, int i) {

        View v = LayoutInflater.from(i_viewGroup.getContext()).inflate(R.layout.video_list_item, i_viewGroup, false);
        return new ItemHolder(v);

    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    public void setUpdateData(ArrayList<Video> i_videos) {
        videos = i_videos;
        this.notifyDataSetChanged();
    }

    public void setinterface(SongFragmentClickInterface listner) {
        listener = listner;
    }


    @Override
    public void onBindViewHolder(ItemHolder i_itemHolder, final int i) {

        // The stored duration is divided by 1000 before Utils.GetDuration formats it.
        i_itemHolder.durationText.setText(Utils.GetDuration(context, videos.get(i).getDuration() / 1000));
        i_itemHolder.formatText.setText(Utils.getFileExtension(videos.get(i).videopath));
        i_itemHolder.songNameText.setText(videos.get(i).getVideotitle());
        // The size string must hold a whole number of bytes, since parseLong throws on anything
        // else.
        long sizeBytes = Long.parseLong(videos.get(i).getVideoSize());
        String sizeText = formatFileSize(sizeBytes);
        // Both helpers return null below the KB threshold, so one null check picks the raw-byte
        // fallback: 5242880 gives "5 MB", 1536 gives "1.5 KB", and 900 gives "900 B".
        i_itemHolder.videoSizeText.setText(sizeText != null ? sizeText + " " + getMbSize(sizeBytes) : sizeBytes + " B");


        // Builds a decoder that pulls one frame from the video file, with the value given to
        // VideoBitmapDecoder choosing the frame, and decodes it as ARGB_8888 using Glide's shared
        // bitmap pool; a new decoder is made on each bind.
        BitmapPool bitmapPool = Glide.get(context).getBitmapPool();
        VideoBitmapDecoder videoBitmapDecoder = new VideoBitmapDecoder(6000000);
        FileDescriptorBitmapDecoder mFileDescriptorBitmapDecoder = new FileDescriptorBitmapDecoder(
                videoBitmapDecoder,
                bitmapPool,
                DecodeFormat.PREFER_ARGB_8888
        );

        // asBitmap sends the load through the video decoder above, so the thumbnail is a still
        // frame; the artwork drawable shows if decoding fails.
        Glide.with(context)
                .load(videos.get(i).videopath)
                .asBitmap()
                .videoDecoder(mFileDescriptorBitmapDecoder)
                .error(R.drawable.ic_default_artwork)
                .into(i_itemHolder.albumImage);



        i_itemHolder.cellLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                listener.OnVideoItemClick(videos.get(i), i);
            }
        });

        i_itemHolder.menuLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                PopupMenu popup = new PopupMenu(context, view);
                popup.inflate(R.menu.song_extra_menu);
                // Hides the set-as item, which the switch below has no case for.
                popup.getMenu().findItem(R.id.set_as).setVisible(false);
                popup.show();
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                    switch (menuItem.getItemId())
                    {
                        case R.id.rename:
                            // Rename is handled in this adapter rather than by the listener.
                            ShowRenameDialog(videos.get(i),i);
                            break;

                        case R.id.action_share:
                            listener.OnVideoShareClick(videos.get(i), i);
                            break;

                        case R.id.action_delete:
                            listener.OnVideoDeleteClick(videos.get(i), i);
                            break;

            }
                        return false;
                    }
                });

            }
        });

    }

    /**
     * Opens a dialog prefilled with the current title; touching outside does not close it, so it
     * closes through the cancel text, the cancel icon or an OK with a non-empty name.
     */
    final void ShowRenameDialog(final Video video , final int pos)
    {

        final Dialog dialog = new Dialog(context, R.style.NewDialog);
        dialog.setContentView(R.layout.enter_file_name_dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        final ImageView convertImage=(ImageView)dialog.findViewById(R.id.convert_image);
        final MyTextView allDoneText=(MyTextView)dialog.findViewById(R.id.all_done_text);
        final MyEditText filenameEdit=(MyEditText)dialog.findViewById(R.id.filename_edittext);
        ImageView cancelImage=(ImageView)dialog.findViewById(R.id.cancel_image);
        TextView okText=(MyTextView)dialog.findViewById(R.id.ok_text);
        TextView cancelText=(MyTextView)dialog.findViewById(R.id.cancel_text);
        final MyTextView errorMessageText=(MyTextView)dialog.findViewById(R.id.error_message_text);


        allDoneText.setText(convertImage.getResources().getString(R.string.app_name));
        convertImage.setImageResource(R.drawable.ic_save_file);
        filenameEdit.setText(video.getVideotitle());
        cancelText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                dialog.dismiss();
            }
        });

        cancelImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                dialog.dismiss();
            }
        });

        okText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {


                String filename=filenameEdit.getText().toString();
                // An empty name keeps the dialog open, shows the error text and attaches a text
                // listener linking the field to that error text.
                if (filename.isEmpty())
                {
                    errorMessageText.setVisibility(View.VISIBLE);
                    AppApplication.textchangeListnerOnEdittext(filenameEdit,errorMessageText);
                }else{

                    // The dialog closes before the MediaStore write, so a failed update leaves it
                    // closed with the list unchanged.
                    dialog.dismiss();


                    ContentResolver resolver = context.getContentResolver();
                    ContentValues values = new ContentValues();

                    // Selection clause matching the video's _ID, with the id bound through
                    // selectionArgs.
                    String projection = MediaStore.Video.Media._ID + " =? ";
                    final String[] selectionArgs = {Long.toString(video.getVideoId())};

                    values.put(MediaStore.Video.Media.TITLE, filename);


                    // Only the TITLE column is written; the file path stays as it was.
                    int number = resolver.update(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values, projection, selectionArgs);

                    // A count of exactly one means the record with this id was updated; any other
                    // count leaves the list as it was.
                    if (number == 1) {

                        try {
                            // Builds a copy carrying every field of the old video except the new
                            // title, then refreshes all rows.
                            Video video_info = new Video(video.getVideoId(),video.getVideopath(), filename,video.getVideoSize(),video.getDuration(),video.getResolution());

                            videos.set(pos, video_info);
                            notifyDataSetChanged();


                        } catch (Exception e) {

                        }
                    }

                }
            }
        });

        dialog.show();

    }


    // Scales the byte count to the largest unit above 1; null if under 1 KB
    public static String formatFileSize(long size) {

        // Each unit is the previous one divided by 1024, and the tests below use strict
        // greater-than, so exactly 1024 bytes gives kb equal to 1.0, fails every test and returns
        // null, while 1048576 bytes gives "1,024" in KB.
        double kb = size / 1024.0;
        double mb = kb / 1024;
        double gb = mb / 1024;
        double tb = gb / 1024;

        String fileSize = null;
        // At most one decimal place with grouped thousands, so 1.04 prints as "1" and 1536.7 as
        // "1,536.7".
        DecimalFormat dec = new DecimalFormat("#,##0.#");

        if (tb > 1) {
            fileSize = dec.format(tb);
        } else if (gb > 1) {
            fileSize = dec.format(gb);
        } else if (mb > 1) {
            fileSize = dec.format(mb);
        } else if (kb > 1) {
            fileSize = dec.format(kb);
        } else {
            return null;
        }
        return fileSize;
    }

    // Unit label matching formatFileSize; null if under 1 KB
    public static String getMbSize(long byteSize) {
        // Same divisions and strict comparisons as formatFileSize, so the label names the unit
        // whose value that method printed.
        double sizeKb = byteSize / 1024.0;
        double sizeMb = sizeKb / 1024;
        double sizeGb = sizeMb / 1024;
        double sizeTerra = sizeGb / 1024;

        String unit = null;

        if (sizeTerra > 1) {
            unit = "TB";
        } else if (sizeGb > 1) {
            unit = "GB";
        } else if (sizeMb > 1) {
            unit = "MB";
        } else if (sizeKb > 1) {
            unit = "KB";
        } else {
            return null;
        }
        return unit;
    }
}
