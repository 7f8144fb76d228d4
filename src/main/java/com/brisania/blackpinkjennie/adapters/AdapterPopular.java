/*
 * Shows a grid of wallpaper thumbnails, each with a download count and a favourite toggle saved to
 * the local favourites table. The constructor sizes the cells from the orientation type and opens
 * a DbHelper. Each bind then loads the thumbnail with Picasso from parentUrl plus the item's thumb
 * path, and queries the database for the item's id to set the toggle's starting state. Toggling
 * inserts or deletes the favourite row, and tapping the image passes the holder's current position
 * to the supplied RecyclerViewClickListener. setType recomputes the cell size; cells bound after
 * the change use the new size.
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

public class AdapterPopular extends RecyclerView.Adapter {
    /**
     * Returned by getItemViewType for the position equal to the list size, one past the last item.
     */
    private final int VIEW_PROG = -1;
    private Context context;
    private Methods methods;
    /**
     * Cell size in pixels, filled by setColumnWidthHeight and applied to every image on bind.
     */
    private int columnWidth = 0, columnHeight = 0;
    private String type;
    DbHelper db;
    private String parentUrl;
    private RecyclerViewClickListener recyclerViewClickListener;
    private ArrayList<ImageModel.WallpapersBean> arrayList;



    /**
     * context and methods must be assigned before setColumnWidthHeight runs, because it reads both
     * to compute the cell size. The database is opened here, so every bind can query favourites
     * without opening it again.
     */
    public AdapterPopular(Context context, String type, ArrayList<ImageModel.WallpapersBean> arrayList, String parentUrl, RecyclerViewClickListener recyclerViewClickListener) {
        this.arrayList = arrayList;
        this.context = context;
        this.type = type;
        this.parentUrl = parentUrl;
        methods = new Methods(context);
        setColumnWidthHeight(type);
        this.recyclerViewClickListener = recyclerViewClickListener;

        db = new DbHelper(context);
        db.OpenDataBase();

        // Reassigns DbHelper's shared static handle to the helper's readable database; the inserts
        // and deletes made later from the toggle go through this handle.
        db.getReadableDatabase();

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_popular, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof MyViewHolder) {
            // Describes a bottom-aligned box 40% as tall as the cell, for example 186 px for a 465
            // px cell.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(columnWidth, (int) (columnHeight * 0.40));
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            final MyViewHolder myViewHolder = (MyViewHolder) holder;
            myViewHolder.my_image_view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            myViewHolder.my_image_view.setLayoutParams(new RelativeLayout.LayoutParams(columnWidth, columnHeight));

            // A thumb that Utility.isNull rejects skips the Picasso load, so the recycled view
            // keeps whatever image it last showed.
            if (!Utility.isNull(arrayList.get(position).getThumb())) {
                String image = parentUrl + arrayList.get(position).getThumb();
                Picasso.get().load(image).into(myViewHolder.my_image_view);
            }


            // Downloads is stored as a string and parsed as a long before formatting, so it must
            // hold a decimal integer or binding this row throws NumberFormatException.
            myViewHolder.tvDownloads.setText(Utility.coolNumberFormat(Long.parseLong(arrayList.get(position).getDownloads())));

              final String id = arrayList.get(position).getId();

            // The toggle reflects whether any favourite row carries this image id: one or more
            // rows means checked. The cursor is closed right away so each bind does not leave an
            // open cursor behind.
            Cursor favourite = db.getFavourite(id);
            if(favourite.getCount()>0) {
                myViewHolder.bFav.setChecked(true);
            } else {
                myViewHolder.bFav.setChecked(false);
            }
            favourite.close();


            // The position goes in the tag because holders are recycled: the listener reads the
            // tag when it fires, so it gets the position from the most recent bind, not from an
            // older one.
            myViewHolder.bFav.setTag(position);
            myViewHolder.bFav.setEventListener(new SparkEventListener() {
                @Override
                public void onEvent(ImageView button, boolean buttonState) {

                    int pos = (int) myViewHolder.bFav.getTag();
                    ImageModel.WallpapersBean wallModel = arrayList.get(pos);

                    // Checked stores all six fields of the wallpaper as a new row. Unchecked
                    // deletes every row whose image_id matches the id captured at bind time.
                    if (buttonState) {

                        db.insertIntoFavourite(wallModel);
                    } else {

                        db.deleteFavourite(id);
                    }
                }
                @Override
                public void onEventAnimationEnd(ImageView button, boolean buttonState) {}
                @Override
                public void onEventAnimationStart(ImageView button, boolean buttonState) {}
            });


            myViewHolder.my_image_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at click time, so it reflects inserts or removals since
                    // the bind. It can be RecyclerView.NO_POSITION (-1) while the holder is being
                    // removed.
                    recyclerViewClickListener.onClick(myViewHolder.getAdapterPosition());
                }
            });


        }
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public boolean isHeader(int position) {
        return position == arrayList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Null list entries get position plus 1000, for example 1005 at position 5. A non-null
        // entry's type is its own position, so each row gets its own type.
        if (isHeader(position))
            return VIEW_PROG;
        else
            return arrayList.get(position) == null ? position + 1000 : position;
    }

    public void setType(String type) {
        this.type = type;
        setColumnWidthHeight(type);
    }

    /**
     * An empty type or the portrait string gives a tall cell: a width of 300 becomes a height of
     * 465. Landscape gives 300 × 0.54 = 162. Any other value gives a square.
     */
    private void setColumnWidthHeight(String type) {
        if (type.equals("") || type.equals(context.getString(R.string.portrait))) {
            columnWidth = methods.getColumnWidth(3, 1);
            columnHeight = (int) (columnWidth * 1.55);
        } else if (type.equals(context.getString(R.string.landscape))) {
            columnWidth = methods.getColumnWidth(2, 3);
            columnHeight = (int) (columnWidth * .54);
        } else {
            columnWidth = methods.getColumnWidth(2, 3);
            columnHeight = columnWidth;
        }
    }

    /**
     * Finds the item shown at pos inside another list by equals. It returns -1 when that list does
     * not contain it.
     */
    public int getRealPos(int pos, ArrayList<ImageModel.WallpapersBean> arrayListTemp){
        return arrayListTemp.indexOf(arrayList.get(pos));
    }

    /**
     * Ids equal positions, so an item's id changes whenever items before it are inserted or
     * removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }


    private class MyViewHolder extends RecyclerView.ViewHolder {

        private View vieww;
        private CardView rootlayout;
        private ImageView my_image_view;
        private SparkButton bFav;
        private TextView tvDownloads;



        private MyViewHolder(View view) {
            super(view);
            rootlayout = view.findViewById(R.id.rootlayout);
            my_image_view = view.findViewById(R.id.my_image_view);
            bFav = view.findViewById(R.id.btnFav);
            tvDownloads = view.findViewById(R.id.tvDownloads);
        }
    }

    private static class ADViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rl_native_ad;

        private ADViewHolder(View view) {
            super(view);
            rl_native_ad = view.findViewById(R.id.rl_native_ad);
        }
    }
}
