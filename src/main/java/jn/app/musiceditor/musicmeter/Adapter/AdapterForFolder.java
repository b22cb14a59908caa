/*
 * Lists folders as rows showing a title and a location string from FolderModel. A tap on a row
 * sends only the location string to OnFolderClick on the FolderClickInterface set by setinterface.
 * Only when folderType is "Gif" does each row also show a menu button, which opens a popup whose
 * delete or share entry passes the bound FolderModel and position back. Other folder types get a
 * folder icon and no menu.
 */
package jn.app.musiceditor.musicmeter.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import jn.app.musiceditor.musicmeter.Interface.FolderClickInterface;
import jn.app.musiceditor.musicmeter.Model.FolderModel;
import jn.app.musiceditor.musicmeter.R;
import jn.app.musiceditor.musicmeter.Widget.MyTextView;

public class AdapterForFolder extends RecyclerView.Adapter<AdapterForFolder.ItemHolder> {
    FolderClickInterface clickListener;
    ArrayList<FolderModel> folders;
    /**
     * Compared with "Gif" each time a holder is built, so it must be non-null.
     */
    String folderType;
    Context context;

    public AdapterForFolder(Context context, ArrayList<FolderModel> folders, String folderType) {
        this.folders = folders;
        this.context = context;
        this.folderType = folderType;
    }

    public int getItemCount() {
        return this.folders.size();
    }

    public void setinterface(FolderClickInterface folderClickInterface) {
        this.clickListener = folderClickInterface;
    }

    public void onBindViewHolder(ItemHolder itemHolder, int i) {
        itemHolder.folderName.setText(this.folders.get(i).getFoldertitle());
        itemHolder.folderLocation.setText(this.folders.get(i).getFolderlocation());
        // The row tap passes just the location string, not the model or position.
        itemHolder.cellLayout.setOnClickListener(view -> AdapterForFolder.this.clickListener.OnFolderClick(AdapterForFolder.this.folders.get(i).getFolderlocation()));
        itemHolder.menuLayout.setOnClickListener(view -> {
            // A new popup is built on every tap, anchored to the tapped menu view and filled from
            // song_item_menu.
            PopupMenu popupMenu = new PopupMenu(context, view);
            popupMenu.inflate(R.menu.song_item_menu);
            popupMenu.show();
            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                public boolean onMenuItemClick(MenuItem menuItem) {
                    int itemId = menuItem.getItemId();
                    // Delete and share both hand over the model and position captured at bind
                    // time. Any other menu id does nothing.
                    if (itemId != R.id.action_delete) {
                        if (itemId == R.id.action_share) {
                            AdapterForFolder.this.clickListener.OnFolderShareClick(AdapterForFolder.this.folders.get(i), i);
                        }
                    } else {
                        AdapterForFolder.this.clickListener.OnFolderDeleteClick(AdapterForFolder.this.folders.get(i), i);
                    }
                    // Returns false whether or not a callback ran.
                    return false;
                }
            });
        });
    }

    public ItemHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ItemHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.folder_list_item, viewGroup, false));
    }

    public class ItemHolder extends RecyclerView.ViewHolder {
        MyTextView folderLocation;
        MyTextView folderName;
        LinearLayout cellLayout, menuLayout;
        ImageView albumImage;

        public ItemHolder(View view) {
            super(view);
            folderName = view.findViewById(R.id.song_name);
            folderLocation = view.findViewById(R.id.artist_name);
            this.cellLayout = view.findViewById(R.id.cell_layout);
            this.albumImage = view.findViewById(R.id.album_image);
            menuLayout = view.findViewById(R.id.menu_layout);
            // Icon and menu visibility depend only on folderType, so they are set once per holder
            // rather than on each bind. With "Gif", rows show the gif icon and the menu; any other
            // value gives the folder icon with the menu hidden.
            if (AdapterForFolder.this.folderType.equals("Gif")) {
                menuLayout.setVisibility(View.VISIBLE);
                this.albumImage.setImageResource(R.drawable.ic_gif);
            } else {
                menuLayout.setVisibility(View.GONE);
                this.albumImage.setImageResource(R.drawable.ic_folder);
            }
        }
    }
}
