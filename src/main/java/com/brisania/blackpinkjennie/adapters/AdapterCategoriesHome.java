/*
 * Binds a list of wallpaper categories to a RecyclerView, showing each name in bold in a custom
 * font and the category image loaded by Picasso. A tap on an image sends the item's adapter
 * position to the supplied listener. The caller then maps that position back to the category
 * through getID, getName or getAppUrl. The list is stored as passed, not copied, so the caller's
 * later changes show up after a notify call.
 */
package com.brisania.blackpinkjennie.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brisania.blackpinkjennie.R;
import com.brisania.blackpinkjennie.interfaces.RecyclerViewClickListener;
import com.brisania.blackpinkjennie.models.WallpaperCategoriesModel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class AdapterCategoriesHome extends RecyclerView.Adapter {

    private Context context;
    Typeface typeface;
    private ArrayList<WallpaperCategoriesModel.CategoryBean> arrayList;
    private RecyclerViewClickListener recyclerViewClickListener;

    WallpaperCategoriesModel.CategoryBean categories;

    public AdapterCategoriesHome(Context context, ArrayList<WallpaperCategoriesModel.CategoryBean> arrayList, RecyclerViewClickListener recyclerViewClickListener) {
        this.context = context;
        this.arrayList = arrayList;
        this.recyclerViewClickListener = recyclerViewClickListener;
        // Created once per adapter rather than per row; createFromAsset reads the font file from
        // assets each time it is called.
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/appfont.ttf");
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_categories, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final MyViewHolder myViewHolder = (MyViewHolder) holder;
        myViewHolder.textView_cat.setTypeface(myViewHolder.textView_cat.getTypeface(), Typeface.BOLD);
        myViewHolder.textView_cat.setText(arrayList.get(position).getCategory_name());
        myViewHolder.textView_cat.setTypeface(typeface, Typeface.BOLD);

        myViewHolder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at tap time rather than captured during the bind, so it
                // stays correct after items move without a rebind. It can be NO_POSITION (-1)
                // while the holder is being removed.
                recyclerViewClickListener.onClick(holder.getBindingAdapterPosition());
            }
        });
        Picasso.get()
                .load(arrayList.get(position).getCategory_image())
                .into(myViewHolder.imageView);
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }


    /**
     * These accessors index the list directly, so the position must be in range or an
     * IndexOutOfBoundsException is thrown.
     */
    public String getID(int pos) {
        return arrayList.get(pos).getCid();
    }

    public String getName(int pos) {
        return arrayList.get(pos).getCategory_name();
    }

    public String getAppUrl(int pos) {
        return arrayList.get(pos).getUrl();
    }


    /**
     * The position doubles as the item id. RecyclerView uses it as a stable id only if
     * setHasStableIds is enabled.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    private class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private TextView textView_cat;
        private TextView tvAd;

        private MyViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.iv_cat);
            textView_cat = view.findViewById(R.id.tv_cat_title);
            tvAd = view.findViewById(R.id.tvAd);
        }
    }

}
