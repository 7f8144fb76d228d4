/*
 * Single-method callback that reports the list position of a clicked item.
 */
package com.brisania.blackpinkjennie.interfaces;

public interface RecyclerViewClickListener {
    void onClick(int position);
}
