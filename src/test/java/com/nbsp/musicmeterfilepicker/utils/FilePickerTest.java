/*
 * Robolectric tests for two file-picker helpers. The first checks that FileComparator puts folders
 * ahead of files and then orders by name. The second shows StorageSelectDialog over a real
 * directory created under /storage, finds that directory among the list labels, taps it, and
 * checks that the dialog's listener gets that same File.
 */
package com.nbsp.musicmeterfilepicker.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FilePickerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void foldersComeFirstThenNamesWithoutCase() throws Exception {
        File b = tmp.newFile("b.mp3");
        File a = tmp.newFile("A.mp3");
        File dir = tmp.newFolder("z");
        // The files go in as b, folder z, A, and the folder is expected first even though its name
        // would sort last.
        File[] files = {b, dir, a};
        Arrays.sort(files, new FileComparator());
        assertEquals(Arrays.asList(dir, a, b), Arrays.asList(files));
    }

    @Test
    public void storageDialogListsTheReadableStoragesAndReportsThePick() {
        File storage = new File("/storage");
        // mkdirs returns false if /storage already existed, so made records whether this test
        // created it and the finally block removes only what the test created.
        boolean made = storage.mkdirs();
        File card = new File(storage, "picker-test-card");
        card.mkdirs();
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat);
            // A one-element array lets the lambda store the picked directory, since a lambda can
            // only capture effectively final locals.
            File[] picked = new File[1];
            new StorageSelectDialog(activity).setDirSelectListener(dir -> picked[0] = dir).show();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            ListView list = dialog.getListView();
            List<String> names = new java.util.ArrayList<>();
            int index = -1;
            // All labels are collected so that a failed lookup prints the whole list as the
            // assertion message.
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                names.add(String.valueOf(list.getAdapter().getItem(i)));
                if (card.getName().equals(names.get(i))) index = i;
            }
            assertTrue(names.toString(), index >= 0);
            list.performItemClick(list.getChildAt(index), index, index);
            // Runs the main looper's pending work so the click handling, and with it the listener,
            // finishes before the checks.
            shadowOf(Looper.getMainLooper()).idle();
            assertNotNull(picked[0]);
            assertEquals(card, picked[0]);
        } finally {
            card.delete();
            if (made) storage.delete();
        }
    }
}
