/*
 * Builds a dialog listing each readable entry under /storage, plus a default-storage button and a
 * cancel button, and reports the chosen directory to an optional listener. The constructor scans
 * the storages and builds the dialog once, so the list does not refresh while the object lives.
 * The listener is read only at click time, so it may be set after construction as long as that
 * happens before the user taps.
 */
package com.nbsp.musicmeterfilepicker.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Environment;
import android.text.Spannable;
import android.text.SpannableString;

import androidx.appcompat.app.AlertDialog;

import com.nbsp.musicmeterfilepicker.R;

import java.io.File;
import java.io.FileFilter;

/**
 * Диалог для выбора накопителя.
 */
public class StorageSelectDialog implements DialogInterface.OnClickListener {
    private final AlertDialog mDialog;
    private final File[] mStorages;

    private OnDirSelectListener mDirSelectListener;

    public StorageSelectDialog(Context context) {

        // Must run before the item names are built, since item positions map one-to-one onto this
        // array.
        mStorages = getAvailableStorages(context);

        String[] storagesNames = new String[mStorages.length];

        for (int i = 0; i < mStorages.length; i++) {
            storagesNames[i] = String.valueOf(GetTextWithTypeface(context,mStorages[i].getName()));
        }

        mDialog = new AlertDialog.Builder(context ,R.style.storagedialog)
                .setItems(storagesNames, this)
                .setNegativeButton(GetTextWithTypeface(context,""+context.getResources().getString(R.string.action_cancel)),null)
                .setNeutralButton(GetTextWithTypeface(context,""+context.getResources().getString(R.string.default_storage)), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mDirSelectListener != null) {
                            mDirSelectListener.onDirSelected(Environment.getExternalStorageDirectory());
                        }
                    }
                })
                .setCancelable(true)
                .setTitle(GetTextWithTypeface(context,""+context.getResources().getString(R.string.select_storage)))
                .create();
    }

    /**
     * Loads the font from assets on every call and spans it over the whole text; with
     * SPAN_EXCLUSIVE_INCLUSIVE, text appended at the end later also takes the font.
     */
    public static SpannableString GetTextWithTypeface(Context context, String string) {
        Typeface font = Typeface.createFromAsset(context.getAssets(), "HelveticaNeue Light.ttf");
        SpannableString spannableString = new SpannableString(string);
        CustomTypeface customTypeface = new CustomTypeface("", font);
        spannableString.setSpan(customTypeface, 0, spannableString.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return spannableString;
    }

    private static File[] getAvailableStorages(Context context) {
        File[] storages = new File("/storage").listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                return pathname.canRead();
            }
        });
        // listFiles returns null when /storage is missing or cannot be listed; an empty array then
        // yields a dialog with no items instead of a crash.
        return storages != null ? storages : new File[0];
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is the tapped row's index, and it is valid here because the row labels were built
        // from mStorages in the same order.
        File file = mStorages[which];

        if (mDirSelectListener != null) {
            mDirSelectListener.onDirSelected(file);
        }
    }

    public StorageSelectDialog setDirSelectListener(OnDirSelectListener dirSelectListener) {
        mDirSelectListener = dirSelectListener;
        return this;
    }

    public void show() {
        mDialog.show();
    }

    public interface OnDirSelectListener {
        void onDirSelected(File dir);
    }
}
