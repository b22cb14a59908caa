/*
 * Lists songs as rows with title, artist, duration, file extension and artwork, and handles a row
 * tap plus a popup menu on each row. Row taps and the delete and share menu items are forwarded to
 * the SongFragmentClickInterface given through setinterface, which must be set before the user
 * taps. Rename and set-as are handled here with dialogs. Rename writes the new title to MediaStore
 * and, when exactly one row changes, replaces the list entry and redraws. Set-as checks the
 * write-settings permission on Android 6.0 and later, then either opens the system settings screen
 * or passes the file location and tone type to Utils.set_ringtone.
 */
package jn.app.musiceditor.musicmeter.Adapter;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import jn.app.musiceditor.musicmeter.Application.AppApplication;
import jn.app.musiceditor.musicmeter.Interface.SongFragmentClickInterface;
import jn.app.musiceditor.musicmeter.LoaderClasses.SongLoader;
import jn.app.musiceditor.musicmeter.Model.Song;
import jn.app.musiceditor.musicmeter.R;
import jn.app.musiceditor.musicmeter.Utility.Utils;
import jn.app.musiceditor.musicmeter.Widget.MyEditText;
import jn.app.musiceditor.musicmeter.Widget.MyTextView;
import jn.app.musiceditor.musicmeter.Widget.SelectableRoundedImageView;

public class AdapterForJoinAudioFragment extends RecyclerView.Adapter<AdapterForJoinAudioFragment.ItemHolder> {

    /**
     * Shared with the caller by reference; a successful rename replaces entries in this same list.
     */
    ArrayList<Song> songs;
    /**
     * Null until setinterface is called; row taps and the delete and share menu items call it
     * directly.
     */
    SongFragmentClickInterface songClickListener;
    Context context;

    public AdapterForJoinAudioFragment(Context context, ArrayList<Song> songs) {
        this.songs = songs;
        this.context = context;
    }

    /**
     * On API 23 and above, changing the ringtone requires Settings.System.canWrite. If that is not
     * granted, the method opens this app's manage-write-settings screen and returns without
     * setting the tone, so the user must choose the option again after granting. Below API 23 the
     * permission is granted at install time, so the method goes straight to Utils.set_ringtone.
     * type is one of the RingtoneManager TYPE_ constants.
     */
    private void CheckWritePermission(int type, String location) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.System.canWrite(context)) {
                try {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    intent.setData(Uri.parse("package:" + context.getPackageName()));
                    // A non-Activity Context can only start an activity with
                    // FLAG_ACTIVITY_NEW_TASK, and context here is whatever the caller passed in.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } catch (Exception ignored) {

                }
            } else {
                Utils.set_ringtone(context, location, type);
            }
        } else {
            Utils.set_ringtone(context, location, type);
        }
    }

    /**
     * Opens a dialog with the song's current title filled in. An empty name keeps the dialog open
     * and shows the error text. Any other name closes the dialog and writes the title to
     * MediaStore by song id; position says which list entry to replace.
     */
    final void ShowRenameDialog(final Song song, final int position) {
        final Dialog dialog = new Dialog(context, R.style.NewDialog);
        dialog.setContentView(R.layout.enter_file_name_dialog);
        // Touching outside does not close the dialog, so only the cancel text, the cancel image or
        // a valid OK closes it.
        dialog.setCanceledOnTouchOutside(false);
        // Makes the dialog window as wide as the screen and as tall as its content.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        ImageView status_image = dialog.findViewById(R.id.convert_image);
        TextView ok_message = dialog.findViewById(R.id.all_done_text);
        final MyEditText filename_edittext = dialog.findViewById(R.id.filename_edittext);
        final ImageView cancel_image = dialog.findViewById(R.id.cancel_image);
        final TextView ok_text = dialog.findViewById(R.id.ok_text);
        final TextView cance_fix_text = dialog.findViewById(R.id.cancel_text);
        final MyTextView error_message_text = dialog.findViewById(R.id.error_message_text);

        // The header text is the app name, and the file-name field starts with the current title.
        ok_message.setText(status_image.getResources().getString(R.string.app_name));
        status_image.setImageResource(R.drawable.ic_save_file);
        filename_edittext.setText(song.title);


        cance_fix_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        cancel_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        ok_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                final String new_name = filename_edittext.getText().toString();

                // Only an empty string is rejected; a name of only spaces passes and is written as
                // the title.
                if (new_name.isEmpty()) {
                    error_message_text.setVisibility(View.VISIBLE);
                    // Attaches the helper's listener to the field together with the error view
                    // while the dialog stays open.
                    AppApplication.textchangeListnerOnEdittext(filename_edittext, error_message_text);
                } else {
                    dialog.dismiss();


                    ContentResolver contentResolver = context.getContentResolver();
                    ContentValues contentValues = new ContentValues();
                    // Matches one MediaStore audio row by _ID, and the ? is bound to song.id from
                    // selectionArgs.
                    String selection = MediaStore.Audio.Media._ID + " =? ";
                    String[] selectionArgs = {Long.toString(song.id)};

                    contentValues.put(MediaStore.Audio.Media.TITLE, new_name);

                    // update returns the number of rows it changed. Only a count of 1 updates the
                    // list; 0 leaves the list as it was and shows no message.
                    int check = contentResolver.update(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, contentValues, selection, selectionArgs);

                    if (check == 1) {
                        try {
                            // Builds a new Song that copies every other field and carries only the
                            // new title, then puts it at the same position.
                            Song selectedSongItem = new Song(song.id, song.albumId, song.artistId, new_name, song.artistName, song.albumName, song.duration, song.trackNumber, song.location, song.year, song.composer);
                            songs.set(position, selectedSongItem);
                            notifyDataSetChanged();
                        } catch (Exception ignored) {

                        }
                    }


                }

            }
        });
        dialog.show();
    }

    /**
     * Offers ringtone, alarm and notification. Each option closes the dialog and calls
     * CheckWritePermission with the matching RingtoneManager type and the song's file location.
     */
    final void ShowSetAsRingToneDialog(final Song song, final int position) {
        final Dialog dialog = new Dialog(context, R.style.NewDialog);
        dialog.setContentView(R.layout.set_as_dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        ImageView cancel_image = dialog.findViewById(R.id.cancel_image);

        cancel_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        TextView set_as_ringtone = dialog.findViewById(R.id.set_as_ringtone);
        TextView set_as_alarmtone = dialog.findViewById(R.id.set_as_alarmtone);
        TextView set_as_notificationtone = dialog.findViewById(R.id.set_as_notificationtone);

        set_as_ringtone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed first so it is already gone if the settings screen
                // opens.
                dialog.dismiss();
                CheckWritePermission(RingtoneManager.TYPE_RINGTONE, song.location);
            }
        });
        set_as_alarmtone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                CheckWritePermission(RingtoneManager.TYPE_ALARM, song.location);
            }
        });
        set_as_notificationtone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                CheckWritePermission(RingtoneManager.TYPE_NOTIFICATION, song.location);
            }
        });

        dialog.show();
    }

    @Override
    public int getItemCount() {
        return songs.size();
    }

    public void setinterface(SongFragmentClickInterface listener) {
        songClickListener = listener;
    }

    @Override
    public void onBindViewHolder(final ItemHolder holder, final int i) {
        // Divides duration by 1000 before formatting. For example, 185000 becomes 185, and 185999
        // also becomes 185 if duration is an integer type.
        holder.durationText.setText(Utils.GetDuration(context, songs.get(i).duration / 1000));
        // The format column shows the file extension taken from the song's location.
        holder.formatText.setText(Utils.getFileExtension(songs.get(i).location));
        holder.songName.setText(songs.get(i).title);
        holder.artistName.setText(songs.get(i).artistName);

        // The artwork URI comes from SongLoader.getUri using the song id and album id, and the
        // default artwork shows while it loads.
        Glide.with(context).load(SongLoader.getUri(songs.get(i).id, songs.get(i).albumId)).placeholder(R.drawable.ic_default_artwork).dontAnimate().into(holder.albumImage);


        // Each bind replaces the listeners on a recycled holder; the listeners use the position i
        // captured at bind time.
        holder.cellLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                songClickListener.OnSongItemClick(songs.get(i), i);
            }
        });

        holder.menuLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is anchored to the tapped menu view. Delete and share go to the
                // listener, while rename and set-as open this adapter's dialogs.
                PopupMenu popup = new PopupMenu(context, v);
                popup.inflate(R.menu.song_extra_menu);
                popup.show();
                popup.setOnMenuItemClickListener(new android.widget.PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.action_delete:
                                songClickListener.OnSongDeleteClick(songs.get(i), i);
                                break;

                            case R.id.action_share:
                                songClickListener.OnSongShareClick(songs.get(i), i);
                                break;

                            case R.id.rename:
                                ShowRenameDialog(songs.get(i), i);
                                break;

                            case R.id.set_as:
                                ShowSetAsRingToneDialog(songs.get(i), i);
                                break;
                        }
                        // Returns false for every item, so the click is not reported as consumed.
                        return false;
                    }
                });
            }
        });

    }


    @Override
    public ItemHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.song_list_item, viewGroup, false);
        return new ItemHolder(itemView);
    }

    /**
     * Looks up the song_list_item views once per holder so binding does not have to search the
     * view tree again.
     */
    public class ItemHolder extends RecyclerView.ViewHolder {
        MyTextView songName;
        MyTextView artistName;
        MyTextView durationText;
        MyTextView formatText;
        LinearLayout cellLayout;
        LinearLayout menuLayout;
        SelectableRoundedImageView albumImage;

        public ItemHolder(View itemView) {
            super(itemView);
            songName = itemView.findViewById(R.id.song_name);
            artistName = itemView.findViewById(R.id.artist_name);
            durationText = itemView.findViewById(R.id.duration_text);
            formatText = itemView.findViewById(R.id.formate_text);
            cellLayout = itemView.findViewById(R.id.cell_layout);
            menuLayout = itemView.findViewById(R.id.menu_layout);
            albumImage = itemView.findViewById(R.id.album_image);
        }
    }


}
