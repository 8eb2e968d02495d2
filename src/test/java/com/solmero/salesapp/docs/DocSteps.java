package com.solmero.salesapp.docs;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.solmero.salesapp.R;
import com.solmero.salesapp.TestSupport;
import com.solmero.salesapp.base.BaseListFragment;
import com.solmero.salesapp.base.BlankActivity;
import com.solmero.salesapp.ui.documentUpload.DocUploadActivity;
import com.solmero.salesapp.ui.loan.LoanDetailActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import android.app.Dialog;
import android.media.ExifInterface;

import com.solmero.android.network.ContentWrapper;
import com.solmero.salesapp.service.mcaSvDocuments.DocUploadEntity;

import org.robolectric.shadows.ShadowDialog;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.Result;
import unnamed.DocumentsV5Api;
import unnamed.FileUtils;
import unnamed.McaDocumentsApi;
import unnamed.MultipartBodyUtils;
import unnamed.RetrofitManager;
import unnamed.ProgressRequestBody;

import static org.robolectric.Shadows.shadowOf;

/**
 * Steps the document tests share: opening the categories screen from LoanDetailActivity's SV card,
 * following started screens, reading list rows through the fragment's own binder.
 */
final class DocSteps {

    static final String OFFLINE = "MCA_GREENLANE_OFFLINE";

    static final String[] PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};

    private DocSteps() {
    }

    /** Logs in as the demo user and grants what an installing user grants. */
    static void login() {
        TestSupport.login("demo.user", "Passw0rd!");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
    }

    /**
     * The intent the upload link of a pre-loan's detail starts, the detail opened by its application
     * id through the app's own launcher (as the loan lists open it).
     */
    static Intent categoriesIntent(long appId) {
        Intent hostIntent = new Intent(RuntimeEnvironment.getApplication(), BlankActivity.class);
        hostIntent.putExtra("layoutId", android.R.layout.simple_list_item_1);
        Activity host = Robolectric.buildActivity(BlankActivity.class, hostIntent).setup().get();
        LoanDetailActivity.launch(host, 0, appId, true, false);
        Activity detail = Robolectric.buildActivity(LoanDetailActivity.class, shadowOf(host).getNextStartedActivity())
                .setup().get();
        View link = detail.findViewById(R.id.tvMCAUpload);
        TestSupport.idleUntil(link::hasOnClickListeners, 20000);
        link.performClick();
        return shadowOf(detail).getNextStartedActivity();
    }

    /** Opens the categories screen and waits for its list. */
    static BlankActivity openCategories(long appId) {
        BlankActivity activity = Robolectric.buildActivity(BlankActivity.class, categoriesIntent(appId)).setup().get();
        waitForRows(listFragment(activity, R.id.fragmentDocCategorys));
        return activity;
    }

    /** Launches the activity recorded as started by from, with that intent. */
    static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || !type.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("Expected " + type.getSimpleName() + " to be started, got " + next);
        }
        return Robolectric.buildActivity(type, next).setup();
    }

    static BaseListFragment<?> listFragment(Activity activity, int id) {
        return (BaseListFragment<?>) ((BlankActivity) activity).getSupportFragmentManager().findFragmentById(id);
    }

    static void waitForRows(BaseListFragment<?> fragment) {
        TestSupport.idleUntil(() -> fragment.adapter != null && fragment.adapter.getDataSize() > 0, 20000);
    }

    /** Row views, bound by the fragment's own binder. */
    static List<View> rows(BaseListFragment<?> fragment) {
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < fragment.adapter.getDataSize(); i++) {
            rows.add(fragment.adapter.getView(i, null, fragment.listView));
        }
        return rows;
    }

    /** The row whose title is the label. */
    static View row(BaseListFragment<?> fragment, String label) {
        for (View row : rows(fragment)) {
            if (label.equals(text(row, R.id.tvTitle))) {
                return row;
            }
        }
        throw new AssertionError("No row " + label);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The message of the dialog shown last, or null when none is showing. */
    static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        TextView message = (TextView) dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    /** A small JPEG, written as a camera would, with a GPS position when geotagged. */
    static File photo(String name, int rgb, boolean geotagged) {
        try {
            File dir = new File(FileUtils.getPhotoDir());
            dir.mkdirs();
            File file = new File(dir, name);
            BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 64; x++) {
                for (int y = 0; y < 48; y++) {
                    image.setRGB(x, y, rgb);
                }
            }
            ImageIO.write(image, "jpg", file);
            if (geotagged) {
                ExifInterface exif = new ExifInterface(file.getPath());
                exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, "31/1,13/1,49/1");
                exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, "N");
                exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, "121/1,28/1,12/1");
                exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, "E");
                exif.saveAttributes();
            }
            return file;
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Uploads a photo of the type for the loan and commits it, through the app's document APIs, as
     * the upload screen does; returns the new file id.
     */
    static long uploadCommitted(long appId, String loanType, String type) {
        Retrofit retrofit = RetrofitManager.getRetrofit();
        Map<String, String> params = new HashMap<>();
        params.put("fileDocType", type);
        params.put("lng", "121.47");
        params.put("lat", "31.23");
        params.put("idType", "APP_ID");
        File file = photo("fixture_" + type + ".jpg", 0x3366cc, true);
        Result<ContentWrapper<DocUploadEntity>> upload;
        boolean offline = OFFLINE.equals(loanType);
        params.put(offline ? "loanAppId" : "loanId", String.valueOf(appId));
        ProgressRequestBody body = new ProgressRequestBody(MultipartBodyUtils.buildSingleFileBody("file", file,
                MultipartBodyUtils.JPEG_TYPE, params), null);
        if (offline) {
            upload = retrofit.create(DocumentsV5Api.class).uploadDocuments(body).toBlocking().first();
        } else {
            upload = retrofit.create(McaDocumentsApi.class).uploadDocuments(body).toBlocking().first();
        }
        long fileId = upload.response().body().getContent().getFileId();
        if (offline) {
            retrofit.create(DocumentsV5Api.class).markUploadDone(String.valueOf(fileId)).toBlocking().first();
        } else {
            retrofit.create(McaDocumentsApi.class).markUploadDone(String.valueOf(fileId)).toBlocking().first();
        }
        file.delete();
        return fileId;
    }

    /** Opens the upload screen of a sub-category through the categories and sub-categories screens. */
    static DocUploadActivity openUpload(long appId, String category, String subCategory) {
        BlankActivity categories = openCategories(appId);
        row(listFragment(categories, R.id.fragmentDocCategorys), category).performClick();
        BlankActivity sub = follow(categories, BlankActivity.class).get();
        BaseListFragment<?> list = listFragment(sub, R.id.fragmentDocSubCategorys);
        waitForRows(list);
        row(list, subCategory).performClick();
        DocUploadActivity upload = follow(sub, DocUploadActivity.class).get();
        TestSupport.idleUntil(() -> loaded(upload), 20000);
        return upload;
    }

    /** Whether the screen's progress dialog has been shown and is gone again: its list is in. */
    static boolean loaded(Activity activity) {
        boolean shown = false;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (ownedBy(dialog, activity) && !(dialog instanceof android.app.AlertDialog)) {
                shown = true;
                if (dialog.isShowing()) {
                    return false;
                }
            }
        }
        return shown;
    }

    /** Whether the screen's progress dialog is up. */
    static boolean isLoading(Activity activity) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && ownedBy(dialog, activity);
    }

    /** Whether the dialog was made on the activity (a plain Dialog has no owner activity set). */
    static boolean ownedBy(Dialog dialog, Activity activity) {
        android.content.Context context = dialog.getContext();
        while (context != activity && context instanceof android.content.ContextWrapper) {
            context = ((android.content.ContextWrapper) context).getBaseContext();
        }
        return context == activity;
    }

    /** Lays the views out, as a frame would, so the grids bind their cells. */
    static void layout(Activity activity) {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The cell view of the grid at the position, after a layout. */
    static View cell(Activity activity, android.support.v7.widget.RecyclerView grid, int position) {
        layout(activity);
        android.support.v7.widget.RecyclerView.ViewHolder holder = grid.findViewHolderForAdapterPosition(position);
        if (holder == null) {
            throw new AssertionError("No cell at " + position);
        }
        return holder.itemView;
    }

    /** Presses a button of the dialog shown last (framework or support AlertDialog). */
    static void press(int which) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof android.app.AlertDialog) {
            ((android.app.AlertDialog) dialog).getButton(which).performClick();
        } else {
            ((android.support.v7.app.AlertDialog) dialog).getButton(which).performClick();
        }
    }
}
