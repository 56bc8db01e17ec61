// Stand-in for the unserved BaseRecyclerViewAdapterHelper 2.x library: only the members this app calls.
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
