/*
 * Carries one page of query results together with its paging numbers: page number, page size,
 * total pages, total item count and the item list. Each static of() overload fills in missing
 * numbers and passes to the four-argument of(), which builds through PageBuilder and then attaches
 * the list. The stored totalPage is kept only when it is at least 1; otherwise getTotalPage()
 * works it out from totalItem and pageSize. hasNext() and isLast() both build on getTotalPage()
 * and treat pageNo as zero-based.
 */
package com.brivitro.intl.common.entity;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 封装分页数据
 */

@Data
@NoArgsConstructor
public class Page<T> implements Serializable {

    private static final long serialVersionUID = 1L;

    public static <T> Page<T> of(List<T> content) {
        // Wraps a whole list as one page: a list of 5 gives pageNo 1, pageSize 5 and, through the
        // next overload, totalItem 5; a null list gives 0, 0, 0.
        return of(content == null ? 0 : 1, content != null ? content.size() : 0, content);
    }

    /**
     * data is declared as a List, so the instanceof test fails only when data is null. A null is
     * replaced by an empty list; anything else comes back as a read-only view.
     */
    public List<T> content() {
        return this.data instanceof List ? Collections.unmodifiableList(this.data) : Collections.emptyList();
    }

    public static <T> Page<T> of(int pageNo, int pageSize, List<T> content) {
        // The total item count is taken as the list's own size, so this suits lists that are not a
        // slice of a larger result.
        return of(pageNo, pageSize, content == null ? 0 : content.size(), content);
    }

    public static <T> Page<T> of(int pageNo, int pageSize, long totalItem, List<T> content) {
        // totalPage is never set here and stays 0, so getTotalPage() will always compute it from
        // totalItem and pageSize.
        Page<T> page = Page.<T>builder().pageNo(pageNo).pageSize(pageSize).totalItem(totalItem).build();
        // The list goes in through the Lombok-generated setter after build(), not through the
        // builder's data().
        page.setData(content);
        return page;
    }

    public static <T> PageBuilder<T> builder() {
        return new PageBuilder<>();
    }

    /**
     * Used by PageBuilder.build(); the Lombok annotations supply only the no-argument constructor.
     */
    public Page(int pageNo, int pageSize, int totalPage, long totalItem, List<T> data) {
        this.pageNo = pageNo;
        this.pageSize = pageSize;
        this.totalPage = totalPage;
        this.totalItem = totalItem;
        this.data = data;
    }

    /**
     * Hand-written builder: each setter returns this for chaining, and any field left unset keeps
     * its Java default of 0 or null.
     */
    public static class PageBuilder<T> {
        private int pageNo;
        private int pageSize;
        private int totalPage;
        private long totalItem;
        private List<T> data;

        public Page<T> build() {
            return new Page<>(this.pageNo, this.pageSize, this.totalPage, this.totalItem, this.data);
        }

        public PageBuilder() {
        }

        public PageBuilder<T> data(List<T> data) {
            this.data = data;
            return this;
        }

        public PageBuilder<T> pageNo(int pageNo) {
            this.pageNo = pageNo;
            return this;
        }

        public PageBuilder<T> pageSize(int pageSize) {
            this.pageSize = pageSize;
            return this;
        }

        public PageBuilder<T> totalItem(long totalItem) {
            this.totalItem = totalItem;
            return this;
        }

        public PageBuilder<T> totalPage(int totalPage) {
            this.totalPage = totalPage;
            return this;
        }

        @Override
        public String toString() {
            return "Page.PageBuilder(pageNo=" + this.pageNo + ", pageSize=" + this.pageSize + ", totalPage="
                    + this.totalPage + ", totalItem=" + this.totalItem + ", data=" + this.data + ")";
        }
    }

    /**
     * 当前页默认从0开始
     */
    private int pageNo;
    /**
     * 分页大小
     */
    private int pageSize;
    /**
     * 总页数
     */
    private int totalPage;
    /**
     * 总数量
     */
    private long totalItem;
    /**
     * 内容
     */
    private List<T> data;

    private int countPage() {
        // A page size of 0 counts as one page so the division never runs; e.g. 21 items at size 10
        // gives ceil(2.1) = 3 pages.
        return getPageSize() == 0 ? 1 : (int) Math.ceil((double) getTotalItem() / getPageSize());
    }


    /**
     * 是否有下一页
     *
     * @return true有，false没有
     */
    public boolean hasNext() {
        int _totalPage = getTotalPage();
        // pageNo is zero-based here: with 3 pages, pageNo 1 gives 2 < 3, true, while pageNo 2
        // gives 3 < 3, false.
        return getPageNo() + 1 < _totalPage;
    }

    /**
     * 是否为最后
     *
     * @return true是，false否
     */
    public boolean isLast() {
        return !hasNext();
    }

    /**
     * 获取总页数，如果未赋值或赋值<1，则直接计算
     *
     * @return 总页数
     */
    public int getTotalPage() {
        // A stored value of 0 or below means "not set", so the count is derived from the item
        // total instead.
        return totalPage < 1 ? countPage() : totalPage;
    }
}
