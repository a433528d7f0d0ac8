/*
 * Accepts terms and requests a code, both from the same account number and notification method
 * input.
 */
package za.co.sylario.netstar.safeandsound.presenterInterface;

import za.co.sylario.netstar.safeandsound.modelInterface.IRequestCodeInput;

public interface IRequestOtpPresenter {

    void AcceptTermsAndConditions(IRequestCodeInput model);
    void RequestCode(IRequestCodeInput model);

}
