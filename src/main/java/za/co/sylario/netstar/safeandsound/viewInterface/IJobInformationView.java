/*
 * Callbacks reporting whether setting a work item's status succeeded or failed.
 */
package za.co.sylario.netstar.safeandsound.viewInterface;

public interface IJobInformationView extends IBaseView {

    void SetWorkItemStatusSuccessful();
    void SetWorkItemStatusUnSuccessful(String message, int statusCode);

}
