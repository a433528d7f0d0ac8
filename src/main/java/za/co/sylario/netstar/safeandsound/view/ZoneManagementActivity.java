/*
 * Lists the user's geo zones, loads them through a presenter, opens the map screen to create a
 * zone and deletes zones. onSetPresenters creates the presenter. onSetControls binds the views,
 * installs an empty adapter and starts the first load. The presenter reports back through the four
 * Successful/Unsuccessful callbacks, which update the list or show an alert dialog. Loads and
 * deletes first check connectivity, and a zone being deleted is kept in a static field so retry
 * buttons can resend it. While the activity is registered on EventBus, RefreshZoneManagement
 * events trigger a reload.
 */
package za.co.sylario.netstar.safeandsound.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import za.co.sylario.netstar.safeandsound.R;
import za.co.sylario.netstar.safeandsound.adapter.ZoneManagementListAdapter;
import za.co.sylario.netstar.safeandsound.common.CheckConnectivity;
import za.co.sylario.netstar.safeandsound.common.DebugConstants;
import za.co.sylario.netstar.safeandsound.model.Events;
import za.co.sylario.netstar.safeandsound.model.Geozone;
import za.co.sylario.netstar.safeandsound.presenter.ZoneManagementPresenter;
import za.co.sylario.netstar.safeandsound.presenterInterface.IZoneManagementPresenter;
import za.co.sylario.netstar.safeandsound.utility.DrawableUtility;
import za.co.sylario.netstar.safeandsound.viewInterface.IZoneManagementView;

/**
 * SafeAndSound App: ZoneManagementActivity
 *
 * Class that handles the display and functionality of the Zone Management View for the Zone Management options.
 */
public class ZoneManagementActivity extends BaseActivity implements IZoneManagementView
{
    private static final String TAG                                     = ZoneManagementActivity.class.getSimpleName();
    /**
     * Static, so the value is shared by every instance of this activity. It holds the zone whose
     * delete request is outstanding, so the failure dialog's retry can send it again.
     * DeleteGeoZone sets it and DeleteGeoZoneSuccessful clears it.
     */
    private static Geozone      mDeleteGeoZone                          = null;

    RecyclerView                mZoneManagementRecyclerView             = null;
    TextView                    mZoneEmptyTextView                      = null;
    TextView                    mAddZoneTextView                        = null;

    ZoneManagementListAdapter   mZoneManagementListAdapter              = null;

    // Geofencing
    IZoneManagementPresenter                                            mZoneManagementPresenter                = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        ActionBar actionbar = getSupportActionBar();
        if (actionbar != null)
        {
            actionbar.setDisplayHomeAsUpEnabled(true);
            actionbar.setHomeAsUpIndicator(DrawableUtility.getTintedDrawable(getApplicationContext(), R.drawable.ic_action_navigation_arrow_back, R.color.button_text_color));
        }

        // Registering here lets EventBus deliver RefreshZoneManagement to onEventMainThread on the
        // UI thread. The matching unregister is in onDestroy, so events stop once the activity is
        // destroyed.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch(item.getItemId())
        {
            case android.R.id.home:
                // finishAfterTransition needs API level 21; below that, the activity just
                // finishes.
                if (Build.VERSION.SDK_INT >= 21)
                {
                    finishAfterTransition();
                }
                else
                {
                    finish();
                }
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public int getLayoutId()
    {
        return R.layout.activity_zone_management;
    }

    @Override
    protected void onSetPresenters()
    {
        // The presenter gets this activity as its view, and the Successful/Unsuccessful callbacks
        // below are invoked on it.
        mZoneManagementPresenter = new ZoneManagementPresenter(this) ;
    }

    @Override
    protected void onSetControls()
    {
        mZoneManagementRecyclerView                 = (RecyclerView) findViewById(R.id.ZoneManagementRecyclerView);
        mZoneEmptyTextView                          = (TextView) findViewById(R.id.ZoneEmptyTextView);
        mAddZoneTextView                            = (TextView) findViewById(R.id.AddZoneTextView);

        mAddZoneTextView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The map screen is started with the ACTION extra set to "CREATE". Nothing is
                // awaited here, because a list refresh arrives separately through the EventBus
                // event.
                Intent intent = new Intent(ZoneManagementActivity.this, ZoneMapActivity.class);
                intent.putExtra("ACTION", "CREATE");
                startActivity(intent);
            }
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        mZoneManagementRecyclerView.setLayoutManager(linearLayoutManager);

        // The adapter starts with an empty list, and results are later pushed in with refresh. The
        // load requested right after this uses mZoneManagementPresenter, so the presenter must
        // already exist when onSetControls runs.
        mZoneManagementListAdapter = new ZoneManagementListAdapter(this, new ArrayList<Geozone>());
        mZoneManagementRecyclerView.setAdapter(mZoneManagementListAdapter);

        // Retrieve Geo Zones
        RetrieveGeoZones();
    }

    @Override
    protected void onSetHandlers()
    {
        super.onSetHandlers();
    }

    /**
     * When offline, only a snackbar is shown and no request is made, so the list and empty-view
     * visibility stay as they were. Retry buttons and the refresh event also come through here, so
     * each attempt checks connectivity again.
     */
    private void RetrieveGeoZones()
    {
        // Check for Internet connectivity
        if (!CheckConnectivity.isOnline(this))
        {
            ShowSnackbarMessage(getString(R.string.no_connectivity), 0);
        }
        else
        {
            mZoneManagementPresenter.RetrieveGeoZones();
        }
    }

    /**
     * A null zone or an id of 0 or less is ignored without any message; for example, id 0 sends
     * nothing. The zone is stored in mDeleteGeoZone before the request so the failure callback can
     * retry the same zone.
     */
    public void DeleteGeoZone(Geozone geoZone)
    {
        // Check for Internet connectivity
        if (!CheckConnectivity.isOnline(this))
        {
            ShowSnackbarMessage(getString(R.string.no_connectivity), 0);
        }
        else if (geoZone != null && geoZone.getId() > 0)
        {
            mDeleteGeoZone = geoZone;
            mZoneManagementPresenter.DeleteGeoZone(geoZone);
        }
    }

    // OnSuccess GetGeoZones Event
    @Override
    public void GetGeoZonesSuccessful(final List<Geozone> geoZones)
    {
        // On a null or empty result, the empty text is shown and the list hidden, and the adapter
        // is not refreshed, so it keeps its previous rows behind the hidden view.
        if (geoZones != null && geoZones.size() > 0)
        {
            // Sorts the received list in place by name, ignoring case. For example, "beach",
            // "Alpha", "Home" becomes "Alpha", "beach", "Home", where a plain comparison would put
            // "beach" last.
            Collections.sort(geoZones, new Comparator<Geozone>()
            {
                @Override
                public int compare(Geozone lhs, Geozone rhs)
                {
                    return lhs.getName().toLowerCase().compareTo(rhs.getName().toLowerCase());
                }
            });

            mZoneManagementListAdapter.refresh(geoZones);

            mZoneEmptyTextView.setVisibility(View.GONE);
            mZoneManagementRecyclerView.setVisibility(View.VISIBLE);
        }
        else
        {
            mZoneEmptyTextView.setVisibility(View.VISIBLE);
            mZoneManagementRecyclerView.setVisibility(View.GONE);
        }
    }

    // OnError GetGeoZones Event
    @Override
    public void GetGeoZonesUnsuccessful(String errorMessage, int statusCode)
    {
        // Any load failure hides the list and shows the empty text before the dialog appears,
        // whatever the status code.
        mZoneEmptyTextView.setVisibility(View.VISIBLE);
        mZoneManagementRecyclerView.setVisibility(View.GONE);

        if (DebugConstants.showLogMessages)
        {
            Log.e(TAG, errorMessage);
        }

        // These defaults give a one-button OK dialog showing the message passed in. Only the 400
        // case keeps them, because it breaks without overriding anything.
        String alertTitle = getString(R.string.title_retrieve_geo_zones_error);
        String alertMessage = errorMessage;
        String positiveButtonText = getString(R.string.ok);
        String negativeButtonText = null;
        DialogInterface.OnClickListener positiveButtonEvent = new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
            }
        };
        DialogInterface.OnClickListener negativeButtonEvent = null;

        // 400 keeps the passed message with OK only. 408 gets a timeout title, and every other
        // code gets a network-error title. Both of those use the generic retrieve message with
        // Retry, which reloads through RetrieveGeoZones, and Cancel, which only dismisses.
        switch (statusCode)
        {
            case HttpURLConnection.HTTP_BAD_REQUEST:
                break;

            case HttpURLConnection.HTTP_CLIENT_TIMEOUT:
                alertTitle = getString(R.string.title_timeout_error);
                alertMessage = getString(R.string.message_retrieve_geo_zones_error);
                positiveButtonText = getString(R.string.retry);
                negativeButtonText = getString(R.string.cancel);

                positiveButtonEvent = new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // Retry event
                        RetrieveGeoZones();
                        dialog.dismiss();
                    }
                };
                negativeButtonEvent = new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                    }
                };
                break;

            default:
                alertTitle = getString(R.string.title_network_error);
                alertMessage = getString(R.string.message_retrieve_geo_zones_error);
                positiveButtonText = getString(R.string.retry);
                negativeButtonText = getString(R.string.cancel);

                positiveButtonEvent = new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // Retry event
                        RetrieveGeoZones();
                        dialog.dismiss();
                    }
                };
                negativeButtonEvent = new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                    }
                };
                break;
        }

        ShowAlertDialog(alertTitle, alertMessage, positiveButtonText, negativeButtonText, positiveButtonEvent, negativeButtonEvent);
    }

    @Override
    public void DeleteGeoZoneSuccessful()
    {
        // A successful delete reloads the whole list instead of removing one row, then clears the
        // pending zone so later retries have nothing stale to resend.
        RetrieveGeoZones();
        mDeleteGeoZone = null;
    }

    @Override
    public void DeleteGeoZoneUnsuccessful(String errorMessage, int statusCode)
    {
        if (DebugConstants.showLogMessages)
        {
            Log.e(TAG, errorMessage);
        }

        String alertTitle = getString(R.string.title_delete_geo_zone_error);
        String alertMessage = errorMessage;
        String positiveButtonText = getString(R.string.ok);
        String negativeButtonText = null;
        // Unlike a load failure, the default OK here also reloads the list, so it reflects the
        // server state after the failed delete.
        DialogInterface.OnClickListener positiveButtonEvent = new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                RetrieveGeoZones();
                dialog.dismiss();
            }
        };
        DialogInterface.OnClickListener negativeButtonEvent = null;

        // 400 keeps the passed message, and OK reloads. 408 and every other code switch to the
        // generic delete message, with Retry resending mDeleteGeoZone through DeleteGeoZone, which
        // re-checks connectivity and the id. Cancel on 408 only dismisses, while Cancel on other
        // codes also reloads the list.
        switch (statusCode)
        {
            case HttpURLConnection.HTTP_BAD_REQUEST:
                break;

            case HttpURLConnection.HTTP_CLIENT_TIMEOUT:
                alertTitle = getString(R.string.title_timeout_error);
                alertMessage = getString(R.string.message_delete_geo_zone_error);
                positiveButtonText = getString(R.string.retry);
                negativeButtonText = getString(R.string.cancel);

                positiveButtonEvent = new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // Retry event
                        DeleteGeoZone(mDeleteGeoZone);
                        dialog.dismiss();
                    }
                };
                negativeButtonEvent = new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                    }
                };
                break;

            default:
                alertTitle = getString(R.string.title_network_error);
                alertMessage = getString(R.string.message_delete_geo_zone_error);
                positiveButtonText = getString(R.string.retry);
                negativeButtonText = getString(R.string.cancel);

                positiveButtonEvent = new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // Retry event
                        DeleteGeoZone(mDeleteGeoZone);
                        dialog.dismiss();
                    }
                };
                negativeButtonEvent = new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // Close event
                        RetrieveGeoZones();
                        dialog.dismiss();
                    }
                };
                break;
        }

        ShowAlertDialog(alertTitle, alertMessage, positiveButtonText, negativeButtonText, positiveButtonEvent, negativeButtonEvent);
    }

    // Event Handler to Refresh Zone Management List
    public void onEventMainThread(Events.RefreshZoneManagement e)
    {
        // Exceptions from the reload are caught so an event cannot crash the UI thread. They are
        // logged only when DebugConstants.showLogMessages is set, and are otherwise dropped.
        try
        {
            RetrieveGeoZones();
        }
        catch (Exception ex)
        {
            if (DebugConstants.showLogMessages)
            {
                Log.e(TAG, ex.toString());
            }
        }
    }
}
