/*
 * Lists follow-ups in a RecyclerView and lets the user record an action on one that has none yet.
 * onBindViewHolder copies each follow-up's dates, action, note, client name and status name into
 * its row. Tapping a row whose action-taken flag is "false" builds a dialog and fills its status
 * spinner through statusSpinner. On save it posts the follow-up id, the chosen status id and the
 * remark, with the bearer token, through the shared Volley queue. The status lists, the selected
 * statusId and statusName, and the spinner are adapter fields, so statusSpinner must run before
 * the selection listener reads those lists, and only one dialog's choices are held at a time.
 */
package com.lantarel.smarterp.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lantarel.smarterp.R;
import com.lantarel.smarterp.activities.VolleySingleton;
import com.lantarel.smarterp.models.FollowUp;
import com.lantarel.smarterp.util.UrlClass;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FollowUpAdapter extends RecyclerView.Adapter<FollowUpAdapter.ViewHolder> {
    Context context;
    ArrayList<FollowUp> list ;
    FollowUp followUp;
    UrlClass urlClass;
    String token;

    /**
     * Parallel lists: the label at each index in statusList has its server id at the same index in
     * statusListId. statusSpinner rebuilds both on every dialog.
     */
    private List<String> statusList, statusListId;
    /**
     * statusId and statusName are set by the dialog spinner's selection listener, and statusId is
     * read when the save request builds its parameters.
     */
    String statusId, statusName, isActionTaken;
    private ArrayAdapter siteAdapter;
    Spinner statusSpinner;

    /**
     * The token is sent later as a bearer Authorization header on the take-action request.
     */
    public FollowUpAdapter( Context context, ArrayList<FollowUp> list,String token) {
        this.list = list;
        this.context = context;
        urlClass = new UrlClass(context);
        this.token = token;
    }

    @NonNull
    @Override
    public FollowUpAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.single_followup_item_layout, parent, false);

        return new FollowUpAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FollowUpAdapter.ViewHolder holder, int position) {
        // followUp is a field, so it holds whichever item was bound last rather than belonging to
        // a particular row.
        followUp = list.get(position);

        if (list.size()>0){
            holder.createdDate.setText("Created Date "+followUp.getFollowUpDate());
            holder.action.setText(followUp.getAction());
            holder.followUPDate.setText(followUp.getFollowUpTime());
            holder.note.setText(followUp.getNote());
            holder.followUpClientName.setText(followUp.getFollowUpClientName());
            isActionTaken = followUp.getIsActionTaken();
            holder.tv_follow_up_status.setText(followUp.getFollowUpStatusName());

            //1=>Pending, 2=> Cancel, 3=>Postponed, 8=>Completed
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView createdDate,action,followUPDate,note,followUpClientName,tv_follow_up_status;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            createdDate = itemView.findViewById(R.id.tv_createdDate);
            action = itemView.findViewById(R.id.tv_action);
            followUPDate = itemView.findViewById(R.id.tv_followUpDate);
            note = itemView.findViewById(R.id.tv_note);
            followUpClientName = itemView.findViewById(R.id.tv_followup_client_name);
            tv_follow_up_status = itemView.findViewById(R.id.tv_follow_up_status);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();

                    // Only follow-ups whose action-taken flag is the exact text "false" open the
                    // dialog; for any other value the tap does nothing.
                    if (list.get(position).getIsActionTaken().equals("false")){
                        // inflate the take-action dialog view
                        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View promptsView = li.inflate(R.layout.alert_followup_action, null);

                        // The dialog is created empty and receives the inflated view through
                        // setView just before it is shown.
                        final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
                        LinearLayout ll_one = promptsView.findViewById(R.id.ll_one);
                        LinearLayout ll_two = promptsView.findViewById(R.id.ll_two);
                        TextView tv_followUpTaken = promptsView.findViewById(R.id.tv_followUpTaken);
                        TextView tv_followUpCancel = promptsView.findViewById(R.id.tv_followUpCancel);
                        // The spinner field is assigned before statusSpinner() runs, because that
                        // method sets its adapter on this field.
                        statusSpinner = promptsView.findViewById(R.id.follow_up_spinner_status);
                        TextView tv_followup_save = promptsView.findViewById(R.id.tv_followup_save);
                        statusSpinner();
                        final EditText et_remark = (EditText) promptsView.findViewById(R.id.et_remark);

                        TextView tv_cncl = promptsView.findViewById(R.id.tv_cncl);
                        tv_cncl.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                alertDialog.dismiss();
                            }
                        });
                        statusSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                // The spinner position indexes both parallel lists. For example,
                                // choosing Postponed at position 3 sets statusId to "3", and
                                // choosing Completed at position 4 sets it to "8".
                                statusId = statusListId.get(position);
                                statusName = statusList.get(position);
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {

                            }
                        });

                        tv_followup_save.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String remark = et_remark.getText().toString();
                                // Validation runs in order: an empty remark is flagged on the
                                // field first, and only then is the placeholder status rejected by
                                // comparing the selected label with "Select Status".
                                if (remark.isEmpty())
                                    et_remark.setError("Please Enter Remark");
                                else if (statusSpinner.getSelectedItem().equals("Select Status"))
                                    Toast.makeText(context,"Please select Status", Toast.LENGTH_SHORT).show();
                                else {
                                    StringRequest stringRequest = new StringRequest(
                                            Request.Method.POST,
                                            urlClass.takeAction,
                                            new Response.Listener<String>() {
                                                @Override
                                                public void onResponse(String response) {
                                                    Log.i(" followup", " take action" + response);
                                                    // On success the server's raw response text is shown
                                                    // as a toast and the dialog closes; on error it is
                                                    // only logged and the dialog stays open.
                                                    Toast.makeText(context, "" + response, Toast.LENGTH_SHORT).show();
                                                    alertDialog.dismiss();
                                                }
                                            },
                                            new Response.ErrorListener() {
                                                @Override
                                                public void onErrorResponse(VolleyError error) {
                                                    Log.i("Error followup", " take action" + error);
                                                }
                                            }
                                    ) {
                                        @Override
                                        public Map<String, String> getHeaders() throws AuthFailureError {
                                            Map<String, String> headers = new HashMap<>();
                                            headers.put("Authorization", "Bearer " + token);
                                            return headers;
                                        }

                                        @Override
                                        protected Map<String, String> getParams() throws AuthFailureError {
                                            Map<String, String> params = new ArrayMap<>();
                                            // getAdapterPosition resolves to the enclosing
                                            // ViewHolder, so the follow-up id comes from the
                                            // tapped row's current position at the time the
                                            // request builds its body.
                                            int pos = getAdapterPosition();
                                            params.put("FollowupId", list.get(pos).getFollowUpId());
                                            // statusId is read from the adapter field when Volley
                                            // asks for the parameters, so it holds the id last set
                                            // by the spinner listener.
                                            params.put("ddlFollowupStatus", statusId);
                                            params.put("ActionRemark", remark);

                                            return params;
                                        }
                                    };

                                    // The request goes on the app-wide VolleySingleton queue, and
                                    // its listeners run later, after this click handler has
                                    // returned.
                                    VolleySingleton.getInstance(context).addToRequestQueue(stringRequest);
                                }
                            }
                        });

                        alertDialog.dismiss();
                        alertDialog.setView(promptsView);

                        // With the dialog cancelable, the back button closes it without saving.
                        alertDialog.setCancelable(true);

                        // show it
                        alertDialog.show();
                    }
                }
            });

        }

    }

    /**
     * Rebuilds both status lists in a fixed order, pairing each label with its id: Select Status
     * 0, Pending 1, Cancelled 2, Postponed 3 and Completed 8. It then binds the labels to the
     * spinner field, and skips setting the adapter when context is null.
     */
    public void statusSpinner() {
        statusList = new ArrayList<>();
        statusListId = new ArrayList<>();

        statusList.add("Select Status");
        statusListId.add("0");
        statusList.add("Pending");
        statusListId.add("1");
        statusList.add("Cancelled");
        statusListId.add("2");
        statusList.add("Postponed");
        statusListId.add("3");
        statusList.add("Completed");
        statusListId.add("8");

        if (context != null) {
            siteAdapter = new ArrayAdapter(context, android.R.layout.simple_list_item_1, statusList);
            statusSpinner.setAdapter(siteAdapter);
        }

    }

}
