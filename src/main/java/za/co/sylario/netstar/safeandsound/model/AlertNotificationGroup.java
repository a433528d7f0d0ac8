/*
 * Pairs a group name with a list of child strings; the constructor sets only the name, and the
 * children start empty.
 */
package za.co.sylario.netstar.safeandsound.model;

import java.util.ArrayList;

public class AlertNotificationGroup {


    String mGroupName = "";
    /**
     * Handed out directly by getGroupChildren, so children are added by mutating the returned
     * list; setGroupChildren stores the caller's list itself.
     */
    ArrayList<String> mGroupChildren = new ArrayList<>();

    public AlertNotificationGroup(String groupName) {
        mGroupName = groupName;
    }

    public String getGroupName() {
        return mGroupName;
    }

    public void setGroupName(String groupName) {
        this.mGroupName = groupName;
    }

    public ArrayList<String> getGroupChildren() {
        return mGroupChildren;
    }

    public void setGroupChildren(ArrayList<String> groupChildren) {
        this.mGroupChildren = groupChildren;
    }
}
