/*
 * Checks havish, the gallery screen: the settings it stores on launch, the preview that follows
 * gallery selection, and the wallpaper, save and share actions with the done screen each one
 * opens. Decoding for the preview runs as AsyncTask work, so one test captures those tasks to
 * control the order they finish in. Saving and sharing first ask for WRITE_EXTERNAL_STORAGE and
 * continue only from onRequestPermissionsResult, which the tests call directly with a denied or
 * granted result.
 */
package com.zallaria.balloonpictures;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HavishTest {
    /**
     * Robolectric records a permission request as a started activity with this action, so the
     * tests detect the prompt by reading the next started intent.
     */
    private static final String PERMISSION_REQUEST = "android.content.pm.action.REQUEST_PERMISSIONS";

    private static havish launch() {
        return Robolectric.buildActivity(havish.class).setup().get();
    }

    /**
     * Reads a drawable's raw packaged bytes by name, so a saved picture can be compared byte for
     * byte with the original resource.
     */
    private static byte[] resourceBytes(String name) throws Exception {
        android.content.res.Resources res = RuntimeEnvironment.getApplication().getResources();
        try (InputStream in = res.openRawResource(
                res.getIdentifier(name, "drawable", "com.zallaria.balloonpictures"))) {
            return in.readAllBytes();
        }
    }

    /**
     * After launch, the stored settings hold tamonash 10, quasim Advertisement, coventry 10 and
     * the beds JSON with seam centre; the gallery has three cells, and rendering the last one
     * gives it a drawable.
     */
    @Test
    public void launchStoresSettingsAndShowsGallery() {
        havish activity = launch();
        SharedPreferences prefs = Support.prefs();
        assertEquals("10", prefs.getString("tamonash", null));
        assertEquals("Advertisement", prefs.getString("quasim", null));
        assertEquals(10L, prefs.getLong("coventry", 0));
        assertTrue(prefs.getString("beds", "").contains("\"seam\":\"centre\""));
        Gallery gallery = activity.findViewById(R.id.caves);
        assertEquals(3, gallery.getAdapter().getCount());
        ImageView cell = (ImageView) gallery.getAdapter().getView(2, null, gallery);
        assertNotNull(cell.getDrawable());
    }

    @Test
    public void browsingShowsOnlyTheLatestSelection() {
        havish activity = launch();
        Gallery gallery = activity.findViewById(R.id.caves);
        ImageView preview = activity.findViewById(R.id.dresses);
        List<Runnable> decodes = new ArrayList<>();
        // Swaps the AsyncTask executor for a list, so a selection decodes nothing until the test
        // runs the captured task itself.
        ShadowPausedAsyncTask.overrideExecutor(decodes::add);
        activity.onItemSelected(gallery, null, 1, 1);
        activity.onItemSelected(gallery, null, 2, 2);
        // The older decode finishing last must still not reach the preview.
        decodes.get(1).run();
        decodes.get(0).run();
        Support.idle();
        // getCreatedFromResId shows which drawable the displayed bitmap came from; it must be
        // balloon_yellow, the picture at position 2, which was selected last.
        int id = shadowOf(((BitmapDrawable) preview.getDrawable()).getBitmap()).getCreatedFromResId();
        assertEquals(activity.getResources().getIdentifier("balloon_yellow", "drawable",
                activity.getPackageName()), id);
    }

    /**
     * trans sets the current picture as the system wallpaper, raises superpages to 1 and opens
     * difficult, whose intent makes it show the wallpaper message.
     */
    @Test
    public void setWallpaperOpensDoneScreen() {
        havish activity = launch();
        activity.findViewById(R.id.trans).performClick();
        WallpaperManager wallpaper = WallpaperManager.getInstance(activity);
        assertNotNull(shadowOf(wallpaper).getBitmap(WallpaperManager.FLAG_SYSTEM));
        assertEquals(1L, Support.prefs().getLong("superpages", 0));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(difficult.class.getName(), next.getComponent().getClassName());
        difficult done = Robolectric.buildActivity(difficult.class, next).setup().get();
        assertEquals("The picture is now your wallpaper.",
                ((TextView) done.findViewById(R.id.shipment)).getText().toString());
    }

    @Test
    public void saveWaitsForTheGrantThenWritesDownloadAndMediaRow() throws Exception {
        havish activity = launch();
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        File saved = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS), "BalloonPictures/balloon_red.png");

        activity.findViewById(R.id.wlan).performClick();
        assertEquals(PERMISSION_REQUEST, shadowOf(activity).getNextStartedActivity().getAction());
        activity.onRequestPermissionsResult(0, storage, new int[] {-1});
        assertFalse(saved.exists());
        assertNull(shadowOf(activity).getNextStartedActivity());

        shadowOf(activity.getApplication()).grantPermissions(storage);
        activity.onRequestPermissionsResult(0, storage, new int[] {0});
        assertArrayEquals(resourceBytes("balloon_red"), Files.readAllBytes(saved.toPath()));
        ShadowContentResolver.InsertStatement insert =
                shadowOf(activity.getContentResolver()).getInsertStatements().get(0);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, insert.getUri());
        ContentValues row = insert.getContentValues();
        assertEquals(saved.getAbsolutePath(), row.getAsString("_data"));
        assertEquals("image/*", row.getAsString("mime_type"));
        assertNotNull(row.getAsLong("date_added"));

        Intent next = shadowOf(activity).getNextStartedActivity();
        difficult done = Robolectric.buildActivity(difficult.class, next).setup().get();
        assertEquals("Saved to Download/BalloonPictures/balloon_red.png",
                ((TextView) done.findViewById(R.id.shipment)).getText().toString());
    }

    /**
     * Even with permission granted, a failed write opens no done screen and leaves prohibits at 0.
     */
    @Test
    public void failedSaveOpensNoDoneScreen() {
        havish activity = launch();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A folder where the picture would go makes the write fail.
        new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                "BalloonPictures/balloon_red.png").mkdirs();
        activity.findViewById(R.id.wlan).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(0L, Support.prefs().getLong("prohibits", 0));
    }

    /**
     * Share waits for the grant just as save does, and only then writes images/image.png in the
     * cache. The file starts with the PNG signature bytes 0x89 and P. It is offered through a
     * chooser titled Share picture as a content URI under the app's authority, with read
     * permission granted.
     */
    @Test
    public void shareResumesAfterGrantAndOffersCachedPng() throws Exception {
        havish activity = launch();
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        activity.findViewById(R.id.taken).performClick();
        assertEquals(PERMISSION_REQUEST, shadowOf(activity).getNextStartedActivity().getAction());
        assertFalse(new File(activity.getCacheDir(), "images/image.png").exists());

        shadowOf(activity.getApplication()).grantPermissions(storage);
        activity.onRequestPermissionsResult(0, storage, new int[] {0});
        File cached = new File(activity.getCacheDir(), "images/image.png");
        byte[] png = Files.readAllBytes(cached.toPath());
        assertEquals((byte) 0x89, png[0]);
        assertEquals('P', png[1]);

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share picture", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.zallaria.balloonpictures/images/image.png", uri.toString());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }
}
