/*
 * Checked exception carrying only a message; tasks store it and test for it with instanceof before
 * choosing the relogin dialog.
 */
package unnamed;

/**
 * The site no longer knows this session: the cookie is empty, or the reply redirects to the login
 * page. Tasks answer it with CommonUtil.showReloginDialog.
 */
public class SessionException extends Exception {

	public SessionException(String message) {
		super(message);
	}
}
