/*
 * Finds photos that carry GPS data by listing the photo directory through JpgFileFilter and
 * reading each file's EXIF block. JpgFileFilter calls back into isJpgFile, which is
 * package-private for that reason. Nothing is cached, so each call rereads every file.
 */
package unnamed;

import android.media.ExifInterface;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 照片扫描，寻找照片中的地理位置信息
 */
public class GeoPhotoScanner {

    /**
     * 扫描目录，返回所有带GPS信息的照片的路径。
     *
     * 不对数据进行缓存，只做读取处理，扫描耗时与照片多少有关。
     *
     * @return 带GPS信息的照片路径，目录不存在时为null
     */
    public static List<String> getPhotoPaths() {
        List<String> photoPaths = null;
        File dir = new File(FileUtils.getPhotoDir());
        // Returns null rather than an empty list here, so callers must tell "no directory" apart
        // from "no geotagged photos".
        if (!dir.exists() || !dir.isDirectory()) {
            return null;
        }

        // The suffix test is case-sensitive, so files ending in .JPG or .jpeg are skipped.
        File[] filesInDir = dir.listFiles(JpgFileFilter.getInstance());

        if (filesInDir != null) {
            photoPaths = new ArrayList<>();
            for (File photoFile : filesInDir) {
                String path = photoFile.getAbsolutePath();
                if (hasGpsInfo(path)) {
                    photoPaths.add(path);
                }
            }
        }
        return photoPaths;
    }

    /**
     * 是否携带GPS信息
     */
    public static boolean hasGpsInfo(String path) {
        if (StringUtils.isEmpty(path)) {
            return false;
        }

        ExifInterface exif = null;
        try {
            // An unreadable file leaves exif null, and the method then reports no GPS data instead
            // of throwing.
            exif = new ExifInterface(path);
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (exif == null) {
            return false;
        } else if (!StringUtils.isEmpty(exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE))) {
            return true;
        }

        return false;
    }

    static boolean isJpgFile(File file) {
        return file.getAbsolutePath().endsWith(".jpg");
    }
}
