/*
 * Recovers login details for an account number, either by a given communication type or directly
 * by email or SMS.
 */
package za.co.sylario.netstar.safeandsound.presenterInterface;

public interface IRetrieveUsernamePresenter {

    void RetrieveUsername(String communicationType, String accountNumber);
    void RetrieveUsernameAndPasswordByEmail(String accountNumber);
    void RetrieveUsernameAndPasswordBySMS(String accountNumber);

}
