/*
 * A stateless FileFilter with one shared instance, built once by the private constructor; it
 * accepts whatever GeoPhotoScanner.isJpgFile accepts.
 */
package unnamed;

import java.io.File;
import java.io.FileFilter;

final class JpgFileFilter implements FileFilter {
    private static final JpgFileFilter INSTANCE = new JpgFileFilter();

    private JpgFileFilter() {
    }

    public static FileFilter getInstance() {
        return INSTANCE;
    }

    @Override
    public boolean accept(File file) {
        return GeoPhotoScanner.isJpgFile(file);
    }
}
