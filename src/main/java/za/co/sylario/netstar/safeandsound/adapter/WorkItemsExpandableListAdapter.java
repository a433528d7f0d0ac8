package za.co.sylario.netstar.safeandsound.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import za.co.sylario.netstar.safeandsound.R;
import za.co.sylario.netstar.safeandsound.fragment.WorkItemFragment;
import za.co.sylario.netstar.safeandsound.model.WorkItem;
import za.co.sylario.netstar.safeandsound.view.JobInformationActivity;

/**
 * Expandable list of work items grouped by job status. Each child is a work item description,
 * found in the child map under its status. Tapping a child opens JobInformationActivity for it.
 */
public class WorkItemsExpandableListAdapter extends BaseExpandableListAdapter {
    private Activity mActivity;
    private WorkItemFragment mWorkItemFragment;
    private List<String> mListDataHeader; // Job status headings
    private HashMap<String, List<String>> mListDataChild; // Job status, work item descriptions

    public WorkItemsExpandableListAdapter(Activity activity, WorkItemFragment workItemFragment, List<String> listDataHeader, HashMap<String, List<String>> listChildData) {
        this.mActivity = activity;
        this.mWorkItemFragment = workItemFragment;
        this.mListDataHeader = listDataHeader;
        this.mListDataChild = listChildData;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        String headerTitle = (String) getGroup(groupPosition);
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.mActivity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.work_item_list_group, null);
        }

        TextView lblListHeader = convertView.findViewById(R.id.WorkItemGroupNameTextView);
        lblListHeader.setTypeface(null, Typeface.BOLD);
        lblListHeader.setText(headerTitle);

        return convertView;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return this.mListDataChild.get(this.mListDataHeader.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * The work item is found through the fragment by status and description, as the fragment
     * matches them. The status list sent along is every status, including ones with no items, so
     * the job can be moved to any of them.
     */
    private void openJobInformation(final int groupPosition, final int childPosition) {
        String childText = getChild(groupPosition, childPosition) == null ? "" : getChild(groupPosition, childPosition).toString();
        WorkItem workItem = mWorkItemFragment.GetWorkItem(getGroup(groupPosition).toString(), childText);

        Intent intent = new Intent(mActivity, JobInformationActivity.class);
        intent.putExtra("workItem", workItem);
        intent.putStringArrayListExtra("workItemStatus", new ArrayList<String>(mWorkItemFragment.getWorkItemHeadings()));
        mActivity.startActivity(intent);
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final String childText = (String) getChild(groupPosition, childPosition);

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.mActivity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.work_item_list_item, null);
        }

        TextView workItemTextView = convertView.findViewById(R.id.WorkItemText);
        workItemTextView.setText(childText);

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openJobInformation(groupPosition, childPosition);
            }
        });

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return this.mListDataChild.get(this.mListDataHeader.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.mListDataHeader.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this.mListDataHeader.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Replaces the headings and the child map together so they stay in step, then redraws the list.
     */
    public void refresh(List<String> listDataHeader, HashMap<String, List<String>> listChildData) {
        this.mListDataHeader = listDataHeader;
        this.mListDataChild = listChildData;
        notifyDataSetChanged();
    }
}
