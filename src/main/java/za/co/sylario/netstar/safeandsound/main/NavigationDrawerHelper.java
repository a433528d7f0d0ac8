/*
 * Builds and drives the left navigation drawer for MainActivity. It adds a header with an
 * emergency-dial button and a footer that opens the terms screen, and turns the menu list from
 * MainActivity.getMenuItems into the array of visible drawer items. It then maps a tapped position
 * to a fragment, an external app, a store page or logout. initializeLeftDrawerDataSource must run
 * before selection or back handling, because it assigns the 1-based position fields that
 * selectLeftDrawerItem, navigationDrawerOnBackPressed and setTrafficMenuItemText compare against.
 * Back presses are resolved to a drawer position and sent through the same selection path, which
 * clears the fragment back stack.
 */
package za.co.sylario.netstar.safeandsound.main;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.view.GravityCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;

import java.util.ArrayList;
import java.util.List;

import za.co.sylario.netstar.safeandsound.MainActivity;
import za.co.sylario.netstar.safeandsound.R;
import za.co.sylario.netstar.safeandsound.common.CheckConnectivity;
import za.co.sylario.netstar.safeandsound.common.SettingsConfiguration;
import za.co.sylario.netstar.safeandsound.fragment.AlertManagementFragment;
import za.co.sylario.netstar.safeandsound.fragment.AlertSearchFragment;
import za.co.sylario.netstar.safeandsound.fragment.BehaviourFragment;
import za.co.sylario.netstar.safeandsound.fragment.FaqFragment;
import za.co.sylario.netstar.safeandsound.fragment.FeedbackFragment;
import za.co.sylario.netstar.safeandsound.fragment.MapBoxMapFragment;
import za.co.sylario.netstar.safeandsound.fragment.NotificationManagementFragment;
import za.co.sylario.netstar.safeandsound.fragment.ShareVehiclesFragment;
import za.co.sylario.netstar.safeandsound.fragment.TripSearchFragment;
import za.co.sylario.netstar.safeandsound.fragment.UserAdminFragment;
import za.co.sylario.netstar.safeandsound.fragment.VehicleAdminFragment;
import za.co.sylario.netstar.safeandsound.fragment.WorkItemFragment;
import za.co.sylario.netstar.safeandsound.model.ConfigurationSettings;
import za.co.sylario.netstar.safeandsound.model.DrawerItem;
import za.co.sylario.netstar.safeandsound.utility.AppUtility;
import za.co.sylario.netstar.safeandsound.utility.DialerUtility;
import za.co.sylario.netstar.safeandsound.view.SignInActivity;
import za.co.sylario.netstar.safeandsound.view.TermsAndConditionsActivity;

public class NavigationDrawerHelper {

    public static final String TAG = NavigationDrawerHelper.class.getSimpleName();
    /**
     * Static, so every instance shares it and each new helper replaces the activity the others
     * use; all view, string and navigation calls go through it.
     */
    private static MainActivity mMainActivity;

    /**
     * Sentinel position passed by navigationDrawerOnBackPressed; it lies far above any real item
     * position (at most eleven items), so selectLeftDrawerItem can recognize it, re-enable the
     * drawer indicator and then treat it as the map.
     */
    private int BOTTOM_FRAGMENTS = 500;
    /**
     * Cached by initializeLeftDrawerDataSource so checkMenu can look up visibility; null until
     * then.
     */
    private List<ConfigurationSettings.Menu> menu;

    /**
     * 1-based list positions of each drawer entry, reassigned by initializeLeftDrawerDataSource to
     * match the visible items; -1 means not yet placed, which never equals the non-negative
     * positions selectLeftDrawerItem acts on.
     */
    private int DECARTA_MAP_FRAGMENT_LEFT_DRAWER_POSITION = 1;
    private int ALERT_MANAGEMENT_FRAGMENT_LEFT_DRAWER_POSITION = -1;
    private int SOCIAL_FRAGMENT_LEFT_DRAWER_POSITION = -1;
    private int TRAFFIC_LEFT_DRAWER_POSITION = -1;
    private int WORK_ITEMS_LEFT_DRAWER_POSITION = -1;
    private int SHARE_VEHICLES_LEFT_DRAWER_POSITION = -1;
    private int NOTIFICATION_MANAGEMENT_FRAGMENT_LEFT_DRAWER_POSITION = -1;
    private int FAQ_FRAGMENT_LEFT_DRAWER_POSITION = -1;
    private int FEEDBACK_FRAGMENT_LEFT_DRAWER_POSITION = -1;
    private int USER_ADMIN_FRAGMENT_LEFT_DRAWER_POSITION = -1;
    private int LOGOUT_FRAGMENT_LEFT_DRAWER_POSITION = -1;
    /**
     * Copied from the map field when the helper is constructed, so it stays 1 even after
     * initializeLeftDrawerDataSource changes the map field.
     */
    public final int DEFAULT_LEFT_DRAWER_ITEM_SELECTED_POSITION = DECARTA_MAP_FRAGMENT_LEFT_DRAWER_POSITION;

    public NavigationDrawerHelper(MainActivity mainActivity) {
        mMainActivity = mainActivity;
    }

    /**
     * Inflates the header with the list as layout parent but without attaching it, then adds it as
     * a list header so it scrolls with the items.
     */
    public void initializeLeftDrawerHeader() {
        LayoutInflater inflater = (LayoutInflater) mMainActivity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        final View footerView = inflater.inflate(R.layout.nav_drawer_header, mMainActivity.getLeftDrawerListView(), false);
        mMainActivity.getLeftDrawerListView().addHeaderView(footerView);
        mMainActivity.getDrawerLayout().setDrawerTitle(GravityCompat.START,"");
        setDrawerHeaderHandlers(footerView);
    }

    /**
     * Gives the footer a full-width row (-1 is MATCH_PARENT) whose height is the offset but never
     * below 300 pixels; e.g. an offset of 200 from calculateNavigationDrawerFooterOffset yields
     * 300, while 450 stays 450.
     */
    public void initializeLeftDrawerFooter(int offset) {
        LayoutInflater inflater = (LayoutInflater) mMainActivity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        final View footerView = inflater.inflate(R.layout.nav_drawer_footer, mMainActivity.getLeftDrawerListView(), false);
        int footerHeight = offset > 300 ? offset : 300;
        AbsListView.LayoutParams param = new AbsListView.LayoutParams(-1, footerHeight);
        footerView.setLayoutParams(param);
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mMainActivity.getDrawerLayout().closeDrawer(mMainActivity.getLeftDrawerListView());
                Bundle options = ActivityOptionsCompat.makeSceneTransitionAnimation(mMainActivity).toBundle();
                Intent intent = new Intent(mMainActivity, TermsAndConditionsActivity.class);
                mMainActivity.startActivity(intent, options);
            }
        });

        mMainActivity.getLeftDrawerListView().addFooterView(footerView);
    }

    /**
     * Linear search of the cached menu: the first entry whose name matches decides, and it counts
     * as visible only if its value is exactly "Visible" (case-sensitive); a name absent from the
     * list means hidden. Needs menu to be set, which initializeLeftDrawerDataSource does before
     * calling this.
     */
    private boolean checkMenu(String name) {
        for (int i = 0; i < menu.size(); i++) {
            if (menu.get(i).getName().equals(name)) {
                return menu.get(i).getValue().equals("Visible");
            }
        }

        return false;
    }
    /**
     * Builds all eleven candidate items in a fixed order, keeps the enabled ones and numbers them
     * from 1 in that order, writing each number both into the item and into its position field.
     * The returned array holds each item at index position - 1.
     */
    public DrawerItem[] initializeLeftDrawerDataSource() {
        menu = MainActivity.getMenuItems();
        List<DrawerItem> drawerItemList = new ArrayList<>(menu.size());
        ArrayList<DrawerItem> drawnItems = new ArrayList<>();
        DrawerItem item = new DrawerItem(R.drawable.menu_map,
                mMainActivity.getString(R.string.map_view),
                checkMenu(mMainActivity.getString(R.string.menu_map)),
                DECARTA_MAP_FRAGMENT_LEFT_DRAWER_POSITION);
        drawerItemList.add(item);
        item = new DrawerItem(R.drawable.menu_alert,
                mMainActivity.getString(R.string.alert_management),
                checkMenu(mMainActivity.getString(R.string.menu_alert)),
                ALERT_MANAGEMENT_FRAGMENT_LEFT_DRAWER_POSITION);
        drawerItemList.add(item);
        item = new DrawerItem(R.drawable.menu_social,
                mMainActivity.getString(R.string.social),
                checkMenu(mMainActivity.getString(R.string.menu_social)),
                SOCIAL_FRAGMENT_LEFT_DRAWER_POSITION);
        drawerItemList.add(item);
        item = new DrawerItem(R.drawable.menu_traffic,
                mMainActivity.getString(R.string.traffic),
                checkMenu(mMainActivity.getString(R.string.menu_traffic)),
                TRAFFIC_LEFT_DRAWER_POSITION);
        drawerItemList.add(item);
        item = new DrawerItem(R.drawable.menu_work_item,
                mMainActivity.getString(R.string.work_items),
                checkMenu(mMainActivity.getString(R.string.menu_work_items)),
                WORK_ITEMS_LEFT_DRAWER_POSITION);
        drawerItemList.add(item);
        item = new DrawerItem(R.drawable.menu_share_vehicle,
                mMainActivity.getString(R.string.share_vehicles),
                checkMenu(mMainActivity.getString(R.string.menu_share_vehicle)),
                SHARE_VEHICLES_LEFT_DRAWER_POSITION);
        drawerItemList.add(item);
        item = new DrawerItem(R.drawable.menu_notifications,
                mMainActivity.getString(R.string.notification_management),
                checkMenu(mMainActivity.getString(R.string.menu_notifications)),
                NOTIFICATION_MANAGEMENT_FRAGMENT_LEFT_DRAWER_POSITION);
        drawerItemList.add(item);
        item = new DrawerItem(R.drawable.menu_faq,
                mMainActivity.getString(R.string.faq),
                checkMenu(mMainActivity.getString(R.string.menu_faq)),
                FAQ_FRAGMENT_LEFT_DRAWER_POSITION);
        drawerItemList.add(item);
        item = new DrawerItem(R.drawable.menu_feedback,
                mMainActivity.getString(R.string.feedback),
                checkMenu(mMainActivity.getString(R.string.menu_feedback)),
                FEEDBACK_FRAGMENT_LEFT_DRAWER_POSITION);
        drawerItemList.add(item);
        item = new DrawerItem(R.drawable.menu_useradmin,
                mMainActivity.getString(R.string.user_admin),
                checkMenu(mMainActivity.getString(R.string.menu_user_admin)),
                USER_ADMIN_FRAGMENT_LEFT_DRAWER_POSITION);
        drawerItemList.add(item);
        // Logout is always enabled, so the result always holds at least this item and it is always
        // last.
        item = new DrawerItem(R.drawable.menu_logout,
                mMainActivity.getString(R.string.logout),
                true,
                LOGOUT_FRAGMENT_LEFT_DRAWER_POSITION);
        drawerItemList.add(item);

        // Filtering keeps the fixed order, so the kept items get consecutive positions with no
        // gaps for hidden ones.
        for (DrawerItem i : drawerItemList) {
            if (i.isEnabled()) {
                drawnItems.add(i);
            }
        }

        // Example: with only map, traffic, FAQ and logout visible, the loop assigns map=1,
        // traffic=2, FAQ=3, logout=4 and fills indices 0 to 3; fields of hidden items are not
        // touched here, so on the first build they stay -1.
        DrawerItem[] navigationDrawerDataSource = new DrawerItem[drawnItems.size()];
        int navigationDrawerSourcePosition = 1;

        for (DrawerItem drawerItem : drawnItems) {
            navigationDrawerDataSource[navigationDrawerSourcePosition - 1] = drawerItem;
            drawerItem.setPosition(navigationDrawerSourcePosition);

            // Items are matched to their fields by display name, so these tests must use the same
            // strings that built the items above.
            if (drawerItem.getName().equals(mMainActivity.getString(R.string.map_view))) {
                DECARTA_MAP_FRAGMENT_LEFT_DRAWER_POSITION = navigationDrawerSourcePosition;
            } else if (drawerItem.getName().equals(mMainActivity.getString(R.string.alert_management))) {
                ALERT_MANAGEMENT_FRAGMENT_LEFT_DRAWER_POSITION = navigationDrawerSourcePosition;
            } else if (drawerItem.getName().equals(mMainActivity.getString(R.string.social))) {
                SOCIAL_FRAGMENT_LEFT_DRAWER_POSITION = navigationDrawerSourcePosition;
            } else if (drawerItem.getName().equals(mMainActivity.getString(R.string.traffic))) {
                TRAFFIC_LEFT_DRAWER_POSITION = navigationDrawerSourcePosition;
            } else if (drawerItem.getName().equals(mMainActivity.getString(R.string.share_vehicles))) {
                SHARE_VEHICLES_LEFT_DRAWER_POSITION = navigationDrawerSourcePosition;
            } else if (drawerItem.getName().equals(mMainActivity.getString(R.string.work_items))) {
                WORK_ITEMS_LEFT_DRAWER_POSITION = navigationDrawerSourcePosition;
            } else if (drawerItem.getName().equals(mMainActivity.getString(R.string.notification_management))) {
                NOTIFICATION_MANAGEMENT_FRAGMENT_LEFT_DRAWER_POSITION = navigationDrawerSourcePosition;
            } else if (drawerItem.getName().equals(mMainActivity.getString(R.string.faq))) {
                FAQ_FRAGMENT_LEFT_DRAWER_POSITION = navigationDrawerSourcePosition;
            } else if (drawerItem.getName().equals(mMainActivity.getString(R.string.feedback))) {
                FEEDBACK_FRAGMENT_LEFT_DRAWER_POSITION = navigationDrawerSourcePosition;
            } else if (drawerItem.getName().equals(mMainActivity.getString(R.string.user_admin))) {
                USER_ADMIN_FRAGMENT_LEFT_DRAWER_POSITION = navigationDrawerSourcePosition;
            } else if (drawerItem.getName().equals(mMainActivity.getString(R.string.logout))) {
                LOGOUT_FRAGMENT_LEFT_DRAWER_POSITION = navigationDrawerSourcePosition;
            }

            navigationDrawerSourcePosition += 1;
        }

        return navigationDrawerDataSource;
    }

    /**
     * Only when the activity reports the traffic menu as visible, replaces the traffic label with
     * the external app's description if that is non-empty. Indexes the activity's item array with
     * TRAFFIC position - 1, so the data source must already be built and stored in the activity.
     */
    public void setTrafficMenuItemText() {
        if (mMainActivity.checkMenu(mMainActivity.getString(R.string.menu_traffic))){

            DrawerItem item = mMainActivity.getLeftDrawerItems()[TRAFFIC_LEFT_DRAWER_POSITION - 1];
            if (item != null) {
                if (MainActivity.getExternalApp() != null && !TextUtils.isEmpty(MainActivity.getExternalApp().getAndroidPackageDescription())) {
                    item.setName(MainActivity.getExternalApp().getAndroidPackageDescription());
                }
            }

        }
    }

    /**
     * Checks the row before running the selection, so the check is shown even when the selection
     * returns early, such as when offline.
     */
    public void setSelectedLeftDrawerItem(int position) {
        mMainActivity.getLeftDrawerListView().setItemChecked(position, true);
        selectLeftDrawerItem(position);
    }

    /**
     * The emergency icon dials the number from settings, read at click time rather than when the
     * listener is attached.
     */
    private void setDrawerHeaderHandlers(View view) {
        View emergencyNumberView = view.findViewById(R.id.EmergencyNumberImageView);
        emergencyNumberView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialerUtility.openDialer(mMainActivity, SettingsConfiguration.getEmergencyNumber());
            }
        });
    }

    /**
     * Called by every fragment branch of selectLeftDrawerItem except the map, hiding the vehicle
     * strip, its action container and the search results button.
     */
    private void hideVehicleView() {
        mMainActivity.hideVehicleHorizontalScrollView();
        mMainActivity.HideVehicleActionContainer();
        mMainActivity.getSearchResultsButton().setVisibility(View.GONE);
    }

    /**
     * Routes a drawer position to its action. Without connectivity it only shows a snackbar and
     * returns, leaving the current screen and back stack as they are. Negative positions do
     * nothing; otherwise the branches compare against the position fields in the order written.
     */
    public void selectLeftDrawerItem(int position) {
        if(!CheckConnectivity.isOnline(mMainActivity))
        {
            mMainActivity.ShowSnackbarMessage(mMainActivity.getString(R.string.no_connectivity), 0);
            return;
        }
        if (position >= 0) {
            Fragment fragment = null;
            // The sentinel from back handling restores the hamburger indicator and unlocks the
            // drawer, then rewrites position so the map branch below is taken.
            if (position == BOTTOM_FRAGMENTS) {
                MainActivity.getActionBarDrawerToggle().setDrawerIndicatorEnabled(true);
                mMainActivity.LockNavigationDrawer(false);
                position = DECARTA_MAP_FRAGMENT_LEFT_DRAWER_POSITION;
            }
            // Going to the map resets state: clears trip and alert search results, shows the
            // vehicle strip scrolled back to the start and requests all vehicle locations again
            // before creating a new map fragment.
            if (position == DECARTA_MAP_FRAGMENT_LEFT_DRAWER_POSITION) {
                mMainActivity.LockNavigationDrawer(false);
                MainActivity.getTripSearchHelper().clearTripSearchFragmentResults(true);
                MainActivity.getAlertSearchHelper().clearAlertSearchFragmentResults(true);
                mMainActivity.showVehicleHorizontalScrollView();
                mMainActivity.getVehiclesHorizontalScrollView().scrollTo(0,0);
                MainActivity.getMainPresenter().GetAllVehicleLocations(true);
                fragment = new MapBoxMapFragment();
            } else if (position == ALERT_MANAGEMENT_FRAGMENT_LEFT_DRAWER_POSITION) {
                hideVehicleView();
                fragment = new AlertManagementFragment();
            } else if (position == SOCIAL_FRAGMENT_LEFT_DRAWER_POSITION) {
                mMainActivity.ShowSnackbarMessage("Social", 0);
                return;
            } else if (position == TRAFFIC_LEFT_DRAWER_POSITION) {
                if (MainActivity.getExternalApp() == null) {
                    return;
                }
                if (AppUtility.isPackageInstalled(MainActivity.getExternalApp().getAndroidPackageName(), mMainActivity)) {
                    AppUtility.launchApp(mMainActivity, MainActivity.getExternalApp().getAndroidPackageName());
                } else {
                    try {
                        mMainActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + MainActivity.getExternalApp().getAndroidPackageName())));
                    } catch (ActivityNotFoundException anfe) {
                        mMainActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + MainActivity.getExternalApp().getAndroidPackageName())));
                    }
                }
                return;
            } else if (position == SHARE_VEHICLES_LEFT_DRAWER_POSITION) {
                hideVehicleView();
                fragment = new ShareVehiclesFragment();
            } else if (position == NOTIFICATION_MANAGEMENT_FRAGMENT_LEFT_DRAWER_POSITION) {
                hideVehicleView();
                fragment = new NotificationManagementFragment();
            } else if (position == FAQ_FRAGMENT_LEFT_DRAWER_POSITION) {
                hideVehicleView();
                fragment = new FaqFragment();
            } else if (position == FEEDBACK_FRAGMENT_LEFT_DRAWER_POSITION) {
                hideVehicleView();
                fragment = new FeedbackFragment();
            } else if (position == USER_ADMIN_FRAGMENT_LEFT_DRAWER_POSITION) {
                hideVehicleView();
                fragment = new UserAdminFragment();
            } else if (position == WORK_ITEMS_LEFT_DRAWER_POSITION) {
                hideVehicleView();
                fragment = new WorkItemFragment();
            } else if (position == LOGOUT_FRAGMENT_LEFT_DRAWER_POSITION) {
                doLogout();
            }
            // Runs whenever no branch returned early, even if none matched, so each drawer choice
            // starts a fresh stack holding one new fragment; the row at the same position is then
            // checked and scrolled to and the drawer closed.
            MainActivity.getFragmentHelper().clearBackStack();
            if (fragment != null) {
                MainActivity.getFragmentHelper().navigateToFragment(fragment);
                mMainActivity.getLeftDrawerListView().setItemChecked(position, true);
                mMainActivity.getLeftDrawerListView().setSelection(position);
                mMainActivity.getDrawerLayout().closeDrawer(mMainActivity.getLeftDrawerListView());
            }
        }
    }

    /**
     * Clears remember-me and sets the active vehicle id to -1 before starting sign-in; finishing
     * the main activity removes it from the task, so Back from sign-in does not return to it.
     */
    public void doLogout() {
        SettingsConfiguration.setIsRememberMe(false);
        SettingsConfiguration.setActiveVehicleId(-1L);
        Intent intent = new Intent(mMainActivity, SignInActivity.class);
        mMainActivity.startActivity(intent);
        mMainActivity.finish();
    }

    /**
     * Decides where Back goes from the top of the fragment back stack, then calls
     * selectLeftDrawerItem, which rebuilds that screen as a new fragment on a cleared stack.
     * Fragments are identified by tag, which must be the fragment's fully qualified class name,
     * and the top entry must yield a fragment with a tag.
     */
    public void navigationDrawerOnBackPressed() {
        FragmentManager fragmentManager = mMainActivity.getFragmentManager();
        int backPosition = DECARTA_MAP_FRAGMENT_LEFT_DRAWER_POSITION;
        Fragment currentFrag = MainActivity.getFragmentHelper().getBackStackFragmentByPosition(fragmentManager.getBackStackEntryCount() - 1);

        // These four detail screens go back to the map through the BOTTOM_FRAGMENTS sentinel,
        // which also restores the drawer indicator.
        if (currentFrag.getTag().equals(VehicleAdminFragment.class.getName())
                || currentFrag.getTag().equals(AlertSearchFragment.class.getName())
                || currentFrag.getTag().equals(TripSearchFragment.class.getName())
                || currentFrag.getTag().equals(BehaviourFragment.class.getName())) {
            selectLeftDrawerItem(BOTTOM_FRAGMENTS);
        } else {
            // Otherwise the entry below the top picks the target; a missing entry or an unlisted
            // tag keeps the default map position. Example: stack [map, FAQ] with FAQ on top has
            // count 2, so index 0 gives the map fragment and Back selects the map position.
            Fragment prevBackStackFragment = MainActivity.getFragmentHelper().getBackStackFragmentByPosition(fragmentManager.getBackStackEntryCount() - 2);
            if (prevBackStackFragment != null) {
                if (prevBackStackFragment.getTag().equals(MapBoxMapFragment.class.getName())) {
                    backPosition = DECARTA_MAP_FRAGMENT_LEFT_DRAWER_POSITION;
                } else if (prevBackStackFragment.getTag().equals(FaqFragment.class.getName())) {
                    backPosition = FAQ_FRAGMENT_LEFT_DRAWER_POSITION;
                } else if (prevBackStackFragment.getTag().equals(FeedbackFragment.class.getName())) {
                    backPosition = FEEDBACK_FRAGMENT_LEFT_DRAWER_POSITION;
                } else if (prevBackStackFragment.getTag().equals(NotificationManagementFragment.class.getName())) {
                    backPosition = NOTIFICATION_MANAGEMENT_FRAGMENT_LEFT_DRAWER_POSITION;
                } else if (prevBackStackFragment.getTag().equals(UserAdminFragment.class.getName())) {
                    backPosition = USER_ADMIN_FRAGMENT_LEFT_DRAWER_POSITION;
                } else if (prevBackStackFragment.getTag().equals(AlertManagementFragment.class.getName())) {
                    backPosition = ALERT_MANAGEMENT_FRAGMENT_LEFT_DRAWER_POSITION;
                } else if (prevBackStackFragment.getTag().equals(ShareVehiclesFragment.class.getName())) {
                    backPosition = SHARE_VEHICLES_LEFT_DRAWER_POSITION;
                } else if (prevBackStackFragment.getTag().equals(WorkItemFragment.class.getName())) {
                    backPosition = WORK_ITEMS_LEFT_DRAWER_POSITION;
                }
            }
            selectLeftDrawerItem(backPosition);
        }
    }

    /**
     * Estimates the free screen height below the drawer rows for the footer: screen height minus
     * the summed row heights, the list's own measured height and 100 pixels of padding. Example: a
     * 1920 px screen, 300 px list and 11 rows of 120 px give 1920 - (1320 + 300 + 100) = 200,
     * which initializeLeftDrawerFooter raises to 300. The result can be negative.
     */
    public int calculateNavigationDrawerFooterOffset() {
        int padding = 100;
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        mMainActivity.getLeftDrawerListView().measure(unspecified, unspecified);
        int listViewHeight = 0;
        // The unconstrained measured height of the whole list view is used as the header height.
        int headerHeight = mMainActivity.getLeftDrawerListView().getMeasuredHeight();
        for (int i = 0; i < mMainActivity.getLeftDrawerItems().length; i++) {
            // Each row is created fresh from the adapter and measured without constraints, so the
            // adapter must already be set and hold the items returned by getLeftDrawerItems.
            View childView = mMainActivity.getLeftDrawerListView().getAdapter().getView(i, null, mMainActivity.getLeftDrawerListView());
            childView.measure(unspecified, unspecified);
            listViewHeight += childView.getMeasuredHeight();
        }
        DisplayMetrics metrics = mMainActivity.getResources().getDisplayMetrics();
        return metrics.heightPixels - (listViewHeight + headerHeight + padding);
    }
}
