package com.norradex.business.core.model.page;

/**
 * Where a category's feed stands: the next page to show, the server page to read next, and the
 * date (milliseconds, as a string) it was saved.
 */
public class PageRecord {

    private int categoryId;
    private int page;
    private int readPage;
    private String date;

    public PageRecord(int categoryId, int page, int readPage) {
        this.categoryId = categoryId;
        this.page = page;
        this.readPage = readPage;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public int getPage() {
        return page;
    }

    public int getReadPage() {
        return readPage;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
