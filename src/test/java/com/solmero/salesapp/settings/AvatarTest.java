/*
 * Robolectric tests that drive an avatar change from the settings screen to the test server. Each
 * test logs in through Flow, walks the screens by clicking views and launching each intent the
 * previous screen recorded, and checks the extras passed between screens. FakeMediaStore is
 * cleared and registered before every test, so the album list sees only photos a test adds through
 * devicePhoto. The settings and change screens are kept in fields because later steps pause,
 * resume or send a new intent to those same instances. An upload counts as done once the server's
 * stored avatar bytes equal the cropped file.
 */
package com.solmero.salesapp.settings;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.solmero.salesapp.R;
import com.solmero.salesapp.base.BlankActivity;
import com.solmero.salesapp.common.widget.RoundedImageView;
import com.solmero.salesapp.ui.settings.AvatarChangeActivity;
import com.solmero.salesapp.ui.settings.AvatarCutActivity;
import com.solmero.salesapp.ui.settings.AvatarOptionActivity;
import com.solmero.salesapp.ui.settings.GalleryActivity;
import com.solmero.salesapp.ui.settings.SettingsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Arrays;

import unnamed.ImageFileUtils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The avatar from the album or the camera, cropped and uploaded. */
@RunWith(RobolectricTestRunner.class)
public class AvatarTest {

    /**
     * Kept so the settings screen can be paused and resumed after the upload and its avatar row
     * checked again; set by openOptions.
     */
    private ActivityController<SettingsActivity> settings;
    /**
     * The open change screen; cropAndUpload sends the crop result to this same instance through
     * newIntent, so openOptions must run first.
     */
    private ActivityController<AvatarChangeActivity> change;

    @Before
    public void setUp() {
        // The list is static and outlives each test, so it is emptied before the provider is
        // registered again under the media store authority, where the app's image queries reach
        // it.
        FakeMediaStore.IMAGES.clear();
        Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
    }

    /**
     * Writes a 400 by 300 solid-colour JPEG at quality 90 and then closes the stream, so each call
     * needs a fresh stream.
     */
    static void writePhoto(OutputStream out, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
    }

    /** A photo on the "device", listed by the media store. */
    static File devicePhoto(String folder, String name, int color) throws Exception {
        // The folder sits under the app's external files directory; the tests expect album rows
        // named after its last part, e.g. DCIM/Camera listed as Camera(1).
        File dir = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), folder);
        dir.mkdirs();
        File file = new File(dir, name);
        writePhoto(new FileOutputStream(file), color);
        // Appended by absolute path; the fake store returns paths in list order, so a test
        // reorders the list to choose which photo reads as newest.
        FakeMediaStore.IMAGES.add(file.getAbsolutePath());
        return file;
    }

    /** Settings, avatar row, account info, change avatar, options. */
    private AvatarOptionActivity openOptions() {
        settings = Flow.controller(SettingsActivity.class, new Intent());
        settings.get().findViewById(R.id.layoutAvatar).performClick();
        // The account info screen is a BlankActivity launched from the intent that settings
        // recorded after the avatar row click.
        BlankActivity account = Flow.launch(BlankActivity.class, Flow.started(settings.get()));
        account.findViewById(R.id.layoutChangeAvatar).performClick();
        // Built as a controller rather than launched, so the crop result can later be delivered to
        // this instance.
        change = Flow.controller(AvatarChangeActivity.class, Flow.started(account));
        change.get().findViewById(R.id.layoutAvatarChange).performClick();
        // follow fails unless the change screen last started AvatarOptionActivity.
        return Flow.follow(change.get(), AvatarOptionActivity.class);
    }

    /** Crops on the crop screen and hands the saved file back to the change screen, which uploads it. */
    private void cropAndUpload(AvatarCutActivity cut) throws Exception {
        // The crop circle is set up on a measure pass once the view has its size, as a screen's
        // second layout pass does.
        cut.findViewById(R.id.picToCut).requestLayout();
        // Runs the work posted to the main looper, so the layout pass completes before the confirm
        // click.
        Flow.idle();
        cut.findViewById(R.id.picCutForSure).performClick();
        // The crop screen records the intent back to the change screen; the test reads it and
        // delivers it by hand.
        Intent back = Flow.started(cut);
        assertTrue(cut.isFinishing());
        // The extra key is read as the app writes it; a missing extra defaults to false and fails
        // the test.
        assertTrue(back.getBooleanExtra("avartarCutted", false));
        // Delivers the result as onNewIntent on the existing change screen, which then uploads the
        // file.
        change.newIntent(back);
        // The saved file is read before the wait, so the server copy is compared with what the
        // crop confirmed.
        final byte[] saved = Files.readAllBytes(new File(ImageFileUtils.getAvatarPath()).toPath());
        // Polls for up to 10000 through TestSupport.idleUntil; a BooleanSupplier cannot throw
        // checked exceptions, so reflection errors are rethrown as AssertionError.
        Flow.waitFor(() -> {
            try {
                return Arrays.equals(saved, Flow.storedAvatar("zhao.min"));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        final RoundedImageView avatar = change.get().findViewById(R.id.imgAvatar);
        // The avatar image loads after the upload, so its drawable is polled rather than checked
        // at once.
        Flow.waitFor(() -> avatar.getDrawable() != null);
    }

    /** Album list, gallery, crop and upload; the new avatar shows on the change screen and in settings. */
    @Test
    public void avatarFromTheAlbumIsUploadedAndShown() throws Exception {
        // Resets the Glide and file provider statics, starts the server, grants storage and camera
        // permissions and signs the account in.
        Flow.login("zhao.min", "Store@2024");
        // Mounted storage is needed; without it the album list toasts and closes, as
        // albumListLeavesWithoutSdCard shows.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        devicePhoto("DCIM/Camera", "first.jpg", Color.RED);
        File newest = devicePhoto("Pictures", "second.jpg", Color.BLUE);
        // Moves the second photo to the front so the store lists it first; the gallery's cell 0 is
        // then the blue photo.
        FakeMediaStore.IMAGES.add(0, FakeMediaStore.IMAGES.remove(1));

        AvatarOptionActivity options = openOptions();
        options.findViewById(R.id.btnAlbum).performClick();
        BlankActivity albums = Flow.launch(BlankActivity.class, Flow.started(options));
        final ListView list = albums.findViewById(R.id.listView);
        // The rows come from an asynchronous media query, so the list is polled; the combined row
        // counts both photos and each folder row counts one.
        Flow.waitFor(() -> row(list, "Latest images(2)") != null);
        assertNotNull(row(list, "Camera(1)"));
        assertNotNull(row(list, "Pictures(1)"));

        row(list, "Latest images(2)").performClick();
        Intent galleryIntent = Flow.started(albums);
        // The combined row opens the gallery with showPhotoType 1, and the album list finishes
        // itself.
        assertEquals(1, galleryIntent.getIntExtra("showPhotoType", 0));
        assertTrue(albums.isFinishing());
        GalleryActivity gallery = Flow.launch(GalleryActivity.class, galleryIntent);
        GridView grid = gallery.findViewById(R.id.gridGallery);
        assertEquals(2, grid.getAdapter().getCount());
        // Taps cell 0, bound the way the grid binds it; this must open the crop screen for that
        // file.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        Intent cutIntent = Flow.started(gallery);
        // The crop intent names the reordered first photo, so the gallery keeps the store's order.
        assertEquals(Uri.fromFile(newest), cutIntent.getData());

        cropAndUpload(Flow.launch(AvatarCutActivity.class, cutIntent));

        // The avatar row is expected to refresh on resume; its background becomes a BitmapDrawable
        // once the new avatar has loaded.
        settings.pause().resume();
        final View row = settings.get().findViewById(R.id.layoutAvatar);
        Flow.waitFor(() -> row.getBackground() instanceof BitmapDrawable);
    }

    /** A taken photo is cropped and uploaded, and the shot file is removed. */
    @Test
    public void avatarFromTheCameraIsUploaded() throws Exception {
        Flow.login("zhao.min", "Store@2024");
        AvatarOptionActivity options = openOptions();
        options.findViewById(R.id.btnTakePhoto).performClick();
        // The camera is started for a result, so the intent is read from the for-result queue, not
        // the plain started list.
        ShadowActivity.IntentForResult capture = shadowOf(options).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera app writes the shot where the app's file provider points: files/avatar/<name>.
        assertEquals("com.solmero.salesapp.avatarfiles", output.getAuthority());
        // Maps the provider URI to its file by hand, taking the last path segment as the file name
        // under files/avatar, and writes a green shot there as the camera would.
        File target = new File(new File(RuntimeEnvironment.getApplication().getFilesDir(), "avatar"), output.getLastPathSegment());
        writePhoto(new FileOutputStream(target), Color.GREEN);
        // Returns OK with no data intent, so the options screen has to locate the shot through the
        // output it chose.
        shadowOf(options).receiveResult(capture.intent, Activity.RESULT_OK, null);

        Intent cutIntent = Flow.started(options);
        // The crop intent marks a camera source, and its data URI's path points at the shot.
        assertTrue(cutIntent.getBooleanExtra("fromCamera", false));
        File shot = new File(cutIntent.getData().getPath());
        AvatarCutActivity cut = Flow.launch(AvatarCutActivity.class, cutIntent);
        // The shot file is expected to be gone once the crop screen is up.
        assertFalse(shot.exists());
        cropAndUpload(cut);
    }

    /** A shot cut off while written cannot be read: the crop screen opens empty and stays. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void unreadableShotOpensAnEmptyCropScreen() throws Exception {
        Flow.login("zhao.min", "Store@2024");
        AvatarOptionActivity options = openOptions();
        options.findViewById(R.id.btnTakePhoto).performClick();
        ShadowActivity.IntentForResult capture = shadowOf(options).getNextStartedActivityForResult();
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File target = new File(new File(RuntimeEnvironment.getApplication().getFilesDir(), "avatar"), output.getLastPathSegment());
        java.io.ByteArrayOutputStream shot = new java.io.ByteArrayOutputStream();
        writePhoto(shot, Color.GREEN);
        try (OutputStream out = new FileOutputStream(target)) {
            // Only the first 16 bytes of a full JPEG are written, leaving a file that exists but
            // does not decode.
            out.write(shot.toByteArray(), 0, 16);
        }
        shadowOf(options).receiveResult(capture.intent, Activity.RESULT_OK, null);

        AvatarCutActivity cut = Flow.launch(AvatarCutActivity.class, Flow.started(options));
        cut.findViewById(R.id.picToCut).requestLayout();
        Flow.idle();
        // The view holds a BitmapDrawable with no bitmap; a null drawable would throw on this line
        // instead.
        assertNull(((BitmapDrawable) ((android.widget.ImageView) cut.findViewById(R.id.picToCut)).getDrawable()).getBitmap());
        // The failed decode leaves the screen open instead of finishing it.
        assertFalse(cut.isFinishing());
    }

    /** The cropped file comes back to the open change screen (onNewIntent), which needs it single in its task. */
    @Test
    public void changeScreenIsSingleInItsTask() throws Exception {
        android.content.pm.ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(
                new android.content.ComponentName(RuntimeEnvironment.getApplication(), AvatarChangeActivity.class), 0);
        // Reads the launch mode the manifest gives the change screen; singleTask makes a new start
        // reuse the open instance.
        assertEquals(android.content.pm.ActivityInfo.LAUNCH_SINGLE_TASK, info.launchMode);
    }

    /** Without an SD card the album list toasts and leaves. */
    @Test
    public void albumListLeavesWithoutSdCard() {
        Flow.login("zhao.min", "Store@2024");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        // Opened directly, without the settings path, because only the album step is tested.
        AvatarOptionActivity options = Flow.launch(AvatarOptionActivity.class, new Intent());
        options.findViewById(R.id.btnAlbum).performClick();
        BlankActivity albums = Flow.launch(BlankActivity.class, Flow.started(options));
        assertEquals("No SD card available", ShadowToast.getTextOfLatestToast());
        assertTrue(albums.isFinishing());
    }

    /** The album row whose label is the given text, bound as the list binds it. */
    static View row(ListView list, String label) {
        // The adapter is set only after the media query answers, so null means not loaded yet and
        // callers keep polling.
        if (list.getAdapter() == null) {
            return null;
        }
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each position is bound fresh with no recycled view; clicks on it reach only
            // listeners the adapter attaches while binding.
            View row = list.getAdapter().getView(i, null, list);
            TextView path = row.findViewById(R.id.select_img_gridView_path);
            // contentEquals compares the CharSequence directly, so styled text still matches; the
            // first match wins.
            if (path != null && label.contentEquals(path.getText())) {
                return row;
            }
        }
        return null;
    }
}
