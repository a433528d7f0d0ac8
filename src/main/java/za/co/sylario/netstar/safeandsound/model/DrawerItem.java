package za.co.sylario.netstar.safeandsound.model;

/**
 * One entry of the navigation drawer. Disabled entries are left out of the drawer; the position is
 * the entry's place among the shown ones, counted from 1.
 */
public class DrawerItem {

    private int mIcon;
    private String mName;
    private boolean mEnabled;
    private int mPosition;

    public DrawerItem(int icon, String name, boolean enabled, int position) {
        mIcon = icon;
        mName = name;
        mEnabled = enabled;
        mPosition = position;
    }

    /**
     * A drawable resource id.
     */
    public int getIcon() {
        return mIcon;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    public void setPosition(int position) {
        mPosition = position;
    }
}
