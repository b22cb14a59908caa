/*
 * Shows a list of videos as rows with title, duration, file extension, size and a thumbnail frame
 * decoded by Glide. Tapping a row reports the video to VideoListItemClickInterface. Tapping the
 * menu area opens a popup whose rename, delete and share entries go to the matching listener
 * methods. The list from the constructor or setUpdateData is kept by reference, and setUpdateData
 * rebinds every row. The listener from setinterface must be set before any tap, since each
 * callback calls it directly.
 */
package jn.app.musiceditor.musicmeter.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupMenu;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.FileDescriptorBitmapDecoder;
import com.bumptech.glide.load.resource.bitmap.VideoBitmapDecoder;

import java.text.DecimalFormat;
import java.util.ArrayList;

import jn.app.musiceditor.musicmeter.Interface.VideoListItemClickInterface;
import jn.app.musiceditor.musicmeter.Model.Video;
import jn.app.musiceditor.musicmeter.R;
import jn.app.musiceditor.musicmeter.Widget.MyTextView;
import jn.app.musiceditor.musicmeter.Widget.SelectableRoundedImageView;

public class AdapterVideoList extends RecyclerView.Adapter<AdapterVideoList.ItemHolder> {


    VideoListItemClickInterface itemClickListener;
    ArrayList<Video> videos = new ArrayList<Video>();
    Context context;

    public AdapterVideoList(Context context, ArrayList<Video> songs) {
        this.videos = songs;
        this.context = context;
    }


    // Returns the total number of items in the data set held by the adapter.
    @Override
    public int getItemCount() {
        return videos.size();
    }

    /**
     * Looks up the row's views once per inflated row, so binding only fills in their contents.
     */
    public class ItemHolder extends RecyclerView.ViewHolder {
        MyTextView formatText, songName, durationText, videoSizeText;
        LinearLayout cellLayout, menuLayout;
        SelectableRoundedImageView albumImage;

        public ItemHolder(View itemView) {
            super(itemView);
            songName = (MyTextView) itemView.findViewById(R.id.song_name);
            durationText = (MyTextView) itemView.findViewById(R.id.duration_text);
            formatText = (MyTextView) itemView.findViewById(R.id.formate_text);
            cellLayout = (LinearLayout) itemView.findViewById(R.id.cell_layout);
            albumImage = (SelectableRoundedImageView) itemView.findViewById(R.id.album_image);
            videoSizeText = (MyTextView) itemView.findViewById(R.id.video_size);
            menuLayout = (LinearLayout) itemView.findViewById(R.id.menu_layout);
        }
    }

    public void setUpdateData(ArrayList<Video> updatedata) {
        this.videos = updatedata;
        notifyDataSetChanged();
    }

    public void setinterface(VideoListItemClickInterface clickListener) {
        this.itemClickListener = clickListener;
    }

    // Replaces the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ItemHolder holder, final int position) {


        holder.durationText.setText(jn.app.musiceditor.musicmeter.Utility.Utils.GetDuration(context, videos.get(position).getDuration() / 1000));
        holder.formatText.setText(jn.app.musiceditor.musicmeter.Utility.Utils.getFileExtension(videos.get(position).videopath));
        holder.songName.setText(videos.get(position).getVideotitle());

        // If Long.parseLong rejects the size string, or any other exception occurs here, the row
        // shows "0 MB" instead of the bind failing. A 3,670,016-byte file gives mb = 3.5, shown as
        // "3.5 MB".
        try {
            long time = Long.parseLong(videos.get(position).getVideoSize());
            // In this class both helpers return empty strings at 1024 bytes or fewer, so a
            // 500-byte file shows only a single space.
            holder.videoSizeText.setText(formatFileSize(time) + " " + (getMbSize(time)));
        } catch (Exception e) {
            holder.videoSizeText.setText("0 MB");

        }
        // Built on every bind: VideoBitmapDecoder, given 6,000,000 as its frame argument, is
        // wrapped so Glide decodes a still frame from videopath into a bitmap from the shared
        // pool. If decoding fails, the default artwork is shown.
        BitmapPool bitmapPool = Glide.get(context).getBitmapPool();
        VideoBitmapDecoder videoDecoder = new VideoBitmapDecoder(1000 * 6000);
        FileDescriptorBitmapDecoder fileDescriptorDecoder = new FileDescriptorBitmapDecoder(
                videoDecoder, bitmapPool, DecodeFormat.PREFER_ARGB_8888);

        Glide.with(context)
                .load(videos.get(position).videopath)
                .asBitmap()
                .videoDecoder(fileDescriptorDecoder)
                .error(R.drawable.ic_default_artwork)
                .into(holder.albumImage);

        // Reports the Video and the position captured at this bind.
        holder.cellLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemClickListener.OnVideoItemClick(videos.get(position), position);

            }
        });

        holder.menuLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Anchors the popup to the tapped menu view and reuses the song menu, hiding its
                // set_as entry, which has no case below.
                PopupMenu popup = new PopupMenu(context, view);
                //Inflating the Popup using xml file
                popup.inflate(R.menu.song_extra_menu);
                popup.getMenu().findItem(R.id.set_as).setVisible(false);

                popup.show();


                //registering popup with OnMenuItemClickListener
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {

                        // Menu entries other than these three do nothing.
                        switch (item.getItemId()) {

                            case R.id.rename:
                                itemClickListener.OnVideoItemRenameClick(videos.get(position), position);
                                break;
                            case R.id.action_delete:
                                itemClickListener.OnVideoDeleteClick(videos.get(position), position);

                                break;
                            case R.id.action_share:
                                itemClickListener.OnVideoShareClick(videos.get(position), position);
                                break;


                        }


                        // Returning false marks the click as not consumed, after the chosen
                        // callback above has already run.
                        return false;
                    }
                });


            }
        });
    }

    // Inflates the row layout from xml when needed
    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.video_list_item, parent, false);
        return new ItemHolder(itemView);
    }


    /**
     * Divides by 1024 per unit and formats the largest unit whose value is strictly above 1, with
     * grouping and one decimal. For example, 1,610,612,736 bytes gives gb = 1.5, shown as "1.5".
     * At 1024 bytes or fewer it returns "".
     */
    public static String formatFileSize(long size) {
        double kb = size / 1024.0;
        double mb = kb / 1024;
        double gb = mb / 1024;
        double tb = gb / 1024;
        String fileSize = "";
        DecimalFormat df = new DecimalFormat("#,##0.#");
        if (tb > 1) {
            fileSize = df.format(tb);

        } else if (gb > 1) {
            fileSize = df.format(gb);

        } else if (mb > 1) {
            fileSize = df.format(mb);

        } else if (kb > 1) {
            fileSize = df.format(kb);

        }
        return fileSize;
    }
    /**
     * Returns the unit matching formatFileSize's choice, or "" when that method chose none.
     */
    public static String getMbSize(long size) {
        double kb = size / 1024.0;
        double mb = kb / 1024;
        double gb = mb / 1024;
        double tb = gb / 1024;
        if (tb > 1) {
            return "TB";

        } else if (gb > 1) {
            return "GB";

        } else if (mb > 1) {
            return "MB";
        } else if (kb > 1) {
            return "KB";
        }
        return "";
    }
}
