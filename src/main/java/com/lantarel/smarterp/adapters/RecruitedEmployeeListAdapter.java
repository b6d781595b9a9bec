/*
 * Binds a list of recruited-employee records to RecyclerView rows, each showing a photo, name,
 * mobile number, recruit date and site name. onCreateViewHolder inflates a row and its ViewHolder
 * caches the views. onBindViewHolder fills those views from the record at that position and
 * attaches a click handler that opens AoneRecruitedEmployeeDetails with the record's user id. The
 * adapter keeps the list it was given by reference, so getItemCount reads that list's current
 * size.
 */
package com.lantarel.smarterp.adapters;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantarel.smarterp.R;
import com.lantarel.smarterp.activities.AoneRecruitedEmployeeDetails;
import com.lantarel.smarterp.models.RecruitedEmpListModel;
import com.lantarel.smarterp.util.UrlClass;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class RecruitedEmployeeListAdapter extends RecyclerView.Adapter<RecruitedEmployeeListAdapter.ViewHolder>
{
    /**
     * Built from the context in the constructor; its ImageUrl field is the prefix put before each
     * photo path.
     */
    UrlClass urls;
    private Context mCtx;
    private ArrayList<RecruitedEmpListModel> list;


    public RecruitedEmployeeListAdapter(Context mCtx, ArrayList<RecruitedEmpListModel> list)
    {
        this.list = list;
        this.mCtx = mCtx;
        urls = new UrlClass(mCtx);
    }

    @Override
    public RecruitedEmployeeListAdapter.ViewHolder onCreateViewHolder( ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recruited_emp_list_row_item_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position)
    {
        // Kept in a final local so the click listener below captures this row's record rather than
        // a later position.
        final RecruitedEmpListModel data = list.get(position);
        try {
        if (data.getImage() != null && data.getImage().length() != 0)
        {
            // Any image string containing the text "null" anywhere, such as "null" or
            // "/x/null.png", gets the bundled placeholder instead of a network load.
            if(data.getImage().contains("null"))
                holder.iv_recuit_photo.setImageResource(R.drawable.place_holder);
            else
            {
                // Drops the first character of the stored path before appending it to the ImageUrl
                // prefix, so "/a.jpg" loads ImageUrl + "a.jpg".
                String image = data.getImage().substring(1);
                Glide.with(mCtx).load(urls.ImageUrl + image).into(holder.iv_recuit_photo);
            }
        }

        // Each text field treats both a real null and the literal string "null" as missing, and
        // then shows "-" after its label.
        if (data.getFullName() != null && !data.getFullName().equals("null")) { holder.fullName.setText( "Name : " + data.getFullName()); }
        else
        { holder.fullName.setText( "Name : " + "-" ); }

        if (data.getMobilePIN() != null && !data.getMobilePIN().equals("null")) { holder.mobileNo.setText( "Mobile No : " + data.getMobilePIN()); }
        else
        { holder.mobileNo.setText( "Mobile No : " + "-" ); }

        if (data.getCreateDate() != null && !data.getCreateDate().equals("null")) { holder.recruitDate.setText( "Recruited Date : " + data.getCreateDate()); }
        else
        { holder.recruitDate.setText( "Recruited Date : " + "-" ); }

        // The view held as designation is filled with the site name.
        if (data.getSiteName() != null && !data.getSiteName().equals("null")) { holder.designation.setText( "Site Name : " + data.getSiteName()); }
        else
        { holder.designation.setText( "Site Name : " + "-" ); }
        }catch (Exception e){e.fillInStackTrace();}

        // A new listener is set on every bind, replacing the one left from the row's previous
        // position.
        holder.itemView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {

                Log.i("UserId","###"+data.getUserId());

                Intent intent = new Intent(mCtx, AoneRecruitedEmployeeDetails.class);
                // The details screen gets the user id under the "UserId" extra key.
                intent.putExtra("UserId",data.getUserId());
                mCtx.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Looks up the row's views once per inflated row, so binding does not repeat findViewById.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView fullName, mobileNo, recruitDate, designation;
        ImageView iv_recuit_photo;

        private ViewHolder(View itemView) {
            super(itemView);
            iv_recuit_photo = itemView.findViewById(R.id.iv_recruit_list_user_image);
            fullName = itemView.findViewById(R.id.tv_fullName);
            mobileNo = itemView.findViewById(R.id.tv_mobileNo);
            recruitDate = itemView.findViewById(R.id.tv_createDate);
            designation = itemView.findViewById(R.id.tv_designationName);
        }
    }
}
