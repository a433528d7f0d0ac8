/*
 * Shows the categories of one score period as read-only rows, each with the category name and its
 * rounded score. The score is put into a string resource that is used as a format. refresh swaps
 * the period and redraws every row.
 */
package za.co.sylario.netstar.safeandsound.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import za.co.sylario.netstar.safeandsound.R;
import za.co.sylario.netstar.safeandsound.model.DriverScore;

public class BehaviourWeeklyBreakdownCategoryListAdapter extends RecyclerView.Adapter<BehaviourWeeklyBreakdownCategoryListAdapter.CategoryViewHolder> {
    private Context mContext;
    /**
     * The period and its category list must not be null, because getItemCount and onBindViewHolder
     * read them without checks.
     */
    private DriverScore.Period mPeriod;

    public BehaviourWeeklyBreakdownCategoryListAdapter(Context context, DriverScore.Period period) {
        this.mContext = context;
        this.mPeriod = period;
    }

    public View getLayout(ViewGroup viewHolder) {
        return LayoutInflater.from(viewHolder.getContext()).inflate(R.layout.behaviour_weekly_breakdown_category_item, viewHolder, false);
    }

    @NonNull
    @Override
    public CategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = getLayout(parent);
        return new CategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CategoryViewHolder holder, int position) {
        final DriverScore.Category category = mPeriod.getCategories().get(position);


        holder.weeklyBreakdownItemTitleTextView.setText(category.getName());
        // The score is rounded and given a percent sign, then passed as the only argument to the
        // event_info format string. For example, a score of 64.4 is passed as "64%". The resource
        // must take one string argument.
        String valueText = String.format((mContext.getApplicationContext().getResources().getString(R.string.event_info)), (String.valueOf(Math.round(category.getScore())) + "%"));
        holder.weeklyBreakdownItemValueTextView.setText(valueText);
    }

    @Override
    public int getItemCount() {
        // The count comes straight from the period's category list, so an empty list shows no
        // rows.
        return mPeriod.getCategories().size();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    /**
     * Refresh data
     **/
    public void refresh(DriverScore.Period period) {
        // Only the period reference is replaced. The context from construction is still used for
        // the resource string.
        mPeriod = period;
        notifyDataSetChanged();
    }

    /**
     * Both text views are found once per inflated row and reused on each bind.
     */
    public static class CategoryViewHolder extends RecyclerView.ViewHolder {

        TextView weeklyBreakdownItemTitleTextView;
        TextView weeklyBreakdownItemValueTextView;

        CategoryViewHolder(View itemView) {
            super(itemView);
            weeklyBreakdownItemTitleTextView = itemView.findViewById(R.id.BreakdownItemTitleTextView);
            weeklyBreakdownItemValueTextView = itemView.findViewById(R.id.BreakdownItemValueTextView);
        }
    }
}
