/*
 * Settings for the selectable-text content: a maximum line count and whether the empty-state view
 * is hidden. Equality and hashing are based on these two values. The class is tagged with the
 * selectable-text content id.
 */
package com.transsion.kolun.cardtemplate.layout.content.selectabletext;

import com.transsion.kolun.cardtemplate.bean.base.CardTemplateId;

import java.util.Objects;

/**
 * 可选择文本布局
 */
@CardTemplateId.ContentId(CardTemplateId.CONTENT_ID_SELECTABLE_TEXT)
public class SelectableTextLyt {
    /**
     * Stored without any check and 0 when unset.
     */
    private int maxLines;
    private boolean isEmptyStateViewInvisible;

    public SelectableTextLyt() {
    }

    /**
     * Returns true only for the same exact class with both fields equal. Because of the getClass
     * test, a subclass instance never equals a base instance.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SelectableTextLyt that = (SelectableTextLyt) o;
        return maxLines == that.maxLines && isEmptyStateViewInvisible == that.isEmptyStateViewInvisible;
    }

    public SelectableTextLyt(int maxLines, boolean isEmptyStateViewInvisible) {
        this.maxLines = maxLines;
        this.isEmptyStateViewInvisible = isEmptyStateViewInvisible;
    }

    public int getMaxLines() {
        return maxLines;
    }

    /**
     * Hashes the same two fields that equals compares, so equal objects get equal hashes. Changing
     * a field while the object sits in a hash set or map breaks lookups.
     */
    @Override
    public int hashCode() {
        return Objects.hash(maxLines, isEmptyStateViewInvisible);
    }

    public boolean isEmptyStateViewInvisible() {
        return isEmptyStateViewInvisible;
    }

    public void setEmptyStateViewInvisible(boolean emptyStateViewInvisible) {
        isEmptyStateViewInvisible = emptyStateViewInvisible;
    }

    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
    }
}
