/*
 * Shows a list of questions, each numbered and followed by a YES/NO radio group, and remembers the
 * chosen answer for each row. getView reuses rows through a tag-held ViewHolder and rebuilds the
 * two radio buttons on every call. It restores their checked state from selectedAnswers, which the
 * buttons' listeners update when the user picks an answer. Answers are keyed by list position, so
 * they stay tied to a row index rather than to a question object.
 */
package com.lantarel.smarterp.adapters;

import android.content.Context;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lantarel.smarterp.R;
import com.lantarel.smarterp.models.ChecklistQuestions;
import com.lantarel.smarterp.models.Questions;

import java.util.ArrayList;
import java.util.List;

public class ReasonsQuestionsAdapter extends ArrayAdapter<Questions> {
    private final Context context;
    /**
     * A separate ArrayList filled from the list at construction, so later structural changes to
     * the caller's list do not appear here.
     */
    private ArrayList<Questions> dateList;
    private List<Questions> list;
    /**
     * Maps row position to the chosen answer index, 0 for YES and 1 for NO; a missing key means
     * nothing has been chosen.
     */
    private final SparseIntArray selectedAnswers = new SparseIntArray();


    public ReasonsQuestionsAdapter(Context context, List<Questions> list) {
        super(context, 0, list);
        dateList = new ArrayList<>();
        dateList.addAll(list);
        this.context = context;
        this.list=list;
    }

    @Override
     public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A row is inflated only when the ListView offers none to reuse; otherwise the holder
        // stored in the tag supplies the same two views.
        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(R.layout.question_list, null);

            holder = new ViewHolder();
            holder.tvQuestion = (TextView) convertView.findViewById(R.id.tvQuestion);
            holder.rgAns = (RadioGroup) convertView.findViewById(R.id.rgAns);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Log.d("Question_name", getItem(position).getQuestionName());
        // Numbering is 1-based: position 0 shows as "1. " followed by the question name.
        holder.tvQuestion.setText((position+1) + ". " + getItem(position).getQuestionName());
        // fixed YES / NO answers for every question
        List<ChecklistQuestions> list_ans = new ArrayList<>();
        // Builds the two answer labels in index order, YES at 0 and NO at 1. These indexes are the
        // values that selectedAnswers stores.
        for (int i = 0; i < 2; i++) {
            ChecklistQuestions ans = new ChecklistQuestions();
            if(i == 0){
                ans.setQuestionName("YES");
            }
            if(i == 1){
                ans.setQuestionName("NO");
            }
            list_ans.add(ans);
        }
        if(list_ans.size()>0){
            int noOfRadioButtons = list_ans.size();
            // A reused row still holds the previous row's buttons, so they are cleared before new
            // ones are added. Without this, each bind would append two more.
            holder.rgAns.removeAllViews();
            RadioButton[] radioButtonsdynamic = new RadioButton[noOfRadioButtons];
            for(int k=0; k<noOfRadioButtons;k++){
                radioButtonsdynamic[k] = new RadioButton(context);
                radioButtonsdynamic[k].setText(list_ans.get(k).getQuestionName());
                radioButtonsdynamic[k].setTextSize(10);
                // Zero width with weight 1 makes the two buttons share the row width equally.
                RadioGroup.LayoutParams rprms = new RadioGroup.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
                rprms.weight = 1.0f;
                rprms.setMargins(0,0,5,10);
                holder.rgAns.addView(radioButtonsdynamic[k],rprms);
                // The saved choice is restored before the listener is attached, so restoring does
                // not write back. The default of -1 matches no index and leaves both buttons
                // unchecked.
                radioButtonsdynamic[k].setChecked(selectedAnswers.get(position, -1) == k);
                final int answerIndex = k;
                radioButtonsdynamic[k].setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Only checks are recorded. The group unchecks one button only when the
                        // other becomes checked, and that check overwrites the stored index.
                        if (isChecked) {
                            selectedAnswers.put(position, answerIndex);
                        }
                    }
                });

            }
        }

        return convertView;
    }


    public class ViewHolder {
        TextView tvQuestion;
        RadioGroup rgAns;
    }
}
