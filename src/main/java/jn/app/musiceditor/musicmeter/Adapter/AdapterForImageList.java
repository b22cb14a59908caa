/*
 * Shows a list of image paths as plain thumbnails, with no click handling. Each row inflates the
 * join_preview_list_item layout, and the holder hides that layout's checkbox, album and cancel
 * parts so only the image remains. Glide loads each path into the image view and shows the small
 * logo if loading fails.
 */
package jn.app.musiceditor.musicmeter.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import jn.app.musiceditor.musicmeter.R;
import jn.app.musiceditor.musicmeter.Widget.SelectableRoundedImageView;

public class AdapterForImageList extends RecyclerView.Adapter<AdapterForImageList.ItemHolder> {

    /**
     * Assigned directly from the constructor argument, so changes the caller makes to that list
     * appear on screen only after the caller notifies the adapter.
     */
    ArrayList<String> imagePaths;
    private Context ctx;

    public AdapterForImageList(Context context, ArrayList<String> allPaths) {
        imagePaths = allPaths;
        ctx = context;
    }

    @Override
    public int getItemCount() {
        return imagePaths.size();
    }

    @Override
    public void onBindViewHolder(final ItemHolder holder, final int i) {
        // dontAnimate turns off Glide's transition, and error shows the small logo when a path
        // cannot be loaded.
        Glide.with(ctx)
                .load(imagePaths.get(i))
                .dontAnimate().error(R.drawable.ic_small_logo)
                .into(holder.albumImage);
    }


    @Override
    public ItemHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.join_preview_list_item, viewGroup, false);
        return new ItemHolder(itemView);
    }

    public class ItemHolder extends RecyclerView.ViewHolder {
        CheckBox checkBox;
        RelativeLayout checkboxRelative;
        SelectableRoundedImageView albumImage;
        LinearLayout albumLayout;
        ImageView cancelSong;

        public ItemHolder(View itemView) {
            super(itemView);

            RelativeLayout cell_layout = itemView.findViewById(R.id.celllayout);
            albumImage =  itemView.findViewById(R.id.album_image);
            cancelSong =  itemView.findViewById(R.id.cancel_song);
            albumLayout = itemView.findViewById(R.id.album_layout);
            checkBox =  itemView.findViewById(R.id.checkbox);
            checkboxRelative =  itemView.findViewById(R.id.checkbox_relative);
            // The layout carries selection, album and cancel views; disabling the checkbox and
            // hiding those parts leaves each row as an image-only preview.
            checkBox.setEnabled(false);
            checkboxRelative.setVisibility(View.GONE);
            albumLayout.setVisibility(View.GONE);
            cancelSong.setVisibility(View.GONE);

        }
    }
}
