package za.co.sylario.netstar.safeandsound.adapter;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;

import java.util.List;

/**
 * The share vehicles screen's pages (my shared vehicles and vehicles shared with me), in the
 * order ShareVehiclesFragment gives them.
 */
public class ShareVehiclesFragmentPagerAdapter extends FragmentListPagerAdapter {

    public ShareVehiclesFragmentPagerAdapter(Activity activity, FragmentManager fragmentManager, List<Fragment> fragments, List<String> fragmentTitles) {
        super(activity, fragmentManager, fragments, fragmentTitles);
    }
}
