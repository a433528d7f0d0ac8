/*
 * Creates an account from the form values, and can resend the OTP using the account number and
 * notification method from IRequestCodeInput.
 */
package za.co.sylario.netstar.safeandsound.presenterInterface;

import za.co.sylario.netstar.safeandsound.modelInterface.ICreateAccountInput;
import za.co.sylario.netstar.safeandsound.modelInterface.IRequestCodeInput;

public interface ICreateNewAccountPresenter {

    void CreateAccount(ICreateAccountInput createAccountInput);
    void ResendOtp(IRequestCodeInput requestOtpAccountInput);

}
