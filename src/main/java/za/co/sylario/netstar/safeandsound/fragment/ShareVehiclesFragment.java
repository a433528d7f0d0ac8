/*
 * Hosts the vehicle-sharing screen as two tabs, one with the user's own shared vehicles and one
 * with vehicles shared with the user, shown in a pager. It also loads the vehicle map into
 * MainActivity's static storage. On its first view creation the fragment builds the tabs and
 * pager, creates its presenter and requests vehicles. Every call to onCreateView also disables the
 * vehicle action container and resets the toolbar title. The presenter reports back through
 * SuccessfulVehiclesReceived or UnsuccessfulVehiclesReceived, and a RefreshVehicleMap event
 * reloads the vehicles.
 */
package za.co.sylario.netstar.safeandsound.fragment;

import android.app.Fragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.LongSparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import za.co.sylario.netstar.safeandsound.MainActivity;
import za.co.sylario.netstar.safeandsound.R;
import za.co.sylario.netstar.safeandsound.adapter.ShareVehiclesFragmentPagerAdapter;
import za.co.sylario.netstar.safeandsound.common.DebugConstants;
import za.co.sylario.netstar.safeandsound.common.SafeAndSoundApplication;
import za.co.sylario.netstar.safeandsound.component.DisabledPagingViewPager;
import za.co.sylario.netstar.safeandsound.fragmentInterface.IShareVehiclesFragment;
import za.co.sylario.netstar.safeandsound.model.Events;
import za.co.sylario.netstar.safeandsound.model.Vehicle;
import za.co.sylario.netstar.safeandsound.presenter.MainPresenter;
import za.co.sylario.netstar.safeandsound.presenter.ShareVehiclesPresenter;
import za.co.sylario.netstar.safeandsound.presenterInterface.IShareVehiclesPresenter;
import za.co.sylario.netstar.safeandsound.viewInterface.IMainView;

public class ShareVehiclesFragment extends Fragment implements IShareVehiclesFragment
{
    private View mRootView;
    private DisabledPagingViewPager mShareVehiclesViewPager;
    private IShareVehiclesPresenter mShareVehiclesPresenter;

    public static final String TAG = ShareVehiclesFragment.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Registering in onCreate and unregistering in onDestroy keeps the fragment subscribed
        // across view recreations, unlike the child list fragment.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        if (DebugConstants.showLogMessages)
        {
            Log.d(TAG, "onCreateView");
        }

        // A view kept from before is returned as is, without rebuilding the tabs or fetching
        // vehicles again.
        if (mRootView != null)
        {
            if (DebugConstants.showLogMessages)
            {
                Log.d(TAG, "Restoring View");
            }
        }
        else
        {
            mRootView = inflater.inflate(R.layout.fragment_share_vehicles, container, false);
            initialiseComponents();
            mShareVehiclesPresenter = new ShareVehiclesPresenter(this);
            getVehicles();
        }

        // This runs on every view creation, including reuse, so the action container and toolbar
        // are reset each time the screen is shown.
        getMainView().IsVehicleActionContainerEnabled(false);

        Toolbar toolbar = MainActivity.getToolbarHelper().getToolbar();
        MainActivity.getActionBarDrawerToggle().setDrawerIndicatorEnabled(true);
        toolbar.setTitle(getActivity().getString(R.string.title_share_vehicles));
        MainActivity.getToolbarHelper().setToolbarTitle(getActivity().getString(R.string.title_share_vehicles));

        return mRootView;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public SafeAndSoundApplication getSafeAndSoundApplication()
    {
        return (SafeAndSoundApplication) getActivity().getApplication();
    }

    @Override
    public void SuccessfulVehiclesReceived(LongSparseArray<Vehicle> vehicleMap)
    {
        // The map is kept in MainActivity's static storage, and the vehicle list is rebuilt from
        // that same map.
        MainActivity.setVehicleMap(vehicleMap);
        MainActivity.getVehicleHelper().createVehicleList(vehicleMap);
    }

    @Override
    public void UnsuccessfulVehiclesReceived(String response, int statusCode)
    {
        // The status code is not inspected: every failure shows the same network-error dialog,
        // where Retry calls getVehicles again and Cancel only dismisses.
        getMainView().SetFinishProcessing();
        if (DebugConstants.showLogMessages) Log.e(TAG, response);

        String title = getString(R.string.title_network_error);
        String message = getString(R.string.message_failed_retrieving_vehicles);
        String positiveText = getString(R.string.retry);
        String negativeText = getString(R.string.cancel);

        DialogInterface.OnClickListener positiveClickListener = new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialogInterface, int i)
            {
                getVehicles();
                dialogInterface.dismiss();
            }
        };

        DialogInterface.OnClickListener negativeClickListener = new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialogInterface, int i)
            {
                dialogInterface.dismiss();
            }
        };

        getMainView().ShowAlertDialog(title, message, positiveText, negativeText, positiveClickListener,
                negativeClickListener);
    }

    private void initialiseComponents()
    {
        mShareVehiclesViewPager = (DisabledPagingViewPager) mRootView.findViewById(R.id.ShareVehiclesViewPager);
        // Paging is switched on, so swiping between the two tabs works as well as tapping.
        mShareVehiclesViewPager.setPagingEnabled(true);

        // Titles are built from the fragment list, so title i belongs to fragment i when the
        // adapter pairs them.
        List<Fragment> fragments = getFragments();
        List<String> fragmentTitles = getFragmentTitles(fragments);

        final TabLayout tabLayout = (TabLayout) mRootView.findViewById(R.id.ShareVehiclesTabLayout);

        // Add tab titles
        for (String title : fragmentTitles)
        {
            tabLayout.addTab(tabLayout.newTab().setText(title));
        }

        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener()
        {
            @Override
            public void onTabSelected(TabLayout.Tab tab)
            {
                // Tapping a tab moves the pager, and the page listener below selects the matching
                // tab after a swipe. Together they keep the tab and the page on the same index.
                mShareVehiclesViewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab)
            {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab)
            {
            }
        });

        mShareVehiclesViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {
            }

            @Override
            public void onPageSelected(int position)
            {
                TabLayout.Tab tab = tabLayout.getTabAt(position);

                // getTabAt returns null for an index with no tab, so the check avoids a crash when
                // the page and tab counts differ.
                if (tab != null)
                {
                    tab.select();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state)
            {
            }
        });

        // The pager adapter receives the fragment and title lists in the same order, along with
        // the manager this fragment is attached to.
        ShareVehiclesFragmentPagerAdapter shareVehiclesFragmentPagerAdapter = new
                ShareVehiclesFragmentPagerAdapter(getActivity(), getFragmentManager(), fragments,
                fragmentTitles);

        mShareVehiclesViewPager.setAdapter(shareVehiclesFragmentPagerAdapter);
        // Starts on the first tab, the user's own vehicles.
        mShareVehiclesViewPager.setCurrentItem(0);
    }

    private List<Fragment> getFragments()
    {
        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(new ShareMyVehiclesFragment());
        fragmentList.add(new SharedWithUserFragment());

        return fragmentList;
    }

    /**
     * Matches each fragment by simple class name. A fragment of any other class gets no title, so
     * the two lists stay aligned only while every fragment is one of these two classes.
     */
    private List<String> getFragmentTitles(List<Fragment> fragments)
    {
        List<String> fragmentTitleList = new ArrayList<>();

        for (Fragment fragment : fragments)
        {
            if (fragment.getClass().getSimpleName().equals(ShareMyVehiclesFragment.class.getSimpleName()))
            {
                fragmentTitleList.add(getActivity().getString(R.string.my_vehicles));
            }
            else if (fragment.getClass().getSimpleName().equals(SharedWithUserFragment.class.getSimpleName()))
            {
                fragmentTitleList.add(getActivity().getString(R.string.shared_with_me));
            }
        }

        return fragmentTitleList;
    }

    private void getVehicles()
    {
        // The busy indicator is turned on before the request. The presenter must already exist, so
        // this runs only after onCreateView has created it.
        getMainView().SetBusyProcessing();
        mShareVehiclesPresenter.GetVehicles();
    }

    private IMainView getMainView()
    {
        return MainPresenter.getMainView();
    }

    /*******************************************************************************
     * Event Bus
     ******************************************************************************/

    public void onEventMainThread(Events.RefreshVehicleMap e)
    {
        // Delivered on the main thread. A failed reload is logged only when debug logging is on,
        // and is otherwise swallowed.
        try
        {
            getVehicles();
        }
        catch (Exception ex)
        {
            if (DebugConstants.showLogMessages) Log.e(TAG, ex.toString());
        }
    }

    /*******************************************************************************
     * END - Event Bus
     ******************************************************************************/
}
