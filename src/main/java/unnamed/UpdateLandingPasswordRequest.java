/*
 * Changes the password; both values are sent unchanged, using JsonApiCall's default method.
 */
package unnamed;

/**
 * 修改新密码请求
 */
public class UpdateLandingPasswordRequest extends JsonApiCall {

	public UpdateLandingPasswordRequest(String oldPassword, String newPassword) {
		super("workflowApi/mobile/sales/updateLandingPassword");
		putParam("oldPassword", oldPassword);
		putParam("newPassword", newPassword);
	}
}
