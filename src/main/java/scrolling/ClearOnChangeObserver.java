/*
 * Keeps a fast-scroll list's cached data in step with its adapter by clearing the view's cache on
 * every adapter notification: full change, range update, insert, move or remove. Positions and
 * counts are ignored, so a change to even one item empties the whole cache.
 */
package scrolling;

import androidx.recyclerview.widget.RecyclerView;

import com.velvilin.renletor.utils.view.fastscrollrecyclerview.views.FastScrollRecyclerView;

public final class ClearOnChangeObserver extends RecyclerView.AdapterDataObserver {
    public final FastScrollRecyclerView view;

    public ClearOnChangeObserver(FastScrollRecyclerView fastScrollRecyclerView) {
        this.view = fastScrollRecyclerView;
    }

    /**
     * Shared by every callback below.
     */
    public final void clearCache() {
        this.view.cache.clear();
    }

    public final void onChanged() {
        this.clearCache();
    }

    public final void onItemRangeChanged(int n2, int n3) {
        this.clearCache();
    }

    public final void onItemRangeChanged(int n2, int n3, Object object) {
        this.clearCache();
    }

    public final void onItemRangeInserted(int n2, int n3) {
        this.clearCache();
    }

    public final void onItemRangeMoved(int n2, int n3, int n4) {
        this.clearCache();
    }

    public final void onItemRangeRemoved(int n2, int n3) {
        this.clearCache();
    }
}
