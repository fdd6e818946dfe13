package com.transsion.kolun.cardtemplate.bean.content.specialstate;

import com.transsion.kolun.cardtemplate.bean.base.Res;

/**
 * Content of a special-state card: the state text shown beside the progress bar.
 */
public class StateContent {
    @Res
    private String stateInfo;

    public StateContent() {
    }

    public StateContent(String stateInfo) {
        this.stateInfo = stateInfo;
    }

    public String getStateInfo() {
        return stateInfo;
    }

    public void setStateInfo(String stateInfo) {
        this.stateInfo = stateInfo;
    }
}
