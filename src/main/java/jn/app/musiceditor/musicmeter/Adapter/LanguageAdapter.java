/*
 * Shows language names as radio-button rows with one selected at a time, and reports each new
 * choice to ChangeLanguageActivity. The selected index starts at 0. setselecteddata sets it
 * without notifying, so rows already on screen show the change only after their next bind. A radio
 * tap stores the index, rebinds every row so the old button unchecks, then passes the index to the
 * activity's setselceteddata.
 */
package jn.app.musiceditor.musicmeter.Adapter;

import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import jn.app.musiceditor.musicmeter.Activity.ChangeLanguageActivity;
import jn.app.musiceditor.musicmeter.Application.AppApplication;
import jn.app.musiceditor.musicmeter.R;
import jn.app.musiceditor.musicmeter.Widget.MyTextView;

public class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.ItemHolder> {
    private ChangeLanguageActivity mContext;
    SharedPreferences preferences;
    android.content.SharedPreferences.Editor editor;
    ArrayList<String> languages = new ArrayList<String>();
    int selectedPosition = 0;

    public LanguageAdapter(ChangeLanguageActivity context, ArrayList<String> menuArray1) {
        this.mContext = context;
        preferences = AppApplication.getSharedPreferences(context);
        editor = preferences.edit();
        languages = menuArray1;

    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        if (languages != null) {
            return languages.size();

        }
        return 0;
    }

    public void setselecteddata(int pos) {
        selectedPosition = pos;

    }

    @Override
    public void onBindViewHolder(ItemHolder holder, final int position) {
        holder.titleText.setText(languages.get(position));
        // Checked state is set both ways because a recycled holder keeps the previous row's state.
        if (selectedPosition == position) {
            holder.radioButton.setChecked(true);
        } else {
            holder.radioButton.setChecked(false);

        }
        holder.radioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stores the index captured at this bind; the activity is told only after the
                // rebind has been requested.
                selectedPosition = position;
                notifyDataSetChanged();
                mContext.setselceteddata(position);

            }
        });

    }

    // Inflates the row layout from xml when needed
    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_language, parent, false);
        return new ItemHolder(itemView);
    }


    public class ItemHolder extends RecyclerView.ViewHolder {
        protected MyTextView titleText;
        RadioButton radioButton;

        public ItemHolder(View itemView) {
            super(itemView);
            radioButton = (RadioButton) itemView.findViewById(R.id.radio_button);
            titleText = (MyTextView)itemView.findViewById(R.id.title_text);

            RelativeLayout layout = (RelativeLayout) itemView.findViewById(R.id.cell_layout);
        }
    }
}
