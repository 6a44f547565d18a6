/*
 * Counts pages during one pull or push run and stops the run at a page limit. Both factories start
 * at page 0 with 15 pages of 200 records. SyncWorker resets the cursor before each phase, advances
 * it after each answered page and checks isLimitReached before each request.
 */
package workout.fitness.training.abs.loseweight.refactoring.domain.logic.sync;

public class SyncPageCursor {


    private int currentPage;
    private int maxPages;
    private int pageSize;

    public static SyncPageCursor createPullCursor() {
        SyncPageCursor cursor = new SyncPageCursor();
        cursor.setCurrentPage(0);
        cursor.setMaxPages(15);
        cursor.setPageSize(200);
        return cursor;
    }

    public static SyncPageCursor createPushCursor() {
        SyncPageCursor cursor = new SyncPageCursor();
        cursor.setCurrentPage(0);
        cursor.setMaxPages(15);
        cursor.setPageSize(200);
        return cursor;
    }

    /**
     * With factory settings this becomes true after 15 advances, and the worker then fails the
     * phase.
     */
    public boolean isLimitReached() {
        return currentPage >= maxPages;
    }

    public void advance() {
        currentPage++;
    }

    public void reset() {
        currentPage = 0;
    }

    public void setMaxPages(int maxPages) {
        this.maxPages = maxPages;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
