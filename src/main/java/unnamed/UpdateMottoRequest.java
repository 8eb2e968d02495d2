/*
 * Sends the new motto unchanged, using JsonApiCall's default method.
 */
package unnamed;

public class UpdateMottoRequest extends JsonApiCall {
	public UpdateMottoRequest(String motto) {
		super("sp/v2/mobile/updateMotto");
		putParam("motto", motto);
	}
}
