/*
 * Lists other apps as cards showing a name in a bundled font and an icon loaded by Picasso. A tap
 * on a card goes through the holder's onClick to the MyClickListener registered with
 * setOnItemClickListener, together with the tapped position and view. getItem lets that listener
 * look up the app it was given.
 */
package com.brisania.blackpinkjennie.adapters;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.brisania.blackpinkjennie.R;
import com.brisania.blackpinkjennie.models.AppsModel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class MoreAppsAdapter extends RecyclerView.Adapter<MoreAppsAdapter.MyViewHolder> {

    private ArrayList<AppsModel.AppsBean> appsList;
    private Activity activity;
    private MyClickListener myClickListener;
    Typeface typeface;

    public MoreAppsAdapter(Activity mActivity, ArrayList<AppsModel.AppsBean> appsList) {
        this.appsList = appsList;
        this.activity = mActivity;


        // The font is read from assets once here and shared by every row, instead of being loaded
        // on each bind.
        typeface = Typeface.createFromAsset(mActivity.getAssets(), "fonts/appfont.ttf");
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.inf_more_apps, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        final AppsModel.AppsBean appsModel = appsList.get(position);
        String appName = appsModel.getName();

        holder.tvAppName.setText(appName);

        holder.tvAppName.setTypeface(typeface);

        // The thumb value is loaded as a complete URL, with no base prefix added.
        Picasso.get().load(appsModel.getThumb()).into(holder.ivAppIcon);

    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        View view;
        TextView tvAppName;
        ImageView ivAppIcon;
        CardView parent;

        public MyViewHolder(View view) {
            super(view);
            parent = view.findViewById(R.id.parent);
            tvAppName = view.findViewById(R.id.tvAppName);
            ivAppIcon = view.findViewById(R.id.appIcon);

            // Only taps on the card are routed to onClick; taps elsewhere in the row are not.
            parent.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // setOnItemClickListener must have been called before the first tap, or this line
            // throws a NullPointerException. The position is read at tap time and can be
            // NO_POSITION while the row is being removed.
            myClickListener.onItemClick(getAdapterPosition(), v);
        }

    }

    @Override
    public int getItemCount() {
        return appsList.size();
    }

    public void setOnItemClickListener(MyClickListener myClickListener) {
        this.myClickListener = myClickListener;
    }

    public interface MyClickListener {
        void onItemClick(int position, View v);
    }

    /**
     * Indexes the same list used for binding, so a position from the click callback maps straight
     * to its app.
     */
    public AppsModel.AppsBean getItem(int position) {
        return appsList.get(position);
    }

}
