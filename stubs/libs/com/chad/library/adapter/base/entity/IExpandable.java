// Stand-in for the unserved BaseRecyclerViewAdapterHelper 2.x library: only the members this app calls.
package com.chad.library.adapter.base.entity;

import java.util.List;

public interface IExpandable<T> {
    boolean isExpanded();

    void setExpanded(boolean expanded);

    List<T> getSubItems();

    /** Depth in the tree: 0 for top-level groups. */
    int getLevel();
}
