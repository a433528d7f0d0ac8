/*
 * Shows work items grouped by job status in an expandable list, driven by a work item presenter
 * whose success and failure callbacks come back into this fragment. Loading has two steps. The
 * status headings are fetched first, and their success callback stores them and then requests the
 * work items. Arriving items are put under their heading, sorted by preferred date-time, and
 * handed to the adapter with empty headings hidden. The fragment is registered on the event bus
 * while its view exists, a refresh-alert event reruns the item fetch, and failures show a dialog
 * whose Retry starts again from the status list.
 */
package za.co.sylario.netstar.safeandsound.fragment;

import android.app.Fragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import za.co.sylario.netstar.safeandsound.MainActivity;
import za.co.sylario.netstar.safeandsound.R;
import za.co.sylario.netstar.safeandsound.adapter.WorkItemsExpandableListAdapter;
import za.co.sylario.netstar.safeandsound.common.CheckConnectivity;
import za.co.sylario.netstar.safeandsound.common.DebugConstants;
import za.co.sylario.netstar.safeandsound.common.SafeAndSoundApplication;
import za.co.sylario.netstar.safeandsound.common.SettingsConfiguration;
import za.co.sylario.netstar.safeandsound.fragmentInterface.IWorkItemFragment;
import za.co.sylario.netstar.safeandsound.model.Events;
import za.co.sylario.netstar.safeandsound.model.WorkItem;
import za.co.sylario.netstar.safeandsound.model.WorkItemGroup;
import za.co.sylario.netstar.safeandsound.presenter.MainPresenter;
import za.co.sylario.netstar.safeandsound.presenter.WorkItemPresenter;
import za.co.sylario.netstar.safeandsound.presenterInterface.IWorkItemPresenter;
import za.co.sylario.netstar.safeandsound.utility.DateTimeUtility;
import za.co.sylario.netstar.safeandsound.utility.DialogUtility;
import za.co.sylario.netstar.safeandsound.viewInterface.IMainView;

public class WorkItemFragment extends Fragment implements IWorkItemFragment {
    private static final String TAG = WorkItemFragment.class.getSimpleName();
    private TextView mWorkItemLastUpdated;

    private IWorkItemPresenter mWorkItemPresenter;
    /**
     * Last list delivered by the presenter, searched by GetWorkItem; it stays null until the first
     * successful retrieval.
     */
    private ArrayList<WorkItem> mWorkItemList;
    private Button mRefreshButton;

    private WorkItemsExpandableListAdapter mWorkItemExpandableListAdapter;
    private ExpandableListView mWorkItemExpandableListView;

    /**
     * Full status list from the presenter; it stays null until the first status call succeeds, and
     * while it is null retrieveWorkItems fetches statuses instead of items.
     */
    private List<String> mWorkItemHeadings;
    /**
     * Rebuilt on each populate as a copy of every heading, including statuses with no items;
     * returned by getWorkItemHeadings and null before the first populate.
     */
    private List<String> mWorkItemHeadingsTemp;
    private TextView mWorkItemEmptyTextView;
    private LinearLayout mWorkItemHeadingsLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_work_item, container, false);
        initialiseComponents(rootView);
        MainActivity.getToolbarHelper().setToolbarTitle(getString(R.string.title_fragment_work_item));
        MainActivity.getActionBarDrawerToggle().setDrawerIndicatorEnabled(true);
        getMainView().HideVehicleActionContainer();
        getMainView().HideSearchResultsButton();
        // Paired with the unregister in onDestroyView, so bus events reach this fragment only
        // while its view exists.
        EventBus.getDefault().register(this);
        return rootView;
    }

    private IMainView getMainView() {
        return MainPresenter.getMainView();
    }

    private void initialiseComponents(View rootView) {
        mWorkItemPresenter = new WorkItemPresenter(this);
        mWorkItemEmptyTextView = (TextView) rootView.findViewById(R.id.WorkItemsEmptyTextView);
        mWorkItemLastUpdated = (TextView) rootView.findViewById(R.id.WorkItemLastUpdated);
        mWorkItemHeadingsLayout = (LinearLayout) rootView.findViewById(R.id.WorkItemsHeadings);
        mRefreshButton = (Button) rootView.findViewById(R.id.btnRefreshWorkItemList);
        mWorkItemExpandableListView = (ExpandableListView) rootView.findViewById(R.id.WorkItemListView);
        setHandlers();
        // The adapter starts with no groups and no children; real data reaches it later through
        // refresh in populateExpandableListView.
        List<String> emptyDataList = new ArrayList<>();
        HashMap<String, List<String>> emptyHashMap = new HashMap<>();
        mWorkItemExpandableListAdapter = new WorkItemsExpandableListAdapter(getActivity(), this, emptyDataList, emptyHashMap);

        // Using a transparent drawable as the child divider hides the lines between child rows.
        mWorkItemExpandableListView.setChildDivider(ContextCompat.getDrawable(getActivity(), R.color.transparent));
        mWorkItemExpandableListView.setAdapter(mWorkItemExpandableListAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume starts from the status list, so headings are reloaded before items; nothing
        // is requested when networkAvailable returns false.
        if(CheckConnectivity.networkAvailable(getActivity(), getMainView())){
            // This busy state is cleared by SetFinishProcessing in the success callback or in
            // retrieveFailed.
            getMainView().SetBusyProcessing();
            mWorkItemPresenter.GetWorkItemStatusList(SettingsConfiguration.getApiToken());
        }
    }

    private void setHandlers() {
        mRefreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refresh skips the status-list call when headings were loaded earlier.
                if(CheckConnectivity.networkAvailable(getActivity(), getMainView())){
                    getMainView().SetBusyProcessing();
                    // The timestamp is set at once on click and set again when items arrive in
                    // RetrieveWorkItemsSuccessful.
                    refreshWorkItems();
                    retrieveWorkItems();
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Updates the last-updated label with the current date and time
     */
    private void refreshWorkItems() {
        mWorkItemLastUpdated.setText(DateTimeUtility.GetFriendlyDateTimeString(Calendar.getInstance().getTime()));
    }

    public List<String> getWorkItemHeadings(){
        return mWorkItemHeadingsTemp;
    }

    /**
     * With no headings yet it asks for the status list and returns;
     * GetWorkItemStatusListSuccessful then calls this method again, which now finds headings and
     * requests the items.
     */
    private void retrieveWorkItems() {
        if(CheckConnectivity.networkAvailable(getActivity(), getMainView())){
            if(mWorkItemHeadings == null) {
                mWorkItemPresenter.GetWorkItemStatusList(SettingsConfiguration.getApiToken());
                return;
            }
            mWorkItemPresenter.RetrieveWorkItem(SettingsConfiguration.getApiToken());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public SafeAndSoundApplication getSafeAndSoundApplication() {
        // The cast expects the application object to be a SafeAndSoundApplication, and
        // getActivity() is only non-null while the fragment is attached.
        return (SafeAndSoundApplication)getActivity().getApplication();
    }

    @Override
    public WorkItem GetWorkItem(String group, String child) {
        // Returns a new empty WorkItem, not null, when nothing matches or no list has loaded;
        // matching uses job status as the group and description as the child, and the first match
        // in list order wins.
        WorkItem workItemNotification = new WorkItem();
        if(mWorkItemList != null) {
            for (WorkItem alert : mWorkItemList) {
                // A null description is replaced on the stored item itself with an empty string,
                // so the equals call below works and an empty child label matches it.
                if(alert.getDescription() == null) alert.setDescription("");
                if (alert.getJobStatus().equals(group) && alert.getDescription().equals(child)) {
                    workItemNotification = alert;
                    break;
                }
            }
        }
        return workItemNotification;
    }

    @Override
    public void RetrieveWorkItemsSuccessful(ArrayList<WorkItem> workItems) {
        mWorkItemList = workItems;
        refreshWorkItems();
        // A null or empty list shows the empty-state text and hides both the list and the headings
        // row.
        if(workItems != null && workItems.size() > 0) {
            populateExpandableListView(workItems);
            mWorkItemEmptyTextView.setVisibility(View.GONE);
            mWorkItemExpandableListView.setVisibility(View.VISIBLE);
            mWorkItemHeadingsLayout.setVisibility(View.VISIBLE);
        }else {
            mWorkItemEmptyTextView.setVisibility(View.VISIBLE);
            mWorkItemExpandableListView.setVisibility(View.GONE);
            mWorkItemHeadingsLayout.setVisibility(View.GONE);
        }
        // Runs on both branches, clearing the busy state set before the request.
        getMainView().SetFinishProcessing();
    }

    /**
     * Loops over mWorkItemHeadings without a null check; retrieveWorkItems only requests items
     * once those headings are set.
     */
    private void populateExpandableListView(ArrayList<WorkItem> workItems) {
        ArrayList<WorkItemGroup> workItemNotificationGroupList = new ArrayList<>();
        mWorkItemHeadingsTemp = new ArrayList<>();

        // One group per heading, in heading order, so the displayed group order follows the status
        // list from the presenter.
        for(int i = 0; i < mWorkItemHeadings.size(); i++) {
            workItemNotificationGroupList.add(new WorkItemGroup(mWorkItemHeadings.get(i)));
            mWorkItemHeadingsTemp.add(mWorkItemHeadings.get(i));
        }

        // An item whose status matches no heading is dropped, and because each item is checked
        // against every group, a heading listed twice would receive the item in both copies.
        for (WorkItem workItem : workItems) {
            for(int i = 0; i < workItemNotificationGroupList.size(); i++) {
                if (workItem.getJobStatus().equals(workItemNotificationGroupList.get(i).getGroupName())) {
                    workItemNotificationGroupList.get(i).getworkItems().add(workItem);
                }
            }
        }

        for(int i = 0; i < workItemNotificationGroupList.size(); i++) {

            // Sorts each group ascending by preferred date-time; for example, items at 09:00 and
            // 08:00 end up as 08:00 then 09:00.
            Collections.sort(workItemNotificationGroupList.get(i).getworkItems(), new Comparator<WorkItem>() {
                @Override
                public int compare(WorkItem o1, WorkItem o2) {
                    return o1.getPreferredDateTime().compareTo(o2.getPreferredDateTime());
                }
            });

            // The child label is just the description, so two items with the same status and
            // description look alike, and GetWorkItem returns whichever comes first in
            // mWorkItemList.
            for(int wi = 0; wi < workItemNotificationGroupList.get(i).getworkItems().size(); wi++){
                String desc = ((WorkItem) workItemNotificationGroupList.get(i).getworkItems().get(wi)).getDescription();
                workItemNotificationGroupList.get(i).getGroupChildren().add(desc);
            }
        }

        HashMap<String, List<String>> listDataChild = new HashMap<>();
        List<String> visibleHeadings = new ArrayList<>(mWorkItemHeadings);

        for(int i = 0; i < workItemNotificationGroupList.size(); i++){
            if(workItemNotificationGroupList.get(i).getGroupChildren().size() == 0){
                // This removes the heading only from the list given to the adapter, so
                // mWorkItemHeadings keeps every status for later refreshes.
                visibleHeadings.remove(workItemNotificationGroupList.get(i).getGroupName());
            }
            // Children are still stored for empty groups; only visibleHeadings decides what the
            // adapter shows, and with a repeated heading the last group put owns the key.
            listDataChild.put(workItemNotificationGroupList.get(i).getGroupName(), workItemNotificationGroupList.get(i).getGroupChildren());
        }

        if(mWorkItemExpandableListAdapter != null){
            mWorkItemExpandableListAdapter.refresh(visibleHeadings, listDataChild);
        }
    }

    @Override
    public void RetrieveWorkItemsUnsuccessful(String errorMessage, int statusCode) {
        retrieveFailed(errorMessage);
    }

    @Override
    public void GetWorkItemStatusListSuccessful(List<String> workItems) {
        // Headings must be stored before retrieveWorkItems runs, because it only moves on to
        // requesting items when they are non-null.
        mWorkItemHeadings = workItems;
        retrieveWorkItems();
    }

    @Override
    public void GetWorkItemStatusListUnsuccessful(String message, int statusCode) {
        retrieveFailed(message);
    }

    /**
     * Shared by both failure callbacks; Retry sets the busy state and restarts from the status
     * list, even when only the item request failed.
     */
    private void retrieveFailed(String message){
        mWorkItemEmptyTextView.setVisibility(View.VISIBLE);
        mWorkItemExpandableListView.setVisibility(View.GONE);
        getMainView().SetFinishProcessing();
        String title = getString(R.string.message_failed_generic_only);
        DialogInterface.OnClickListener positiveClickListener = new DialogInterface.OnClickListener() {@Override public void onClick(DialogInterface dialogInterface, int i) {
            dialogInterface.dismiss();
            getMainView().SetBusyProcessing();
            mWorkItemPresenter.GetWorkItemStatusList(SettingsConfiguration.getApiToken());
        }};
        DialogUtility.showAlertDialog(getActivity(), title , message, getString(R.string.retry), positiveClickListener, R.style.DialogStyle, 405);
        mWorkItemEmptyTextView.setText(R.string.message_failed_retrieving_work_items);
    }

    /**
     * EventBus calls this on the main thread for RefreshAlertManagement events; any exception from
     * the refresh is caught and logged only when debug logging is on.
     */
    public void onEventMainThread(Events.RefreshAlertManagement e) {
        try {
            retrieveWorkItems();
        }catch (Exception ex){
            if(DebugConstants.showLogMessages)
                Log.e(TAG, ex.toString());
        }
    }

    /**
     * Lets other code reach the main view held by MainPresenter through this fragment.
     */
    public IMainView getMainActivity(){
        return getMainView();
    }
}
