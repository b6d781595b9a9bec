/*
 * Shows the checklist questions for one reason and collects one radio answer plus an optional
 * comment per question. It then forwards the answers, with the site, reason and date, to
 * SiteReporting_Step4. setQuestionsFrom loads the questions from ReasonsDatabase into the list
 * view. checkin walks the list's row views, stops at the first row with no checked radio button,
 * and fills the three StringBuilder fields. The click handler reads those fields only after
 * checkin returns true.
 */
package com.lantarel.smarterp.activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.lantarel.smarterp.R;
import com.lantarel.smarterp.adapters.ReasonsQuestionsAdapter;
import com.lantarel.smarterp.databases.ReasonsDatabase;
import com.lantarel.smarterp.models.Questions;
import com.lantarel.smarterp.util.BaseActivity;
import com.lantarel.smarterp.util.ExpandableHeightListView;
import com.lantarel.smarterp.util.HelperListView;

import java.util.ArrayList;

public class SiteReporting_Step3 extends BaseActivity {
    Toolbar toolbar;
    Button btnTakePhoto;
    private ExpandableHeightListView lvQuestion;
    ReasonsDatabase questionsDatabase;

    String reasonId, siteId, ScheduledDate;

    ArrayList<String> questionArray;
    ReasonsQuestionsAdapter questionsAdapter;
    ArrayList<Questions> getQuestions;
    ArrayList<Questions> QuestionArraylist;
    /**
     * The three builders run in parallel: the nth entry of each belongs to the same question, and
     * each entry ends with a comma. For example, ids "5,7,", answers "Yes,No," and comments " -
     * ,broken,".
     */
    StringBuilder checkListRes = new StringBuilder(), checkListQusId = new StringBuilder(), noReason = new StringBuilder();

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_site_reporting__step3);

        toolbar = findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_back_black_24dp));

        TextView toolbar_title = toolbar.findViewById(R.id.appBar_title);
        toolbar_title.setText("Site Reporting");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        //Binding value

        lvQuestion = findViewById(R.id.lvQuestion_site_reporting);
        btnTakePhoto = findViewById(R.id.btn_take_photo_Site_reporting);
        lvQuestion.setExpanded(true);
        questionsDatabase = new ReasonsDatabase(this.activity);

        Bundle extra = this.getIntent().getExtras();
        // setQuestionsFrom runs only when extras exist. Otherwise getQuestions stays null and
        // checkin returns true with empty builders.
        if (extra != null) {
            siteId = extra.getString("SiteId");
            reasonId = extra.getString("ReasonId");
            ScheduledDate = extra.getString("ScheduledDate");

            //get questions from reason Id
            setQuestionsFrom(reasonId);
        }

        btnTakePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // checkin both validates the answers and rebuilds the builders, so it must run
                // before the extras below read them.
                if (checkin()) {
                    Intent intent = new Intent(SiteReporting_Step3.this, SiteReporting_Step4.class);
                    intent.putExtra("ScheduledDate", ScheduledDate);
                    intent.putExtra("SiteId", siteId);
                    intent.putExtra("ReasonId", reasonId);
                    intent.putExtra("checkListQusId", checkListQusId.toString());
                    intent.putExtra("checkListRes", checkListRes.toString());
                    intent.putExtra("checkListComments", noReason.toString());
                    startActivity(intent);
                }


            }
        });



    }

    // question list method
    private void setQuestionsFrom(final String reasonId) {
        // The database is opened here and closed at the end of the method on both branches.
        questionsDatabase.open();
        getQuestions = new ArrayList<>();
        questionArray = new ArrayList<>();
        ArrayList<Questions> quesList = questionsDatabase.getRecordFrom(reasonId);
        // A null or empty result leaves getQuestions as the empty list created above, so checkin
        // later loops zero times and returns true.
        if (quesList != null && quesList.size() > 0) {
            getQuestions = quesList;
            questionArray = new ArrayList<>();

            for (Questions record : quesList) {
                questionArray.add(record.getQuestionName());
            }

            questionsAdapter = new ReasonsQuestionsAdapter(SiteReporting_Step3.this, getQuestions);
            lvQuestion.setAdapter(questionsAdapter);
            HelperListView.getListViewSize(lvQuestion);
            questionsAdapter.notifyDataSetChanged();
        } else {
            showToast("Question list not found");
            lvQuestion.setAdapter(null);
        }
        questionsDatabase.close();
    }
    private boolean checkin() {
        // The collected answers are recreated on every call, so repeated taps do not accumulate
        // earlier answers.
        QuestionArraylist = new ArrayList<>();
        if (getQuestions != null) {

            for (int i = 0; i < getQuestions.size(); i++) {
                // Row i of the list is assumed to show question i. getChildAt returns null for an
                // index with no attached view, and such rows are skipped without validation.
                View childAt = lvQuestion.getChildAt(i);
                if (childAt != null) {
                    RadioGroup rgAns = childAt.findViewById(R.id.rgAns);

                    // getCheckedRadioButtonId gives View.NO_ID when nothing is checked, and
                    // findViewById then returns null, which the check below reports.
                    RadioButton radioButton = childAt.findViewById(rgAns.getCheckedRadioButtonId());
                    if (radioButton != null) {
                        Log.i("Radio ", " id " + radioButton.getId());
                    }

                    EditText etNoReason = childAt.findViewById(R.id.etNoReason);

                    if (radioButton == null) {
                        showToast("Please answer all questions");
                        return false;
                    }
                    // A checked button with empty text adds nothing for that question, so it drops
                    // out of all three builders together.
                    if (!radioButton.getText().equals("")) {
                        Questions questions = new Questions();
                        questions.setQuestionId(getQuestions.get(i).getQuestionId());
                        questions.setReasonId(reasonId);
                        questions.setType(radioButton.getText().toString());
                        // A blank comment becomes " - ", so every question still fills its slot in
                        // the comma-separated comments string.
                        if (etNoReason.getText().toString().equals("")) {
                            questions.setNoReason(" - ");
                        } else {
                            questions.setNoReason(etNoReason.getText().toString());
                        }
                        QuestionArraylist.add(questions);
                    }
                    // The builders are rebuilt from the whole QuestionArraylist after every row,
                    // so only the rebuild after the last row survives. With ids 5 and 7 answered
                    // Yes and No, they end as "5,7," and "Yes,No,".
                    checkListQusId = new StringBuilder();
                    checkListRes = new StringBuilder();
                    noReason = new StringBuilder();

                    if (QuestionArraylist != null && QuestionArraylist.size() > 0) {
                        for (Questions record : QuestionArraylist) {
                            checkListQusId.append(record.getQuestionId()).append(",");
                            checkListRes.append(record.getType()).append(",");
                            noReason.append(record.getNoReason()).append(",");

                            Log.i("NoReason ", " SiteActivity " + record.getNoReason());
                        }
                    }
                }
            }
        }
        // True is also returned when getQuestions is null or empty, which lets the next step start
        // with empty checklist strings.
        return true;
    }


}
