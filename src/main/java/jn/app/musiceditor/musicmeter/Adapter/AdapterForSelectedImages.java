/*
 * Shows image paths as checkable cells and keeps two records of the choice: checkedStates, a map
 * from position to flag that is shared with the caller who passed it in, and selectedPaths, which
 * holds paths in the order they were tapped. A tap toggles the checkbox, writes the map and
 * updates the list, and a new check is refused with a toast once ten positions are checked.
 * getselected_list rebuilds paths from the map, getimageselected_list returns the tap-ordered
 * list, and setUpdatedList swaps in a new list and map and empties the tap-ordered list.
 */
package jn.app.musiceditor.musicmeter.Adapter;

import android.app.Activity;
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
import java.util.HashMap;
import java.util.Map;

import jn.app.musiceditor.musicmeter.Application.AppApplication;
import jn.app.musiceditor.musicmeter.R;
import jn.app.musiceditor.musicmeter.Widget.SelectableRoundedImageView;

public class AdapterForSelectedImages extends RecyclerView.Adapter<AdapterForSelectedImages.ItemHolder> 
{

    ArrayList<String> imagePaths;
    private   Context context;
    /**
     * Caller-owned map from position to checked flag; every bound position needs an entry, because
     * onBindViewHolder unboxes its value.
     */
    HashMap<Integer , Boolean> checkedStates;
    /**
     * Paths in tap order; unchecking removes a path, so the list holds only checked paths, and
     * only those checked since the last setUpdatedList.
     */
    ArrayList<String> selectedPaths = new ArrayList<>();

    public class ItemHolder extends RecyclerView.ViewHolder {

        RelativeLayout cellLayout;
        SelectableRoundedImageView albumImage;
        ImageView cancelSong;
        LinearLayout albumLayout;
        CheckBox checkBox;
        RelativeLayout checkboxRelative,clickRelative;


        public ItemHolder(View v) 
        {
            super(v);

            cellLayout = (RelativeLayout) v.findViewById(R.id.celllayout);
            albumImage = (SelectableRoundedImageView) v.findViewById(R.id.album_image);
            cancelSong = (ImageView) v.findViewById(R.id.cancel_song);
            albumLayout=(LinearLayout)v.findViewById(R.id.album_layout);
            checkBox=(CheckBox)v.findViewById(R.id.checkbox);
            checkboxRelative=(RelativeLayout)v.findViewById(R.id.checkbox_relative);
            clickRelative = (RelativeLayout) v.findViewById(R.id.click_relative);

            // The checkbox only displays state; taps go to the cell and click layouts, which set
            // it directly.
            checkBox.setEnabled(false);
            checkboxRelative.setVisibility(View.VISIBLE);
            albumLayout.setVisibility(View.GONE);
            cancelSong.setVisibility(View.GONE);


        }
    }


    public AdapterForSelectedImages(Context context, ArrayList<String> imagePaths,HashMap<Integer , Boolean> checkedStates)
    {
        this.imagePaths = imagePaths;
        this.context = context;
        this.checkedStates=checkedStates;
    }


    @Override
    public ItemHolder onCreateViewHolder(ViewGroup i_viewGroup, int i)
    {

        View v = LayoutInflater.from(i_viewGroup.getContext()).inflate(R.layout.join_preview_list_item, i_viewGroup, false);
        return new ItemHolder(v);

    }
    /**
     * Toggles membership, so a path already present is removed instead of being added twice.
     */
    private void addtolist(String i_song,int i)
    {
        if (selectedPaths.contains(i_song))
        {
            selectedPaths.remove(i_song);
        }else
        {

            selectedPaths.add(i_song);
        }
    }
    @Override
    public int getItemCount()
    {
        return imagePaths.size();
    }

    public ArrayList<String> getimageselected_list()
    {

        return selectedPaths;
    }

    /**
     * Builds a fresh list from the map entries whose flag is true, so its order follows the map's
     * iteration rather than the tap order; each key must be a valid index into imagePaths.
     */
    public ArrayList<String> getselected_list()
    {
        ArrayList<String> selected_list=new ArrayList<>();

        for (Map.Entry<Integer,Boolean> entry : checkedStates.entrySet())
        {
            if (entry.getValue())
            {
                selected_list.add(imagePaths.get(entry.getKey()));
            }
        }


        return selected_list;
    }

    public void setUpdatedList(ArrayList<String> i_paths, HashMap<Integer,Boolean> hashMap)
    {
        imagePaths = i_paths;
        checkedStates=hashMap;
        // The new map may already hold checked positions, yet the tap-ordered list starts empty
        // and fills only with paths checked after this call.
        selectedPaths.clear();
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final ItemHolder i_itemHolder, final int i)
    {

        Glide.with(context)
                .load(imagePaths.get(i)).dontAnimate()
                .error(R.drawable.ic_small_logo)
                .into(i_itemHolder.albumImage);


        // Clears any listener left on a recycled checkbox so the setChecked calls below do not
        // fire it.
        i_itemHolder.checkBox.setOnCheckedChangeListener(null);
        i_itemHolder.cellLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // selectedPaths drops the path on uncheck and toggles it on check, which keeps it
                // in step with the checkbox state.
                if (i_itemHolder.checkBox.isChecked()) {
                    selectedPaths.remove(imagePaths.get(i));
                    checkedStates.put(i, false);
                    i_itemHolder.checkBox.setChecked(false);
                }else{
                    // The cap counts checked entries in the map: with ten checked the size is 10,
                    // which is over 9, so the toast shows and nothing changes; with nine, the tap
                    // makes ten.
                    if (getselected_list().size()>9)
                    {
                        // The context must be an Activity for this cast to succeed.
                        AppApplication.ShowCustomToast((Activity) context,context.getResources().getString(R.string.max_image_alert));

                    }else{
                        addtolist(imagePaths.get(i),i);
                        checkedStates.put(i, true);
                        i_itemHolder.checkBox.setChecked(true);
                    }

                }
            }
        });


        // A second tap target with the same toggle and cap as the cell layout.
        i_itemHolder.clickRelative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                if (i_itemHolder.checkBox.isChecked()) {
                    selectedPaths.remove(imagePaths.get(i));
                    checkedStates.put(i, false);
                    i_itemHolder.checkBox.setChecked(false);
                }else
                {
                    if (getselected_list().size()>9)
                    {
                        AppApplication.ShowCustomToast((Activity) context,context.getResources().getString(R.string.max_image_alert));

                    }else{
                        addtolist(imagePaths.get(i),i);
                        checkedStates.put(i, true);
                        i_itemHolder.checkBox.setChecked(true);
                    }

                }
            }
        });


        // Restores the stored flag last so a recycled view shows this position's state, not the
        // state of the row it held before.
        i_itemHolder.checkBox.setChecked(checkedStates.get(i));


    }
}
