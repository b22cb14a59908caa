/*
 * Builds the "more info" section of the dashboard as rows of an icon and a title read from
 * parallel arrays at the same index. A tapped row's position goes to OnDashMoreItemClick on the
 * DashboardClickInterface stored by setinterface. The meaning of each position is left to the
 * receiver.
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

public class AdapterForDashBoardMoreInfo extends RecyclerView.Adapter<AdapterForDashBoardMoreInfo.ItemHolder> {
    private Context context;
    DashboardClickInterface clickListener;
    int[] icons;
    String[] titles;

    public AdapterForDashBoardMoreInfo(Context context, int[] icons, String[] titles) {
        this.icons = icons;
        this.titles = titles;
        this.context = context;
    }

    public int getItemCount() {
        // Only icons sets the row count. titles must have an entry for every icon index, or
        // setText throws for the extra rows.
        return this.icons.length;
    }

    public void setinterface(DashboardClickInterface dashboardClickInterface) {
        this.clickListener = dashboardClickInterface;
    }

    public void onBindViewHolder(ItemHolder itemHolder, int i) {
        itemHolder.itemTitle.setText(this.titles[i]);
        itemHolder.itemImage.setImageResource(this.icons[i]);
        // Rebound listeners keep a recycled row reporting its own position. The callback field is
        // dereferenced only when tapped, which requires setinterface to have run first.
        itemHolder.cellLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                AdapterForDashBoardMoreInfo.this.clickListener.OnDashMoreItemClick(i);
            }
        });
    }

    public ItemHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated with the parent, so the XML root's layout params are kept.
        return new ItemHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.dashboard_list_item, viewGroup, false));
    }

    public class ItemHolder extends RecyclerView.ViewHolder {
        LinearLayout cellLayout;
        ImageView itemImage;
        MyTextView itemTitle;

        public ItemHolder(View view) {
            super(view);
            // The explicit casts expect item_image, item_title and cell_layout in
            // dashboard_list_item to be these view types. A mismatch throws ClassCastException
            // here, when the holder is created.
            this.itemImage = (ImageView) view.findViewById(R.id.item_image);
            this.itemTitle = (MyTextView) view.findViewById(R.id.item_title);
            this.cellLayout = (LinearLayout) view.findViewById(R.id.cell_layout);
        }
    }
}
