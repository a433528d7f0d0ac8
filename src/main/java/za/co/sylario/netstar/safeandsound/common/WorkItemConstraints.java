/*
 * Defines the four work item status strings and hands them out as a list.
 */
package za.co.sylario.netstar.safeandsound.common;

import java.util.ArrayList;

public class WorkItemConstraints {
    public static final String PENDING = "Pending";
    public static final String COMPLETE = "Complete";
    public static final String CANCELLED = "Cancelled";
    public static final String IN_PROGRESS = "InProgress";

    /**
     * Builds a fresh list on every call, ordered Pending, Complete, Cancelled, InProgress, so a
     * caller may change it without affecting anyone else.
     */
    public static ArrayList<String> getWorkItemList(){
        ArrayList<String> typeList = new ArrayList<>();
        typeList.add(PENDING);
        typeList.add(COMPLETE);
        typeList.add(CANCELLED);
        typeList.add(IN_PROGRESS);
        return typeList;
    }
}
