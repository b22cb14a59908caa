/*
 * Shows a fixed menu of dashboard entries, each row an icon and a title taken from the same index
 * of two parallel arrays. A tap sends only the row position to OnDashAudioItemClick on the
 * DashboardClickInterface set through setinterface. The caller turns that position into an action.
 */
package jn.app.musiceditor.musicmeter.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import jn.app.musiceditor.musicmeter.Interface.DashboardClickInterface;
import jn.app.musiceditor.musicmeter.R;
import jn.app.musiceditor.musicmeter.Widget.MyTextView;

public class AdapterForDashBoardAudio extends RecyclerView.Adapter<AdapterForDashBoardAudio.ItemHolder> {
    private Context context;
    DashboardClickInterface clickListener;
    int[] icons;
    String[] titles;

    public AdapterForDashBoardAudio(Context context, int[] icons, String[] titles) {
        this.icons = icons;
        this.titles = titles;
        this.context = context;
    }

    public int getItemCount() {
        // The row count comes from icons alone, so titles needs at least as many entries.
        // Otherwise binding a later row throws an index error.
        return this.icons.length;
    }

    public void setinterface(DashboardClickInterface dashboardClickInterface) {
        this.clickListener = dashboardClickInterface;
    }

    public void onBindViewHolder(ItemHolder itemHolder, int i) {
        itemHolder.itemTitle.setText(this.titles[i]);
        itemHolder.itemImage.setImageResource(this.icons[i]);
        // A fresh listener is attached on each bind so a recycled row reports its current
        // position. clickListener is read at tap time, so setinterface has to be called before any
        // tap.
        itemHolder.cellLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                AdapterForDashBoardAudio.this.clickListener.OnDashAudioItemClick(i);
            }
        });
    }

    public ItemHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // With the parent, the root's layout_* attributes are applied.
        return new ItemHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.dashboard_list_item, viewGroup, false));
    }

    public class ItemHolder extends RecyclerView.ViewHolder {
        LinearLayout cellLayout;
        ImageView itemImage;
        MyTextView itemTitle;

        /**
         * Looks up the three views once per holder, so binding only fills in their content.
         */
        public ItemHolder(View view) {
            super(view);
            this.itemImage = view.findViewById(R.id.item_image);
            this.itemTitle = view.findViewById(R.id.item_title);
            this.cellLayout = view.findViewById(R.id.cell_layout);
        }
    }
}
