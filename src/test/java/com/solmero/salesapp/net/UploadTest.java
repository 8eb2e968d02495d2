/*
 * Writes a generated picture to the app's cache folder and uploads it two ways. A Volley
 * UploadHeadShotRequest stores it, and its bytes are fetched back over RetrofitManager's OkHttp
 * client and compared with the file. A Retrofit multipart document upload sends it wrapped in
 * ProgressRequestBody; its progress callbacks and returned file id are checked, and the upload is
 * then cancelled.
 */
package com.solmero.salesapp.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solmero.android.network.ContentWrapper;
import com.solmero.android.network.EmptyEntity;
import com.solmero.salesapp.SalesApplication;
import com.solmero.salesapp.TestSupport;
import com.solmero.salesapp.net.api.APIResponse;
import com.solmero.salesapp.service.mcaSvDocuments.DocUploadEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;
import retrofit2.adapter.rxjava.Result;
import unnamed.DocumentsV5Api;
import unnamed.MultipartBodyUtils;
import unnamed.RetrofitManager;
import unnamed.UploadHeadShotRequest;
import unnamed.ProgressRequestBody;

/**
 * Uploads: a Volley multipart call and a Retrofit call with ProgressRequestBody.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadTest {

    /**
     * Builds size bytes: two fixed leading bytes, then i*31 cut to a byte, so index 2 gives 62 and
     * index 9 gives 279, which wraps to 23; size must be at least 2, and each call overwrites the
     * same cache file.
     */
    private static File picture(int size) throws IOException {
        byte[] data = new byte[size];
        data[0] = (byte) 0xFF;
        data[1] = (byte) 0xD8;
        for (int i = 2; i < size; i++) {
            data[i] = (byte) (i * 31);
        }
        File file = new File(SalesApplication.getInstance().getCacheDir(), "picture.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
        return file;
    }

    private static byte[] read(File file) throws IOException {
        return java.nio.file.Files.readAllBytes(file.toPath());
    }

    @Test
    public void headShotIsStoredAndServedBack() throws IOException {
        TestSupport.login("zhao.min", "Store@2024");
        File file = picture(5000);

        APIResponse<?> upload = VolleySessionTest.send(new UploadHeadShotRequest(file.getPath()));

        assertTrue(upload.isSuccess());
        // The stored avatar is read back over RetrofitManager's OkHttp client and must equal the
        // uploaded file byte for byte.
        Request avatar = new Request.Builder().url(TestSupport.server().getBaseUrl() + "sp/v2/mobile/headShot").build();
        try (Response response = RetrofitManager.getHttpClient().newCall(avatar).execute()) {
            assertEquals(200, response.code());
            assertArrayEquals(read(file), response.body().bytes());
        }
    }

    @Test
    public void documentUploadReportsProgressAndReturnsFileId() throws IOException {
        TestSupport.login("demo.user", "Passw0rd!");
        // The form fields name the loan and its id type, the document kind, and the position the
        // picture was taken at.
        Map<String, String> fields = new HashMap<>();
        fields.put("loanAppId", "7002");
        fields.put("idType", "APP_ID");
        fields.put("fileDocType", "SHOP_PHOTO");
        fields.put("lat", "31.23");
        fields.put("lng", "121.47");
        List<Integer> progress = new ArrayList<>();
        // A 200000-byte file is sent so the body reports progress more than once; the last value
        // reported must be 100.
        ProgressRequestBody body = new ProgressRequestBody(MultipartBodyUtils.buildSingleFileBody("file", picture(200000),
                MultipartBodyUtils.JPEG_TYPE, fields), progress::add);
        DocumentsV5Api api = RetrofitManager.getRetrofit().create(DocumentsV5Api.class);

        // toBlocking().first() waits for the single Result the call emits, so the upload has
        // finished before the checks run.
        Result<ContentWrapper<DocUploadEntity>> result = api.uploadDocuments(body).toBlocking().first();

        assertTrue(result.response().body().isSuccessful());
        long fileId = result.response().body().getContent().getFileId();
        assertTrue(fileId > 900006);
        assertTrue(progress.size() > 1);
        assertEquals(100, (int) progress.get(progress.size() - 1));
        // The upload is not committed: cancel it so the loan's documents stay as seeded.
        Result<ContentWrapper<EmptyEntity>> cancel = api.cancelDocuments(String.valueOf(fileId)).toBlocking().first();
        assertTrue(cancel.response().body().isSuccessful());
    }
}
