/*
 * Marks one inbox message read, sending messageId as a long.
 */
package unnamed;

public class UpdateReadStatusRequest extends JsonApiCall {

    public UpdateReadStatusRequest(long messageId) {
        super("sp/v1/inbox/updateReadStatus");
        putParam("messageId", messageId);
    }
}
