/*
 * Wraps a RequestBody so that writing it passes through a counting sink. The sink turns the bytes
 * written so far into a percent of the wrapped body's length, and tells the listener each time
 * that percent changes. The content type and length are those of the wrapped body.
 */
package unnamed;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * A request body over another (a multipart body) that reports the percent written.
 */
public class ProgressRequestBody extends RequestBody {

    private final RequestBody body;
    private final UploadProgress.Listener callback;

    public ProgressRequestBody(RequestBody body, UploadProgress.Listener callback) {
        this.body = body;
        this.callback = callback;
    }

    @Override
    public MediaType contentType() {
        return body.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return body.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        final long total = contentLength();
        BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
            private long written;
            private int last = -1;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                written += byteCount;
                // With a total of 2000 and 500 written, progress is 25; an unknown or zero length
                // reports 100 at once.
                int progress = total > 0 ? (int) (written * 100 / total) : 100;
                if (progress != last && callback != null) {
                    last = progress;
                    callback.onProgress(progress);
                }
            }
        });
        body.writeTo(counting);
        // The buffered sink keeps its last bytes until it is flushed; without this they would not
        // reach the real sink.
        counting.flush();
    }
}
