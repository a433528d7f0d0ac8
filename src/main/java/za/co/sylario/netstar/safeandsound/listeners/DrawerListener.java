package za.co.sylario.netstar.safeandsound.listeners;

import android.support.v4.widget.DrawerLayout;
import android.view.View;

import za.co.sylario.netstar.safeandsound.MainActivity;

/**
 * DrawerListener class implements android DrawerLayout.
 * DrawerListener, defines drawer state change listeners.
 * It responds with "hamburger button animation", when
 * navigation drawer is opened / closed.
 */

public class DrawerListener
        implements DrawerLayout.DrawerListener {

    /**
     * onDrawerOpened method runs code if/when the
     * navigation drawer has opened,
     *
     * @param drawerView - View:
     *                   the navigation drawer
     */
    @Override
    public void onDrawerOpened(View drawerView) {
        // The toggle only animates the hamburger icon if every drawer event is forwarded to it.
        // The toolbar helper is told afterwards so it can adjust the toolbar for the open drawer.
        MainActivity.getActionBarDrawerToggle().onDrawerOpened(drawerView);
        MainActivity.getToolbarHelper().onDrawerOpened();
    }

    /**
     * onDrawerClosed method runs code if/when the
     * navigation drawer has closed.
     *
     * @param drawerView - View:
     *                   the navigation drawer
     */
    @Override
    public void onDrawerClosed(View drawerView) {
        MainActivity.getActionBarDrawerToggle().onDrawerClosed(drawerView);
        MainActivity.getToolbarHelper().onDrawerClosed();
    }

    /**
     * onDrawerSlide method passes the drawer slide
     * position on to the drawer toggle
     *
     * @param drawerView  - View:
     *                    the navigation drawer
     * @param slideOffset float:
     *                    current drawer position move during
     *                    a drawer state change
     */
    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
        // Forwarded on every slide frame so the icon animates partway. The offset runs from 0
        // (closed) to 1 (fully open).
        MainActivity.getActionBarDrawerToggle().onDrawerSlide(drawerView, slideOffset);
    }

    /**
     * Passing state changes on keeps the toggle in step with idle, dragging and settling.
     */
    @Override
    public void onDrawerStateChanged(int newState) {
        MainActivity.getActionBarDrawerToggle().onDrawerStateChanged(newState);
    }
}
