/*
 * Shows the output formats a file can be converted to as a single-choice radio list. The row whose
 * text equals currentFormat is greyed out and cannot be picked. A tap on any other radio button
 * stores its index and redraws the whole list so only that row is checked. The caller reads the
 * choice back as an index through getselectedextension.
 */
package jn.app.musiceditor.musicmeter.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import jn.app.musiceditor.musicmeter.R;
import jn.app.musiceditor.musicmeter.Widget.MyTextView;

public class AdapterForFormateType extends RecyclerView.Adapter<AdapterForFormateType.ItemHolder> {
    String[] formats;
    /**
     * Stays -1 until the user taps an enabled row. After that it holds that row's index into
     * formats.
     */
    int selectedIndex = -1;
    String currentFormat;
    private Context context;

    public AdapterForFormateType(Context context, String[] formats, String currentFormat) {
        this.currentFormat = currentFormat;
        this.formats = formats;
        this.context = context;
    }

    public int getItemCount() {
        return this.formats.length;
    }

    /**
     * Returns an index, not the extension text: -1 if nothing was picked, otherwise a position in
     * formats. With formats {"mp3","wav","aac"} and current "mp3", tapping the last row makes this
     * return 2.
     */
    public int getselectedextension() {
        return this.selectedIndex;
    }

    public void onBindViewHolder(ItemHolder itemHolder, int i) {
        itemHolder.titleText.setText(this.formats[i]);
        // The file's current format is shown but cannot be chosen.
        if (this.currentFormat.equals(this.formats[i])) {
            itemHolder.radioButton.setButtonDrawable(R.drawable.ic_disable_radio_btn);
            // A disabled radio button takes no taps, so this row's click listener never runs and
            // selectedIndex cannot point at the current format.
            itemHolder.radioButton.setEnabled(false);
            itemHolder.radioButton.setChecked(false);
            itemHolder.titleText.setTextColor(this.context.getResources().getColor(R.color.disable_clr));
        } else {
            // Every property is reset on each bind because holders are recycled between disabled
            // and enabled rows.
            itemHolder.radioButton.setEnabled(true);
            itemHolder.radioButton.setButtonDrawable(R.drawable.custom_radiobutton);
            // Only the chosen row is checked and tinted with the primary color. Other enabled rows
            // get black text.
            if (this.selectedIndex == i) {
                itemHolder.radioButton.setChecked(true);
                itemHolder.titleText.setTextColor(this.context.getResources().getColor(R.color.colorPrimary));
            } else {
                itemHolder.radioButton.setChecked(false);
                itemHolder.titleText.setTextColor(this.context.getResources().getColor(R.color.black));
            }
        }
        itemHolder.radioButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                AdapterForFormateType.this.selectedIndex = i;
                // Redrawing all rows unchecks the row picked before, so only one row stays
                // selected.
                AdapterForFormateType.this.notifyDataSetChanged();
            }
        });
    }

    public ItemHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // With the parent passed, the root's layout params from XML are applied.
        return new ItemHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.formate_type_item_list, viewGroup, false));
    }

    public class ItemHolder extends RecyclerView.ViewHolder {
        RadioButton radioButton;
        MyTextView titleText;

        public ItemHolder(View view) {
            super(view);
            this.radioButton = view.findViewById(R.id.item_title);
            RelativeLayout relativeLayout = view.findViewById(R.id.cell_layout);
            this.titleText = view.findViewById(R.id.title_text);
        }
    }
}
