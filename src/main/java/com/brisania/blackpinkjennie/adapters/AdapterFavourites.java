/*
 * Shows favourite wallpapers as a grid of thumbnails, each with a heart toggle backed by a local
 * favourites database that the constructor opens. Cell size comes from the type string (portrait,
 * landscape or square) in setColumnWidthHeight, and setType recomputes it. Toggling a heart
 * inserts or deletes the database row and then notifies the listener. updateFavouritesList
 * rebuilds the shared list from the database and redraws every row. Image taps report the adapter
 * position, and getRealPos can translate that position into an index in another list.
 */
package com.brisania.blackpinkjennie.adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.brisania.blackpinkjennie.R;
import com.brisania.blackpinkjennie.interfaces.FavouriteRecyclerViewClickListener;
import com.brisania.blackpinkjennie.models.ImageModel;
import com.brisania.blackpinkjennie.utils.Methods;
import com.brisania.blackpinkjennie.utils.Utility;
import com.squareup.picasso.Picasso;
import com.varunest.sparkbutton.SparkButton;
import com.varunest.sparkbutton.SparkEventListener;

import java.util.ArrayList;

public class AdapterFavourites extends RecyclerView.Adapter {

    private final int VIEW_PROG = -1;
    DbHelper db;
    private ArrayList<ImageModel.WallpapersBean> arrayList;
    private Context context;
    private FavouriteRecyclerViewClickListener recyclerViewClickListener;
    private String type;
    private Methods methods;
    private int columnWidth = 0, columnHeight = 0;
    /**
     * Prefix joined directly to each thumb path to form the image address. No separator is
     * inserted, so the prefix and the paths must fit together as they are.
     */
    private String parentUrl;

    public AdapterFavourites(Context context, String type
            , ArrayList<ImageModel.WallpapersBean> arrayList, String parentUrl
            , FavouriteRecyclerViewClickListener recyclerViewClickListener) {
        this.arrayList = arrayList;
        this.context = context;
        this.type = type;
        this.parentUrl = parentUrl;
        this.methods = new Methods(context);
        setColumnWidthHeight(type);
        this.recyclerViewClickListener = recyclerViewClickListener;

        // The database is opened once here and reused for every bind, toggle and reload.
        db = new DbHelper(context);
        db.OpenDataBase();
        db.getReadableDatabase();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_image_wall, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MyViewHolder) {


            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(columnWidth, (int) (columnHeight * 0.4));
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

            MyViewHolder viewHolder = (MyViewHolder) holder;

            viewHolder.my_image_view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Every cell gets the precomputed size, so the grid stays uniform whatever the
            // thumbnail's own dimensions; CENTER_CROP fills the cell by cropping the excess.
            viewHolder.my_image_view.setLayoutParams(new RelativeLayout.LayoutParams(columnWidth, columnHeight));

            if (!Utility.isNull(arrayList.get(position).getThumb())) {

                Picasso.get()
                        .load(parentUrl + arrayList.get(position).getThumb())
                        .into(viewHolder.my_image_view);
            }
            final String id = arrayList.get(position).getId();

            // The checked state is read from the database on every bind and set in both branches.
            // A recycled holder therefore never keeps the heart of its previous row. The cursor is
            // closed right after the check.
            Cursor favourite = db.getFavourite(id);
            if (favourite.getCount() > 0) {
                viewHolder.bFav.setChecked(true);
            } else {
                viewHolder.bFav.setChecked(false);
            }
            favourite.close();

            // The position is stored on the button so that the listener reads the row the button
            // was last bound to. The captured id, by contrast, is fixed when the listener is
            // created.
            viewHolder.bFav.setTag(position);

            viewHolder.bFav.setEventListener(new SparkEventListener() {
                @Override
                public void onEvent(ImageView button, boolean buttonState) {
                    int pos = (int) ((MyViewHolder) holder).bFav.getTag();
                    ImageModel.WallpapersBean wallModel = arrayList.get(pos);
                    // buttonState is the new toggle state: true stores the whole bean as a
                    // favourite, and false removes the row by id.
                    if (buttonState) {
                        db.insertIntoFavourite(wallModel);
                    } else {
                        db.deleteFavourite(id);
                    }
                    // The listener is called after the database write, so a reload from the
                    // database, such as updateFavouritesList, already sees the change.
                    recyclerViewClickListener.onFavouriteClick(pos);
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
        // Non-null rows get their own position as the type, and null rows get the position plus
        // 1000. For example, position 5 gives type 5, or 1005 if the entry is null.
        return (arrayList.get(position) == null) ? position + 1000 : position;
    }

    public void setType(String type) {
        this.type = type;
        setColumnWidthHeight(type);
    }

    /**
     * An empty type is treated as portrait. For a column width of 200 px, portrait gives a height
     * of 310, landscape gives 108 and square gives 200.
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
     * Finds the same bean in arrayListTemp using equals and returns its index there, or -1 if it
     * is absent.
     */
    public int getRealPos(int pos, ArrayList<ImageModel.WallpapersBean> arrayListTemp) {
        return arrayListTemp.indexOf(arrayList.get(pos));
    }

    /**
     * Clears and refills the list in place, so any other holder of the same ArrayList sees it
     * emptied and rebuilt from the database.
     */
    void updateFavouritesList() {
        arrayList.clear();
        Cursor cursor = db.getAllFavourites();

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    // Columns 1 to 6 are id, image, thumb, downloads, views, date. Column 0 is
                    // the row id.
                    String id = cursor.getString(1);
                    String imgUrl = cursor.getString(2);
                    String thumbUrl = cursor.getString(3);
                    String downloads = cursor.getString(4);
                    String views = cursor.getString(5);
                    String dateCreated = cursor.getString(6);

                    // The constructor takes the date before downloads and views, unlike the
                    // column order.
                    arrayList.add(new ImageModel.WallpapersBean(id, imgUrl, thumbUrl, dateCreated, downloads, views));

                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        // A full refresh is used because every entry has been replaced.
        notifyDataSetChanged();
    }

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
        private View vieww;
        private SparkButton bFav;

        private MyViewHolder(View view) {
            super(view);
            rootlayout = view.findViewById(R.id.rootlayout);
            my_image_view = view.findViewById(R.id.my_image_view);
            bFav = view.findViewById(R.id.btnFav);
        }
    }
}
