package unnamed;

/**
 * 用户账户
 */
public class UserAccount {
	/**
	 * 用户名
	 */
	public String username;  // username
	
	/**
	 * 密码
	 */
	public String password;  //password
}
