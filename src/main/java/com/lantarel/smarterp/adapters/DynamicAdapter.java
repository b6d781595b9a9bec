/*
 * Shows a list of Questions as numbered entries, each with its answer and a comment line. getView
 * reuses a recycled dynamic_text row through the ViewHolder stored in its tag. If there is no row
 * to reuse, it inflates a new one and looks up the three text views once. It then fills them from
 * the item at that position.
 */
package com.lantarel.smarterp.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lantarel.smarterp.R;
import com.lantarel.smarterp.models.Questions;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class DynamicAdapter extends ArrayAdapter<Questions> {

    private final Context context;
    /**
     * Filled with a copy of the items at construction and kept apart from list, which holds the
     * caller's list itself.
     */
    private final ArrayList<Questions> dateList = new ArrayList<>();
    private List<Questions> list;

    public class ViewHolder {
        TextView tvQuestion, tvDynamicAnswer, tvDynamicComment;
    }

    public DynamicAdapter(Context context, List<Questions> datesList) {
        super(context, 0, datesList);
        dateList.addAll(datesList);
        this.context = context;
        this.list = datesList;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.dynamic_text, null);
            holder = new ViewHolder();

            holder.tvQuestion = convertView.findViewById(R.id.tv_dynamic);
            holder.tvDynamicAnswer = convertView.findViewById(R.id.tv_dynamic_answer);
            holder.tvDynamicComment = convertView.findViewById(R.id.tv_dynamic_comment);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Numbering starts at one, so position 0 shows as "1. " before the question name.
        int pos = position + 1;
        holder.tvQuestion.setText(pos + ". " + list.get(position).getQuestionName());
        holder.tvDynamicAnswer.setText(list.get(position).getAnswer());

        // Matches the literal text "null", which is shown as NIL; any other comment is printed
        // after the "Comment:" label.
        if (list.get(position).getComment().equals("null")) {
            holder.tvDynamicComment.setText(String.format("Comment:  %s ", "NIL"));
        } else {
            holder.tvDynamicComment.setText(String.format("Comment:  %s", Objects.requireNonNull(getItem(position)).getComment()));
        }
        return convertView;
    }
}
