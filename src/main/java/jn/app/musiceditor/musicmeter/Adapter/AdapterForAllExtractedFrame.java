/*
 * Shows image files, given as path strings, as bare picture cells in a RecyclerView. It reuses the
 * join_preview_list_item row and strips its extra parts once per holder. A tap reports only the
 * cell's position to the SongItemClickInterface set through setinterface.
 */
package jn.app.musiceditor.musicmeter.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import jn.app.musiceditor.musicmeter.Interface.SongItemClickInterface;
import jn.app.musiceditor.musicmeter.R;
import jn.app.musiceditor.musicmeter.Widget.SelectableRoundedImageView;

public class AdapterForAllExtractedFrame extends RecyclerView.Adapter<AdapterForAllExtractedFrame.ItemHolder> {
    private Context context;
    /**
     * Held by reference. Each entry is passed to Glide unchanged as the image source.
     */
    ArrayList<String> framePaths;
    SongItemClickInterface clickListener;

    public AdapterForAllExtractedFrame(Context context, ArrayList<String> framePaths) {
        this.framePaths = framePaths;
        this.context = context;
    }

    public int getItemCount() {
        return this.framePaths.size();
    }

    public void setinterface(SongItemClickInterface songItemClickInterface) {
        this.clickListener = songItemClickInterface;
    }

    public void onBindViewHolder(ItemHolder itemHolder, int i) {
        // An image that fails to load shows the small logo instead.
        Glide.with(this.context).load(this.framePaths.get(i)).dontAnimate().error(R.drawable.ic_small_logo).into(itemHolder.albumImage);
        // No item object is sent, only null and the bound position, so the listener has to map the
        // position back to framePaths itself. setinterface must have been called before the first
        // tap.
        itemHolder.cellLayout.setOnClickListener(view -> AdapterForAllExtractedFrame.this.clickListener.OnSongItemClick(null, i));
    }

    public ItemHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ItemHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.join_preview_list_item, viewGroup, false));
    }

    public class ItemHolder extends RecyclerView.ViewHolder {
        RelativeLayout cellLayout;
        SelectableRoundedImageView albumImage;
        ImageView cancelImage;
        LinearLayout albumLayout, mainLayout;

        public ItemHolder(View view) {
            super(view);
            this.cellLayout = view.findViewById(R.id.celllayout);
            this.albumImage = view.findViewById(R.id.album_image);
            this.cancelImage = view.findViewById(R.id.cancel_song);
            this.albumLayout = view.findViewById(R.id.album_layout);
            this.mainLayout = view.findViewById(R.id.main_linear);
            // Hiding the album_layout block and the cancel icon, and clearing the background,
            // turns the shared row into a plain image cell. This is done once per holder because
            // binding never touches these views.
            this.albumLayout.setVisibility(View.GONE);
            this.cancelImage.setVisibility(View.GONE);
            // Reads the outer adapter's context, which the adapter constructor has already set
            // before any holder is created.
            this.mainLayout.setBackgroundColor(AdapterForAllExtractedFrame.this.context.getResources().getColor(R.color.transparent));
        }
    }
}
