/*
 * Pairs a username and password behind ISignInUserInput. The constructor stores both through the
 * setters, which keep them as plain Strings without checks or trimming.
 */
package za.co.sylario.netstar.safeandsound.model;

import za.co.sylario.netstar.safeandsound.modelInterface.ISignInUserInput;

public class SignInUserInput implements ISignInUserInput
{
	//region fields
	String mUsername;
	String mPassword;
	//endregion fields

	//region ctor
	public SignInUserInput(String username, String password)
	{
		// Neither setter depends on the other, so the order of these two calls has no effect.
		setUsername(username);
		setPassword(password);
	}

	//endregion ctor

	//region properties
	@Override
	public String getUsername()
	{
		return mUsername;
	}
	public void setUsername(String _Username)
	{
		mUsername = _Username;
	}

	@Override
	public String getPassword()
	{
		return mPassword;
	}
	public void setPassword(String _Password)
	{
		mPassword = _Password;
	}
	//endregion properties


}//SignInUserInput
