package com.transsion.remote;

/**
 * A widget container that holds the remote page list and an empty view shown in its place.
 */
public interface IRecyclerGroup {

    void hideDefaultEmptyView();

    void showDefaultEmptyView();
}
