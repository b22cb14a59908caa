/*
 * Lists effect names as rows with a checkmark on the single selected row, which is the first row
 * at the start. A tap stores the row index, reports it through OnDashAudioItemClick, then rebinds
 * all rows so only that row shows the checkmark. GetSelectedposition lets the caller read the
 * current choice. The listener from setinterface must be set before any tap.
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

import jn.app.musiceditor.musicmeter.Interface.DashboardClickInterface;
import jn.app.musiceditor.musicmeter.R;
import jn.app.musiceditor.musicmeter.Widget.MyTextView;

public class EffectAdapter extends RecyclerView.Adapter<EffectAdapter.ItemHolder> {
    /**
     * Index into effectNames, 0 by default; with an empty array no row matches it.
     */
    int selectedPosition = 0;
    String effectNames[];
    DashboardClickInterface clickListener;
    private Context context;

    public int GetSelectedposition() {
        return selectedPosition;
    }

    public EffectAdapter(Context context, String[] effects) {
        this.effectNames = effects;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return effectNames.length;
    }

    public void setinterface(DashboardClickInterface clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, final int position) {
        holder.titleText.setText(effectNames[position]);

        // Both branches are needed because a recycled holder keeps the previous row's visibility.
        if (position == selectedPosition) {
            holder.checkmarkLayout.setVisibility(View.VISIBLE);
        } else {

            holder.checkmarkLayout.setVisibility(View.GONE);
        }


        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stores the index before calling the listener, so the listener can already read
                // the new choice through GetSelectedposition.
                selectedPosition = position;
                clickListener.OnDashAudioItemClick(selectedPosition);
                // A full rebind is needed so that the previously checked row is also redrawn and
                // hides its checkmark.
                notifyDataSetChanged();
            }
        });


    }

    // Inflates the row layout from xml when needed
    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.effect_list_item, parent, false);
        return new ItemHolder(itemView);
    }


    public class ItemHolder extends RecyclerView.ViewHolder {
        MyTextView titleText;
        ImageView itemImage;
        RelativeLayout checkmarkLayout;
        LinearLayout itemLayout;

        public ItemHolder(View itemView) {
            super(itemView);
            itemImage = (ImageView) itemView.findViewById(R.id.item_image);
            titleText = (MyTextView) itemView.findViewById(R.id.item_title);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.cell_layout);
            checkmarkLayout = (RelativeLayout) itemView.findViewById(R.id.checkmark_relative);


        }
    }

}
