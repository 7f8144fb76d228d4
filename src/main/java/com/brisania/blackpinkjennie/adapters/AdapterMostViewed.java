/*
 * Shows most-viewed wallpapers as a grid of thumbnails, each with a compact view count and a heart
 * toggle backed by the local favourites database. Cells are sized from the type string in the same
 * way as the favourites grid. Toggling a heart only writes to the database, and no listener is
 * told. Image taps report the adapter position to the listener, and getRealPos can map a position
 * into another list.
 */
package com.brisania.blackpinkjennie.adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.brisania.blackpinkjennie.R;
import com.brisania.blackpinkjennie.interfaces.RecyclerViewClickListener;
import com.brisania.blackpinkjennie.models.ImageModel;
import com.brisania.blackpinkjennie.utils.Methods;
import com.brisania.blackpinkjennie.utils.Utility;
import com.squareup.picasso.Picasso;
import com.varunest.sparkbutton.SparkButton;
import com.varunest.sparkbutton.SparkEventListener;

import java.util.ArrayList;

public class AdapterMostViewed extends RecyclerView.Adapter {
    DbHelper db;
    private final int VIEW_PROG = -1;
    private ArrayList<ImageModel.WallpapersBean> arrayList;
    private Context context;
    private RecyclerViewClickListener recyclerViewClickListener;
    private String type;
    private Methods methods;
    private int columnWidth = 0, columnHeight = 0;
    private String parentUrl;

    public AdapterMostViewed(Context context, String type
            , ArrayList<ImageModel.WallpapersBean> arrayList, String parentUrl
            , RecyclerViewClickListener recyclerViewClickListener) {
        this.arrayList = arrayList;
        this.context = context;
        this.type = type;
        this.parentUrl = parentUrl;
        this.methods = new Methods(context);
        setColumnWidthHeight(type);
        this.recyclerViewClickListener = recyclerViewClickListener;
        db = new DbHelper(context);
        db.OpenDataBase();
        // The database stays open for the adapter's lifetime and serves every bind and toggle.
        db.getReadableDatabase();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // This layout includes the tvViews label, unlike the favourites cell.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_most_viewed, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MyViewHolder) {


            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(columnWidth, (int) (columnHeight * 0.4));
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

            MyViewHolder viewHolder = (MyViewHolder) holder;

            viewHolder.my_image_view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            viewHolder.my_image_view.setLayoutParams(new RelativeLayout.LayoutParams(columnWidth, columnHeight));

            if (!Utility.isNull(arrayList.get(position).getThumb())) {

                String imageUrl = parentUrl + arrayList.get(position).getThumb();
                Picasso.get()
                        .load(imageUrl)
                        .into(viewHolder.my_image_view);

            }
            // getViews must hold a decimal integer, because Long.parseLong throws
            // NumberFormatException on null, empty or non-numeric text. The parsed count is passed
            // to Utility.coolNumberFormat for display.
            viewHolder.tvViews.setText(Utility.coolNumberFormat(Long.parseLong(arrayList.get(position).getViews())));
            final String id = arrayList.get(position).getId();

            // The favourite state is requeried on every bind and set in both branches, so recycled
            // holders show their own row's state. The cursor is closed right after the check.
            Cursor favourite = db.getFavourite(id);
            if (favourite.getCount() > 0) {
                viewHolder.bFav.setChecked(true);
            } else {
                viewHolder.bFav.setChecked(false);
            }
            favourite.close();

            // The listener reads this tag to find the row the button was last bound to.
            viewHolder.bFav.setTag(position);

            viewHolder.bFav.setEventListener(new SparkEventListener() {
                @Override
                public void onEvent(ImageView button, boolean buttonState) {

                    int pos = (int) ((MyViewHolder) holder).bFav.getTag();
                    ImageModel.WallpapersBean wallModel = arrayList.get(pos);

                    // true inserts the bean, and false deletes by the id captured at bind time.
                    // Nothing else is notified here, so other screens see the change only when
                    // they next query the database.
                    if (buttonState) {
                        db.insertIntoFavourite(wallModel);
                    } else {
                        db.deleteFavourite(id);
                    }
                }

                @Override
                public void onEventAnimationEnd(ImageView button, boolean buttonState) {

                }

                @Override
                public void onEventAnimationStart(ImageView button, boolean buttonState) {

                }
            });

            viewHolder.my_image_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at tap time and may be NO_POSITION (-1) while the
                    // holder is being removed.
                    recyclerViewClickListener.onClick(holder.getAdapterPosition());
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public boolean isHeader(int pos) {
        return pos == arrayList.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeader(position))
            return VIEW_PROG;
        // For example, position 3 gives type 3, or 1003 if the entry is null.
        return (arrayList.get(position) == null) ? position + 1000 : position;
    }

    public void setType(String type) {
        this.type = type;
        setColumnWidthHeight(type);
    }

    /**
     * An empty type counts as portrait. For a column width of 300 px, portrait gives a height of
     * 465, landscape gives 162 and square gives 300.
     */
    private void setColumnWidthHeight(String type) {
        if (type.equals("") || type.equals(context.getString(R.string.portrait))) {
            //3 columns with 1:1.55 portrait height
            columnWidth = methods.getColumnWidth(3, 1);
            columnHeight = (int) (columnWidth * 1.55);
        } else if (type.equals(context.getString(R.string.landscape))) {
            //2 columns with 1.9:1 landscape height
            columnWidth = methods.getColumnWidth(2, 3);
            columnHeight = (int) (columnWidth * 0.54);
        } else {
            //2 columns with 1:1 square height
            columnWidth = methods.getColumnWidth(2, 3);
            columnHeight = columnWidth;
        }
    }


    /**
     * Looks up the same bean in arrayListTemp by equals and returns its index there, or -1 if it
     * is absent.
     */
    public int getRealPos(int pos, ArrayList<ImageModel.WallpapersBean> arrayListTemp) {
        return arrayListTemp.indexOf(arrayList.get(pos));
    }


    /**
     * The position serves as the item id. RecyclerView uses it as a stable id only when
     * setHasStableIds is enabled.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    private static class ADViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rl_native_ad;

        private ADViewHolder(View view) {
            super(view);
            rl_native_ad = view.findViewById(R.id.rl_native_ad);
        }
    }


    private class MyViewHolder extends RecyclerView.ViewHolder {
        private CardView rootlayout;
        private ImageView my_image_view;
        private TextView tvViews;
        private View vieww;
        private SparkButton bFav;

        private MyViewHolder(View view) {
            super(view);
            rootlayout = view.findViewById(R.id.rootlayout);
            my_image_view = view.findViewById(R.id.my_image_view);
            bFav = view.findViewById(R.id.btnFav);
            tvViews = view.findViewById(R.id.tvViews);
        }
    }
}
