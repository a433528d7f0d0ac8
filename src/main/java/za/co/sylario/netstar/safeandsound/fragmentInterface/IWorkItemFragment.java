/*
 * Work item screen contract: the presenter delivers the work items and the list of possible status
 * values, each with a failure callback carrying a message and status code. GetWorkItem returns a
 * WorkItem for a group and child string pair.
 */
package za.co.sylario.netstar.safeandsound.fragmentInterface;

import java.util.ArrayList;
import java.util.List;

import za.co.sylario.netstar.safeandsound.common.SafeAndSoundApplication;
import za.co.sylario.netstar.safeandsound.model.WorkItem;

public interface IWorkItemFragment {

    SafeAndSoundApplication getSafeAndSoundApplication();
    WorkItem GetWorkItem(String group, String child);
    void RetrieveWorkItemsSuccessful(ArrayList<WorkItem> workItems);
    void RetrieveWorkItemsUnsuccessful(String errorMessage, int statusCode);
    void GetWorkItemStatusListSuccessful(List<String> workItems);
    void GetWorkItemStatusListUnsuccessful(String message, int statusCode);

}
