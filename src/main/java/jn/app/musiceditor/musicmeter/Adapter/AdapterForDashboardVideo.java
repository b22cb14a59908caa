/*
 * Renders the video section of the dashboard. Each row pairs the drawable at icons[i] with the
 * text at titles[i]. Tapping a row passes its index to OnDashVideoItemClick on whichever
 * DashboardClickInterface setinterface last stored, and the receiver decides what each index
 * opens.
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

public class AdapterForDashboardVideo extends RecyclerView.Adapter<AdapterForDashboardVideo.ItemHolder> {
    private Context context;
    DashboardClickInterface clickListener;
    int[] icons;
    String[] titles;

    public AdapterForDashboardVideo(Context context, int[] icons, String[] titles) {
        this.icons = icons;
        this.titles = titles;
        this.context = context;
    }

    public int getItemCount() {
        // The length of icons decides how many rows exist. A shorter titles array makes binding
        // fail on the rows beyond its end.
        return this.icons.length;
    }

    public void setinterface(DashboardClickInterface dashboardClickInterface) {
        this.clickListener = dashboardClickInterface;
    }

    public void onBindViewHolder(ItemHolder itemHolder, int i) {
        itemHolder.itemTitle.setText(this.titles[i]);
        itemHolder.itemImage.setImageResource(this.icons[i]);
        // The listener is replaced on every bind so the index it reports matches the row's current
        // data. No listener field is checked before use, so setinterface needs to run before the
        // user can tap.
        itemHolder.cellLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                AdapterForDashboardVideo.this.clickListener.OnDashVideoItemClick(i);
            }
        });
    }

    public ItemHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Passing the parent means the root's layout_* attributes apply.
        return new ItemHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.dashboard_list_item, viewGroup, false));
    }

    public class ItemHolder extends RecyclerView.ViewHolder {
        LinearLayout cellLayout;
        ImageView itemImage;
        MyTextView itemTitle;

        public ItemHolder(View view) {
            super(view);
            // The views are found once when the holder is built and reused on every later bind.
            this.itemImage = view.findViewById(R.id.item_image);
            this.itemTitle = view.findViewById(R.id.item_title);
            this.cellLayout = view.findViewById(R.id.cell_layout);
        }
    }
}
