package com.transsion.kolun.cardtemplate.state;

/**
 * State a template card shows instead of its content: none, loading, no network or loading failed.
 */
public enum SpecialState {
    SPECIAL_STATE_NONE,
    SPECIAL_STATE_DATA_LOADING,
    SPECIAL_STATE_NO_NETWORK,
    SPECIAL_STATE_LOADING_FAIL
}
