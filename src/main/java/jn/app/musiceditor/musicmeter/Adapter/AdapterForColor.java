/*
 * Shows a palette of color swatches with a single-choice check mark. Each row paints its circle's
 * background with one entry of the colors int array. A tap stores the index as selectedPosition,
 * redraws all rows so only that swatch is checked, then reports the index to the
 * SongItemClickInterface set through setinterface.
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

import jn.app.musiceditor.musicmeter.Interface.SongItemClickInterface;
import jn.app.musiceditor.musicmeter.R;

public class AdapterForColor extends RecyclerView.Adapter<AdapterForColor.MyViewHolder> {
    SongItemClickInterface clickListener;
    int[] colors;
    /**
     * -1 means no swatch is checked. Otherwise it holds the index of the last tapped swatch.
     */
    int selectedPosition = -1;

    public AdapterForColor(Context context, int[] colors) {
        this.colors = colors;
    }

    public int getItemCount() {
        return this.colors.length;
    }

    public void setinterface(SongItemClickInterface songItemClickInterface) {
        this.clickListener = songItemClickInterface;
    }

    public void onBindViewHolder(MyViewHolder myViewHolder, int i) {
        ((GradientDrawable) myViewHolder.circleView.getBackground().mutate()).setColor(this.colors[i]);
        // setColor works on the mutated background: mutate() gives this row its own drawable
        // state, so coloring one swatch does not recolor rows that share the same background. The
        // view's background must be a GradientDrawable, or the cast fails.
        myViewHolder.cellLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                AdapterForColor.this.selectedPosition = i;
                // Redrawing every row is what clears the mark from the swatch picked before. The
                // listener is told afterwards, with a null item and the color's index.
                AdapterForColor.this.notifyDataSetChanged();
                AdapterForColor.this.clickListener.OnSongItemClick(null, i);
            }
        });
        // Both branches set the visibility because a recycled holder may still show an old check
        // mark.
        if (i == this.selectedPosition) {
            myViewHolder.checkedImage.setVisibility(View.VISIBLE);
        } else {
            myViewHolder.checkedImage.setVisibility(View.GONE);
        }
    }

    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new MyViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.color_list_item, viewGroup, false));
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout cellLayout;
        ImageView circleView;
        ImageView checkedImage;

        public MyViewHolder(View view) {
            super(view);
            this.cellLayout = view.findViewById(R.id.cell_layout);
            this.circleView = view.findViewById(R.id.circle_view);
            this.checkedImage = view.findViewById(R.id.checked);
        }
    }
}
