/*
 * Shows a row of color swatches from an int array, tinting each circle with its color and showing
 * a check mark only on the selected one. A tap stores the position, rebinds every row so the
 * previous check mark clears, and reports the position to the ImageClickInterface. setinterface
 * must be called before the first tap.
 */
package jn.app.musiceditor.musicmeter.Adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import jn.app.musiceditor.musicmeter.Interface.ImageClickInterface;
import jn.app.musiceditor.musicmeter.R;

public class AdapterForOverlay extends RecyclerView.Adapter<AdapterForOverlay.MyViewHolder> {

    /**
     * -1 matches no position, so no check mark shows until the first tap.
     */
    int selectedPosition = -1;
    ImageClickInterface imageClickListener;
    /**
     * Color ints, one per swatch; the array length is the item count.
     */
    int[] colors;

    public AdapterForOverlay(Context context, int[] clr) {
        colors = clr;
    }

    @Override
    public int getItemCount() {
        return colors.length;
    }

    public void setinterface(ImageClickInterface listener) {
        imageClickListener = listener;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {


        // mutate gives this view its own drawable state, so setting its color does not tint other
        // views that share the same background drawable. The background must be a GradientDrawable
        // or the cast throws.
        GradientDrawable gradientDrawable = (GradientDrawable) holder.circleView.getBackground().mutate();
        gradientDrawable.setColor(colors[position]);

        holder.cellLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPosition = position;
                // Rebinding every row is what hides the check mark on the swatch that was selected
                // before.
                notifyDataSetChanged();
                // The path argument is an empty string; the listener gets the chosen color through
                // position.
                imageClickListener.OnImageItemClick("", position);
            }
        });

        if (position == selectedPosition) {
            holder.checkedView.setVisibility(View.VISIBLE);

        } else {
            // INVISIBLE rather than GONE keeps the check mark's space, so rows keep the same size
            // whether or not they are selected.
            holder.checkedView.setVisibility(View.INVISIBLE);

        }

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.clr_effect_list_item, viewGroup, false);


        return new MyViewHolder(itemView);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout cellLayout;
        ImageView circleView;
        ImageView checkedView;

        public MyViewHolder(View itemView) {
            super(itemView);
            cellLayout = itemView.findViewById(R.id.cell_layout);
            circleView = itemView.findViewById(R.id.circle_view);
            checkedView = itemView.findViewById(R.id.checked);

        }
    }
}
