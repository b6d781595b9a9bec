/*
 * Shows recruited-employee records as RecyclerView rows, each split into personal, company,
 * document and bank sections that expand or collapse when their cards are tapped. onBindViewHolder
 * wires the four toggles, loads the photo with Glide from the ImageUrl prefix of UrlClass plus the
 * stored image path, and fills each text view from the model. A field holding the text "null" is
 * shown as a dash after its label. ViewHolder looks up every view once, when the row is inflated,
 * so binding only sets values. Everything after fetching the item runs in one try block, so the
 * first failure stops filling that row.
 */
package com.lantarel.smarterp.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.lantarel.smarterp.R;
import com.lantarel.smarterp.models.RecruitedEmpDetailsModel;
import com.lantarel.smarterp.util.UrlClass;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class RecruitedEmpDetailsAdapter extends RecyclerView.Adapter<RecruitedEmpDetailsAdapter.ViewHolder> {

    /**
     * The caller's list is held by reference, and both binding and getItemCount read it directly.
     */
    private ArrayList<RecruitedEmpDetailsModel> list;
    private Context mCtx;
    UrlClass urls;

    public RecruitedEmpDetailsAdapter( Context context, ArrayList<RecruitedEmpDetailsModel> list) {

        this.list = list;
        this.mCtx = context;
        // UrlClass is built once per adapter from the context and is used here only for the
        // ImageUrl prefix when loading photos.
        urls=new UrlClass(mCtx);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attach set to false, because RecyclerView adds the row to the parent
        // itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recruited_emp_details_row_item_layout, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // The item is fetched before the try, so an out-of-range position throws out of
        // onBindViewHolder instead of being caught below.
        RecruitedEmpDetailsModel items=list.get(position);


        try {

            // Each toggle flips its section between VISIBLE and GONE; bind never resets these, so
            // a recycled row keeps the expanded or collapsed state its sections had for the
            // previous employee.
            holder.cardview_personal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (holder.personalbox.getVisibility() == View.VISIBLE)
                    {
                        holder.personalbox.setVisibility((View.GONE));
                    }
                    else{
                        holder.personalbox.setVisibility(View.VISIBLE);
                    }


                }
            });


            // The company section uses the same flip, driven by its own card.
            holder.cardview_company.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (holder.companybox.getVisibility() == View.VISIBLE)
                    {
                        holder.companybox.setVisibility(View.GONE);
                    }
                    else{
                        holder.companybox.setVisibility(View.VISIBLE);
                    }


                }
            });

            // The document section toggles independently of the other three.
            holder.cardview_document.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (holder.documentbox.getVisibility() == View.VISIBLE)
                    {
                        holder.documentbox.setVisibility(View.GONE);
                    }
                    else{
                        holder.documentbox.setVisibility(View.VISIBLE);
                    }
                }
            });

            // The bank section toggles the same way; opening one section does not close the
            // others.
            holder.cardview_bank.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (holder.bankbox.getVisibility() == View.VISIBLE)
                    {
                        holder.bankbox.setVisibility(View.GONE);
                        }
                    else{
                        holder.bankbox.setVisibility(View.VISIBLE);
                        }
                }
            });


            // getImage() must not return null, or length() throws, the exception is caught below,
            // and every field after this point stays unbound.
            if (items.getImage().length() != 0) {


                // Any path containing "null" anywhere, e.g. "/null", shows the bundled placeholder
                // and makes no request.
                if (items.getImage().contains("null")) {
                    holder.recruit_image.setImageResource(R.drawable.place_holder);
                } else {

                    // The first character is dropped before joining with the prefix, e.g.
                    // "/photos/7.jpg" becomes "photos/7.jpg" appended to ImageUrl.
                    String myimages = items.getImage().substring(1);

                    Glide.with(mCtx).load(urls.ImageUrl + myimages).into(holder.recruit_image);

                }
            } else {
                // Clearing cancels any load still pending on this recycled ImageView, so an
                // earlier employee's photo cannot arrive after the placeholder is set.
                Glide.with(mCtx).clear(holder.recruit_image);
                holder.recruit_image.setImageResource(R.drawable.place_holder);
            }
            // Employee code and first name check for both a Java null and the text "null"; most
            // fields below check only the text, so a Java null from those getters throws and ends
            // the bind.
            if(((items.getEmployeeCode()) != null)&&!items.getEmployeeCode().equals("null"))
            {
                holder.recruit_employeeCode.setText("Employee Code : "+items.getEmployeeCode());
            } else
            {
                holder.recruit_employeeCode.setText("Employee Code : -");
            }
            if(((items.getFirstName()) != null)&&!items.getFirstName().equals("null"))
            {
                holder.recruit_firstName.setText(items.getFirstName());
            }else
            {
                holder.recruit_firstName.setText("-");
            }
            // Each field below keeps its label and shows a dash only when the model holds exactly
            // "null"; the comparison is case-sensitive, so "NULL" is shown as is and an empty
            // string shows the label alone.
            if(items.getFatherName().equals("null"))
            {
                holder.recruit_fatherName.setText("MiddleName : -");
            }else
            {
                holder.recruit_fatherName.setText("MiddleName : "+items.getFatherName());
            }
            if(items.getLastName().equals("null"))
            {
                holder.recruit_lastName.setText("-");
            }else
            {
                holder.recruit_lastName.setText(items.getLastName());
            }
            if(items.getMobilePIN().equals("null"))
            {
                holder.recruit_mobilePIN.setText("-");
            }else
            {
                holder.recruit_mobilePIN.setText(items.getMobilePIN());
            }
            if(items.getDob().equals("null"))
            {
                holder.recruit_dob.setText("Date Of Birth : -");
            }else
            {
                holder.recruit_dob.setText("Date Of Birth : "+items.getDob());
            }
            if(items.getDoj().equals("null"))
            {
                holder.recruit_doj.setText("Date Of Joining : -");
            }else
            {
                holder.recruit_doj.setText("Date Of Joining : "+items.getDoj());
            }

            // Gender is a code: "1" shows Male and "2" shows Female, while any other value leaves
            // whatever text the holder showed for its previous row.
            if(items.getGender().equals("null"))
            {
                holder.recruit_gender.setText("Gender : -");
            }else
            {
                if(items.getGender().equals("1"))
                {
                    holder.recruit_gender.setText("Gender : Male");
                }else if (items.getGender().equals("2"))
                {
                    holder.recruit_gender.setText("Gender : Female");
                }

            }

            if(items.getEmail().equals("null"))
            {
                holder.recruit_email.setText("-");
            }else
            {
                holder.recruit_email.setText(items.getEmail());
            }

            if(items.getCurrentAddress().equals("null"))
            {
                holder.recruit_currentAddress.setText("Current Address : -");
            }else
            {
                holder.recruit_currentAddress.setText("Current Address : "+items.getCurrentAddress());
            }

            if(items.getPermanentAddress().equals("null"))
            {
                holder.recruit_permanentAddress.setText("Permanent Address : -");
            }else
            {
                holder.recruit_permanentAddress.setText("Permanent Address : "+items.getPermanentAddress());
            }

            if(items.getCreateDate().equals("null"))
            {
                holder.recruit_createDate.setText("Recruited Date : -");
            }else
            {
                holder.recruit_createDate.setText("Recruited Date : "+ items.getCreateDate());
            }


            // Site name is one of the fields guarded against both a Java null and the text "null".
            if((items.getSiteName()==null)||(items.getSiteName().equals("null")))
            {
                holder.tv_mgr_recruit_siteName.setText("Site Name : -");
            }else
            {
                holder.tv_mgr_recruit_siteName.setText("Site Name : "+items.getSiteName());
            }


            if(items.getSpouseFirstName().equals("null"))
            {
                holder.recruit_spouseFirstName.setText("Spouse Name :-");
            }else
            {
                holder.recruit_spouseFirstName.setText("Spouse Name :"+items.getSpouseFirstName());
            }

            if(items.getSpouseDOB().equals("null"))
            {
                holder.recruit_spouseDOB.setText("Spouse Age : -");
            }else
            {
                holder.recruit_spouseDOB.setText("Spouse Age : "+items.getSpouseDOB());
            }


            if(items.getBloodGroup().equals("null"))
            {
                holder.recruit_bloodGroup.setText("Blood Group : -");
            }else
            {
                holder.recruit_bloodGroup.setText("Blood Group : "+items.getBloodGroup());
            }


            if(items.getEmergencyName().equals("null"))
            {
                holder.recruit_emergencyName.setText("Emergency Name : -");
            }else
            {
                holder.recruit_emergencyName.setText("Emergency Name : "+items.getEmergencyName());
            }

            if(items.getEmergencyNumber().equals("null"))
            {
                holder.recruit_emergencyNumber.setText("Emergency Number : -");
            }else
            {
                holder.recruit_emergencyNumber.setText("Emergency Number : "+items.getEmergencyNumber());
            }

            // Document numbers are shown exactly as stored after their labels, with no masking or
            // formatting.
            if(items.getAadharNo().equals("null"))
            {
                holder.recruit_aadharNo.setText("Aadhar No : -");
            }else
            {
                holder.recruit_aadharNo.setText("Aadhar No : "+items.getAadharNo());
            }



            if(items.getPanNo().equals("null"))
            {
                holder.recruit_panNo.setText("Pan No : -");
            }else
            {
                holder.recruit_panNo.setText("Pan No : "+items.getPanNo());
            }

            if(items.getPfNo().equals("null"))
            {
                holder.recruit_pfNo.setText("PF No : -");
            }else
            {
                holder.recruit_pfNo.setText("PF No : "+items.getPfNo());
            }

            if(items.getEsicNo().equals("null"))
            {
                holder.recruit_esicNo.setText("ESIC No : -");
            }else
            {
                holder.recruit_esicNo.setText("ESIC No : "+items.getEsicNo());
            }

            if(items.getUanNo().equals("null"))
            {
                holder.recruit_uanNo.setText("UAN no : -");
            }else
            {
                holder.recruit_uanNo.setText("UAN no : "+items.getUanNo());
            }

            // Bank fields follow the same rule: the label stays, and a dash replaces the text
            // "null".
            if(items.getBankNAme().equals("null"))
            {
                holder.recruit_bankName.setText("Bank Name : -");
            }else
            {
                holder.recruit_bankName.setText("Bank Name : "+items.getBankNAme());
            }

            if(items.getAccntNo().equals("null"))
            {
                holder.recruit_accntNo.setText("Bank Account Number : -");
            }else
            {
                holder.recruit_accntNo.setText("Bank Account Number : "+items.getAccntNo());
            }
            if(items.getIfscCode().equals("null"))
            {
                holder.recruit_ifscCode.setText("IFSC Code : -");
            }else
            {
                holder.recruit_ifscCode.setText("IFSC Code : "+items.getIfscCode());
            }

        }catch (Exception e)
        {
            // fillInStackTrace only resets the exception's recorded trace and nothing is logged,
            // so a failed bind passes silently and leaves the row partly filled.
            e.fillInStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        // The count reads the same list as binding, so the two agree as long as the caller
        // notifies the adapter after changing the list.
        return list.size();
    }

    /**
     * Holds the views of one inflated row; lookups happen once here and every later bind reuses
     * them.
     */
    class ViewHolder extends RecyclerView.ViewHolder
    {
        TextView recruit_employeeCode,recruit_firstName,recruit_fatherName,recruit_lastName,recruit_mobilePIN;
        TextView recruit_dob,recruit_doj,recruit_gender,recruit_email,recruit_currentAddress,recruit_permanentAddress;
        TextView recruit_createDate,recruit_spouseFirstName,recruit_spouseDOB,recruit_bloodGroup,recruit_designationName;
        TextView recruit_emergencyName,recruit_emergencyNumber,recruit_aadharNo,tv_recruit_hv_bank_ac,tv_mgr_recruit_siteName;
        TextView recruit_panNo,recruit_pfNo,recruit_esicNo,recruit_uanNo,recruit_bankName,recruit_accntNo,recruit_ifscCode,recruit_placeOfBirth;
        ImageView recruit_image;
        CardView cardview_personal,cardview_company,cardview_document,cardview_bank;
        LinearLayout personalbox,companybox,documentbox,bankbox;

        /**
         * Private, but onCreateViewHolder can still call it because it is in the enclosing class;
         * findViewById returns null for an id the layout lacks, which would surface later as an
         * exception during binding.
         */
        private ViewHolder(View itemView) {
            super(itemView);

            recruit_image = (ImageView)itemView.findViewById(R.id.iv_recruit_image);
            recruit_employeeCode=(TextView)itemView.findViewById(R.id.tv_recruit_employeeCode);
            recruit_firstName=(TextView)itemView.findViewById(R.id.tv_recruit_firstName);
            recruit_fatherName=(TextView)itemView.findViewById(R.id.tv_recruit_fatherName);
            recruit_lastName=(TextView)itemView.findViewById(R.id.tv_recruit_lastName);
            recruit_mobilePIN=(TextView)itemView.findViewById(R.id.tv_recruit_mobilePIN);
            recruit_dob=(TextView)itemView.findViewById(R.id.tv_recruit_dob);
            recruit_doj=(TextView)itemView.findViewById(R.id.tv_recruit_doj);
            recruit_gender=(TextView)itemView.findViewById(R.id.tv_recruit_gender);
            recruit_email=(TextView)itemView.findViewById(R.id.tv_recruit_email);
            recruit_currentAddress=(TextView)itemView.findViewById(R.id.tv_recruit_currentAddress);
            recruit_permanentAddress=(TextView)itemView.findViewById(R.id.tv_recruit_permanentAddress);
            recruit_createDate=(TextView)itemView.findViewById(R.id.tv_recruit_createDate);
            recruit_designationName=(TextView)itemView.findViewById(R.id.tv_recruit_designationName);

            tv_mgr_recruit_siteName=(TextView)itemView.findViewById(R.id.tv_mgr_recruit_siteName);
            recruit_spouseFirstName=(TextView)itemView.findViewById(R.id.tv_recruit_spouseFirstName);
            recruit_spouseDOB=(TextView)itemView.findViewById(R.id.tv_recruit_spouseDOB);
            recruit_bloodGroup=(TextView)itemView.findViewById(R.id.tv_recruit_bloodGroup);
            recruit_emergencyName=(TextView)itemView.findViewById(R.id.tv_recruit_emergencyName);
            recruit_emergencyNumber=(TextView)itemView.findViewById(R.id.tv_recruit_emergencyNumber);
            recruit_aadharNo=(TextView)itemView.findViewById(R.id.tv_recruit_aadharNo);
            recruit_panNo=(TextView)itemView.findViewById(R.id.tv_recruit_panNo);
            recruit_pfNo=(TextView)itemView.findViewById(R.id.tv_recruit_pfNo);
            recruit_esicNo=(TextView)itemView.findViewById(R.id.tv_recruit_esicNo);
            recruit_uanNo=(TextView)itemView.findViewById(R.id.tv_recruit_uanNo);
            recruit_bankName=(TextView)itemView.findViewById(R.id.tv_recruit_bankName);
            recruit_accntNo=(TextView)itemView.findViewById(R.id.tv_recruit_accntNo);
            recruit_ifscCode=(TextView)itemView.findViewById(R.id.tv_recruit_ifscCode);
            tv_recruit_hv_bank_ac=(TextView)itemView.findViewById(R.id.tv_recruit_hv_bank_ac);


            // The four cards are the tap targets, and each one toggles the matching LinearLayout
            // found below.
            cardview_personal=(CardView)itemView.findViewById(R.id.card_viewbasic);
            cardview_company=(CardView)itemView.findViewById(R.id.card_viewcompany);
            cardview_document=(CardView)itemView.findViewById(R.id.card_viewdocument);
            cardview_bank=(CardView)itemView.findViewById(R.id.card_viewbank);


            // These boxes hold each section's detail views; their visibility is the only collapse
            // state, kept in the views themselves.
            personalbox=(LinearLayout) itemView.findViewById(R.id.basicinfobox);
            companybox=(LinearLayout) itemView.findViewById(R.id.companydetailbox);
            documentbox=(LinearLayout) itemView.findViewById(R.id.documentdetailbox);
            bankbox=(LinearLayout) itemView.findViewById(R.id.bankdetailbox);

        }
    }
}
