/*
 * Account-creation form values: the OTP, username, account number, password with its confirmation,
 * and whether the terms were accepted.
 */
package za.co.sylario.netstar.safeandsound.modelInterface;

public interface ICreateAccountInput {

    String getOtp();
    String getUsername();
    String getAccountNumber();
    String getPassword();
    String getConfirmPassword();
    boolean getIsTermsAndConditionsAccepted();

}
