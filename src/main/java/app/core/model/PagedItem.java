/*
 * Describes one page request by index, size and cursor; the no-argument constructor leaves
 * pageSize at 1000, pageIndex at 0 and cursor null.
 */
package app.core.model;

import com.google.gson.annotations.Expose;

public class PagedItem extends BaseModel {
    @Expose public int pageIndex;
    @Expose public int pageSize = 1000;
    @Expose public String cursor;

    public PagedItem() { }

    /**
     * Size comes before index here, so new PagedItem(20, 3, c, x) gives pageSize 20 and pageIndex
     * 3.
     */
    public PagedItem(int pageSize, int pageIndex, String cursor, String unused) {
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
        this.cursor = cursor;
    }

    public int getPageIndex() { return pageIndex; }
    public int getPageSize() { return pageSize; }
    public String getCursor() { return cursor; }
}
