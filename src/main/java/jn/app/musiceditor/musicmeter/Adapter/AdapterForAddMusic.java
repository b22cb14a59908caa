/*
 * Lists the picked media items as rows with a title, a thumbnail and a badge that marks the item
 * as video or audio. Each row's kind comes from isVideoFile on the item's path. Video rows get a
 * Glide thumbnail decoded from one frame of the file. Audio rows get album art looked up by the
 * item's id. The cancel icon hands the bound Video and its position to the SongItemClickInterface
 * given through setinterface, and setupdated_data swaps the whole list and redraws.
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

import java.net.URLConnection;
import java.util.ArrayList;

import jn.app.musiceditor.musicmeter.Interface.SongItemClickInterface;
import jn.app.musiceditor.musicmeter.Model.Video;
import jn.app.musiceditor.musicmeter.R;
import jn.app.musiceditor.musicmeter.Utility.Utils;
import jn.app.musiceditor.musicmeter.Widget.MyTextView;
import jn.app.musiceditor.musicmeter.Widget.SelectableRoundedImageView;

public class AdapterForAddMusic extends RecyclerView.Adapter<AdapterForAddMusic.ItemHolder> {
    private Context context;
    /**
     * This is the caller's list object, not a copy. setupdated_data replaces the reference, and
     * getItemCount and onBindViewHolder both read whichever list is current.
     */
    ArrayList<Video> videos;
    SongItemClickInterface clickListener;

    public AdapterForAddMusic(Context context, ArrayList<Video> videos) {
        this.videos = videos;
        this.context = context;
    }

    // Decides by the file name's guessed MIME type.
    public static boolean isVideoFile(String path) {
        // A null guess for an unknown extension, or any exception, gives false, so such paths take
        // the audio branch when a row is bound. A guess of video/mp4 gives true, and audio/mpeg
        // gives false.
        try {
            String contentType = URLConnection.guessContentTypeFromName(path);
            return contentType != null && contentType.startsWith("video");
        } catch (Exception ignored) {
            return false;
        }
    }

    public int getItemCount() {
        return this.videos.size();
    }

    public void setinterface(SongItemClickInterface songItemClickInterface) {
        this.clickListener = songItemClickInterface;
    }

    /**
     * Replaces the list reference and redraws every row. No per-item change events are sent.
     */
    public void setupdated_data(ArrayList<Video> videos) {
        this.videos = videos;
        notifyDataSetChanged();
    }

    public void onBindViewHolder(ItemHolder itemHolder, int i) {
        // Set outside the try block so the title still shows when image loading throws.
        itemHolder.songTitle.setText(this.videos.get(i).videotitle);
        try {
            if (isVideoFile(this.videos.get(i).getVideopath())) {
                // The badge is set before the Glide request, so a recycled row shows the right
                // type at once while its thumbnail is still loading.
                itemHolder.videoImage.setImageResource(R.drawable.ic_video_dash);
                // Thumbnail taken from the frame at 6 s.
                BitmapPool bitmapPool = Glide.get(this.context).getBitmapPool();
                FileDescriptorBitmapDecoder fileDescriptorBitmapDecoder = new FileDescriptorBitmapDecoder(new VideoBitmapDecoder(6000000), bitmapPool, DecodeFormat.PREFER_ARGB_8888);
                Glide.with(this.context).load(this.videos.get(i).videopath).asBitmap().videoDecoder(fileDescriptorBitmapDecoder).error(R.drawable.ic_small_logo).into(itemHolder.albumImage);
            } else {
                itemHolder.videoImage.setImageResource(R.drawable.ic_audio_dash);
                // Audio art comes from a URI that Utils builds from the item's id, with the
                // default artwork on error. An exception in either branch is swallowed, so binding
                // still reaches the click setup below.
                Glide.with(this.context).load(Utils.getAlbumArtUri(this.videos.get(i).videoId).toString()).dontAnimate().error(R.drawable.ic_default_artwork).into(itemHolder.albumImage);
            }
        } catch (Exception ignored) {
        }
        Video video = this.videos.get(i);
        // The lambda captures the item and position as they were bound. clickListener is read only
        // at tap time, so setinterface must be called before the first cancel tap.
        itemHolder.cancelButton.setOnClickListener(view -> AdapterForAddMusic.this.clickListener.OnVideoItemClick(video, i));
    }

    public ItemHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ItemHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.join_preview_list_item, viewGroup, false));
    }

    public class ItemHolder extends RecyclerView.ViewHolder {
        MyTextView artistName;
        SelectableRoundedImageView albumImage;
        ImageView cancelButton;
        MyTextView songTitle;
        ImageView videoImage;

        public ItemHolder(View view) {
            super(view);
            this.songTitle = view.findViewById(R.id.song_name);
            this.artistName = view.findViewById(R.id.artist_name);
            RelativeLayout relativeLayout = view.findViewById(R.id.celllayout);
            this.albumImage = view.findViewById(R.id.album_image);
            this.cancelButton = view.findViewById(R.id.cancel_song);
            this.videoImage = view.findViewById(R.id.video_image);
            // Only the title is bound, so each holder forces the type badge visible and hides the
            // artist line once.
            this.videoImage.setVisibility(View.VISIBLE);
            this.artistName.setVisibility(View.GONE);
        }
    }
}
