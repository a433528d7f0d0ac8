/*
 * Presenter calls that fetch a work item and the work item status list, each given a token.
 */
package za.co.sylario.netstar.safeandsound.presenterInterface;

public interface IWorkItemPresenter {

    void RetrieveWorkItem(String token);
    void GetWorkItemStatusList(String token);

}
