/*
 * A TriggerCondition made of routine moments (DailyLife) and place conditions (POI), held as two
 * lists.
 */
package com.transsion.kolun.cardtemplate.trigger.condition;

import com.transsion.kolun.cardtemplate.trigger.bean.secen.DailyLife;
import com.transsion.kolun.cardtemplate.trigger.bean.secen.POI;

import java.util.List;

public class SceneTrigger extends TriggerCondition {

    /**
     * 日常作息时间（起床时间，睡觉时间）触发；
     * poi 触发区域范围：家、公司、学校、自定义；
     * 到达、离开和停留
     */


    public List<DailyLife> dailyLives;
    /**
     * Both lists are public and start null; the setters store the caller's list without copying
     * it.
     */
    public List<POI> poiList;

    public SceneTrigger() {
    }



    public List<DailyLife> getDailyLives() {
        return dailyLives;
    }

    public List<POI> getPoiList() {
        return poiList;
    }

    public void setDailyLives(List<DailyLife> dailyLives) {
        this.dailyLives = dailyLives;
    }

    public void setPoiList(List<POI> poiList) {
        this.poiList = poiList;
    }

}
