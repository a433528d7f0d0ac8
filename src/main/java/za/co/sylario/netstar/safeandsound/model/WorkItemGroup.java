/*
 * A named group holding two independent lists, one of child strings and one of WorkItems; nothing
 * here keeps them in step.
 */
package za.co.sylario.netstar.safeandsound.model;

import java.util.ArrayList;

public class WorkItemGroup
{
    String mGroupName = "";
    ArrayList<String> mGroupChildren = new ArrayList<String>();
    ArrayList<WorkItem> workItems = new ArrayList<>();

    public WorkItemGroup(String groupName)
    {
        this.mGroupName = groupName;
    }

    public String getGroupName()
    {
        return mGroupName;
    }
    public void setGroupName(String groupName)
    {
        this.mGroupName = groupName;
    }
    public ArrayList<String> getGroupChildren()
    {
        return mGroupChildren;
    }

    /**
     * Returns the live list, not a copy, so callers add and remove work items on the group
     * directly.
     */
    public ArrayList<WorkItem> getworkItems()
    {
        return workItems;
    }
    public void setGroupChildren(ArrayList<String> groupChildren)
    {
        this.mGroupChildren = groupChildren;
    }

}
