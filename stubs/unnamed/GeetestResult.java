/*
 * Stand-in for the Geetest captcha SDK's result (the SDK and its service can't be had): the values the
 * server checks after a passed challenge.
 */
package unnamed;

public class GeetestResult {
    public String gt;
    public String challenge;
    public String validate;
    public String seccode;
}
