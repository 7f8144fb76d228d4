/*
 * Callback that receives a clicked list position together with a type string.
 */
package com.brisania.blackpinkjennie.interfaces;

public interface InterAdListener {
    void onClick(int position, String type);
}
