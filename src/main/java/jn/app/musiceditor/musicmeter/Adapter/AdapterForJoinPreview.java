/*
 * Holds the ordered list of songs picked for joining and shows each one with title, artist,
 * duration, album art and a cancel icon. Tapping the cancel icon removes nothing here; it only
 * reports the song and its position to the SongItemClickInterface given through setinterface. The
 * caller can then change the list with getSongAt, removeSongAt, addSongTo or setupdated_data.
 * addSongTo and removeSongAt do not notify the RecyclerView, so the caller must send the matching
 * notify call itself.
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

import java.util.ArrayList;

import jn.app.musiceditor.musicmeter.Interface.SongItemClickInterface;
import jn.app.musiceditor.musicmeter.Model.Song;
import jn.app.musiceditor.musicmeter.R;
import jn.app.musiceditor.musicmeter.Utility.Utils;
import jn.app.musiceditor.musicmeter.Widget.MyTextView;
import jn.app.musiceditor.musicmeter.Widget.SelectableRoundedImageView;

public class AdapterForJoinPreview extends RecyclerView.Adapter<AdapterForJoinPreview.ItemHolder> {

    ArrayList<Song> songs;
    SongItemClickInterface itemClickListener;
    private Context ctx;

    /**
     * Inserts at pos and shifts later songs up by one. pos must be from 0 to size, or ArrayList
     * throws IndexOutOfBoundsException. No notify is sent.
     */
    public void addSongTo(int pos, Song song) {
        songs.add(pos, song);
    }

    public AdapterForJoinPreview(Context context, ArrayList<Song> allSongs) {
        songs = allSongs;
        ctx = context;
    }

    @Override
    public int getItemCount() {
        return songs.size();
    }
    public Song getSongAt(int pos){
        return songs.get(pos);
    }

    /**
     * Removes the song at pos and shifts later songs down, so positions bound earlier point one
     * place off until the rows are rebound.
     */
    public void removeSongAt(int pos) {
        songs.remove(pos);
    }

    public void setinterface(SongItemClickInterface listener) {
        itemClickListener = listener;
    }

    /**
     * Replaces the list reference, so the old list is no longer shown, and then rebinds every row.
     */
    public void setupdated_data(ArrayList<Song> lst) {
        songs = lst;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final ItemHolder holder, final int i) {

        // Divides duration by 1000 before formatting. For example, 240000 becomes 240.
        holder.songDuration.setText(Utils.GetDuration(ctx, songs.get(i).duration / 1000));
        holder.songName.setText(songs.get(i).title);
        holder.artistName.setText(songs.get(i).artistName);
        // The album art URI comes from Utils.getAlbumArtUri with the album id and is passed to
        // Glide as a string; the default artwork shows if loading fails.
        Glide.with(ctx).load(Utils.getAlbumArtUri(songs.get(i).albumId).toString()).dontAnimate().error(R.drawable.ic_default_artwork).into(holder.albumImage);

        // Reports the song at the position captured at bind time; the listener decides what to do
        // with it.
        holder.cancelSong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.OnSongItemClick(songs.get(i),i);
            }
        });

    }


    @Override
    public ItemHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.audio_join_preview_list_item, viewGroup, false);
        return new ItemHolder(itemView);
    }

    public class ItemHolder extends RecyclerView.ViewHolder {
        MyTextView songName;
        MyTextView artistName;
        MyTextView songDuration;
        SelectableRoundedImageView albumImage;
        ImageView cancelSong;

        public ItemHolder(View itemView) {
            super(itemView);
            songName = itemView.findViewById(R.id.song_name);
            artistName = itemView.findViewById(R.id.artist_name);
            RelativeLayout cell_layout = itemView.findViewById(R.id.celllayout);
            albumImage =  itemView.findViewById(R.id.album_image);
            cancelSong =  itemView.findViewById(R.id.cancel_song);
            songDuration = itemView.findViewById(R.id.song_duration);


        }
    }
}
