package unnamed;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * 快速构造MultipartBody
 */
public class MultipartBodyUtils {
    public static final amy JPEG_TYPE = amy.a("image/jpeg");
    public static final amy PNG_TYPE = amy.a("image/png");
    public static final amy OCTET_STREAM_TYPE = amy.a("application/octet-stream");
    public static final amy TEXT_PLAIN_TYPE = amy.a("text/plain");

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
    public static amz buildSingleFileBody(String uploadFileListName, File file, amy type, Map<String, String> tags) {
        amz.a builder = new amz.a();
        builder.a(amz.e);
        // A null file yields a body holding only the text tags.
        if (file != null) {
            ane requestBody = ane.create(type, file);
            builder.a(uploadFileListName, file.getName(), requestBody);
        }
        if (tags != null) {
            // Tag parts follow the map's iteration order.
            for (String key : tags.keySet()) {
                builder.a(key, tags.get(key));
            }
        }
        return builder.a();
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
    public static amz buildMultiFileBody(String uploadFileListName, List<File> files, amy type, Map<String, String> tags) {

        amz.a builder = new amz.a();
        builder.a(amz.e);
        // Null files yield a body holding only the text tags.
        if (files != null) {
            // Every file shares the same part name and media type, and each keeps its own file
            // name.
            for (File file : files) {
                ane requestBody = ane.create(type, file);
                builder.a(uploadFileListName, file.getName(), requestBody);
            }
        }
        if (tags != null) {
            for (String key : tags.keySet()) {
                builder.a(key, tags.get(key));
            }
        }
        return builder.a();
    }

}
