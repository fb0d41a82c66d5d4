/*
 * Tracks a list shown in a scrolling view and asks a listener for the next page when scrolling
 * forward reaches a computed position. An optional footer is kept as the last element of the list,
 * and itemCount and pageCount leave it out. The loading flag blocks repeat requests until addItems
 * or finishLoading clears it. endReached is set once a batch shorter than pageSize arrives. Mode's
 * ordinal sets whether the page numbers given to the listener start at 0 or 1.
 */
package com.dortavo.dortavo.app;

import java.util.List;

public class PagingHelper<E> {

    public enum Mode {
        ZERO,
        ONE
    }

    public interface OnLoadMoreListener {
        void onLoadMore(int nextPage);
    }

    private int scrollPosition;

    private final List<E> items;

    private Mode mode;

    private OnLoadMoreListener listener;

    private E footer;

    private boolean endReached = false;

    private int pageSize;

    private int initialOffset;

    private int loadMorePosition;

    private boolean loading = false;

    private boolean hasFooter = false;

    /**
     * The caller's list is kept and changed in place, not copied.
     */
    public PagingHelper(List<E> items, E footer, int pageSize, int offset, Mode mode) {
        this.items = items;
        this.mode = mode;

        if (footer != null) {
            this.footer = footer;
            hasFooter = true;
            this.items.add(this.footer);
        }
        this.pageSize = pageSize;
        this.initialOffset = offset;
        // Fewer initial items than one page means there is nothing more to load.
        if (itemCount() < pageSize) {
            endReached = true;
        }

        // With 40 items, pageSize 20 and offset 5: 2 pages * 20 - 5 = 35.
        loadMorePosition = pageCount() * this.pageSize - this.initialOffset;
    }

    public void onScrolled(int position) {

        // Fires only when scrolling forward and landing exactly on loadMorePosition, and only once
        // until addItems or finishLoading clears loading.
        if (!endReached && !loading && position > scrollPosition && loadMorePosition == position && listener != null) {
            loading = true;
            // With 40 items and pageSize 20: 2 + 0 = 2 in Mode.ZERO, 2 + 1 = 3 in Mode.ONE.
            listener.onLoadMore(pageCount() + getModeOrdinal());
        }
        this.scrollPosition = position;

    }

    public void reset(List<E> items) {
        // Clearing also drops the footer; addItems adds it back.
        this.items.clear();
        this.scrollPosition = 0;
        this.endReached = false;
        addItems(items);
    }

    public int pageCount() {
        // Rounds up, so 41 items with pageSize 20 give 3 pages.
        return (int) Math.ceil((double) itemCount() / pageSize);
    }

    public int itemCount() {
        if (hasFooter) {
            return items.size() - 1; // excluding footer
        } else {
            return items.size();
        }
    }

    public int getModeOrdinal() {
        return mode.ordinal();
    }

    public boolean isLoading() {
        return loading;
    }

    public List<E> getItems() {
        return items;
    }

    public void addItems(List<E> items) {
        // Only the size of the incoming batch counts here, so an empty batch also ends paging.
        if (items.size() < pageSize) {
            endReached = true;
        }
        int size = this.items.size();
        // The size check covers a list emptied by reset, where no footer is left to remove.
        if (hasFooter && size > 0) {
            this.items.remove(size - 1); // removing the footer to add items first
        }
        this.items.addAll(items);
        if (hasFooter) {
            this.items.add(footer);
        }
        // Recomputed after each batch, so the trigger moves one page further on.
        loadMorePosition = pageCount() * pageSize - initialOffset;
        loading = false;
    }

    public void finishLoading() {
        loading = false;
    }

    public void setListener(OnLoadMoreListener listener) {
        this.listener = listener;
    }


}
