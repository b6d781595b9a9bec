/*
 * Shows a list of earlier check-ins, each row with its punch-in time, location, remark and photo.
 * The constructor builds a UrlClass from the context. onBindViewHolder prefixes that object's
 * ImageUrl to each photo path before handing it to Glide. Where a value is missing or holds the
 * text null, the row shows "-" or a placeholder drawable instead.
 */
package com.lantarel.smarterp.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lantarel.smarterp.R;
import com.lantarel.smarterp.models.ViewPreviousCheckinModel;
import com.lantarel.smarterp.util.UrlClass;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class ViewPreviousCheckInAdapter extends RecyclerView.Adapter<ViewPreviousCheckInAdapter.ViewHolder> {

    private Context mCtx;
    private ArrayList<ViewPreviousCheckinModel> list;
    UrlClass urls ;

    public ViewPreviousCheckInAdapter(Context mCtx, ArrayList<ViewPreviousCheckinModel> list) {
        this.list = list;
        this.mCtx = mCtx;
        // Built once per adapter, so every bind reuses the same base image address.
        urls = new UrlClass(mCtx);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.previous_check_in_row_item_layout,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ViewPreviousCheckinModel model = list.get(position);

        try {
            // Treats both a real null and the literal string "null" as missing and shows "-" for
            // either.
            if(model.getPunch_in() != null && !model.getPunch_in().equals("null")){
                holder.punch_in.setText(model.getPunch_in());
            }else{
                holder.punch_in.setText("-");
            }

            if(model.getlocation() != null && !model.getlocation().equals("null")){
                holder.location.setText(model.getlocation());
            }else{
                holder.location.setText("-");
            }



            // An empty photo value shows the placeholder, and so does any value containing "null"
            // anywhere, because the check uses contains.
            if(model.getcheckInPhoto().length() != 0 ){
                if(model.getcheckInPhoto().contains("null")){
                    holder.img_checkins.setImageResource(R.drawable.place_holder);
                }else{

                    // Drops the first two characters and joins the rest to ImageUrl; for "abc.jpg"
                    // the address loaded is ImageUrl + "c.jpg". A value shorter than two
                    // characters throws, and the catch ends the bind.
                    String s = model.getcheckInPhoto().substring(2);
                    Glide.with(mCtx).load(urls.ImageUrl+s).into(holder.img_checkins);
                }
            }else{
                holder.img_checkins.setImageResource(R.drawable.place_holder);
            }
            // Uses the same empty-or-contains-"null" rule as the photo, with "-" as the fallback
            // text.
            if(model.getCheckInRemarks().length() != 0){
                if(model.getCheckInRemarks().contains("null")){
                    holder.tv_checkins_remark.setText("-");
                }else{
                    holder.tv_checkins_remark.setText(model.getCheckInRemarks());
                }
            }else{
                holder.tv_checkins_remark.setText("-");
            }

        }catch (Exception e){
            // A thrown exception, for example from a null photo or remark value, ends the bind
            // quietly, because fillInStackTrace logs nothing.
            e.fillInStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder{

        TextView punch_in,location,tv_checkins_remark;
        ImageView img_checkins;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            punch_in = (TextView)itemView.findViewById(R.id.tv_punchIn);
            location = (TextView)itemView.findViewById(R.id.tv_location);
            tv_checkins_remark = (TextView)itemView.findViewById(R.id.tv_checkins_remark);
            img_checkins = (ImageView)itemView.findViewById(R.id.iv_view_checkins);

        }
    }
}
