package za.co.sylario.netstar.safeandsound.common;

import java.util.ArrayList;

public class RuleConstants {
    public static class GeoZone {
        /**
         * A new list on every call, so callers may sort it. The texts are the ones the alert
         * screen maps to and from the zone rules.
         */
        public static ArrayList<String> getGeoZoneTypeList() {
            ArrayList<String> typeList = new ArrayList<>();
            typeList.add("Enter GeoZone");
            typeList.add("Exit GeoZone");
            typeList.add("Ignition Off");
            typeList.add("Ignition On");
            return typeList;
        }
    }
}
