/*
 * Carries the values given for creating an account (OTP, username, account number, password, its
 * confirmation and whether the terms were accepted) behind the ICreateAccountInput interface,
 * storing each one as given with no checks.
 */
package za.co.sylario.netstar.safeandsound.model;

import za.co.sylario.netstar.safeandsound.modelInterface.ICreateAccountInput;

public class CreateAccountInput implements ICreateAccountInput
{
    /**
     * Fields have package access, so code in this package can read or write them directly,
     * bypassing the setters.
     */
    String mOtp;
    String mUsername;
    String mAccountNumber;
    String mPassword;
    String mConfirmPassword;
    boolean mIsTermsAndConditionsAccepted;

    /**
     * Assigns through the setters, so any logic in a setter also applies at construction. Nulls,
     * and a confirmation that differs from the password, are stored unchanged.
     */
    public CreateAccountInput(String _Otp, String _Username, String _AccountNumber, String _Password, String _ConfirmPassword, boolean _IsTermsAndConditionsAccepted) {
        setOtp(_Otp);
        setUsername(_Username);
        setAccountNumber(_AccountNumber);
        setPassword(_Password);
        setConfirmPassword(_ConfirmPassword);
        setIsTermsAndConditionsAccepted(_IsTermsAndConditionsAccepted);
    }

    @Override
    public String getOtp() {
        return mOtp;
    }

    public void setOtp(String _Otp) {
        mOtp = _Otp;
    }

    @Override
    public String getUsername() {
        return mUsername;
    }

    public void setUsername(String _Username) {
        mUsername = _Username;
    }

    @Override
    public String getAccountNumber() {
        return mAccountNumber;
    }

    public void setAccountNumber(String _AccountNumber) {
        mAccountNumber = _AccountNumber;
    }

    @Override
    public String getPassword() {
        return mPassword;
    }

    public void setPassword(String _Password) {
        mPassword = _Password;
    }

    @Override
    public String getConfirmPassword() {
        return mConfirmPassword;
    }

    public void setConfirmPassword(String _ConfirmPassword) {
        mConfirmPassword = _ConfirmPassword;
    }

    @Override
    public boolean getIsTermsAndConditionsAccepted() {
        return mIsTermsAndConditionsAccepted;
    }

    public void setIsTermsAndConditionsAccepted(boolean _IsTermsAndConditionsAccepted) {
        mIsTermsAndConditionsAccepted = _IsTermsAndConditionsAccepted;
    }
}
