/*
 * Binds MgrDutyDetailsModel records into the same row layout as the duty details list, showing
 * punch times, addresses, remarks and in and out photos but no distance fields. The ViewHolder
 * looks up the eight views once per inflated row. onBindViewHolder fills them from the model at
 * the given position, treating "null" text and empty strings as missing. Photo paths lose their
 * first character before being appended to urls.ImageUrl, and empty paths load the placeholder
 * drawable through Glide.
 */
package com.lantarel.smarterp.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantarel.smarterp.R;
import com.lantarel.smarterp.models.MgrDutyDetailsModel;
import com.lantarel.smarterp.util.UrlClass;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class MgrRecruitedEmployeeDetailsAdapter extends RecyclerView.Adapter<MgrRecruitedEmployeeDetailsAdapter.ViewHolder> {
    /**
     * Created from the context in the constructor; its ImageUrl prefixes each photo path.
     */
    UrlClass urls;
    /**
     * The caller's list, not copied, so the caller's changes appear after the adapter is notified.
     */
    private ArrayList<MgrDutyDetailsModel> list;
    private Context mCtx;

    public MgrRecruitedEmployeeDetailsAdapter(Context mCtx, ArrayList<MgrDutyDetailsModel> list) {
        this.list = list;
        this.mCtx = mCtx;
        urls = new UrlClass(mCtx);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mgr_duty_details_row_item_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // Fetched again on each bind, since holders are recycled and every view must be rewritten
        // for this item.
        final MgrDutyDetailsModel data = list.get(position);

        // An exception here stops binding partway; views written before it keep their new values,
        // and those after it keep their old ones.
        try {
            // Checked for null before equals, so a missing punch-in shows "-" like the text
            // "null".
            if (data.getPunch_in() != null && !data.getPunch_in().equals("null")) {
                holder.punch_in.setText(data.getPunch_in());
            } else {
                holder.punch_in.setText("-");
            }

            if (data.getPunch_out() != null && !data.getPunch_out().equals("null")) {
                holder.punch_out.setText(data.getPunch_out());
            } else {
                // A missing punch-out uses the out_not_marked string resource rather than a dash.
                holder.punch_out.setText(R.string.out_not_marked);
            }
            // Only an exact "null" shows the no-address string; any other text, including an empty
            // one, is shown as is.
            if (data.getLocation().equals("null")) {
                holder.tv_inaddress.setText(R.string.no_address_found);
            } else {
                holder.tv_inaddress.setText(data.getLocation());
            }
            if (data.getOutLocation().equals("null")) {
                holder.tv_out_address.setText(R.string.no_address_found);
            } else {
                holder.tv_out_address.setText(data.getOutLocation());
            }

            String inRemark = data.getInremark();
            String outRemark = data.getOutremark();
            // An empty in remark or exactly "null" shows "-"; other values are shown as is.
            if (data.getInremark().length() != 0) {
                if (inRemark.equals("null")) {
                    holder.tv_inremark.setText("-");
                } else {
                    holder.tv_inremark.setText(data.getInremark());
                }
            } else {
                holder.tv_inremark.setText("-");
            }

            if (data.getOutremark().length() != 0) {
                // This matches "null" anywhere in the out remark, so "nullify" would also show
                // "-".
                if (outRemark.contains("null")) {
                    holder.tv_out_remark.setText("-");
                } else {
                    holder.tv_out_remark.setText(data.getOutremark());
                }
            } else {
                holder.tv_out_remark.setText("-");
            }
            if (data.getInphoto().length() != 0) {
                if (data.getInphoto().contains("null")) {
                    holder.iv_inimg.setImageResource(R.drawable.place_holder);
                } else {
                    // Drops just the first character before joining to ImageUrl, so "/p.jpg" loads
                    // ImageUrl + "p.jpg"; this differs from the two-character trim in
                    // MgrDutyAdapter.
                    String inImg = data.getInphoto().substring(1);
                    Glide.with(mCtx)
                            .load(urls.ImageUrl + inImg)
                            .into(holder.iv_inimg);

                }
            } else {
                // Going through Glide for the placeholder replaces any request still pending on
                // this recycled view, so a late photo cannot overwrite it.
                Glide.with(mCtx)
                        .load(R.drawable.place_holder)
                        .into(holder.iv_inimg);
            }

            if (data.getOutphoto().length() != 0) {
                if (data.getOutphoto().contains("null")) {
                    holder.iv_out_img.setImageResource(R.drawable.place_holder);
                } else {
                    // The same one-character trim as the in photo, joined to the same prefix.
                    String outImg = data.getOutphoto().substring(1);
                    Glide.with(mCtx)
                            .load(urls.ImageUrl + outImg)
                            .into(holder.iv_out_img);
                }
            } else {
                Glide.with(mCtx)
                        .load(R.drawable.place_holder)
                        .into(holder.iv_out_img);
            }

        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Caches the eight row views found once at inflation; there are no distance views here.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView punch_in, punch_out, tv_inremark, tv_out_remark;
        TextView tv_inaddress, tv_out_address;
        ImageView iv_inimg, iv_out_img;

        private ViewHolder(View itemView) {
            super(itemView);
            punch_in = (itemView.findViewById(R.id.tv_punchIn_mgr));
            punch_out = (itemView.findViewById(R.id.tv_punchOut_mgr));
            tv_inaddress = (itemView.findViewById(R.id.tv_inaddress_mgr));
            tv_inremark = (itemView.findViewById(R.id.tv_inremark_mgr));
            tv_out_address = (itemView.findViewById(R.id.tv_out_address_mgr));
            tv_out_remark = (itemView.findViewById(R.id.tv_out_remark_mgr));
            iv_inimg = itemView.findViewById(R.id.iv_inimg_mgr);
            iv_out_img = itemView.findViewById(R.id.iv_out_img_mgr);
        }
    }

}
