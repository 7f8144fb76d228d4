/*
 * Callback for a favourites grid: one method for an item tap, one for its favourite toggle.
 */
package com.brisania.blackpinkjennie.interfaces;

public interface FavouriteRecyclerViewClickListener {
    void onClick(int position);
    void onFavouriteClick(int position);
}
