package za.co.sylario.netstar.safeandsound.common;

import java.util.ArrayList;

public class AlertTypeConstants {
    /**
     * A new list on every call, so callers may sort it. The texts are the ones the alert screen
     * switches on.
     */
    public static ArrayList<String> getAlertTypeList() {
        ArrayList<String> typeList = new ArrayList<>();
        typeList.add("Acceleration");
        typeList.add("Braking");
        typeList.add("Cornering");
        typeList.add("Geo Zone");
        typeList.add("Impacts");
        typeList.add("Lane-Change");
        typeList.add("Speeding");
        typeList.add("Time Rule");
        return typeList;
    }
}
