/*
 * Lists earlier duty records, each row showing its punch-in and punch-out times, both addresses,
 * remarks, kilometres and photos. onBindViewHolder fills these one after another inside a single
 * try block, so an exception stops every field after it. A null or literal "null" value selects
 * "-", a string resource or a placeholder drawable, but the exact check differs from field to
 * field. Photo paths are joined to the ImageUrl of the UrlClass created in the constructor and
 * loaded with Glide.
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
import com.lantarel.smarterp.models.ViewPreviousDutyModel;
import com.lantarel.smarterp.util.UrlClass;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class ViewPreviousDutyAdapter extends RecyclerView.Adapter<ViewPreviousDutyAdapter.ViewHolder> {

    private Context mCtx;
    private ArrayList<ViewPreviousDutyModel> list;
    UrlClass urls ;

    public ViewPreviousDutyAdapter(Context mCtx, ArrayList<ViewPreviousDutyModel> list) {
        this.list = list;
        this.mCtx = mCtx;
        urls = new UrlClass(mCtx);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.previous_duty_details_row_item_layout,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final ViewPreviousDutyModel item = list.get(position);
        try {

            // A missing punch-in, either null or "null", shows "-", while a missing punch-out
            // below shows the out_not_marked string resource instead.
            if(item.getPunch_in()!= null && !item.getPunch_in().equals("null")){

                holder.punch_in.setText(item.getPunch_in());

            }else{
                holder.punch_in.setText("-");
            }



            if(item.getPunch_out() != null && !item.getPunch_out().equals("null")){

                holder.punch_out.setText(item.getPunch_out());

            }else{
                holder.punch_out.setText(R.string.out_not_marked);
            }



            // Only the literal "null" selects the no_address_found text; a real null location
            // throws here, and the catch skips every field after it.
            if(item.getLocation().equals("null")){
                holder.tv_inaddress.setText(R.string.no_address_found);
            }else{
                holder.tv_inaddress.setText(item.getLocation());
            }



            if(item.getOutLocation().equals("null")){
                holder.tv_out_address.setText(R.string.no_address_found );

            }else{
                holder.tv_out_address.setText(item.getOutLocation());
            }


            String inremark = item.getInremark();
            String outremark = item.getOutremark();


            // An empty in-remark sets nothing, so the view keeps the text it already had;
            // otherwise only an exact "null" becomes "-".
            if(item.getInremark().length() != 0){
                if(inremark.equals("null")){
                    holder.tv_inremark.setText("-");
                }else{
                    holder.tv_inremark.setText(item.getInremark());
                }
            }

            // The out-remark uses contains rather than equals, so any remark holding "null"
            // anywhere shows "-".
            if(item.getOutremark().length() != 0){
                if(outremark.contains("null")){
                    holder.tv_out_remark.setText("-");
                }else{
                    holder.tv_out_remark.setText(item.getOutremark());
                }
            }

            // The kilometre values are null-checked before length is called, and a value such as
            // "12" is shown as "12 KM"; an empty value leaves the view unchanged.
            if(item.getInKmsDriven() != null && item.getInKmsDriven().length() != 0){
                if(item.getInKmsDriven().contains("null")){
                    holder.tv_in_kms.setText("-");
                }else{
                    holder.tv_in_kms.setText(item.getInKmsDriven() + " KM");
                }
            }

            if(item.getOutKmsDriven() != null && item.getOutKmsDriven().length() != 0){
                if(item.getOutKmsDriven().contains("null")){
                    holder.tv_out_kms.setText("-");
                }else{
                    holder.tv_out_kms.setText(item.getOutKmsDriven() + " KM"  );
                }
            }

            if(item.getInphoto().length() != 0 ){
                if(item.getInphoto().contains("null")){
                    holder.iv_inimg.setImageResource(R.drawable.place_holder);
                }else{

                    // Skips the first two characters and joins the rest to ImageUrl, so "abc.jpg"
                    // loads ImageUrl + "c.jpg".
                    String s = item.getInphoto().substring(2);
                    Glide.with(mCtx).load(urls.ImageUrl+s).into(holder.iv_inimg);
                }
            }else{
                // Cancels any Glide load still aimed at this recycled view before the placeholder
                // is set, so an earlier request cannot replace the placeholder afterwards.
                Glide.with(mCtx).clear(holder.iv_inimg);
                holder.iv_inimg.setImageResource(R.drawable.place_holder);
            }

            // Unlike the in-photo, an empty out-photo has no else branch, so the image view is
            // left as it was.
            if(item.getOutphoto().length() != 0 ){
                if(item.getOutphoto().contains("null")){
                    holder.iv_out_img.setImageResource(R.drawable.place_holder);
                }else{

                    String s = item.getOutphoto().substring(2);
                    Glide.with(mCtx).load(urls.ImageUrl+s).into(holder.iv_out_img);
                }
            }

        }catch (Exception e){
            // Only rebuilds the stack trace; nothing is logged, and the rest of the row stays as
            // it was before this bind.
            e.fillInStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView punch_in ,punch_out , tv_inaddress , tv_inremark , tv_out_address , tv_out_remark , tv_in_kms , tv_out_kms;
        ImageView iv_inimg , iv_out_img;

        private ViewHolder(@NonNull View itemView) {
            super(itemView);
            punch_in = (TextView)itemView.findViewById(R.id.tv_punchIn);
            punch_out = (TextView)itemView.findViewById(R.id.tv_punchOut);
            tv_inaddress = (TextView)itemView.findViewById(R.id.tv_inaddress);
            tv_inremark = (TextView)itemView.findViewById(R.id.tv_inremark);
            tv_out_address = (TextView)itemView.findViewById(R.id.tv_out_address);
            tv_out_remark = (TextView)itemView.findViewById(R.id.tv_out_remark);
            iv_inimg = (ImageView)itemView.findViewById(R.id.iv_inimg);
            iv_out_img = (ImageView)itemView.findViewById(R.id.iv_out_img);
            tv_in_kms = (TextView)itemView.findViewById(R.id.tv_in_km);
            tv_out_kms = (TextView)itemView.findViewById(R.id.tv_out_km);



        }
    }
}
