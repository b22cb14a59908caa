/*
 * Supplies a spinner with one TextView per string: black text on white, a single line, and the
 * roboto-regular font from assets. Both getView and getDropDownView build a new TextView on every
 * call and ignore convertView. Only the closed spinner view adds a drop-down arrow on the right;
 * the list rows have none.
 */
package jn.app.musiceditor.musicmeter.Adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import jn.app.musiceditor.musicmeter.R;

public class CustomSpinnerAdapter extends BaseAdapter implements SpinnerAdapter {

    Context context;
    ArrayList<String> items = new ArrayList<String>();

    public CustomSpinnerAdapter(ArrayList<String> list, Context context) {
        items = list;
        this.context = context;

    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getDropDownView(int position, View convertView,
                                ViewGroup parent) {
        TextView view = new TextView(context);

        view.setPadding(20, 15, 20, 15);
        view.setTextSize(14f);
        view.setSingleLine(true);
        view.setGravity(Gravity.CENTER_VERTICAL);

        view.setText(items.get(position));
        view.setTextColor(context.getResources().getColor(R.color.black));
        view.setBackgroundColor(context.getResources().getColor(R.color.white));
        // Reads the font from assets on each call, so roboto-regular.ttf must be present there.
        Typeface font = Typeface.createFromAsset(context.getAssets(), "roboto-regular.ttf");
        view.setTypeface(font);
        return view;
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is simply the position, so ids do not stay with an item if the list changes.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewgroup) {
        TextView view1 = new TextView(context);

        // Left gravity here, while drop-down rows are centred vertically instead.
        view1.setGravity(Gravity.LEFT);
        view1.setPadding(20, 15, 20, 15);
        view1.setTextSize(14f);
        view1.setSingleLine(true);


        view1.setText(items.get(i));
        view1.setTextColor(context.getResources().getColor(R.color.black));
        view1.setBackgroundColor(context.getResources().getColor(R.color.white));

        view1.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                R.drawable.ic_drop_down_arrow, 0);
        Typeface font = Typeface.createFromAsset(context.getAssets(), "roboto-regular.ttf");
        view1.setTypeface(font);
        return view1;
    }
}
