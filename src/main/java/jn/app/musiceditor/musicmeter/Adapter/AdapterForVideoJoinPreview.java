/*
 * Binds a list of Video items into preview rows showing each video's title, duration, size and a
 * thumbnail frame decoded by Glide. The list given to the constructor or to setupdated_data is
 * kept by reference. removeSongAt and addSongTo therefore change the caller's list directly, but
 * they do not notify the RecyclerView. setupdated_data swaps the whole list and rebinds every row.
 * Each row's cancel icon reports its Video and position to the listener from setinterface, which
 * must be set before any tap.
 */
package jn.app.musiceditor.musicmeter.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.FileDescriptorBitmapDecoder;
import com.bumptech.glide.load.resource.bitmap.VideoBitmapDecoder;

import java.text.DecimalFormat;
import java.util.ArrayList;

import jn.app.musiceditor.musicmeter.Interface.SongItemClickInterface;
import jn.app.musiceditor.musicmeter.Model.Video;
import jn.app.musiceditor.musicmeter.R;
import jn.app.musiceditor.musicmeter.Widget.MyTextView;
import jn.app.musiceditor.musicmeter.Widget.SelectableRoundedImageView;

public class AdapterForVideoJoinPreview extends RecyclerView.Adapter<AdapterForVideoJoinPreview.ItemHolder> {


    SongItemClickInterface itemClickListener;
    ArrayList<Video> videos = new ArrayList<Video>();
    private Context context;

    public AdapterForVideoJoinPreview(Context context, ArrayList<Video> songs) {
        this.videos = songs;
        this.context = context;
    }


    // Returns the total number of items in the data set held by the adapter.
    @Override
    public int getItemCount() {
        return videos.size();
    }


    /**
     * Reads straight from the backing list, so an index outside 0..size-1 throws
     * IndexOutOfBoundsException.
     */
    public Video getSongAt(int position) {
        return videos.get(position);
    }

    public void removeSongAt(int position) {
        videos.remove(position);

    }

    /**
     * Inserts before the element now at position; a position equal to size appends.
     */
    public void addSongTo(int position, Video song) {
        videos.add(position, song);

    }


    public void setinterface(SongItemClickInterface clickListener) {
        this.itemClickListener = clickListener;
    }

    public void setupdated_data(ArrayList<Video> updatedata) {
        this.videos = updatedata;
        notifyDataSetChanged();
    }

    // Replaces the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ItemHolder holder, final int position) {

        // getVideoSize must hold a decimal byte count, or Long.parseLong throws
        // NumberFormatException out of this bind.
        long time = Long.parseLong(videos.get(position).getVideoSize());


        String sizeText = formatFileSize(time);
        // formatFileSize returns null at 1024 bytes or fewer, so those sizes show raw: 1024 gives
        // kb = 1.0, which is not above 1, so the text is "1024 B". A 5,242,880-byte file gives mb
        // = 5.0, shown as "5 MB".
        holder.artistName.setText(sizeText != null ? sizeText + " " + (getMbSize(time)) : time + " B");
        holder.durationText.setText(jn.app.musiceditor.musicmeter.Utility.Utils.GetDuration(context, videos.get(position).getDuration() / 1000));
        holder.songName.setText(videos.get(position).videotitle);
        // A new decoder chain is built on every bind: VideoBitmapDecoder, given 6,000,000 as its
        // frame argument, is wrapped so Glide pulls a still frame from the video file into a
        // bitmap from the shared pool, preferring ARGB_8888.
        BitmapPool bitmapPool = Glide.get(context).getBitmapPool();
        VideoBitmapDecoder videoDecoder = new VideoBitmapDecoder(1000 * 6000);
        FileDescriptorBitmapDecoder fileDescriptorDecoder = new FileDescriptorBitmapDecoder(
                videoDecoder, bitmapPool, DecodeFormat.PREFER_ARGB_8888);

        // If no frame can be decoded, the default artwork is shown.
        Glide.with(context)
                .load(videos.get(position).videopath)
                .asBitmap()
                .error(R.drawable.ic_default_artwork)
                .videoDecoder(fileDescriptorDecoder)
                .into(holder.albumImage);

        holder.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position captured when this row was last bound.
                itemClickListener.OnVideoItemClick(videos.get(position), position);
            }
        });

    }

    // Inflates the row layout from xml when needed
    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.audio_join_preview_list_item, parent, false);
        return new ItemHolder(itemView);
    }


    public class ItemHolder extends RecyclerView.ViewHolder {
        MyTextView durationText, songName, artistName;

        SelectableRoundedImageView albumImage;
        ImageView cancelButton;

        public ItemHolder(View itemView) {
            super(itemView);
            songName = (MyTextView) itemView.findViewById(R.id.song_name);
            artistName = (MyTextView) itemView.findViewById(R.id.artist_name);
            RelativeLayout layout = (RelativeLayout) itemView.findViewById(R.id.celllayout);

            albumImage = (SelectableRoundedImageView) itemView.findViewById(R.id.album_image);
            cancelButton = (ImageView) itemView.findViewById(R.id.cancel_song);
            durationText = (MyTextView) itemView.findViewById(R.id.song_duration);
        }
    }


    /**
     * Divides by 1024 per unit and formats the largest unit whose value is strictly above 1, with
     * grouping and at most one decimal. For example, 1536 bytes gives kb = 1.5, shown as "1.5".
     * Exactly 1,048,576 bytes gives mb = 1.0, which fails the check, so it falls through to
     * "1,024". At 1024 bytes or fewer it returns null.
     */
    public static String formatFileSize(long size) {
        double kb = size / 1024.0;
        double mb = kb / 1024;
        double gb = mb / 1024;
        double tb = gb / 1024;
        String fileSize = null;
        DecimalFormat df = new DecimalFormat("#,##0.#");
        if (tb > 1) {
            fileSize = df.format(tb);
            return fileSize;
        } else if (gb > 1) {
            fileSize = df.format(gb);
            return fileSize;
        } else if (mb > 1) {
            fileSize = df.format(mb);
            return fileSize;
        } else if (kb > 1) {
            fileSize = df.format(kb);
            return fileSize;
        }
        return fileSize;
    }
    /**
     * Uses the same strict thresholds as formatFileSize, so the unit always matches the number
     * chosen there; it returns null in the same cases.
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
        return null;
    }
}
