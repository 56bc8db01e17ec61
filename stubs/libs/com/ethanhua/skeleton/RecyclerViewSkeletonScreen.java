// Stand-in for the unserved Skeleton library: only the members this app calls.
package com.ethanhua.skeleton;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * While shown, the RecyclerView displays `count` placeholder rows of the `load` layout, tinted with
 * `color`; hide() puts the real adapter back.
 */
public class RecyclerViewSkeletonScreen {
    private final RecyclerView recyclerView;
    private final RecyclerView.Adapter actualAdapter;
    private final SkeletonAdapter skeletonAdapter;

    private RecyclerViewSkeletonScreen(Builder builder) {
        recyclerView = builder.recyclerView;
        actualAdapter = builder.actualAdapter;
        skeletonAdapter = new SkeletonAdapter(builder.layoutResId, builder.count, builder.colorResId);
    }

    public void show() {
        // The list stays scrollable while shown; the library freezes the RecyclerView's layout by
        // default.
        recyclerView.setAdapter(skeletonAdapter);
    }

    public void hide() {
        // Switches back only while the skeleton adapter is set; the library restores the actual
        // adapter without checking.
        if (recyclerView.getAdapter() == skeletonAdapter) {
            recyclerView.setAdapter(actualAdapter);
        }
    }

    public static class Builder {
        private final RecyclerView recyclerView;
        private RecyclerView.Adapter actualAdapter;
        private int layoutResId;
        private int count = 10;
        private int colorResId;

        public Builder(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        public Builder adapter(RecyclerView.Adapter adapter) {
            actualAdapter = adapter;
            return this;
        }

        public Builder load(int skeletonLayoutResID) {
            layoutResId = skeletonLayoutResID;
            return this;
        }

        public Builder color(int colorResId) {
            this.colorResId = colorResId;
            return this;
        }

        public Builder count(int itemCount) {
            count = itemCount;
            return this;
        }

        public RecyclerViewSkeletonScreen show() {
            RecyclerViewSkeletonScreen screen = new RecyclerViewSkeletonScreen(this);
            screen.show();
            return screen;
        }
    }

    private static class SkeletonAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final int layoutResId;
        private final int count;
        private final int colorResId;

        SkeletonAdapter(int layoutResId, int count, int colorResId) {
            this.layoutResId = layoutResId;
            this.count = count;
            this.colorResId = colorResId;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
            if (colorResId != 0) {
                // Fills the row background with the colour; the library uses it as the colour of
                // an animated shimmer.
                view.setBackgroundColor(ContextCompat.getColor(parent.getContext(), colorResId));
            }
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        }

        @Override
        public int getItemCount() {
            return count;
        }
    }
}
