/*
 * Sets the status of one work item by its int id, given a token.
 */
package za.co.sylario.netstar.safeandsound.presenterInterface;

public interface IJobInformationPresenter {

    void SetWorkItemStatus(String token, int workItemId, String status);

}
