package za.co.sylario.netstar.safeandsound.main;

import android.support.v7.widget.Toolbar;

import za.co.sylario.netstar.safeandsound.MainActivity;

/**
 * toolbar activity helper for clean main activity structuring
 */
public class ToolbarHelper {

    // fields
    private static MainActivity mMainActivity;

    /**
     * Assigned only in init; every other method dereferences it, so init must run first.
     */
    private Toolbar mToolbar;

    // drawer, app title
    private CharSequence mTitle;
    /**
     * Set only in init, so the drawer title stays at the activity title while mTitle can change.
     */
    private CharSequence mDrawerTitle;

    /**
     * The activity reference is static and shared by all instances, so the last init wins.
     */
    public void init(Toolbar toolbar, MainActivity mainActivity) {

        // update parent object reference
        mMainActivity = mainActivity;


        // sets up toolbar
        mTitle = mDrawerTitle = mMainActivity.getTitle();
        // Both titles start as the activity title at this point.
        mToolbar = toolbar;
    }

    /**
     * called when a drawer has settled in a completely closed state
     */
    public void onDrawerClosed() {

        // update toolbar title
        mToolbar.setTitle(mTitle);
    }

    /**
     * called when a drawer has settled in a completely open state
     */
    public void onDrawerOpened() {

        // update toolbar title
        mToolbar.setTitle(mDrawerTitle);

        // check if the drawer is opened for the first time in the app's lifetime
        if (!MainActivity.isDrawerOpenedOnce()) {

            // update first time drawer opened indicator to true
            mMainActivity.setDrawerOpenedOnce(true);

            // select the top item of the list
            mMainActivity.getLeftDrawerListView().setSelectionFromTop(0, 0);
        }
    }

    /**
     * retrieve the toolbar title
     *
     * @return CharSequence
     */
    public CharSequence getToolbarTitle() {

        return mTitle;
    }

    /**
     * set the title of the toolbar to desired value
     *
     * @param title desired toolbar title
     */
    public void setToolbarTitle(CharSequence title) {

        // Keeping the new title in mTitle lets onDrawerClosed restore it after the drawer title
        // was shown.
        mTitle = title;
        mToolbar.setTitle(mTitle);
    }

    /**
     * get toolbar handle
     *
     * @return Toolbar
     */
    public Toolbar getToolbar() {
        return mToolbar;
    }
}
