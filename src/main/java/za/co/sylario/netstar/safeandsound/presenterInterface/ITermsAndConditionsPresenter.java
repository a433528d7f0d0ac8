/*
 * One presenter call that fetches the terms and conditions.
 */
package za.co.sylario.netstar.safeandsound.presenterInterface;

public interface ITermsAndConditionsPresenter {

    void RetrieveTermsAndConditions();

}
