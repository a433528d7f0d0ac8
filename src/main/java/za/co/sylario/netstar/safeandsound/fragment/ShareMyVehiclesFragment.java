/*
 * Shows the user's vehicle-sharing access entries, sorted by owner name, and lets the user delete
 * an entry or open the screen for adding a user. On its first view creation the fragment inflates
 * the layout, wires the views, builds a presenter around itself and asks it for the list. The
 * presenter answers through the Successful and Unsuccessful callbacks, which either fill the list
 * or show an alert chosen by HTTP status code. Deletes also go through the presenter, and a
 * successful delete reloads the whole list. Requests are sent only when a main view exists and the
 * device is online; a RefreshUserManagement event-bus event also triggers a reload.
 */
package za.co.sylario.netstar.safeandsound.fragment;

import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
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
import za.co.sylario.netstar.safeandsound.adapter.ShareMyVehiclesListAdapter;
import za.co.sylario.netstar.safeandsound.common.CheckConnectivity;
import za.co.sylario.netstar.safeandsound.common.DebugConstants;
import za.co.sylario.netstar.safeandsound.common.SafeAndSoundApplication;
import za.co.sylario.netstar.safeandsound.fragmentInterface.IShareMyVehiclesFragment;
import za.co.sylario.netstar.safeandsound.model.Events;
import za.co.sylario.netstar.safeandsound.model.SharedVehicleAccess;
import za.co.sylario.netstar.safeandsound.presenter.MainPresenter;
import za.co.sylario.netstar.safeandsound.presenter.ShareMyVehiclesPresenter;
import za.co.sylario.netstar.safeandsound.presenterInterface.IShareMyVehiclesPresenter;
import za.co.sylario.netstar.safeandsound.view.UserAddEditActivity;
import za.co.sylario.netstar.safeandsound.viewInterface.IMainView;

public class ShareMyVehiclesFragment extends Fragment implements IShareMyVehiclesFragment
{
    /**
     * Id of the entry last chosen for deletion, starting at -1. The Retry buttons in the
     * delete-failure dialog resend this value, so DeleteUser stores it before the first attempt.
     */
    private Long mSharedVehicleAccessId = -1L;
    /**
     * Inflated layout kept after its view is destroyed. When it is already set, onCreateView
     * returns it unchanged and skips setup and the initial fetch.
     */
    private View mRootView;

    private RecyclerView mUserManagementRecyclerView;
    private ShareMyVehiclesListAdapter mShareMyVehiclesListAdapter;

    private TextView mUserManagementEmptyTextView;
    private TextView mAddUserTextView;

    private IShareMyVehiclesPresenter mShareMyVehiclesPresenter;

    public static final String TAG = ShareMyVehiclesFragment.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Registration here is paired with the unregister in onDestroyView, so the subscription
        // follows the view's lifetime rather than the fragment's.
        EventBus.getDefault().register(this);
        if (DebugConstants.showLogMessages)
        {
            Log.d(TAG, "onCreateView");
        }

        // When the view is shown again, the existing views, adapter and presenter are reused and
        // no new request is made here.
        if (mRootView != null)
        {
            if (DebugConstants.showLogMessages)
            {
                Log.d(TAG, "Restoring View");
            }
        }
        else
        {
            mRootView = inflater.inflate(R.layout.fragment_share_my_vehicles, container, false);

            initialiseComponents();

            // The presenter must exist before RetrieveMySharedVehicles runs, because that method
            // calls it directly.
            mShareMyVehiclesPresenter = new ShareMyVehiclesPresenter(this);

            RetrieveMySharedVehicles();
        }

        return mRootView;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public SafeAndSoundApplication getSafeAndSoundApplication()
    {
        return (SafeAndSoundApplication) getActivity().getApplication();
    }

    /**
     * Does nothing when there is no main view. When offline it shows a snackbar and sends no
     * request. Otherwise it hands the id to the presenter and turns on the busy indicator.
     */
    @Override
    public void DeleteVehicleSharedAccess(long sharedVehicleAccessId)
    {
        if (getMainView() != null)
        {
            if (!CheckConnectivity.isOnline(getActivity()))
            {
                getMainView().ShowSnackbarMessage(getString(R.string.no_connectivity), 0);
            }
            else
            {
                mShareMyVehiclesPresenter.DeleteVehicleSharedAccess(sharedVehicleAccessId);
                getMainView().SetBusyProcessing();
            }
        }
    }

    @Override
    public void DeleteVehicleSharedAccessSuccessful()
    {
        // Rather than removing the row locally, the list is fetched again. That call sets the busy
        // indicator again and contacts the server again.
        RetrieveMySharedVehicles();
    }

    @Override
    public void DeleteVehicleSharedAccessUnsuccessful(String errorMessage, int statusCode)
    {
        getMainView().SetFinishProcessing();
        if (DebugConstants.showLogMessages) Log.e(TAG, "" + errorMessage);

        // These defaults, the server's own message with a single OK button that only dismisses,
        // are what the 400 case shows, because that case only breaks.
        String title = getString(R.string.title_failed_delete_user);
        String message = errorMessage;
        String positiveText = getString(R.string.ok);
        String negativeText = null;

        DialogInterface.OnClickListener positiveClickListener = new DialogInterface
                .OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialogInterface, int i)
            {
                dialogInterface.dismiss();
            }
        };

        DialogInterface.OnClickListener negativeClickListener = null;

        // Status 408 gives a timeout title, and any other code except 400 (for example 500) gives
        // a network-error title. Both replace the server text with a generic message and offer
        // Retry and Cancel, where Retry resends mSharedVehicleAccessId.
        switch (statusCode)
        {
            case 408:
                title = getString(R.string.title_timeout_error);
                message = getString(R.string.message_failed_deleting_user);
                positiveText = getString(R.string.retry);
                negativeText = getString(R.string.cancel);
                positiveClickListener = new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i)
                    {
                        DeleteVehicleSharedAccess(mSharedVehicleAccessId);
                        dialogInterface.dismiss();
                    }
                };
                negativeClickListener = new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i)
                    {
                        dialogInterface.dismiss();
                    }
                };
                break;
            case 400:
                // Bad Request
                break;
            default:
                title = getString(R.string.title_network_error);
                message = getString(R.string.message_failed_deleting_user);
                positiveText = getString(R.string.retry);
                negativeText = getString(R.string.cancel);
                positiveClickListener = new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i)
                    {
                        DeleteVehicleSharedAccess(mSharedVehicleAccessId);
                        dialogInterface.dismiss();
                    }
                };
                negativeClickListener = new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i)
                    {
                        dialogInterface.dismiss();
                    }
                };
                break;
        }

        // In the 400 case the negative text and listener are passed as null.
        getMainView().ShowAlertDialog(title, message, positiveText, negativeText, positiveClickListener,
                negativeClickListener);

    }

    @Override
    public void RetrieveMySharedVehicles()
    {
        if (getMainView() != null)
        {
            if (!CheckConnectivity.isOnline(getActivity()))
            {
                getMainView().ShowSnackbarMessage(getString(R.string.no_connectivity), 0);
            }
            else
            {
                mShareMyVehiclesPresenter.RetrieveMySharedVehicles();
                getMainView().SetBusyProcessing();
            }
        }
    }

    @Override
    public void RetrieveMySharedVehiclesSuccessful(ArrayList<SharedVehicleAccess>
                                                           sharedVehicleAccessList)
    {
        // A null or empty result shows the empty-state text and hides the list.
        if (sharedVehicleAccessList != null && sharedVehicleAccessList.size() > 0)
        {
            // Sorts the list in place, comparing lower-cased owner names, so "alice" comes before
            // "Bob". Every entry needs a non-null owner and name, or the comparison throws a
            // NullPointerException.
            Collections.sort(sharedVehicleAccessList, new Comparator<SharedVehicleAccess>()
            {
                @Override
                public int compare(SharedVehicleAccess lhs, SharedVehicleAccess rhs)
                {
                    return lhs.getOwner().getName().toLowerCase().compareTo(rhs.getOwner().getName().toLowerCase());
                }
            });

            mUserManagementEmptyTextView.setVisibility(View.GONE);
            mUserManagementRecyclerView.setVisibility(View.VISIBLE);

            // initialiseComponents always creates the adapter, so after setup this branch
            // refreshes the adapter already attached to the RecyclerView.
            if (mShareMyVehiclesListAdapter != null)
            {
                mShareMyVehiclesListAdapter.refresh(sharedVehicleAccessList);
            }
            else
            {
                mShareMyVehiclesListAdapter = new ShareMyVehiclesListAdapter(this, sharedVehicleAccessList);
            }
        }
        else
        {
            mUserManagementEmptyTextView.setVisibility(View.VISIBLE);
            mUserManagementRecyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void RetrieveMySharedVehiclesUnsuccessful(String errorMessage, int statusCode)
    {
        getMainView().SetFinishProcessing();

        if (DebugConstants.showLogMessages) Log.e(TAG, "" + errorMessage);

        // The same dialog scheme as a delete failure: 400 keeps the server message with OK only,
        // while 408 and other codes offer a Retry that calls RetrieveMySharedVehicles again.
        String title = getString(R.string.title_retrieve_my_shared_vehicles_error);
        String message = errorMessage;
        String positiveText = getString(R.string.ok);
        String negativeText = null;

        DialogInterface.OnClickListener positiveClickListener = new DialogInterface
                .OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialogInterface, int i)
            {
                dialogInterface.dismiss();
            }
        };

        DialogInterface.OnClickListener negativeClickListener = null;

        switch (statusCode)
        {
            case 408:
                title = getString(R.string.title_timeout_error);
                message = getString(R.string.message_failed_retrieving_my_shared_vehicles);
                positiveText = getString(R.string.retry);
                negativeText = getString(R.string.cancel);
                positiveClickListener = new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i)
                    {
                        RetrieveMySharedVehicles();
                        dialogInterface.dismiss();
                    }
                };
                negativeClickListener = new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i)
                    {
                        dialogInterface.dismiss();
                    }
                };
                break;
            case 400:
                // Bad Request
                break;
            default:
                title = getString(R.string.title_network_error);
                message = getString(R.string.message_failed_retrieving_my_shared_vehicles);
                positiveText = getString(R.string.retry);
                negativeText = getString(R.string.cancel);
                positiveClickListener = new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i)
                    {
                        RetrieveMySharedVehicles();
                        dialogInterface.dismiss();
                    }
                };
                negativeClickListener = new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i)
                    {
                        dialogInterface.dismiss();
                    }
                };
                break;
        }

        getMainView().ShowAlertDialog(title, message, positiveText, negativeText, positiveClickListener,
                negativeClickListener);
    }

    /**
     * Starts in the empty state until data arrives. An empty adapter is attached up front so later
     * results can refresh it in place.
     */
    private void initialiseComponents()
    {
        mAddUserTextView = (TextView) mRootView.findViewById(R.id.AddUserTextView);
        mUserManagementEmptyTextView = (TextView) mRootView.findViewById(R.id.UserManagementEmptyTextView);
        mUserManagementRecyclerView = (RecyclerView) mRootView.findViewById(R.id.UserManagementRecyclerView);

        mUserManagementEmptyTextView.setVisibility(View.VISIBLE);
        mUserManagementRecyclerView.setVisibility(View.GONE);

        mAddUserTextView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(getActivity(), UserAddEditActivity.class);
                // The add/edit screen is opened in create mode through the "ACTION" extra set to
                // "CREATE".
                intent.putExtra("ACTION", "CREATE");
                getActivity().startActivity(intent);
            }
        });

        // LinearLayoutManager lays rows out vertically by default.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        mUserManagementRecyclerView.setLayoutManager(linearLayoutManager);

        mShareMyVehiclesListAdapter = new ShareMyVehiclesListAdapter(this, new ArrayList<SharedVehicleAccess>());
        mUserManagementRecyclerView.setAdapter(mShareMyVehiclesListAdapter);
    }

    /**
     * Entry point for deleting one list entry. It stores the id first so the failure dialog's
     * Retry sends the same id, and it ignores a null entry.
     */
    public void DeleteUser(SharedVehicleAccess sharedVehicleAccess)
    {
        if (sharedVehicleAccess != null)
        {
            mSharedVehicleAccessId = sharedVehicleAccess.getId();
            DeleteVehicleSharedAccess(mSharedVehicleAccessId);
        }
    }

    /**
     * The main view comes from a static accessor on MainPresenter. Callers that send requests
     * check it for null first.
     */
    public IMainView getMainView()
    {
        return MainPresenter.getMainView();
    }

    public void onEventMainThread(Events.RefreshUserManagement e)
    {
        // The bus delivers this on the main thread. A failed reload is only logged when debug
        // logging is on, and is otherwise swallowed.
        try
        {
            RetrieveMySharedVehicles();
        }
        catch (Exception ex)
        {
            if (DebugConstants.showLogMessages) Log.e(TAG, ex.toString());
        }
    }
}
