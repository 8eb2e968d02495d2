/*
 * Uploads a head-shot as a multipart request, attaching the file at filePath as JPEG under the
 * part name "file".
 */
package unnamed;

public class UploadHeadShotRequest extends JsonApiCall {
	public UploadHeadShotRequest(String filePath) {
		super("sp/v2/mobile/uploadHeadShot");
		setMultipart(true);
		addAttachment(JPEG_TYPE, "file", filePath);
	}
}
