package com.solmero.salesapp.docs;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import com.solmero.salesapp.R;
import com.solmero.salesapp.TestSupport;
import com.solmero.salesapp.photopicker.PhotoPickerActivity;
import com.solmero.salesapp.ui.documentUpload.DocUploadActivity;
import com.solmero.salesapp.ui.documentUpload.ImagePreviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;

import unnamed.DocumentsV5Api;
import unnamed.McaDocumentsApi;
import unnamed.RetrofitManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The upload screen: stored thumbnails, photos added through the picker uploading by
 * themselves, retry after a failure, preview, delete, complete, and cancel on leaving.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadScreenTest {

    static RecyclerView grid(Activity upload) {
        return (RecyclerView) upload.findViewById(R.id.listView);
    }

    static String count(Activity upload) {
        return ((TextView) upload.findViewById(R.id.tvCount)).getText().toString();
    }

    /** Taps the camera tile, picks the given photos in the picker and hands them back. */
    static void pick(DocUploadActivity upload, File... photos) {
        pick(upload, null, photos);
    }

    /** Picks the photos; beforeResult runs once they are chosen, before the upload screen gets them. */
    static void pick(DocUploadActivity upload, Runnable beforeResult, File... photos) {
        RecyclerView grid = grid(upload);
        DocSteps.cell(upload, grid, grid.getAdapter().getItemCount() - 2).performClick();
        Intent pickIntent = shadowOf(upload).peekNextStartedActivityForResult().intent;
        PhotoPickerActivity picker = DocSteps.follow(upload, PhotoPickerActivity.class).get();
        RecyclerView photoGrid = (RecyclerView) picker.findViewById(R.id.rv_photos);
        for (File photo : photos) {
            int position = PickerTest.position(picker, photo.getAbsolutePath());
            DocSteps.cell(picker, photoGrid, position).findViewById(R.id.v_selected).performClick();
        }
        MenuItem add = shadowOf(picker).getOptionsMenu().findItem(R.id.actionbar_menu_add);
        picker.onOptionsItemSelected(add);
        assertTrue(picker.isFinishing());
        if (beforeResult != null) {
            beforeResult.run();
        }
        shadowOf(upload).receiveResult(pickIntent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
    }

    static boolean uploaded(DocUploadActivity upload, int expected) {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return count(upload).equals(expected + " uploaded");
    }

    /** Whether the image view shows a loaded bitmap, not the loading or failure icon. */
    static boolean shownFromFile(View image) {
        return ((ImageView) image).getDrawable() instanceof GlideBitmapDrawable;
    }

    static View cellOf(DocUploadActivity upload, int position) {
        return DocSteps.cell(upload, grid(upload), position);
    }

    @Test
    public void offlinePhotosUploadPreviewDeleteAndComplete() {
        DocSteps.login();
        long stored = DocSteps.uploadCommitted(7002, DocSteps.OFFLINE, "OTHER_PHOTO");
        DocUploadActivity upload = DocSteps.openUpload(7002, "Other information", "Other photo");
        int before = grid(upload).getAdapter().getItemCount() - 2;
        assertTrue(before >= 1);
        assertEquals(before + " uploaded", count(upload));
        assertEquals("Other photo", ((TextView) upload.findViewById(R.id.tvCategory)).getText().toString());

        File a = DocSteps.photo("upload_a.jpg", 0xcc3333, true);
        File b = DocSteps.photo("upload_b.jpg", 0x33cc33, true);
        pick(upload, a, b);
        DocSteps.layout(upload);
        assertEquals(before + 4, grid(upload).getAdapter().getItemCount());
        TestSupport.idleUntil(() -> uploaded(upload, before + 2), 20000);
        MenuItem complete = shadowOf(upload).getOptionsMenu().findItem(R.id.actionbar_menu_complete);
        assertTrue(complete.isEnabled());
        // A photo from the phone shows from its file in the grid and in its preview.
        TestSupport.idleUntil(() -> shownFromFile(cellOf(upload, before).findViewById(R.id.imgPhoto)), 20000);

        // The stored photo previews from its big URL, a new one from its file.
        cellOf(upload, 0).findViewById(R.id.imgPhoto).performClick();
        Intent preview = shadowOf(upload).getNextStartedActivity();
        assertTrue(preview.getStringExtra("path").endsWith("/big"));
        cellOf(upload, before).findViewById(R.id.imgPhoto).performClick();
        preview = shadowOf(upload).getNextStartedActivity();
        assertEquals(ImagePreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(a.getAbsolutePath(), preview.getStringExtra("path"));
        ImagePreviewActivity shown = org.robolectric.Robolectric.buildActivity(ImagePreviewActivity.class, preview).setup().get();
        TestSupport.idleUntil(() -> shownFromFile(shown.findViewById(R.id.img)), 20000);

        // Deleting the stored photo and the second new one removes them on the server.
        cellOf(upload, 0).findViewById(R.id.imgDelete).performClick();
        TestSupport.idleUntil(() -> uploaded(upload, before + 1), 20000);
        cellOf(upload, before).findViewById(R.id.imgDelete).performClick();
        TestSupport.idleUntil(() -> uploaded(upload, before), 20000);

        // Complete sends this visit's remaining id, which the server commits.
        upload.onOptionsItemSelected(complete);
        TestSupport.idleUntil(upload::isFinishing, 20000);
        ArrayList<Long> ids = new ArrayList<>();
        for (com.solmero.salesapp.service.mcaSvDocuments.MCADocumentsEntity.Doc doc : RetrofitManager.getRetrofit()
                .create(DocumentsV5Api.class).listDocuments(7002, "APP_ID", "OTHER_PHOTO").toBlocking().first()
                .response().body().getContent().getDocList()) {
            ids.add(doc.getFileId());
        }
        assertFalse(ids.contains(stored));
        assertEquals(before, ids.size());
        // Offline loans drop the local files of what they submitted.
        assertFalse(a.exists());
    }

    @Test
    public void mcaFailedUploadRetriesAndLeavingCancelsTheUploads() {
        DocSteps.login();
        long fixture = DocSteps.uploadCommitted(7008, "SME_LOAN", "INCOME_PROOF");
        DocUploadActivity upload = DocSteps.openUpload(7008, "Income", "Income proof");
        int before = grid(upload).getAdapter().getItemCount() - 2;

        File c = DocSteps.photo("upload_c.jpg", 0x3333cc, true);
        // The file goes away before the cell uploads it, so the upload fails.
        File moved = new File(c.getPath() + ".away");
        pick(upload, () -> assertTrue(c.renameTo(moved)), c);
        DocSteps.layout(upload);
        TestSupport.idleUntil(() -> cellOf(upload, before).findViewById(R.id.layoutFailed).getVisibility() == View.VISIBLE, 20000);
        assertEquals("1 photos failed to upload", DocSteps.dialogMessage());
        assertFalse(shadowOf(upload).getOptionsMenu().findItem(R.id.actionbar_menu_complete).isEnabled());
        DocSteps.press(DialogInterface.BUTTON_NEGATIVE);

        assertTrue(moved.renameTo(c));
        cellOf(upload, before).findViewById(R.id.layoutFailed).performClick();
        TestSupport.idleUntil(() -> uploaded(upload, before + 1), 20000);

        // Back with this visit's upload asks first; "Back" stays, cancelling removes it on the server.
        upload.onBackPressed();
        DocSteps.press(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(upload.isFinishing());
        upload.onBackPressed();
        assertEquals("Leaving cancels the photos uploaded on this visit. Leave?", DocSteps.dialogMessage());
        DocSteps.press(DialogInterface.BUTTON_POSITIVE);
        TestSupport.idleUntil(upload::isFinishing, 20000);
        String again = RetrofitManager.getRetrofit().create(McaDocumentsApi.class).markUploadDone(String.valueOf(fixture + 1))
                .toBlocking().first().response().body().getMessage();
        assertEquals("Unknown file id", again);
    }
}
