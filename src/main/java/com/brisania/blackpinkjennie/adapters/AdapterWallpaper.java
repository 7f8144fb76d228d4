/*
 * Binds a list of wallpapers into a three-column grid in which null entries become full-width ad
 * slots and, while showHeader is true, one extra last row is a loading footer. getItemViewType
 * encodes the kind of each row for onCreateViewHolder, which picks one of three holders.
 * onBindViewHolder then fills them: thumbnails load from parentUrl plus each thumb path, and the
 * heart reads and edits the favourites table through db. Image taps report the adapter position,
 * which still counts ad slots, so callers use getRealPos to convert it.
 */
package com.brisania.blackpinkjennie.adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.brisania.blackpinkjennie.R;
import com.brisania.blackpinkjennie.interfaces.RecyclerViewClickListener;
import com.brisania.blackpinkjennie.models.ImageModel;
import com.brisania.blackpinkjennie.utils.Methods;
import com.brisania.blackpinkjennie.utils.Utility;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.squareup.picasso.Picasso;
import com.varunest.sparkbutton.SparkButton;
import com.varunest.sparkbutton.SparkEventListener;

import java.util.ArrayList;

/**
 * The paged grid of the All tab. A null entry is a full-width ad slot, and while more pages may
 * come a loading footer follows the last entry until hideHeader is called.
 */
public class AdapterWallpaper extends RecyclerView.Adapter {
    /**
     * Type of the footer row; cell types come from positions and are never negative, so -1 cannot
     * clash with them.
     */
    private final int VIEW_PROG = -1;
    DbHelper db;
    private ArrayList<ImageModel.WallpapersBean> arrayList;
    private RecyclerViewClickListener recyclerViewClickListener;
    /**
     * Computed once in the constructor, so every cell gets the same fixed size.
     */
    private int columnWidth = 0, columnHeight = 0;
    private String parentUrl;
    private boolean showHeader = true;

    /**
     * Sizes the cells once from the screen width and opens the favourites database so that each
     * bind can query it.
     */
    public AdapterWallpaper(Context context, String type, ArrayList<ImageModel.WallpapersBean> arrayList, long diff, String parentUrl, RecyclerViewClickListener recyclerViewClickListener) {
        this.arrayList = arrayList;
        this.parentUrl = parentUrl;
        // The All grid is always portrait: 3 columns with 1:1.55 cells
        columnWidth = new Methods(context).getColumnWidth(3, 1);
        columnHeight = (int) (columnWidth * 1.55);
        this.recyclerViewClickListener = recyclerViewClickListener;
        db = new DbHelper(context);
        db.OpenDataBase();
        db.getReadableDatabase();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == VIEW_PROG) {
            return new ProgressViewHolder(inflater.inflate(R.layout.layout_loading_footer, parent, false));
        } else if (viewType >= 1000) {
            return new ADViewHolder(inflater.inflate(R.layout.layout_ad_slot, parent, false));
        }
        return new MyViewHolder(inflater.inflate(R.layout.layout_image_wall, parent, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ADViewHolder) {
            ((ADViewHolder) holder).adView.loadAd(new AdRequest.Builder().build());
        } else if (holder instanceof MyViewHolder) {
            final MyViewHolder viewHolder = (MyViewHolder) holder;
            viewHolder.my_image_view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The cell is sized explicitly so rows stay even before Picasso delivers an image, and
            // CENTER_CROP makes the thumbnail fill it.
            viewHolder.my_image_view.setLayoutParams(new RelativeLayout.LayoutParams(columnWidth, columnHeight));
            // A blank or missing thumb skips the request entirely.
            if (!Utility.isNull(arrayList.get(position).getThumb())) {
                Picasso.get()
                        .load(parentUrl + arrayList.get(position).getThumb())
                        .into(viewHolder.my_image_view);
            }
            final String id = arrayList.get(position).getId();
            // One query per bind: any row means the wallpaper is a favourite, and the cursor is
            // closed right after the count is read.
            Cursor favourite = db.getFavourite(id);
            viewHolder.bFav.setChecked(favourite.getCount() > 0);
            favourite.close();
            // The tag carries the bound position so the heart's listener can look up the bean when
            // it fires.
            viewHolder.bFav.setTag(position);
            viewHolder.bFav.setEventListener(new SparkEventListener() {
                @Override
                public void onEvent(ImageView button, boolean buttonState) {
                    ImageModel.WallpapersBean wallModel = arrayList.get((int) viewHolder.bFav.getTag());
                    // buttonState is the heart's new state: true stores the whole bean, false
                    // deletes by id.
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
                    // The position is read at tap time rather than captured at bind time, so it
                    // stays current, and it still counts ad slots.
                    recyclerViewClickListener.onClick(holder.getAdapterPosition());
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // One extra row for the footer while more pages may come.
        return showHeader ? arrayList.size() + 1 : arrayList.size();
    }

    public boolean isHeader(int pos) {
        // True only one past the last entry, which is exactly the footer row.
        return pos == arrayList.size();
    }

    /**
     * Removes the loading footer once no more pages will come.
     */
    public void hideHeader() {
        showHeader = false;
        // A full refresh, because the item count drops by one.
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeader(position))
            return VIEW_PROG;
        // The footer is checked first, because arrayList.get(size) would throw. For example, a
        // null entry at position 4 gives type 1004 and an ad holder, while a wallpaper at position
        // 4 gives type 4.
        return (arrayList.get(position) == null) ? position + 1000 : position;
    }

    /**
     * Maps a position that counts ad slots to the index of the same wallpaper in arrayListTemp.
     */
    public int getRealPos(int pos, ArrayList<ImageModel.WallpapersBean> arrayListTemp) {
        // Matches by equality and returns -1 when the entry is not in arrayListTemp.
        return arrayListTemp.indexOf(arrayList.get(pos));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private static class ProgressViewHolder extends RecyclerView.ViewHolder {
        private ProgressViewHolder(View view) {
            super(view);
        }
    }

    private static class ADViewHolder extends RecyclerView.ViewHolder {
        /**
         * Each bind loads the ad again with a fresh request.
         */
        private AdView adView;

        private ADViewHolder(View view) {
            super(view);
            adView = view.findViewById(R.id.adView);
        }
    }

    private class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView my_image_view;
        private SparkButton bFav;

        private MyViewHolder(View view) {
            super(view);
            my_image_view = view.findViewById(R.id.my_image_view);
            bFav = view.findViewById(R.id.btnFav);
        }
    }
}
