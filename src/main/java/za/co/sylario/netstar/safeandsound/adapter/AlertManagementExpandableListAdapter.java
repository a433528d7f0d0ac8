/*
 * Shows alerts grouped under header titles in an expandable list. Each group is a header string,
 * and its children are the list stored under that header in the map. A child row's text and edit
 * button both send the header and the child text to the fragment's edit call, and the delete
 * button sends them to its delete call. The fragment is also asked for the matching alert
 * notification, so inactive alerts can be drawn in the hint colour. refresh swaps both collections
 * and redraws.
 */
package za.co.sylario.netstar.safeandsound.adapter;

import android.app.Activity;
import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

import za.co.sylario.netstar.safeandsound.R;
import za.co.sylario.netstar.safeandsound.fragmentInterface.IAlertManagementFragment;
import za.co.sylario.netstar.safeandsound.model.AlertNotification;

public class AlertManagementExpandableListAdapter extends BaseExpandableListAdapter {
    private static final String TAG = AlertManagementExpandableListAdapter.class.getSimpleName();

    private Context mContext;
    private IAlertManagementFragment mAlertManagementFragment;
    private List<String> mListDataHeader; // Header titles
    /**
     * Every header in mListDataHeader must be a key in this map. getChild and getChildrenCount use
     * the looked-up list without a null check, so a missing key throws a NullPointerException.
     */
    private HashMap<String, List<String>> mListDataChild; // Child data in format of header title, child title

    public AlertManagementExpandableListAdapter(Context context, IAlertManagementFragment alertManagementFragment, List<String> listDataHeader, HashMap<String, List<String>> listChildData) {
        this.mContext = context;
        this.mAlertManagementFragment = alertManagementFragment;
        this.mListDataHeader = listDataHeader;
        this.mListDataChild = listChildData;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        String headerTitle = (String) getGroup(groupPosition);
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.mContext.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.alert_management_list_group, null);

        }

        TextView lblListHeader = convertView.findViewById(R.id.AlertGroupNameTextView);
        // The bold style is set on every bind, so recycled group views always end up bold.
        lblListHeader.setTypeface(null, Typeface.BOLD);
        lblListHeader.setText(headerTitle);

        return convertView;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // For example, with headers ["Speed"] and a map {"Speed": ["A", "B"]}, getChild(0, 1)
        // looks up "Speed" and returns "B".
        return this.mListDataChild.get(this.mListDataHeader.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * The alert is named to the fragment only by its group header and child text, not by an id,
     * and a null child is sent as an empty string. Two children with the same text in one group
     * cannot be told apart.
     */
    private void deleteAlert(final int groupPosition, final int childPosition) {
        String childText = getChild(groupPosition, childPosition) == null ? "" : getChild(groupPosition, childPosition).toString();
        mAlertManagementFragment.DeleteAlertNotification(getGroup(groupPosition).toString(), childText);
    }

    private void editAlert(final int groupPosition, final int childPosition) {
        String childText = getChild(groupPosition, childPosition) == null ? "" : getChild(groupPosition, childPosition).toString();
        mAlertManagementFragment.EditAlertNotification(getGroup(groupPosition).toString(), childText);
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final String childText = (String) getChild(groupPosition, childPosition);

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.mContext.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.alert_management_list_item, null);
        }

        // The padding is applied on every bind, so inflated and recycled rows get the same 5px
        // vertical padding.
        convertView.setPadding(0, 5, 0, 5);

        TextView alertItemTextView = convertView.findViewById(R.id.AlertItemText);
        ImageButton deleteButton = convertView.findViewById(R.id.DeleteAlertButton);
        ImageButton editButton = convertView.findViewById(R.id.EditAlertButton);

        // Tapping the text does the same as the edit button. The listeners capture the positions
        // of this bind, and since every bind replaces them, a recycled row never acts on its old
        // child.
        alertItemTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editAlert(groupPosition, childPosition);
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteAlert(groupPosition, childPosition);
            }
        });

        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editAlert(groupPosition, childPosition);
            }
        });

        String childItemText = getChild(groupPosition, childPosition) == null ? "" : getChild(groupPosition, childPosition).toString();
        // The result is used without a null check, so the fragment must return an alert for every
        // header and child text pair on show.
        AlertNotification alert = mAlertManagementFragment.GetAlertNotification(getGroup(groupPosition).toString(), childItemText);

        // Inactive alerts are drawn in the hint colour and active ones in the primary colour. Both
        // branches set a colour, so a recycled row never keeps the previous alert's colour.
        if (!alert.getActive()) {
            alertItemTextView.setTextColor(ContextCompat.getColor(mContext, R.color.text_color_hint));
        }
        else {
            alertItemTextView.setTextColor(ContextCompat.getColor(mContext, R.color.primary));
        }

        alertItemTextView.setText(childText);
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
        // Ids are positions, so the list cannot keep expansion or selection tied to an item after
        // refresh reorders the data.
        return false;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        super.registerDataSetObserver(observer);
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Both references are replaced together, so the header list and the map always come from the
     * same call. After notifyDataSetChanged the visible rows rebind and pick up new positions and
     * listeners.
     */
    public void refresh(List<String> listDataHeader, HashMap<String, List<String>> listChildData) {
        this.mListDataHeader = listDataHeader;
        this.mListDataChild = listChildData;
        notifyDataSetChanged();
    }
}
