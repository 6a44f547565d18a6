/*
 * A generic holder for one page of results of type V, with the total page count, the total item
 * count and the items of the current page.
 */
package workout.fitness.training.abs.loseweight.refactoring.data.dao.http.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 分页数据：总页数、总条数、当前页数据
 */
public class SMPagesDataHttpResultBean<V> implements Serializable {
    private int pages;

    private int nums;

    /**
     * Holds only the current page's items and may be null. This class has no null-safe size
     * helper, so callers must check for null before iterating.
     */
    private List<V> data;

    public int getPages() {
        return pages;
    }

    public void setPages(int pages) {
        this.pages = pages;
    }

    public int getNums() {
        return nums;
    }

    public void setNums(int nums) {
        this.nums = nums;
    }

    public List<V> getData() {
        return data;
    }

    public void setData(List<V> data) {
        this.data = data;
    }

}
