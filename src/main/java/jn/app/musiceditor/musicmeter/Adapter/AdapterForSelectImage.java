/*
 * Shows image paths as tappable thumbnails and reports the tapped path and its position to the
 * ImageClickInterface given through setinterface, which must be set before the first tap. Rows
 * reuse the join_preview_list_item layout, and the holder hides its checkbox, album and cancel
 * parts. setUpdatedList swaps the whole list and redraws every row.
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

import jn.app.musiceditor.musicmeter.Interface.ImageClickInterface;
import jn.app.musiceditor.musicmeter.R;
import jn.app.musiceditor.musicmeter.Widget.SelectableRoundedImageView;

public class AdapterForSelectImage extends RecyclerView.Adapter<AdapterForSelectImage.ItemHolder> {

    /**
     * Assigned by reference, so changes the caller makes to the list after passing it appear on
     * screen once the rows are rebound.
     */
    ArrayList<String> imagePaths;
    ImageClickInterface imageClickListener;
    private Context ctx;

    public AdapterForSelectImage(Context context, ArrayList<String> allPaths) {
        imagePaths = allPaths;
        ctx = context;
    }

    @Override
    public int getItemCount() {
        return imagePaths.size();
    }


    /**
     * Replaces the list reference rather than copying it, and then rebinds all rows so positions
     * match the new list.
     */
    public void setUpdatedList(ArrayList<String> lst) {
        imagePaths = lst;
        notifyDataSetChanged();
    }

    public void setinterface(ImageClickInterface listener) {
        imageClickListener = listener;
    }

    @Override
    public void onBindViewHolder(final ItemHolder holder, final int i) {


        // The small logo shows both while an image loads and if it fails to load.
        Glide.with(ctx)
                .load(imagePaths.get(i))
                .dontAnimate().placeholder(R.drawable.ic_small_logo).error(R.drawable.ic_small_logo)
                .into(holder.albumImage);


        holder.cellLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads imagePaths when the row is tapped, using the position captured at bind
                // time.
                imageClickListener.OnImageItemClick(imagePaths.get(i), i);
            }
        });


    }


    @Override
    public ItemHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.join_preview_list_item, viewGroup, false);
        return new ItemHolder(itemView);
    }

    public class ItemHolder extends RecyclerView.ViewHolder {
        CheckBox checkBox;
        /**
         * cellLayout is the tap target for the row, and checkboxRelative is hidden in the
         * constructor.
         */
        RelativeLayout checkboxRelative, cellLayout;
        SelectableRoundedImageView albumImage;
        LinearLayout albumLayout;
        ImageView cancelSong;

        public ItemHolder(View itemView) {
            super(itemView);
            cellLayout = itemView.findViewById(R.id.celllayout);
            albumImage = itemView.findViewById(R.id.album_image);
            cancelSong = itemView.findViewById(R.id.cancel_song);
            albumLayout = itemView.findViewById(R.id.album_layout);
            checkBox = itemView.findViewById(R.id.checkbox);
            checkboxRelative = itemView.findViewById(R.id.checkbox_relative);
            RelativeLayout click_relative = itemView.findViewById(R.id.click_relative);
            // Disabling the checkbox and hiding the selection, album and cancel parts leaves only
            // the image in each row.
            checkBox.setEnabled(false);
            checkboxRelative.setVisibility(View.GONE);
            albumLayout.setVisibility(View.GONE);
            cancelSong.setVisibility(View.GONE);
        }
    }

}
