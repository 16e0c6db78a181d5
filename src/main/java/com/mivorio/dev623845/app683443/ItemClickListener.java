/*
 * Receives the position of the item the user clicked.
 */
package com.mivorio.dev623845.app683443;

public interface ItemClickListener {
    void onItemClick(int position);
}
