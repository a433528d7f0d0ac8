/*
 * Manages the activity's fragments inside one container view. Each fragment is shown by replacing
 * the container's contents, and its class name serves as both its tag and its back stack entry
 * name, so later lookups by class go through the FragmentManager. Lookup methods search by tag
 * first, and some fall back to whatever currently occupies the container. New fragments are
 * created only through fetchCreateFragment, which starts a transaction and returns null, so the
 * caller can reach the new instance only on a later call. The back-press methods remove entries by
 * matching back stack names, and two of them also reset result state held by MainActivity's search
 * helpers.
 */
package za.co.sylario.netstar.safeandsound.main;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.util.Log;

import za.co.sylario.netstar.safeandsound.MainActivity;
import za.co.sylario.netstar.safeandsound.R;
import za.co.sylario.netstar.safeandsound.fragment.AlertSearchFragment;
import za.co.sylario.netstar.safeandsound.fragment.BehaviourFragment;
import za.co.sylario.netstar.safeandsound.fragment.MapBoxMapFragment;
import za.co.sylario.netstar.safeandsound.fragment.TripSearchFragment;
import za.co.sylario.netstar.safeandsound.fragment.VehicleAdminFragment;

import static za.co.sylario.netstar.safeandsound.common.DebugConstants.showLogMessages;

public class FragmentHelper {

    public static final String TAG = FragmentHelper.class.getSimpleName();
    /**
     * Static, so all instances share it, and every constructor call replaces it with the newest
     * activity. Every method dereferences it, so no method may run before a FragmentHelper has
     * been constructed.
     */
    private static MainActivity mMainActivity;

    public FragmentHelper (MainActivity mainActivity) { mMainActivity = mainActivity; }

    /**
     * Returns the existing fragment registered under the class name, or else creates one,
     * navigates to it and returns null.
     */
    public Fragment fetchCreateFragment (Class<? extends Fragment> fragmentClass) {

        Fragment returnFragment = getFragment(fragmentClass);

        if (returnFragment == null) {
            // Create instance if it does not exist.
            if (showLogMessages) Log.d(TAG, "Creating Fragment: " + fragmentClass.getName());

            // Builds the fragment by class name through its public no-argument constructor, with
            // no arguments bundle.
            returnFragment = Fragment.instantiate(mMainActivity, fragmentClass.getName());
            navigateToFragment(returnFragment);
            // The commit in navigateToFragment runs later, and the reference is dropped here, so a
            // newly created fragment is never returned. For example, the first call for a missing
            // class yields null, and a call made after the transaction has run yields the
            // instance.
            returnFragment = null;
        }

        else {
            // Instance already exists.
            if (showLogMessages) Log.d(TAG, "Restoring Fragment: " + fragmentClass.getName());
        }

        // Return the instaniated fragment. Caller must handle returning null.
        return returnFragment;
    }

    /**
     * Finds the fragment whose tag equals the class name, which navigateToFragment sets. Returns
     * null if none is attached. The cast is unchecked, so any mismatch appears only at the
     * caller's assignment.
     */
    public <T extends Fragment> T getFragment(Class<T> fragmentClass) {

        Fragment returnFragment = null;
        String fragmentName = fragmentClass.getName();
        FragmentManager fragmentManager = mMainActivity.getFragmentManager();

        if (fragmentManager.findFragmentByTag(fragmentName) != null) {
            if (showLogMessages) Log.d(TAG, "Got Fragment: " + fragmentName);
            returnFragment = fragmentManager.findFragmentByTag(fragmentName);
        }
        return (T) returnFragment;
    }

    public void navigateToFragment (Fragment fragment) {

        // A null fragment is ignored without logging.
        if (fragment != null) {
            try {

                FragmentManager fragmentManager = mMainActivity.getFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                String fragmentName = fragment.getClass().getName();

                if (showLogMessages) Log.d(TAG, "Fragment: " + fragment);

                // Tagging with the class name is what lets getFragment find this fragment again by
                // class.
                transaction.replace(R.id.container, fragment, fragmentName);
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                // Using the same string as the entry name lets the back stack methods below map
                // entries back to fragments by tag.
                transaction.addToBackStack(fragmentName);
                // commit() only schedules the transaction. Any exception it throws, such as an
                // IllegalStateException after the activity has saved its state, is swallowed and
                // logged only when showLogMessages is set.
                transaction.commit();

            } catch (Exception error) {
                if (showLogMessages) Log.e(TAG, error.toString());
            }
        }
    }

    public void clearBackStack() {

        if (mMainActivity.getFragmentManager().getBackStackEntryCount() > 0) {
            // A null name with POP_BACK_STACK_INCLUSIVE pops every entry. The pop is asynchronous,
            // so the stack is still full when this method returns.
            mMainActivity.getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    /**
     * Index 0 is the oldest entry. An out-of-range position throws, the exception is swallowed,
     * and null is returned. Null also comes back when the entry's tagged fragment is no longer
     * attached.
     */
    public Fragment getBackStackFragmentByPosition (int position){

        Fragment returnFragment = null;

        try {
            FragmentManager fragmentManager = mMainActivity.getFragmentManager();
            FragmentManager.BackStackEntry entry = fragmentManager.getBackStackEntryAt(position);
            String entryName = entry.getName();
            returnFragment = mMainActivity.getFragmentManager().findFragmentByTag(entryName);
        }
        catch (Exception error){}

        return returnFragment;
    }

    public String getVisibleFragmentTag() {

        String fragmentName = null;

        // The newest entry sits at count minus one: with 3 entries this reads index 2. An empty
        // stack gives null, even if a fragment is in the container.
        if (mMainActivity.getFragmentManager().getBackStackEntryCount() != 0) {
            FragmentManager.BackStackEntry entry = mMainActivity.getFragmentManager().getBackStackEntryAt(
                    mMainActivity.getFragmentManager().getBackStackEntryCount() - 1);
            fragmentName = entry.getName();
        }
        return fragmentName;
    }

    /**
     * Unlike the other getters, this one checks only the container, so an AlertSearchFragment that
     * is attached but not currently shown yields null.
     */
    public AlertSearchFragment getAlertSearchFragment(){

        AlertSearchFragment returnFragment = null;
        Fragment containerFragment = getContainerFragment();

        if (containerFragment instanceof AlertSearchFragment){
            returnFragment = ((AlertSearchFragment) containerFragment);
        }
        return (AlertSearchFragment) returnFragment;
    }

    /**
     * Retrieve the fragment currently placed in the FrameLayout container
     * @return Fragment or null if none available
     */
    public Fragment getContainerFragment(){

        // Matches by container view id, so the result is whatever the last executed replace put
        // there.
        return (Fragment) mMainActivity.getFragmentManager().findFragmentById(R.id.container);
    }

    /*
     *  Return the MapBoxMapFragment attached to the activity, or create and navigate to it
     *  if it is not found
     * */
    public MapBoxMapFragment getMapBoxMapFragment(){

        // Tries the tag lookup first, then the container, and only then creation.
        MapBoxMapFragment returnFragment = (MapBoxMapFragment) getFragment(MapBoxMapFragment.class);

        if (returnFragment == null) {

            Fragment containerFragment = getContainerFragment();

            if (containerFragment instanceof MapBoxMapFragment){
                returnFragment = ((MapBoxMapFragment) containerFragment);
            }
            else {
                // May still be null, because fetchCreateFragment returns null when it has just
                // created the fragment.
                returnFragment = (MapBoxMapFragment) fetchCreateFragment(MapBoxMapFragment.class);
            }
        }
        return returnFragment;
    }

    /**
     * Same lookup order as getMapBoxMapFragment but never creates one, so null means neither the
     * tag nor the container holds a TripSearchFragment.
     */
    public TripSearchFragment getTripSearchFragment(){

        TripSearchFragment returnFragment = (TripSearchFragment) getFragment(TripSearchFragment.class);

        if (returnFragment == null) {

            Fragment containerFragment = getContainerFragment();

            if (containerFragment instanceof TripSearchFragment){
                returnFragment = ((TripSearchFragment) containerFragment);
            }
            else returnFragment = null;
        }
        return returnFragment;
    }

    public void alertSearchFragmentBackPressed(){

        Fragment returnFragment = getFragment(AlertSearchFragment.class);

        if (returnFragment != null) {
            removeAlertSearchFragment();
            // Results are cleared only when a fragment was found and removal was attempted. The
            // false argument is passed through to MainActivity's alert search helper.
            MainActivity.getAlertSearchHelper().clearAlertSearchFragmentResults(false);
        }
    }

    public void behaviourFragmentBackPressed(){

        Fragment returnFragment = getFragment(BehaviourFragment.class);

        if (returnFragment != null) {
            removeBehaviourFragment();
        }
    }

    public void tripSearchFragmentBackPressed(){

        Fragment returnFragment = getFragment(TripSearchFragment.class);

        if (returnFragment != null) {
            removeTripSearchFragment();
            // As with alert search, the trip search results are cleared only after a removal
            // attempt.
            MainActivity.getTripSearchHelper().clearTripSearchFragmentResults(false);
        }
    }

    public void vehicleAdminFragmentBackPressed(){

        Fragment returnFragment = getFragment(VehicleAdminFragment.class);

        if (returnFragment != null) {
            removeVehicleAdminFragment();
        }
    }

    /**
     * Each back-press method repeats its own lookup, so these checks only skip calls that would do
     * nothing.
     */
    public void clearVehicleActionFragments() {

        if (getFragment(AlertSearchFragment.class) != null) alertSearchFragmentBackPressed();

        if (getFragment(BehaviourFragment.class) != null) behaviourFragmentBackPressed();

        if (getFragment(TripSearchFragment.class) != null) tripSearchFragmentBackPressed();

        if (getFragment(VehicleAdminFragment.class) != null) vehicleAdminFragmentBackPressed();
    }

    private void removeAlertSearchFragment(){

        FragmentManager fragmentManager = mMainActivity.getFragmentManager();
        Fragment currentFragment = getFragment(AlertSearchFragment.class);

        if (currentFragment != null){

            // The count is re-read on every iteration because the pops inside shrink the stack
            // while the loop runs.
            for (int i = 0; i< fragmentManager.getBackStackEntryCount(); i++) {

                if (showLogMessages) Log.d(TAG, "Found fragment: " + fragmentManager.getBackStackEntryAt(i).getId());

                // Entries are matched by name, which navigateToFragment sets to the fragment's
                // class name.
                if (fragmentManager.getBackStackEntryAt(i).getName().equals(AlertSearchFragment.class.getName())) {
                    try {
                        if (showLogMessages) Log.d(TAG, "Removing AlertSearchFragment");
                        fragmentManager.popBackStackImmediate(i, fragmentManager.POP_BACK_STACK_INCLUSIVE);
                        fragmentManager.popBackStack(i, 0);
                    }
                    catch (Exception popImmException){
                        // If popping fails, this falls back to synchronously popping only the top
                        // entry, then prints the trace.
                        fragmentManager.popBackStackImmediate();
                        popImmException.printStackTrace();
                    }
                }
            }
        }
    }

    private void removeBehaviourFragment(){

        FragmentManager fragmentManager = mMainActivity.getFragmentManager();
        Fragment currentFragment = getFragment(BehaviourFragment.class);

        if (currentFragment != null){

            // Same removal scheme as for AlertSearchFragment, matched on BehaviourFragment's class
            // name.
            for (int i = 0; i< fragmentManager.getBackStackEntryCount(); i++) {

                if (showLogMessages) Log.d(TAG, "Found fragment: " + fragmentManager.getBackStackEntryAt(i).getId());

                if (fragmentManager.getBackStackEntryAt(i).getName().equals(BehaviourFragment.class.getName())) {
                    try {
                        if (showLogMessages) Log.d(TAG, "Removing BehaviourFragment");
                        fragmentManager.popBackStackImmediate(i, fragmentManager.POP_BACK_STACK_INCLUSIVE);
                        fragmentManager.popBackStack(i, 0);
                    }
                    catch (Exception popImmException){
                        // The fallback pops just the top entry.
                        fragmentManager.popBackStackImmediate();
                        popImmException.printStackTrace();
                    }
                }
            }
        }
    }

    private void removeTripSearchFragment(){

        FragmentManager fragmentManager = mMainActivity.getFragmentManager();
        Fragment currentFragment = getFragment(TripSearchFragment.class);

        if (currentFragment != null){

            // Same removal scheme, matched on TripSearchFragment's class name.
            for (int i = 0; i< fragmentManager.getBackStackEntryCount(); i++) {

                if (showLogMessages) Log.d(TAG, "Found fragment: " + fragmentManager.getBackStackEntryAt(i).getId());

                if (fragmentManager.getBackStackEntryAt(i).getName().equals(TripSearchFragment.class.getName())) {
                    try {
                        if (showLogMessages) Log.d(TAG, "Removing TripSearchFragment");
                        fragmentManager.popBackStackImmediate(i, fragmentManager.POP_BACK_STACK_INCLUSIVE);
                        fragmentManager.popBackStack(i, 0);
                    }
                    catch (Exception popImmException){
                        // The fallback pops just the top entry.
                        fragmentManager.popBackStackImmediate();
                        popImmException.printStackTrace();
                    }
                }
            }
        }
    }

    private void removeVehicleAdminFragment(){

        FragmentManager fragmentManager = mMainActivity.getFragmentManager();
        Fragment currentFragment = getFragment(VehicleAdminFragment.class);

        if (currentFragment != null){

            // Same removal scheme, matched on VehicleAdminFragment's class name.
            for (int i = 0; i< fragmentManager.getBackStackEntryCount(); i++) {

                if (showLogMessages) Log.d(TAG, "Found fragment: " + fragmentManager.getBackStackEntryAt(i).getId());

                if (fragmentManager.getBackStackEntryAt(i).getName().equals(VehicleAdminFragment.class.getName())) {
                    try {
                        if (showLogMessages) Log.d(TAG, "Removing VehicleAdminFragment");
                        fragmentManager.popBackStackImmediate(i, fragmentManager.POP_BACK_STACK_INCLUSIVE);
                        fragmentManager.popBackStack(i, 0);
                    }
                    catch (Exception popImmException){
                        // The fallback pops just the top entry.
                        fragmentManager.popBackStackImmediate();
                        popImmException.printStackTrace();
                    }
                }
            }
        }
    }

}
