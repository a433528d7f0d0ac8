/*
 * Shows the list of vehicles that other users have shared with the current user, and lets the user
 * remove one of those shares. The fragment checks connectivity and asks a SharedWithUserPresenter
 * for the list or for a deletion. The presenter answers through the ISharedWithUserFragment
 * callbacks, which either refresh the RecyclerView or build an alert dialog that offers a retry.
 * The busy indicator, snackbars and dialogs all go through the main view that MainPresenter
 * returns. After a successful deletion the fragment reloads the list and posts a sticky event so
 * the vehicle map refreshes too.
 */
package za.co.sylario.netstar.safeandsound.fragment;

import android.app.Fragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import za.co.sylario.netstar.safeandsound.R;
import za.co.sylario.netstar.safeandsound.adapter.VehiclesSharedWithUserListAdapter;
import za.co.sylario.netstar.safeandsound.common.CheckConnectivity;
import za.co.sylario.netstar.safeandsound.common.DebugConstants;
import za.co.sylario.netstar.safeandsound.common.SafeAndSoundApplication;
import za.co.sylario.netstar.safeandsound.fragmentInterface.ISharedWithUserFragment;
import za.co.sylario.netstar.safeandsound.model.Events;
import za.co.sylario.netstar.safeandsound.model.SharedVehicle;
import za.co.sylario.netstar.safeandsound.presenter.MainPresenter;
import za.co.sylario.netstar.safeandsound.presenter.SharedWithUserPresenter;
import za.co.sylario.netstar.safeandsound.presenterInterface.ISharedWithUserPresenter;
import za.co.sylario.netstar.safeandsound.viewInterface.IMainView;

public class SharedWithUserFragment extends Fragment implements ISharedWithUserFragment
{
    /**
     * Log tag, taken from the class's simple name.
     */
    public static final String TAG = SharedWithUserFragment.class.getSimpleName();

    /**
     * Cached inflated layout. onCreateView returns it unchanged on later calls, so the views,
     * adapter and presenter are built only once per fragment instance.
     */
    private View mRootView;

    private ISharedWithUserPresenter mSharedWithUserPresenter;

    private TextView mSharedWithUserEmptyTextView;
    private RecyclerView mSharedWithUserRecyclerView;
    private VehiclesSharedWithUserListAdapter mSharedWithUserAdapter;

    /**
     * Vehicle id of the last deletion sent to the presenter. The retry buttons in the deletion
     * error dialog reuse it. It stays -1 until a deletion is attempted while online.
     */
    private Long mVehicleId = -1L;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        if (DebugConstants.showLogMessages)
        {
            Log.d(TAG, "onCreateView");
        }

        // When the view already exists nothing is re-inflated or re-fetched, so the list keeps
        // whatever the last successful retrieval put into the adapter.
        if (mRootView != null)
        {
            if (DebugConstants.showLogMessages)
            {
                Log.d(TAG, "Restoring View");
            }
        }
        else
        {
            mRootView = inflater.inflate(R.layout.fragment_shared_with_me, container, false);

            // Views and adapter must exist before the presenter and the first retrieval, because
            // the success callback writes straight into them.
            initialiseComponents();

            mSharedWithUserPresenter = new SharedWithUserPresenter(this);

            RetrieveVehiclesSharedWithUser();
        }

        return mRootView;
    }

    @Override
    public SafeAndSoundApplication getSafeAndSoundApplication()
    {
        // The cast assumes the hosting activity belongs to a SafeAndSoundApplication. Calling this
        // while detached from an activity would fail on the null activity.
        return (SafeAndSoundApplication) getActivity().getApplication();
    }

    @Override
    public void DeleteVehicleSharedWithUser(long vehicleId)
    {
        // With no main view available the request is dropped without any message, because the
        // snackbar and busy indicator both need that view.
        if (getMainView() != null)
        {
            if (!CheckConnectivity.isOnline(getActivity()))
            {
                getMainView().ShowSnackbarMessage(getString(R.string.no_connectivity), 0);
            }
            else
            {
                // The id is saved before the presenter call so either retry dialog can resend the
                // same deletion.
                mVehicleId = vehicleId;

                mSharedWithUserPresenter.DeleteVehicleSharedWithUser(vehicleId);

                // Show the progress bar while things is processed in the background
                getMainView().SetBusyProcessing();
            }
        }
    }

    @Override
    public void DeleteVehicleSharedWithUserSuccessful()
    {
        // The list is reloaded rather than edited locally, so the screen shows the server's state
        // after the removal. This call also switches the busy indicator on again.
        RetrieveVehiclesSharedWithUser();

        // Inform the vehicle map fragment of the changes made to vehicles
        EventBus.getDefault().postSticky(new Events.RefreshVehicleMap());
    }

    @Override
    public void DeleteVehicleSharedWithUserUnsuccessful(String errorMessage, int responseCode)
    {
        // The busy indicator is cleared first, so it is not left spinning behind the dialog.
        getMainView().SetFinishProcessing();

        if (DebugConstants.showLogMessages)
        {
            Log.e(TAG, "" + errorMessage);
        }

        // The defaults cover a 400 response: the server's own error message with a single OK
        // button that only closes the dialog.
        String title = getString(R.string.title_failed_delete_vehicle_shared_with_user);
        String dialogMessage = errorMessage;
        String positiveButtonText = getString(R.string.ok);
        String negativeButtonText = null;
        DialogInterface.OnClickListener positiveOnClickListener = new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialogInterface, int i)
            {
                dialogInterface.dismiss();
            }
        };
        DialogInterface.OnClickListener negativeOnClickListener = null;
        // A 408 timeout swaps the server message for a fixed text and offers Retry/Cancel. Retry
        // calls DeleteVehicleSharedWithUser again, so it passes the connectivity check and
        // restarts the busy indicator.
        if (responseCode == 408)
        {
            title = getString(R.string.title_timeout_error);
            dialogMessage = getString(R.string.message_failed_deleting_vehicle_shared_with_user);
            positiveButtonText = getString(R.string.retry);
            negativeButtonText = getString(R.string.cancel);
            positiveOnClickListener = new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialogInterface, int i)
                {
                    DeleteVehicleSharedWithUser(mVehicleId);
                    dialogInterface.dismiss();
                }
            };
            negativeOnClickListener = new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialogInterface, int i)
                {
                    dialogInterface.dismiss();
                }
            };
        }
        else if (responseCode != 400)
        {
            // Any other code except 400, for example 500 or 0, is treated as a network error with
            // the same Retry/Cancel choice. Only the title differs from the timeout case.
            title = getString(R.string.title_network_error);
            dialogMessage = getString(R.string.message_failed_deleting_vehicle_shared_with_user);
            positiveButtonText = getString(R.string.retry);
            negativeButtonText = getString(R.string.cancel);
            positiveOnClickListener = new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialogInterface, int i)
                {
                    DeleteVehicleSharedWithUser(mVehicleId);
                    dialogInterface.dismiss();
                }
            };
            negativeOnClickListener = new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialogInterface, int i)
                {
                    dialogInterface.dismiss();
                }
            };
        }

        // The negative text and listener stay null in the 400 case, so that dialog gets only one
        // button.
        getMainView().ShowAlertDialog(title, dialogMessage, positiveButtonText, negativeButtonText, positiveOnClickListener, negativeOnClickListener);
    }

    @Override
    public void RetrieveVehiclesSharedWithUser()
    {
        if (getMainView() != null)
        {
            if (!CheckConnectivity.isOnline(getActivity()))
            {
                getMainView().ShowSnackbarMessage(getString(R.string.no_connectivity), 0);
            }
            else
            {
                // The presenter replies on a success or failure callback, which updates the list
                // or shows a dialog.
                mSharedWithUserPresenter.RetrieveVehiclesSharedWithUser();

                // Show the progress bar while things is processed in the background
                getMainView().SetBusyProcessing();
            }
        }
    }

    @Override
    public void RetrieveVehiclesSharedWithUserSuccessful(ArrayList<SharedVehicle> sharedVehicleList)
    {
        // A null list and an empty list are handled the same way: the placeholder text is shown
        // and the RecyclerView is hidden.
        if (sharedVehicleList == null || sharedVehicleList.size() <= 0)
        {
            mSharedWithUserEmptyTextView.setVisibility(View.VISIBLE);
            mSharedWithUserRecyclerView.setVisibility(View.GONE);
        }
        else
        {
            // Sort the list alphabetically ascending
            Collections.sort(sharedVehicleList, new Comparator<SharedVehicle>()
            {
                @Override
                public int compare(SharedVehicle lhs, SharedVehicle rhs)
                {

                    // Comparison is on lower-cased registrations, so case has no effect on the
                    // order. For example, "abc123" versus "ABD456" compares "abc123" with "abd456"
                    // and sorts the first one earlier.
                    return lhs.getVehicle().getRegistration().toLowerCase().compareTo(rhs.getVehicle().getRegistration().toLowerCase());
                }
            });

            mSharedWithUserEmptyTextView.setVisibility(View.GONE);
            mSharedWithUserRecyclerView.setVisibility(View.VISIBLE);

            // The adapter is normally the one created in initialiseComponents and already attached
            // to the RecyclerView, so refresh replaces its data in place.
            if (mSharedWithUserAdapter != null)
            {
                mSharedWithUserAdapter.refresh(sharedVehicleList);
            }
            else
            {
                mSharedWithUserAdapter = new VehiclesSharedWithUserListAdapter(this, sharedVehicleList);
            }
        }
    }

    @Override
    public void RetrieveVehiclesSharedWithUserUnsuccessful(String errorMessage, int responseCode)
    {
        // Retrieval failures use the same dialog rules as deletion failures: 400 shows the server
        // message with OK, 408 shows a timeout, and any other code shows a network error. Retry
        // here reloads the list.
        getMainView().SetFinishProcessing();

        if (DebugConstants.showLogMessages)
        {
            Log.e(TAG, "" + errorMessage);
        }

        // These defaults are what a 400 response ends up showing.
        String title = getString(R.string.title_retrieve_my_shared_vehicles_error);
        String dialogMessage = errorMessage;
        String positiveButtonText = getString(R.string.ok);
        String negativeButtonText = null;
        DialogInterface.OnClickListener positiveOnClickListener = new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialogInterface, int i)
            {
                dialogInterface.dismiss();
            }
        };
        DialogInterface.OnClickListener negativeOnClickListener = null;
        // For a 408 timeout, Retry calls RetrieveVehiclesSharedWithUser again, which repeats the
        // connectivity check before asking the presenter.
        if (responseCode == 408)
        {
            title = getString(R.string.title_timeout_error);
            dialogMessage = getString(R.string.message_failed_retrieving_vehicles_shared_with_user);
            positiveButtonText = getString(R.string.retry);
            negativeButtonText = getString(R.string.cancel);
            positiveOnClickListener = new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialogInterface, int i)
                {
                    RetrieveVehiclesSharedWithUser();
                    dialogInterface.dismiss();
                }
            };
            negativeOnClickListener = new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialogInterface, int i)
                {
                    dialogInterface.dismiss();
                }
            };
        }
        else if (responseCode != 400)
        {
            // This branch covers every non-400, non-408 code and gives the network-error title
            // with Retry/Cancel.
            title = getString(R.string.title_network_error);
            dialogMessage = getString(R.string.message_failed_retrieving_vehicles_shared_with_user);
            positiveButtonText = getString(R.string.retry);
            negativeButtonText = getString(R.string.cancel);
            positiveOnClickListener = new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialogInterface, int i)
                {
                    RetrieveVehiclesSharedWithUser();
                    dialogInterface.dismiss();
                }
            };
            negativeOnClickListener = new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialogInterface, int i)
                {
                    dialogInterface.dismiss();
                }
            };
        }

        // The main view builds and shows the dialog from these six values. A null negative text
        // and listener mean Cancel is absent.
        getMainView().ShowAlertDialog(title, dialogMessage, positiveButtonText, negativeButtonText, positiveOnClickListener, negativeOnClickListener);
    }

    /**
     * Helper method to initialise all the objects and components of the fragment.
     */
    private void initialiseComponents()
    {
        // The view ids must exist in the fragment_shared_with_me layout, or the later casts and
        // visibility calls fail.
        mSharedWithUserEmptyTextView = (TextView) mRootView.findViewById(R.id.SharedWithMeManagementEmptyTextView);
        mSharedWithUserRecyclerView = (RecyclerView) mRootView.findViewById(R.id.SharedWithMeManagementRecyclerView);

        // Setup linear layout manager for RecyclerView
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        // The layout manager takes the application context rather than the activity, so it does
        // not hold a reference to the activity.
        mSharedWithUserRecyclerView.setLayoutManager(linearLayoutManager);

        // An empty adapter is attached at once, so the RecyclerView has an adapter before any data
        // arrives.
        mSharedWithUserAdapter = new VehiclesSharedWithUserListAdapter(this, new ArrayList<SharedVehicle>());
        mSharedWithUserRecyclerView.setAdapter(mSharedWithUserAdapter);

        // The empty placeholder is the starting state until a retrieval returns at least one
        // vehicle.
        mSharedWithUserEmptyTextView.setVisibility(View.VISIBLE);
        mSharedWithUserRecyclerView.setVisibility(View.GONE);
    }

    public IMainView getMainView()
    {
        // Comes from a static lookup on MainPresenter and may return null. The retrieval and
        // deletion requests check for that before using it.
        return MainPresenter.getMainView();
    }
}
