/*
 * Tests rules of the upload screen: leaving, retrying failed uploads, deleting, and server
 * refusals. A photo is made to fail by renaming its file away after it is picked and waiting for
 * the failure dialog. Renaming it back before the retry lets the second attempt succeed. Dialog
 * buttons are pressed through DocSteps. The grid's item count minus two gives the number of
 * photos, because the grid holds two cells beyond them.
 */
package com.solmero.salesapp.docs;

import android.content.DialogInterface;
import android.view.View;

import com.solmero.salesapp.R;
import com.solmero.salesapp.TestSupport;
import com.solmero.salesapp.ui.documentUpload.DocUploadActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import unnamed.DocumentsV5Api;
import unnamed.RetrofitManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Rules of the upload screen: leaving, re-uploading failures, deleting, server refusals. */
@RunWith(RobolectricTestRunner.class)
public class UploadRulesTest {

    static void positive() {
        DocSteps.press(DialogInterface.BUTTON_POSITIVE);
    }

    /** Picks the photo and moves it away before it uploads; returns where it went once the upload failed. */
    private static File pickFailing(DocUploadActivity upload, File photo) {
        // Renaming before DocSteps.layout runs keeps the file gone when the cell tries its upload.
        UploadScreenTest.pick(upload, photo);
        File moved = new File(photo.getPath() + ".away");
        assertTrue(photo.renameTo(moved));
        DocSteps.layout(upload);
        // Exactly one photo is expected to fail, which the dialog message counts.
        TestSupport.idleUntil(() -> "1 photos failed to upload".equals(DocSteps.dialogMessage()), 20000);
        return moved;
    }

    @Test
    public void leavingWithOnlyStoredPhotosClosesAtOnce() {
        DocSteps.login();
        DocUploadActivity upload = DocSteps.openUpload(7001, "Identity", "ID card front");
        upload.onBackPressed();
        assertTrue(upload.isFinishing());
        // No dialog appears because nothing was uploaded on this visit, so there is nothing to
        // cancel.
        assertNull(DocSteps.dialogMessage());
    }

    @Test
    public void reUploadInTheFailureDialogUploadsTheFailedPhotosAgain() {
        DocSteps.login();
        DocUploadActivity upload = DocSteps.openUpload(7002, "Business", "Shop photo");
        // Photos already stored before this visit; the new photo lands in the cell at index
        // before.
        int before = UploadScreenTest.grid(upload).getAdapter().getItemCount() - 2;
        File d = DocSteps.photo("rule_d.jpg", 0x999933, true);
        File moved = pickFailing(upload, d);

        // Putting the file back before pressing the positive button is what makes the re-upload
        // succeed.
        assertTrue(moved.renameTo(d));
        positive();
        DocSteps.layout(upload);
        TestSupport.idleUntil(() -> UploadScreenTest.uploaded(upload, before + 1), 20000);
        // The retried cell's failure overlay is hidden once the photo uploads.
        assertEquals(View.GONE, UploadScreenTest.cellOf(upload, before).findViewById(R.id.layoutFailed).getVisibility());
    }

    @Test
    public void aRemovedFailedPhotoPickedAgainUploadsAndCounts() {
        DocSteps.login();
        DocUploadActivity upload = DocSteps.openUpload(7002, "Business", "Shop photo");
        int before = UploadScreenTest.grid(upload).getAdapter().getItemCount() - 2;
        File g = DocSteps.photo("rule_g.jpg", 0x339999, true);
        File moved = pickFailing(upload, g);
        // The negative button dismisses the failure dialog without retrying.
        DocSteps.press(DialogInterface.BUTTON_NEGATIVE);
        // Deleting the failed cell before picking the same file again checks that the new pick
        // uploads and counts once.
        UploadScreenTest.cellOf(upload, before).findViewById(R.id.imgDelete).performClick();

        assertTrue(moved.renameTo(g));
        UploadScreenTest.pick(upload, g);
        DocSteps.layout(upload);
        TestSupport.idleUntil(() -> UploadScreenTest.uploaded(upload, before + 1), 20000);
    }

    @Test
    public void aDeletedUploadIsNotCancelledAgainOnLeaving() {
        DocSteps.login();
        DocUploadActivity upload = DocSteps.openUpload(7008, "Identity", "ID card back");
        int before = UploadScreenTest.grid(upload).getAdapter().getItemCount() - 2;
        UploadScreenTest.pick(upload, DocSteps.photo("rule_e.jpg", 0x336699, true), DocSteps.photo("rule_f.jpg", 0x996633, true));
        DocSteps.layout(upload);
        TestSupport.idleUntil(() -> UploadScreenTest.uploaded(upload, before + 2), 20000);
        // Deletes the first of the two new uploads; leaving afterwards must cancel only the one
        // left, and the screen still finishes.
        UploadScreenTest.cellOf(upload, before).findViewById(R.id.imgDelete).performClick();
        TestSupport.idleUntil(() -> UploadScreenTest.uploaded(upload, before + 1), 20000);

        upload.onBackPressed();
        // Confirms leaving in the dialog that asks before cancelling this visit's uploads.
        positive();
        TestSupport.idleUntil(upload::isFinishing, 20000);
    }

    @Test
    public void aDeleteTheServerRefusesShowsItsMessageAndKeepsThePhoto() {
        DocSteps.login();
        long stored = DocSteps.uploadCommitted(7002, DocSteps.OFFLINE, "STATEMENT_PAGES");
        DocUploadActivity upload = DocSteps.openUpload(7002, "Bank statement", "Statement pages");
        int before = UploadScreenTest.grid(upload).getAdapter().getItemCount() - 2;
        // The photo, listed last, is deleted elsewhere meanwhile.
        RetrofitManager.getRetrofit().create(DocumentsV5Api.class).deleteDocuments(stored).toBlocking().first();
        // Clears earlier toasts, so the wait below ends only on the delete's reply.
        ShadowToast.reset();
        // The stored photo is listed last among the photos, at index before - 1.
        UploadScreenTest.cellOf(upload, before - 1).findViewById(R.id.imgDelete).performClick();
        TestSupport.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null, 20000);
        assertEquals("Unknown file id", ShadowToast.getTextOfLatestToast());
        // After the refusal the count and grid size are unchanged, and the loading indicator is
        // off.
        assertEquals(before + " uploaded", UploadScreenTest.count(upload));
        assertEquals(before + 2, UploadScreenTest.grid(upload).getAdapter().getItemCount());
        assertFalse(DocSteps.isLoading(upload));
    }
}
