/*
 * Builds OkHttp form-data multipart bodies. File parts go first, each under the given part name
 * with the file's own name as its filename, and a text part follows for each map entry. A null
 * file, list or map is simply skipped; if that leaves no parts at all, OkHttp's build rejects the
 * empty multipart body with an IllegalStateException.
 */
package unnamed;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * 快速构造MultipartBody
 */
public class MultipartBodyUtils {
    /**
     * Ready-made media types for callers to pass as the type argument; the builders apply the one
     * given to every file part.
     */
    public static final MediaType JPEG_TYPE = MediaType.parse("image/jpeg");
    public static final MediaType PNG_TYPE = MediaType.parse("image/png");
    public static final MediaType OCTET_STREAM_TYPE = MediaType.parse("application/octet-stream");
    public static final MediaType TEXT_PLAIN_TYPE = MediaType.parse("text/plain");

    /**
     * 构造文件上传请求体
     * 上传单个文件，和若干文本字符串
     *
     * @param uploadFileListName 对应后台接口的MultipartFile收参变量名
     * @param file               文件
     * @param type               文件类型
     * @param tags               文本参数
     * @return Multipart请求体
     */
    public static MultipartBody buildSingleFileBody(String uploadFileListName, File file, MediaType type, Map<String, String> tags) {
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        if (file != null) {
            // The body reads the file when the request is written, not now, so the file must still
            // exist when the call is sent.
            RequestBody requestBody = RequestBody.create(type, file);
            builder.addFormDataPart(uploadFileListName, file.getName(), requestBody);
        }
        if (tags != null) {
            // Text parts appear in the map's iteration order, so pass a LinkedHashMap when the
            // order matters to the server.
            for (String key : tags.keySet()) {
                builder.addFormDataPart(key, tags.get(key));
            }
        }
        return builder.build();
    }

    /**
     * 构造文件上传请求体
     * 上传多图，和若干文本字符串
     *
     * @param uploadFileListName 对应后台接口的MultipartFile收参变量名
     * @param files              文件
     * @param type               文件类型
     * @param tags               文本参数
     * @return Multipart请求体
     */
    public static MultipartBody buildMultiFileBody(String uploadFileListName, List<File> files, MediaType type, Map<String, String> tags) {

        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        if (files != null) {
            // Every file uses the same part name, so the server receives them as one repeated
            // field, in list order.
            for (File file : files) {
                RequestBody requestBody = RequestBody.create(type, file);
                builder.addFormDataPart(uploadFileListName, file.getName(), requestBody);
            }
        }
        if (tags != null) {
            for (String key : tags.keySet()) {
                builder.addFormDataPart(key, tags.get(key));
            }
        }
        return builder.build();
    }

}
