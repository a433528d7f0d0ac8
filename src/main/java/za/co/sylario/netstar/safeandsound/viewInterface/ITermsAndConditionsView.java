/*
 * Receives the terms and conditions as a string, or an error message and status code.
 */
package za.co.sylario.netstar.safeandsound.viewInterface;

public interface ITermsAndConditionsView extends IBaseView {

    void RetrieveTermsAndConditionsSuccessful(String successfulMessage);
    void RetrieveTermsAndConditionsUnsuccessful(String errorMessage, int statusCode);

}
