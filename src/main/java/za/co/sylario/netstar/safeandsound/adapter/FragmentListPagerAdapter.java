package za.co.sylario.netstar.safeandsound.adapter;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages a fixed list of framework fragments through the given framework FragmentManager. A page
 * leaving the pager is detached, not removed, so it keeps its state and comes back by attach.
 * The fragment manager is the host's, not a child manager, so pages left behind by an earlier
 * pager with the same view id are removed before this adapter's own fragment takes the slot.
 */
public abstract class FragmentListPagerAdapter extends PagerAdapter {
    private FragmentManager mFragmentManager;
    private List<Fragment> mFragments;
    private List<String> mFragmentTitles;
    private FragmentTransaction mCurrentTransaction = null;

    public FragmentListPagerAdapter(Activity activity, FragmentManager fragmentManager, List<Fragment> fragments, List<String> fragmentTitles) {
        mFragmentManager = fragmentManager;
        mFragments = fragments;
        mFragmentTitles = fragmentTitles;
    }

    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    /**
     * The callers build titles by class name, so the title list can be shorter than the fragment
     * list; a page without a title gets null.
     */
    @Override
    public CharSequence getPageTitle(int position) {
        return position < mFragmentTitles.size() ? mFragmentTitles.get(position) : null;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (mCurrentTransaction == null) {
            mCurrentTransaction = mFragmentManager.beginTransaction();
        }

        Fragment fragment = getItem(position);
        String tag = makeFragmentTag(container.getId(), position);

        Fragment previousFragment = mFragmentManager.findFragmentByTag(tag);
        if (previousFragment != null && previousFragment != fragment) {
            mCurrentTransaction.remove(previousFragment);
        }

        if (fragment.isDetached()) {
            mCurrentTransaction.attach(fragment);
        } else if (!fragment.isAdded()) {
            mCurrentTransaction.add(container.getId(), fragment, tag);
        }
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (mCurrentTransaction == null) {
            mCurrentTransaction = mFragmentManager.beginTransaction();
        }
        mCurrentTransaction.detach((Fragment) object);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (mCurrentTransaction != null) {
            mCurrentTransaction.commitAllowingStateLoss();
            mCurrentTransaction = null;
            mFragmentManager.executePendingTransactions();
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }

    private static String makeFragmentTag(int viewId, int position) {
        return FragmentListPagerAdapter.class.getSimpleName() + ":" + viewId + ":" + position;
    }
}
