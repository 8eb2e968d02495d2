/*
 * Shows one category of a loan's documents in a four-column grid, lets the user pick photos,
 * uploads each one with the current location, and marks the new uploads as done on the server when
 * Complete is pressed. The shared data list holds the docs followed by two null placeholders for
 * the camera and footer cells, and the adapter, the span lookup and the handlers all read that
 * layout. Picking adds docs with status 3, and binding a holder starts their upload. The success
 * and failure containers then move each doc to status 0 or 2 and refresh the Complete button.
 * Leaving with docs added during this visit asks before cancelling those uploads on the server.
 * The MCA_GREENLANE_OFFLINE loan type sends every request through DocumentsV5Api, and any other
 * type uses McaDocumentsApi.
 */
package com.solmero.salesapp.ui.documentUpload;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.solmero.android.network.EmptyEntity;
import com.solmero.salesapp.R;
import com.solmero.salesapp.base.BaseFragmentActivity;
import com.solmero.salesapp.common.viewholder.Res;
import com.solmero.salesapp.common.widget.ProcessImageView;
import com.solmero.salesapp.photopicker.PhotoPickerActivity;
import com.solmero.salesapp.service.mcaSvDocuments.DocUploadEntity;
import com.solmero.salesapp.service.mcaSvDocuments.MCADocumentsEntity;
import com.solmero.salesapp.service.mcaSvDocuments.MCADocumentsEntity.Doc;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

import unnamed.DocActionListener;
import unnamed.DocDeleteHandler;
import unnamed.DeleteHandler;
import unnamed.DocumentsV5Api;
import unnamed.UploadFailureCallback;
import unnamed.FileUtils;
import unnamed.LoanIdentifier;
import unnamed.LoanTypeIntent;
import unnamed.LocationHelper;
import unnamed.McaDocumentsApi;
import unnamed.MultipartBodyUtils;
import unnamed.OfflineDeleteHandler;
import unnamed.OfflineSubmitHandler;
import unnamed.PhotoPickerIntents;
import unnamed.RequestCodes;
import unnamed.ResultCallback;
import unnamed.SubmitHandler;
import unnamed.UploadSuccessCallback;
import unnamed.ToastUtils;
import unnamed.OfflineDocDeleteHandler;
import unnamed.OfflineUploadDocsLoaded;
import unnamed.McaUploadDocsLoaded;
import unnamed.ProgressRequestBody;
import unnamed.UploadProgress;
import unnamed.ViewInjector;

/**
 * Acts as its own DocActionListener, so item holders send delete taps here. It is also the error
 * ResultCallback passed to each request, which routes failures to handleError. The public static
 * callback methods below take the activity as target and forward to private handlers.
 */
public class DocUploadActivity extends BaseFragmentActivity implements DocActionListener, ResultCallback {

    /**
     * Maps a file path to a single ProgressListener, so an upload keeps one listener however often
     * the RecyclerView rebinds or recycles the row that shows it.
     */
    static class UploadProgressContainer extends HashMap<String, ProgressListener> {

        private UploadProgressContainer() {
        }

        /**
         * Returns the listener for key, creating and storing it on first use. In either case it
         * points the listener at the given activity and TextView, so a rebinding row takes over
         * the progress display.
         */
        private ProgressListener get(String key, Activity activity, TextView progress) {
            ProgressListener l = get(key);
            if (l == null) {
                l = new ProgressListener();
                put(key, l);
            }
            l.attach(key, activity, progress);
            return l;
        }

        public ProgressListener initListener(String path, Activity activity, TextView progress) {
            return get(path, activity, progress);
        }

        /**
         * Detaches the stored listener instead of removing the map entry. The upload keeps
         * reporting to the same object, which stops writing text until it is attached again.
         */
        public void remove(String path) {
            get(path).detach();
        }

        /**
         * Prefers the path as the key and falls back to the listener's own key. When the path is
         * empty and the listener is null, nothing happens.
         */
        public void removeListener(String path, ProgressListener l) {
            if (!TextUtils.isEmpty(path)) {
                remove(path);
            } else if (l != null) {
                remove(l.getKey());
            }
        }

    }

    /**
     * Receives upload progress as a percentage and writes it to the attached TextView. The key,
     * activity and view are replaced by attach on each bind.
     */
    static class ProgressListener implements UploadProgress.Listener {

        private String key;
        private Activity activity;
        private TextView progress;

        private ProgressListener() {
        }

        /**
         * Only the view is cleared, so later progress values are dropped until attach supplies a
         * view again.
         */
        public void detach() {
            this.progress = null;
        }

        /**
         * Writes through runOnUiThread so the callback may arrive on any thread. A value of 100 is
         * never written, so the row's final look comes from the success or failure handler; for
         * example, 57 shows 57%, while 100 leaves the previous text in place.
         */
        @Override
        public void onProgress(final int progress) {
            if (this.progress != null && progress < 100) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ProgressListener.this.progress.setText(progress + "%");
                    }
                });
            }
        }

        /**
         * Called on every bind; the same listener object is reused and only its target view
         * changes.
         */
        public void attach(String key, Activity activity, TextView progress) {
            this.key = key;
            this.activity = activity;
            this.progress = progress;
        }

        public String getKey() {
            return key;
        }

    }

    /**
     * Inner rather than static, so onSuccess can update the activity's lists, counter, adapter and
     * menu button. The set also keeps every success callback it hands out.
     */
    public class UploadSuccessCallBackContainer extends HashSet<ResultCallback<DocUploadEntity>> {

        private UploadSuccessCallBackContainer() {
        }

        /**
         * A null entity leaves the doc as it was. Otherwise the counter, file id, status 0 and
         * redraw apply only while the doc is still in the grid; for example, docCount goes from 3
         * to 4 and tvCount shows 4.
         */
        public final void onSuccess(MCADocumentsEntity.Doc doc, DocUploadEntity e) {
            if (e != null) {
                if (uploadedPaths == null) {
                    uploadedPaths = new ArrayList<>();
                }
                // The path is recorded even if the user removed the doc meanwhile, so
                // deleteUploadedLocalFiles still deletes its local file.
                uploadedPaths.add(doc.getPath());
                long fileId = e.getFileId();
                if (!DocUploadActivity.this.removedDocs.contains(doc)) {
                    docCount++;
                    tvCount.setText(Html.fromHtml(getString(R.string.docUpload_count, docCount)));
                    doc.setFileId(fileId);
                    // Session uploads are kept here so cancelSessionUploads can cancel them on the
                    // server if the user backs out.
                    uploadedFileIds.add(fileId + "");
                    doc.setStatus(0);
                    updateCompleteButton();
                    adapter.notifyDataSetChanged();
                }
            }
        }

        /**
         * Creates a success callback tied to this container and the doc through
         * UploadSuccessCallback.create, keeps it in the set, and returns it for one upload
         * request.
         */
        public ResultCallback<DocUploadEntity> get(MCADocumentsEntity.Doc doc) {
            ResultCallback<DocUploadEntity> c = UploadSuccessCallback.create(this, doc);
            add(c);
            return c;
        }
    }

    /**
     * Keeps one failure callback per doc key; a retried doc gets a new callback that replaces its
     * entry.
     */
    public class UploadFailureCallBackContainer extends HashMap<MCADocumentsEntity.Doc, ResultCallback<Throwable>> {

        private UploadFailureCallBackContainer() {
        }

        /**
         * Marks the doc failed so its retry overlay shows, unless the doc was removed while
         * uploading. The Throwable itself is not displayed.
         */
        public final void onFailure(MCADocumentsEntity.Doc doc, Throwable e) {
            if (!DocUploadActivity.this.removedDocs.contains(doc)) {
                doc.setStatus(2);
                updateCompleteButton();
                adapter.notifyDataSetChanged();
            }
        }

        /**
         * Creates a failure callback for this doc through UploadFailureCallback.create, stores it
         * under the doc, and returns it for one upload request.
         */
        ResultCallback<Throwable> get(MCADocumentsEntity.Doc doc) {
            ResultCallback<Throwable> c = UploadFailureCallback.create(this, doc);
            put(doc, c);
            return c;
        }
    }

    @Res(R.id.listView)
    private RecyclerView listView;

    @Res(R.id.tvCategory)
    private TextView tvCategory;

    @Res(R.id.tvCount)
    private TextView tvCount;

    /**
     * Built from the launching intent; its id and id type go into the list and upload requests.
     */
    private LoanIdentifier loanInfo;

    /**
     * Text shown in the footer cell below the grid.
     */
    private String description;

    /**
     * Count shown in tvCount. It is set to the server list size on load, raised on each successful
     * upload of a doc still in the grid, and lowered on each server delete.
     */
    private int docCount;

    private DocAdapter adapter;

    private GridLayoutManager layoutManager;

    /**
     * Assigned in onCreateOptionsMenu, where it starts disabled; updateCompleteButton sets its
     * state afterwards.
     */
    private MenuItem completeMenuItem;

    private UploadProgressContainer progressContainer = new UploadProgressContainer();

    private UploadSuccessCallBackContainer uploadSuccessCallbacks = new UploadSuccessCallBackContainer();

    private UploadFailureCallBackContainer uploadFailureCallbacks = new UploadFailureCallBackContainer();

    // Doc status: 0 uploaded, 1 uploading, 2 failed, 3 picked but not uploaded yet.
    // The last two entries are null placeholders for the camera and footer items.
    private List<Doc> data = new LinkedList<Doc>();

    /**
     * Width and height of each thumbnail: a quarter of the screen width, so a 1080 px wide screen
     * gives 270.
     */
    private int thumbnailSize;

    private String loanType;

    private List<String> uploadedFileIds = new ArrayList<String>();

    /**
     * File ids of the docs that came from the server list. submitDocuments skips these, so only
     * docs uploaded during this visit are marked done.
     */
    private List<String> serverFileIds = new ArrayList<String>();

    /**
     * Local paths of each successful upload in this visit, created on the first success.
     * deleteUploadedLocalFiles deletes these files once a submit or cancel finishes in the
     * handlers that call it.
     */
    private List<String> uploadedPaths;

    private List<Doc> removedDocs = new LinkedList<Doc>();

    /**
     * Last known position. It stays 0 until a fix arrives, is reset to 0 by a null fix, and is
     * sent as is with each upload.
     */
    private double latitude = 0;

    private double longitude = 0;

    /**
     * Doc type code from the intent. It is the category filter of the list request and the
     * fileDocType of each upload.
     */
    private String imageCategory;

    /**
     * Request codes matched in onActivityResult and onRequestPermissionsResult.
     */
    private static final int REQUEST_PICK_PHOTO = RequestCodes.next();
    private static final int REQUEST_LOCATION_PERMISSION = RequestCodes.next();
    private static final int REQUEST_PHOTO_PERMISSIONS = RequestCodes.next();

    /**
     * Set when the location prompt is denied. Closing the prompt resumes this screen, and asking
     * again on each resume would bring the prompt back at once.
     */
    private boolean locationPermissionDenied;

    /**
     * Adds name to list only if it is not yet granted. checkSelfPermission needs API 23, hence the
     * TargetApi; this is reached only from onResume behind an SDK check.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void addIfNotGranted(String name, ArrayList<String> list) {
        if (checkSelfPermission(name) != PackageManager.PERMISSION_GRANTED) {
            list.add(name);
        }
    }

    /**
     * Called from onResume on API 23 and up, so it runs again on each return to the screen.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void checkLocationPermission() {
        ArrayList<String> permissionsList = new ArrayList<>();
        String[] permissions = {
                Manifest.permission.ACCESS_FINE_LOCATION
        };
        for (String perm : permissions) {
            addIfNotGranted(perm, permissionsList);
        }
        // Only missing permissions are requested, and not again once denied; when all are granted
        // updates start at once and the result callback is not involved.
        if (locationPermissionDenied && permissionsList.size() > 0) {
            return;
        }
        if (permissionsList.size() > 0) {
            String[] newPerms = new String[permissionsList.size()];
            permissionsList.toArray(newPerms);
            requestPermissions(newPerms, REQUEST_LOCATION_PERMISSION);
        } else {
            startLocationUpdates();
        }
    }

    /**
     * Stops any running session before starting, so each resume restarts updates with a fresh
     * callback. Each fix overwrites the stored coordinates.
     */
    private void startLocationUpdates() {
        LocationHelper.getInstance().stop();
        LocationHelper.getInstance().start(this, new LocationHelper.LocationCallback() {
            @Override
            public void onLocation(BDLocation location) {
                if (location == null) {
                    latitude = 0;
                    longitude = 0;
                } else {
                    longitude = location.getLongitude();
                    latitude = location.getLatitude();
                }
            }

        });
    }

    /**
     * Walks the docs that come before the placeholders. A doc without a small URL, such as one
     * added in this visit, opens the leave dialog. Reaching the first null placeholder means no
     * doc matched, so the screen closes normally.
     */
    @Override
    public void onBackPressed() {
        for (Doc doc : data) {
            if (doc == null) {
                super.onBackPressed();
                return;
            }
            if (TextUtils.isEmpty(doc.getSmallUrl())) {
                showDialog("",
                        getString(R.string.docUpload_cancelContent),
                        getString(R.string.docUpload_cancel),
                        getString(R.string.back),
                        new DialogInterface.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(DialogInterface dialog, int which) {
                                VdsAgent.onClick(this, dialog, which);
                                // Only the positive button cancels this visit's uploads and then
                                // leaves; the other button just closes the dialog.
                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                    cancelSessionUploads();
                                }
                                dialog.dismiss();
                            }
                        });
                return;
            }
        }
        super.onBackPressed();
    }

    /**
     * Reads the category label, doc type, loan identity, footer text and loan type from the
     * intent. The adapter constructor appends the two placeholders to data. The span lookup holds
     * the same list object, so it sees them too.
     */
    @Override
    protected void init(Bundle savedInstanceState) {
        String category = null;
        Intent intent = getIntent();
        if (intent != null) {
            category = intent.getStringExtra("imageCategoryValue");
            imageCategory = intent.getStringExtra("imageCategory");
            loanInfo = new LoanIdentifier(intent);
            description = intent.getStringExtra("imgDesc");
            loanType = LoanTypeIntent.getLoanType(intent);
        }
        // With no intent, category stays null, and both the label and the title are set from null.
        tvCategory.setText(category);
        setTitle(category);

        computeThumbnailSize();

        layoutManager = new GridLayoutManager(this, 4);
        layoutManager.setSpanSizeLookup(new DocSpanSizeLookup(data));
        listView.setLayoutManager(layoutManager);

        adapter = new DocAdapter(this, data);
        listView.setAdapter(adapter);
        tvCount.setText(Html.fromHtml(getString(R.string.docUpload_count, docCount)));

        // The progress dialog shown by loadDocList is hidden by onDocListLoaded or handleError.
        loadDocList();
    }

    /**
     * Divides by 4 to match the grid's four columns.
     */
    private void computeThumbnailSize() {
        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        thumbnailSize = metrics.widthPixels / 4;
    }

    /**
     * Both branches pass this activity as the error callback, so a failed load ends in
     * handleError.
     */
    private void loadDocList() {
        showProgressDialog(false);
        if ("MCA_GREENLANE_OFFLINE".equals(loanType)) {
            DocumentsV5Api docs = retrofit.create(DocumentsV5Api.class);
            request(docs, docs.listDocuments(loanInfo.getId(), loanInfo.getIdType(), imageCategory),
                    OfflineUploadDocsLoaded.create(this), this);
        } else {
            McaDocumentsApi docs = retrofit.create(McaDocumentsApi.class);
            request(docs, docs.getMcaDocuments(loanInfo.getId(), loanInfo.getIdType(), imageCategory),
                    McaUploadDocsLoaded.create(this), this);
        }
    }

    /**
     * Camera cell. A tap starts the permission check that leads to the photo picker.
     */
    class CameraHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public CameraHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            checkPhotoPermissions();
        }
    }

    /**
     * Footer cell spanning the full row; it shows the description from the intent.
     */
    class FooterHolder extends RecyclerView.ViewHolder {

        @Res(R.id.tvDesc)
        private TextView tvDesc;

        public FooterHolder(View itemView) {
            super(itemView);
            ViewInjector.inject(this, itemView);
        }

        public void bindDescription() {
            tvDesc.setText(description);
        }

    }

    /**
     * Gives the last position (the footer) all four spans and every other cell one. For example,
     * with 3 docs plus 2 placeholders, position 4 fills its own row, and positions 0 to 3 share
     * the row above.
     */
    static class DocSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

        private List<Doc> data;

        public DocSpanSizeLookup(List<Doc> data) {
            this.data = data;
        }

        @Override
        public int getSpanSize(int position) {
            if (position == data.size() - 1) {
                return 4;
            } else {
                return 1;
            }
        }

    }

    /**
     * Before API 23, permissions are granted at install, so the picker opens at once. From API 23,
     * the result of any request the base class makes arrives in onRequestPermissionsResult under
     * REQUEST_PHOTO_PERMISSIONS.
     */
    private void checkPhotoPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] permissions = {
                    Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.ACCESS_FINE_LOCATION
            };
            requestPermissionsIfNeeded(REQUEST_PHOTO_PERMISSIONS, permissions);
        } else {
            launchPhotoPicker();
        }
    }

    /**
     * Opens the picker with the camera on, GIFs off and four columns. The paths already in the
     * grid are passed under has_pick, and the chosen paths come back in onActivityResult.
     */
    private void launchPhotoPicker() {
        Intent intent = new Intent(DocUploadActivity.this,
                PhotoPickerActivity.class);
        PhotoPickerIntents.putShowCamera(intent, true);
        PhotoPickerIntents.putShowGif(intent, false);
        PhotoPickerIntents.putColumn(intent, 4);
        intent.putStringArrayListExtra("has_pick", collectSelectedPaths());
        startActivityForResult(intent, REQUEST_PICK_PHOTO);
    }

    /**
     * Collects the local paths of the grid's docs, skipping placeholders and docs without a local
     * path.
     */
    private ArrayList<String> collectSelectedPaths() {
        ArrayList<String> paths = new ArrayList<>();
        for (Doc doc : data) {
            if (doc != null && !TextUtils.isEmpty(doc.getPath())) {
                paths.add(doc.getPath());
            }
        }
        return paths;
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_doc_upload;
    }

    /**
     * View types are 0 for a doc, 1 for the camera and 2 for the footer, chosen by position
     * relative to the two trailing placeholders.
     */
    class DocAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private Context context;

        private List<Doc> docs;

        /**
         * Appends both placeholders to the shared list. From then on, data ends with the camera
         * slot and then the footer slot, and resetDocs rebuilds it the same way.
         */
        public DocAdapter(Context context, List<Doc> docs) {
            super();
            this.context = context;
            this.docs = docs;
            docs.add(null);
            docs.add(null);
        }

        @Override
        public int getItemCount() {
            return docs != null ? docs.size() : 0;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                           int viewType) {
            if (viewType == 0) {
                return new DocItemHolder(LayoutInflater.from(context).inflate(R.layout.layout_doc_upload_item, parent, false),
                        DocUploadActivity.this);
            } else if (viewType == 1) {
                return new CameraHolder(LayoutInflater.from(context).inflate(R.layout.layout_doc_upload_camera, parent,
                        false));
            } else {
                return new FooterHolder(LayoutInflater.from(context).inflate(R.layout.layout_doc_upload_footer, parent,
                        false));
            }
        }

        /**
         * Camera cells need no binding.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder,
                                    int position) {
            int viewType = getItemViewType(position);
            if (viewType == 0) {
                ((DocItemHolder) holder).bind(docs.get(position), position);
            } else if (viewType == 2) {
                ((FooterHolder) holder).bindDescription();
            }
        }

        /**
         * For example, with size 5, positions 0 to 2 are docs, 3 is the camera and 4 is the
         * footer. An empty doc list of size 2 puts the camera at 0 and the footer at 1.
         */
        @Override
        public int getItemViewType(int position) {
            return position < docs.size() - 2 ? 0 : (position == docs.size() - 2 ? 1 : 2);
        }

    }

    /**
     * Joins the file ids of uploaded docs (status 0) that did not come from the server list; for
     * example, ids 12 and 15 give 12,15. Nulls are skipped rather than ending the loop. With
     * nothing new, the screen just closes; otherwise the ids are marked done and the handler
     * decides what follows.
     */
    private void submitDocuments() {
        StringBuilder sb = new StringBuilder();
        for (Doc doc : data) {
            if (doc == null || serverFileIds.contains(doc.getFileId() + "")) {
                continue;
            }
            if (doc.getStatus() == 0) {
                sb.append(doc.getFileId()).append(",");
            }
        }
        if (sb.length() == 0) {
            super.onBackPressed();
        } else {
            // Drops the trailing comma.
            String fileIds = sb.substring(0, sb.length() - 1);
            showProgressDialog(false);
            if ("MCA_GREENLANE_OFFLINE".equals(loanType)) {
                DocumentsV5Api docsV5 = retrofit.create(DocumentsV5Api.class);
                request(docsV5, docsV5.markUploadDone(fileIds), OfflineSubmitHandler.create(this), this);
            } else {
                McaDocumentsApi api = retrofit.create(McaDocumentsApi.class);
                request(api, api.markUploadDone(fileIds), SubmitHandler.create(this), this);
            }
        }

    }

    /**
     * The path extra carries either a local file path or a remote large-image URL.
     */
    private void openPreview(String path) {
        Intent i = new Intent(DocUploadActivity.this, ImagePreviewActivity.class);
        i.putExtra("path", path);
        startActivity(i);
    }

    /**
     * Grid cell for one doc. Its photo, delete and retry views share one click handler, which
     * branches on the tapped view and the doc's status.
     */
    class DocItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @Res(R.id.imgPhoto)
        private ProcessImageView imgPhoto;

        @Res(R.id.imgDelete)
        private ImageView imgDelete;

        @Res(R.id.layoutStatus)
        private View layoutStatus;

        @Res(R.id.layoutFailed)
        private View layoutFailed;

        @Res(R.id.tvProgress)
        private TextView tvProgress;

        private Doc doc;

        private int position;

        private DocActionListener listener;

        private ProgressListener progressListener;

        public DocItemHolder(View itemView, DocActionListener listener) {
            super(itemView);
            ViewInjector.inject(this, itemView);
            this.listener = listener;
            imgDelete.setOnClickListener(this);
            imgPhoto.setOnClickListener(this);
            layoutFailed.setOnClickListener(this);
        }

        /**
         * First points this path's progress listener at this row's tvProgress. get attaches it,
         * removeListener detaches it, and initListener attaches it again, leaving it attached
         * here. Docs without a local path get no listener.
         */
        public void bind(Doc doc, int position) {
            this.doc = doc;
            this.position = position;
            if (!TextUtils.isEmpty(doc.getPath())) {
                progressListener = progressContainer.get(doc.getPath(),
                        DocUploadActivity.this, tvProgress);
                progressContainer.removeListener(doc.getPath(), progressListener);
                progressContainer.initListener(doc.getPath(),
                        DocUploadActivity.this, tvProgress);
            }
            String url;
            // Status 1 shows the overlay at 0% until the listener writes the next value.
            if (this.doc.getStatus() == 1) {
                layoutStatus.setVisibility(View.VISIBLE);
                layoutFailed.setVisibility(View.GONE);
                tvProgress.setText("0%");
                url = this.doc.getPath();
            } else if (this.doc.getStatus() == 3) {
                layoutStatus.setVisibility(View.VISIBLE);
                layoutFailed.setVisibility(View.GONE);
                tvProgress.setText("0%");
                url = this.doc.getPath();
                // newly picked photos start uploading as soon as they are shown
                imgPhoto.performClick();
            } else if (this.doc.getStatus() == 2) {
                // The failed state hides the progress overlay and shows the retry overlay over the
                // local image.
                layoutStatus.setVisibility(View.GONE);
                layoutFailed.setVisibility(View.VISIBLE);
                url = doc.getPath();
            } else {
                // Uploaded: shows the local file when it exists, otherwise the server's small URL.
                layoutStatus.setVisibility(View.GONE);
                layoutFailed.setVisibility(View.GONE);
                url = this.doc.getPath() != null ? this.doc.getPath() : this.doc.getSmallUrl();
                imgPhoto.setProgress(100);
            }

            // Loads at the computed cell size in both directions.
            imgPhoto.load(url, thumbnailSize, thumbnailSize);
        }

        @Override
        @Instrumented
        public void onClick(View v) {
            // Delete goes to the activity through onDocAction with the bound position. The photo
            // either starts a pending upload or opens the preview, using the local file or,
            // without one, the large URL. The failed overlay retries the upload.
            VdsAgent.onClick(this, v);
            if (v == imgDelete) {
                listener.onDocAction(doc, position);
            } else if (v == imgPhoto) {
                if (doc.getStatus() == 3) {
                    uploadFile();
                } else {
                    openPreview(TextUtils.isEmpty(doc.getPath()) ? doc.getBigUrl() : doc.getPath());
                }
            } else if (v == layoutFailed) {
                layoutFailed.setVisibility(View.GONE);
                uploadFile();
            }
        }

        /**
         * Sets status 1 before sending, so a rebind shows the uploading state. The fields are the
         * doc type, the coordinates (0 without a fix), the id type, and the loan id under
         * loanAppId for the offline type or loanId otherwise. The file goes as a JPEG part named
         * file, wrapped in ProgressRequestBody so this path's listener gets percentages. Each
         * attempt registers fresh success and failure callbacks.
         */
        @SuppressWarnings("unchecked")
        private void uploadFile() {
            layoutStatus.setVisibility(View.VISIBLE);
            progressListener = progressContainer.get(doc.getPath(),
                    DocUploadActivity.this, tvProgress);
            doc.setStatus(1);
            Map<String, String> parameters = new HashMap<String, String>();
            parameters.put("fileDocType", imageCategory);
            parameters.put("lng", String.valueOf(DocUploadActivity.this.longitude));
            parameters.put("lat", String.valueOf(DocUploadActivity.this.latitude));
            parameters.put("idType", loanInfo.getIdType());

            if ("MCA_GREENLANE_OFFLINE".equals(loanType)) {
                parameters.put("loanAppId", String.valueOf(loanInfo.getId()));
                MultipartBody body = MultipartBodyUtils.buildSingleFileBody("file",
                        new File(doc.getPath()), MultipartBodyUtils.JPEG_TYPE, parameters);
                ProgressRequestBody input = new ProgressRequestBody(body, progressListener);
                DocumentsV5Api api = retrofit.create(DocumentsV5Api.class);
                request(api, api.uploadDocuments(input), uploadSuccessCallbacks.get(doc),
                        uploadFailureCallbacks.get(doc));
            } else {
                parameters.put("loanId", String.valueOf(loanInfo.getId()));
                MultipartBody body = MultipartBodyUtils.buildSingleFileBody("file",
                        new File(doc.getPath()), MultipartBodyUtils.JPEG_TYPE, parameters);
                ProgressRequestBody input = new ProgressRequestBody(body, progressListener);
                McaDocumentsApi api = retrofit.create(McaDocumentsApi.class);
                request(api, api.uploadDocuments(input), uploadSuccessCallbacks.get(doc),
                        uploadFailureCallbacks.get(doc));
            }
        }

    }

    @Override
    public void onDocAction(final Doc doc, final int position) {
        if (doc.getFileId() > 0) {
            deleteDocument(position);
        } else {
            Doc d = data.get(position);
            // Removing a doc that is uploading or failed records it so the late success or failure
            // callback for it is ignored; the same photo picked again is a new doc.
            if (d.getStatus() == 1
                    || d.getStatus() == 2) {
                removedDocs.add(d);
            }
            data.remove(position);
            updateCompleteButton();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Reads the file id again from the position and sends nothing when it is 0 or the slot is a
     * placeholder.
     */
    private void deleteDocument(final int position) {
        long fileId = 0;
        if (data.get(position) != null) {
            fileId = data.get(position).getFileId();
        }
        if (fileId != 0) {
            if ("MCA_GREENLANE_OFFLINE".equals(loanType)) {
                showProgressDialog(false);
                DocumentsV5Api api = retrofit.create(DocumentsV5Api.class);
                request(api, api.deleteDocuments(fileId), OfflineDocDeleteHandler.create(this, position), this);
            } else {
                showProgressDialog(false);
                McaDocumentsApi api = retrofit.create(McaDocumentsApi.class);
                request(api, api.deleteDocuments(fileId), DocDeleteHandler.create(this, position), this);
            }
        }
    }

    /**
     * Static entry point taking the activity as target; it reaches removeDocument through
     * onDeleteResult.
     */
    public static void deleteCallback(DocUploadActivity target, int position, EmptyEntity result) {
        target.onDeleteResult(position, result);
    }

    private void onDeleteResult(int position, EmptyEntity result) {
        removeDocument(position);
    }

    /**
     * Assumes the position still holds the doc that was deleted. docCount is lowered because every
     * server-side doc was counted, either on load or on upload success.
     */
    private void removeDocument(int position) {
        hideProgressDialog(true);
        // A deleted upload of this visit is no longer cancelled on leaving.
        uploadedFileIds.remove(data.get(position).getFileId() + "");
        data.remove(position);
        adapter.notifyDataSetChanged();
        updateCompleteButton();
        docCount--;
        tvCount.setText(Html.fromHtml(getString(R.string.docUpload_count, docCount)));
    }

    /**
     * Static entry point taking the activity as target; it reaches removeDocument through
     * onRemoveResult.
     */
    public static void removeCallback(DocUploadActivity target, int position, EmptyEntity result) {
        target.onRemoveResult(position, result);
    }

    private void onRemoveResult(int position, EmptyEntity result) {
        removeDocument(position);
    }

    /**
     * Error side of ResultCallback. The value is cast to Throwable, so only Throwables may reach
     * it.
     */
    @Override
    public void call(Object error) {
        handleError((Throwable) error);
    }

    /**
     * Hides the progress dialog of the failed request and shows the exception message.
     */
    @Override
    public void handleError(Throwable e) {
        super.handleError(e);
        hideProgressDialog(true);
        showMessage(e.getMessage());
    }

    /**
     * Replaces the contents in place, keeping the list object that the adapter and span lookup
     * hold, then re-appends the two placeholders. A null list leaves everything unchanged.
     */
    private void resetDocs(List<Doc> list) {
        if (list != null) {
            data.clear();
            data.addAll(list);
            data.add(null);
            data.add(null);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Records each server file id so submitDocuments will not send it again, and sets docCount to
     * the server count. With a null result or list, the grid and count stay as they were, but
     * tvCount is still refreshed.
     */
    private void onDocListLoaded(MCADocumentsEntity result) {
        hideProgressDialog(true);
        if (result != null && result.getDocList() != null) {
            List<Doc> docs = result.getDocList();
            resetDocs(docs);
            for (Doc doc : docs) {
                serverFileIds.add("" + doc.getFileId());
            }
            docCount = docs.size();
        }
        tvCount.setText(Html.fromHtml(getString(R.string.docUpload_count, docCount)));
    }

    /**
     * Static entry point taking the activity as target; it ends in onDocListLoaded.
     */
    public static void docListCallback(DocUploadActivity target, MCADocumentsEntity result) {
        target.reloadDocList(result);
    }

    private void reloadDocList(MCADocumentsEntity result) {
        onDocListLoaded(result);
    }

    private void onDocListResult(MCADocumentsEntity result) {
        onDocListLoaded(result);
    }

    /**
     * Static entry point taking the activity as target; it also ends in onDocListLoaded.
     */
    public static void docListResultCallback(DocUploadActivity target, MCADocumentsEntity result) {
        target.onDocListResult(result);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_PICK_PHOTO) {
                if (data == null) {
                    return;
                }
                ArrayList<String> photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
                if (photos == null) {
                    return;
                }

                // Index of the camera placeholder when the loop starts; it is not updated as
                // photos are inserted.
                int cameraIndex = DocUploadActivity.this.data.size() - 2;
                for (String path : photos) {
                    // Scans up to and including the camera slot. A doc with the same path stops
                    // the scan, so that photo is skipped. Reaching the null camera slot means no
                    // match, and the photo is added with status 3 just before the camera. For
                    // example, [A, null, null] with path B gives [A, B, null, null].
                    for (int i = 0; i < cameraIndex + 1; i++) {
                        if (DocUploadActivity.this.data.get(i) != null && DocUploadActivity.this.data.get(i).getPath() != null
                                && DocUploadActivity.this.data.get(i).getPath().equals(path)) {
                            break;
                        }
                        if (i == cameraIndex) {
                            Doc doc = new Doc();
                            doc.setPath(path);
                            doc.setStatus(3);
                            DocUploadActivity.this.data.add(DocUploadActivity.this.data.size() - 2, doc);
                        }
                    }
                }
                // Binding the new status 3 docs starts their uploads.
                updateCompleteButton();
                DocUploadActivity.this.adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Static entry point routing to finishUpload, which deletes the uploaded local files before
     * leaving. finishResultCallback leaves without deleting them.
     */
    public static void finishCallback(DocUploadActivity target, EmptyEntity result) {
        target.finishUpload(result);
    }

    private void finishUpload(EmptyEntity result) {
        hideProgressDialog(true);
        deleteUploadedLocalFiles();
        super.onBackPressed();
    }

    public static void finishResultCallback(DocUploadActivity target, EmptyEntity result) {
        target.onFinishResult(result);
    }

    private void onFinishResult(EmptyEntity result) {
        hideProgressDialog(true);
        super.onBackPressed();
    }

    /**
     * Deletes each path recorded on upload success, including paths of docs later removed from the
     * grid.
     */
    private void deleteUploadedLocalFiles() {
        if (uploadedPaths != null) {
            for (String path : uploadedPaths) {
                FileUtils.deleteFile(path);
            }
        }
    }

    /**
     * Static entry point that hides the progress dialog and leaves, without deleting local files.
     */
    public static void exitResultCallback(DocUploadActivity target, EmptyEntity result) {
        target.onExitResult(result);
    }

    private void onExitResult(EmptyEntity result) {
        hideProgressDialog(true);
        super.onBackPressed();
    }

    /**
     * With no uploads in this visit, the screen leaves at once. Otherwise the ids are joined (for
     * example 7,9) and sent to the cancel endpoint, and leaving happens in the handler's path.
     */
    private void cancelSessionUploads() {
        if (uploadedFileIds.size() == 0) {
            super.onBackPressed();
        } else {
            StringBuilder sb = new StringBuilder();
            for (String id : uploadedFileIds) {
                sb.append(id).append(",");
            }
            // Drops the trailing comma.
            String fileIds = sb.substring(0, sb.length() - 1);
            if ("MCA_GREENLANE_OFFLINE".equals(loanType)) {
                showProgressDialog(false);
                DocumentsV5Api api = retrofit.create(DocumentsV5Api.class);
                request(api, api.cancelDocuments(fileIds), OfflineDeleteHandler.create(this), this);
            } else {
                showProgressDialog(false);
                McaDocumentsApi api = retrofit.create(McaDocumentsApi.class);
                request(api, api.cancelDocuments(fileIds), DeleteHandler.create(this), this);
            }
        }

    }

    /**
     * Static entry point routing to onOfflineCancelResult, which also deletes the uploaded local
     * files before leaving.
     */
    public static void exitCallback(DocUploadActivity target, EmptyEntity result) {
        target.onOfflineCancelResult(result);
    }

    private void onOfflineCancelResult(EmptyEntity result) {
        hideProgressDialog(true);
        deleteUploadedLocalFiles();
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_complete, menu);
        completeMenuItem = menu.findItem(R.id.actionbar_menu_complete);
        // Starts disabled until updateCompleteButton runs after a pick, upload, removal or
        // failure.
        completeMenuItem.setEnabled(false);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        // Ends the location session started in startLocationUpdates.
        LocationHelper.getInstance().stop();
        super.onDestroy();
    }

    @Override
    @Instrumented
    public boolean onOptionsItemSelected(MenuItem item) {
        // While any doc is uploading, failed or still picked, the Complete item is passed on to
        // the base class. Only when every doc is uploaded does it submit. Each path reports its
        // result to the VdsAgent hook.
        VdsAgent.onOptionsItemSelected(this, item);
        boolean handled;
        if (item.getItemId() == R.id.actionbar_menu_complete) {
            for (Doc doc : data) {
                if (doc != null && doc.getStatus() != 0) {
                    handled = super.onOptionsItemSelected(item);
                    VdsAgent.handleClickResult(new Boolean(handled));
                    return handled;
                }
            }

            submitDocuments();
            VdsAgent.handleClickResult(new Boolean(true));
            return true;
        }
        handled = super.onOptionsItemSelected(item);
        VdsAgent.handleClickResult(new Boolean(handled));
        return handled;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, final String[] permissions, final int[] results) {
        super.onRequestPermissionsResult(requestCode, permissions, results);
        // A null results array is treated like a refusal, and the screen goes back.
        if (null == results) {
            onBackPressed();
        } else if (requestCode == REQUEST_LOCATION_PERMISSION) {
            // Only the first result is checked, since one permission was requested.
            if (results.length > 0 && results[0] == PackageManager.PERMISSION_GRANTED) {
                startLocationUpdates();
            } else {
                // Keeps checkLocationPermission from asking again on the next resume.
                locationPermissionDenied = true;
            }
        } else if (requestCode == REQUEST_PHOTO_PERMISSIONS) {
            // Any denied photo permission shows a warning and leaves the screen.
            for (int result : results) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    ToastUtils.showToast(DocUploadActivity.this,
                            R.string.permissoinWarning);
                    onBackPressed();
                    return;
                }
            }
            launchPhotoPicker();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Location is refreshed on every resume, with the permission check on API 23 and up.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkLocationPermission();
        } else {
            startLocationUpdates();
        }
    }

    private void updateCompleteButton() {
        // Ends enabled only when every doc before the placeholders has status 0. An empty list
        // leaves it enabled, and submitDocuments then just closes the screen.
        boolean enabled = true;
        int failureCount = 0;
        int successCount = 0;
        for (Doc doc : data) {
            if (doc == null) {
                // The first null ends the scan. The state set here is overwritten by the final
                // setEnabled call.
                completeMenuItem.setEnabled(true);
                break;
            }
            if (doc.getStatus() == 2) {
                failureCount++;
            }
            if (doc.getStatus() != 0) {
                enabled = false;
            } else {
                successCount++;
            }
        }

        //如果所有操作结束，存在失败文件，弹框提醒
        if (failureCount > 0) {
            completeMenuItem.setEnabled(false);
            // The dialog waits until no doc is uploading or still picked. For example, [uploaded,
            // failed, uploaded, null, null] gives 1 + 2, which equals 5 - 2, so the dialog shows;
            // with one doc still at status 1 the counts differ. The flag allows one dialog at a
            // time.
            if (!failureDialogShown
                    && failureCount + successCount == data.size() - 2) {
                failureDialogShown = true;
                showDialog("",
                        getString(R.string.docUpload_failureTip, failureCount),
                        getString(R.string.docUpload_reUpload),
                        getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(DialogInterface dialog, int which) {
                                VdsAgent.onClick(this, dialog, which);
                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                    // Failed docs go back to picked, so binding uploads them again.
                                    for (Doc doc : data) {
                                        if (doc != null && doc.getStatus() == 2) {
                                            doc.setStatus(3);
                                        }
                                    }
                                    adapter.notifyDataSetChanged();
                                }
                                dialog.dismiss();
                                // Clearing the flag on either button lets a later round of
                                // failures show the dialog again.
                                failureDialogShown = false;
                            }
                        });
            }
        }

        // Any failure already forces false here, because status 2 is not 0.
        completeMenuItem.setEnabled(enabled);
    }

    /**
     * True while the failure dialog is open.
     */
    private boolean failureDialogShown = false;

}
