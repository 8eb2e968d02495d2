/*
 * Marks every inbox message read; it sends no parameters and uses JsonApiCall's default method.
 */
package unnamed;

public class UpdateAllReadRequest extends JsonApiCall {

    public UpdateAllReadRequest() {
        super("sp/v1/inbox/updateAllRead");
    }
}
