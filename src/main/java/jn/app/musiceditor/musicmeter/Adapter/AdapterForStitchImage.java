/*
 * Shows the images chosen for stitching, each with a remove icon, and edits the caller's path list
 * in place. A removal is refused with a toast whenever exactly two images remain, and
 * getselected_list hands back that same live list.
 */
package jn.app.musiceditor.musicmeter.Adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.HashMap;

import jn.app.musiceditor.musicmeter.Application.AppApplication;
import jn.app.musiceditor.musicmeter.R;
import jn.app.musiceditor.musicmeter.Widget.SelectableRoundedImageView;

public class AdapterForStitchImage extends RecyclerView.Adapter<AdapterForStitchImage.ItemHolder>
{
    ArrayList<String> imagePaths;
    private   Context context;


    public class ItemHolder extends RecyclerView.ViewHolder

    {

        SelectableRoundedImageView albumImage;
        ImageView cancelImage;


        public ItemHolder(View v)
        {
            super(v);
            RelativeLayout cellLayout = (RelativeLayout) v.findViewById(R.id.celllayout);
            albumImage = (SelectableRoundedImageView) v.findViewById(R.id.album_image);
            cancelImage = (ImageView) v.findViewById(R.id.cancel_song);
        }
    }


    public AdapterForStitchImage(Context context, ArrayList<String> imagePaths,HashMap<Integer , Boolean> checkedStates)
    {
        this.imagePaths = imagePaths;
        this.context = context;
    }


    @Override
    public ItemHolder onCreateViewHolder(ViewGroup i_viewGroup, int i)
    {

        View v = LayoutInflater.from(i_viewGroup.getContext()).inflate(R.layout.stitch_image_list_item, i_viewGroup, false);
        return new ItemHolder(v);

    }
    @Override
    public int getItemCount()
    {
        return imagePaths.size();
    }


    /**
     * Returns the live list, not a copy, so it reflects every removal made here.
     */
    public ArrayList<String> getselected_list()
    {


        return imagePaths;
    }

    @Override
    public void onBindViewHolder(final ItemHolder i_itemHolder, final int i)
    {
        Glide.with(context)
                .load(imagePaths.get(i)).dontAnimate()
                .error(R.drawable.ic_small_logo)
                .into(i_itemHolder.albumImage);


        i_itemHolder.cancelImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // With exactly two images the removal is refused; with three, removing one leaves
                // two, after which further removals are refused.
                if (imagePaths.size()==2)
                {
                    // The context must be an Activity for this cast to succeed.
                    AppApplication.ShowCustomToast((Activity) context,context.getResources().getString(R.string.min_image_alert));

                }else
                {
                    // Removes by the bind-time position; the full refresh that follows rebinds
                    // every row so each handler captures its new position.
                    imagePaths.remove(i);
                    notifyDataSetChanged();
                }

            }
        });


    }
}
