package za.co.sylario.netstar.safeandsound.adapter;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;

import java.util.List;

/**
 * The behaviour screen's pages (rating and analysis), in the order BehaviourFragment gives them.
 */
public class BehaviourFragmentPagerAdapter extends FragmentListPagerAdapter {

    public BehaviourFragmentPagerAdapter(Activity activity, FragmentManager fragmentManager, List<Fragment> fragments, List<String> fragmentTitles) {
        super(activity, fragmentManager, fragments, fragmentTitles);
    }
}
