/*
 * Carries the account number and notification method for a code request behind IRequestCodeInput.
 * The constructor fills both fields through the setters, which accept any value, including null,
 * without checks.
 */
package za.co.sylario.netstar.safeandsound.model;

import za.co.sylario.netstar.safeandsound.common.NotificationMethods;
import za.co.sylario.netstar.safeandsound.modelInterface.IRequestCodeInput;

public class RequestCodeInput implements IRequestCodeInput
{
	String mAccountNumber;
	NotificationMethods.NotificationMethod mNotificationMethod;

	public RequestCodeInput(String accountNumber, NotificationMethods.NotificationMethod notificationMethod)
	{
		setAccountNumber(accountNumber);
		setNotificationMethod(notificationMethod);
	}

	@Override
	public String getAccountNumber()
	{
		return mAccountNumber;
	}
	/**
	 * Parameter names with a leading underscore differ from the m-prefixed field, so no this.
	 * qualifier is needed.
	 */
	public void setAccountNumber(String _AccountNumber)
	{
		mAccountNumber = _AccountNumber;
	}

	@Override
	public NotificationMethods.NotificationMethod getNotificationMethod()
	{
		return mNotificationMethod;
	}
	public void setNotificationMethod(NotificationMethods.NotificationMethod _NotificationMethod)
	{
		mNotificationMethod = _NotificationMethod;
	}
}
