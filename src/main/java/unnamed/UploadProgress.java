package unnamed;

/**
 * Progress of a Volley multipart upload.
 */
public interface UploadProgress {

    interface Listener {
        /**
         * @param progress percent of the body written, 0 to 100
         */
        void onProgress(int progress);
    }
}
