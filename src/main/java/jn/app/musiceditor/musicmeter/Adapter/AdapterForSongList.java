/*
 * Binds a list of Song objects to rows showing title, artist, file extension, formatted duration
 * and album art, and hands every row action to a SongListItemClickInterface. A tap on the row
 * calls OnSongItemClick, and the menu area opens a popup whose rename, set-as, share and delete
 * items each call the matching listener method with the song and its position. setinterface must
 * be called before any row is tapped, since the click handlers call the listener directly;
 * setUpdateData replaces the list and rebinds all rows.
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

import java.util.ArrayList;

import jn.app.musiceditor.musicmeter.Interface.SongListItemClickInterface;
import jn.app.musiceditor.musicmeter.LoaderClasses.SongLoader;
import jn.app.musiceditor.musicmeter.Model.Song;
import jn.app.musiceditor.musicmeter.R;
import jn.app.musiceditor.musicmeter.Utility.Utils;
import jn.app.musiceditor.musicmeter.Widget.MyTextView;
import jn.app.musiceditor.musicmeter.Widget.SelectableRoundedImageView;

public class AdapterForSongList extends RecyclerView.Adapter<AdapterForSongList.ItemHolder>
{

    /**
     * Held by reference, so the caller's list is the one read on every bind.
     */
    ArrayList<Song> songs;
    Context context;


    SongListItemClickInterface listener;

    public class ItemHolder extends RecyclerView.ViewHolder
    {

        MyTextView songNameText, artistNameText, durationText,formatText;
        LinearLayout cellLayout, menuLayout;
        SelectableRoundedImageView albumImage;


        public ItemHolder(View v) {
            super(v);

            songNameText = (MyTextView) v.findViewById(R.id.song_name);
            artistNameText = (MyTextView) v.findViewById(R.id.artist_name);
            durationText = (MyTextView) v.findViewById(R.id.duration_text);
            formatText=(MyTextView) v.findViewById(R.id.formate_text);
            cellLayout = (LinearLayout) v.findViewById(R.id.cell_layout);
            albumImage = (SelectableRoundedImageView) v.findViewById(R.id.album_image);
            menuLayout = (LinearLayout) v.findViewById(R.id.menu_layout);
        }
    }


    public AdapterForSongList(Context context, ArrayList<Song> songs) {
        this.songs = songs;
        this.context = context;
    }


    @Override
    public ItemHolder onCreateViewHolder(ViewGroup i_viewGroup, int i) {

        View v = LayoutInflater.from(i_viewGroup.getContext()).inflate(R.layout.song_list_item, i_viewGroup, false);
        return new ItemHolder(v);

    }

    @Override
    public int getItemCount() {
        return songs.size();
    }

    /**
     * Swaps the list reference and rebinds every row, which also refreshes the positions captured
     * by the click handlers.
     */
    public void setUpdateData(ArrayList<Song> i_songs) {
        songs = i_songs;
        this.notifyDataSetChanged();
    }

    public void setinterface(SongListItemClickInterface listner) {
        listener = listner;
    }


    @Override
    public void onBindViewHolder(ItemHolder i_itemHolder, final int i) {

        // The stored duration is divided by 1000 before formatting, so 185000 becomes 185.
        i_itemHolder.durationText.setText(Utils.GetDuration(context, songs.get(i).duration / 1000));
        i_itemHolder.formatText.setText(Utils.getFileExtension(songs.get(i).location));
        i_itemHolder.songNameText.setText(songs.get(i).title);
        i_itemHolder.artistNameText.setText(songs.get(i).artistName);

        // Art is looked up by song id and album id; the placeholder shows until it loads, and
        // dontAnimate skips the fade-in on reused views.
        Glide.with(context)
                .load(SongLoader.getUri(songs.get(i).id, songs.get(i).albumId))
                .placeholder(R.drawable.ic_default_artwork)
                .dontAnimate()
                .into(i_itemHolder.albumImage);

        i_itemHolder.cellLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Uses the position captured at bind time, which stays current as long as data
                // changes are followed by notifyDataSetChanged.
                listener.OnSongItemClick(songs.get(i), i);
            }
        });

        i_itemHolder.menuLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                PopupMenu popup = new PopupMenu(context, view);
                popup.inflate(R.menu.song_extra_menu);
                // The item listener is attached after show, which still works because it is only
                // consulted when an item is picked.
                popup.show();
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        switch (menuItem.getItemId()) {
                            case R.id.rename:
                                listener.OnSongItemRenameClick(songs.get(i), i);

                                break;
                            case R.id.set_as:
                                listener.OnSongItemSetAsClick(songs.get(i), i);
                                break;

                            case R.id.action_share:

                                listener.OnSongShareClick(songs.get(i), i);
                                break;


                            case R.id.action_delete:

                                listener.OnSongDeleteClick(songs.get(i), i);
                                break;

                        }
                        // Returning false reports the item as not consumed; the listener call has
                        // already run by then.
                        return false;
                    }
                });

            }
        });

    }
}
