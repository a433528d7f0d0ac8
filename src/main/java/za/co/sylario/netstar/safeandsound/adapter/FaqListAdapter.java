/*
 * Feeds a RecyclerView with one card per FAQ entry, showing its question and its answer. Each row
 * is read straight from the list the adapter holds, and refresh swaps that list and redraws every
 * row.
 */
package za.co.sylario.netstar.safeandsound.adapter;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import za.co.sylario.netstar.safeandsound.R;
import za.co.sylario.netstar.safeandsound.model.FAQ;

public class FaqListAdapter extends RecyclerView.Adapter<FaqListAdapter.FaqViewHolder> {

    private List<FAQ> faqList;

    public FaqListAdapter(List<FAQ> faqList) {
        this.faqList = faqList;
    }

    /**
     * Inflates against the parent so the card gets its layout params, but with attachToRoot false
     * because RecyclerView adds the child itself.
     */
    public View getLayout(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.faq_item, parent, false);
    }

    @Override
    public FaqViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = getLayout(parent);
        return new FaqViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FaqViewHolder holder, int position) {
        // The position indexes the held list directly, so it must be below getItemCount.
        FAQ faq = this.faqList.get(position);
        holder.faqQuestion.setText(faq.getQuestion());
        holder.faqAnswer.setText(faq.getAnswer());
    }

    @Override
    public int getItemCount() {
        return this.faqList.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    /**
     * Returns the held list itself, not a copy.
     */
    public List<FAQ> getFaqList(){ return faqList;}

    public static class FaqViewHolder extends RecyclerView.ViewHolder {
        CardView cardView;
        TextView faqQuestion;
        TextView faqAnswer;

        FaqViewHolder(View itemView) {
            super(itemView);

            this.cardView = (CardView) itemView.findViewById(R.id.faqCardView);
            this.faqQuestion = (TextView) itemView.findViewById(R.id.faqQuestionTextView);
            this.faqAnswer = (TextView) itemView.findViewById(R.id.faqAnswerTextView);
        }
    }

    /**
     * Keeps the caller's list by reference, so later edits to it show only after another notify;
     * notifyDataSetChanged rebinds every visible row.
     */
    public void refresh(List<FAQ> faqList) {
        this.faqList = faqList;
        this.notifyDataSetChanged();
    }

}
