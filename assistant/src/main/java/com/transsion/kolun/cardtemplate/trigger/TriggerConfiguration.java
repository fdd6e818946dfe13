/*
 * Holds one card trigger setup: an integer id plus a condition that opens it and a condition that
 * closes it. Both conditions are typed as TriggerCondition, so any subclass such as EventTrigger
 * or SceneTrigger can fill them. The JSONField ordinals fix the serialized field order as id, then
 * trigger, then closure.
 */
package com.transsion.kolun.cardtemplate.trigger;

import com.transsion.kolun.cardtemplate.bean.base.CardTriggerConfigurationId;
import com.transsion.kolun.cardtemplate.trigger.condition.TriggerCondition;

import com.alibaba.fastjson.annotation.JSONField;

public class TriggerConfiguration {
    @JSONField(ordinal = 1)
    private int triggerConfigurationId;
    @JSONField(ordinal = 2)
    private TriggerCondition triggerCondition;
    @JSONField(ordinal = 3)
    private TriggerCondition closureCondition;


    /**
     * Leaves the id at 0 and both conditions null; callers fill them through the setters or
     * setTriggerConfiguration.
     */
    public TriggerConfiguration() {
    }

    /**
     * Replaces both conditions together but keeps the current id.
     */
    public void setTriggerConfiguration(TriggerCondition triggerCondition, TriggerCondition closureCondition) {
        this.triggerCondition = triggerCondition;
        this.closureCondition = closureCondition;
    }

    /**
     * Stores the given condition references directly, so later changes to those objects show
     * through here.
     */
    public TriggerConfiguration(@CardTriggerConfigurationId.CardTriggerId int triggerConfigurationId, TriggerCondition triggerCondition, TriggerCondition closureCondition) {
        this.triggerConfigurationId = triggerConfigurationId;
        this.triggerCondition = triggerCondition;
        this.closureCondition = closureCondition;
    }

    public TriggerCondition getClosureCondition() {
        return closureCondition;
    }

    public TriggerCondition getTriggerCondition() {
        return triggerCondition;
    }

    public int getTriggerConfigurationId() {
        return triggerConfigurationId;
    }

    public void setClosureCondition(TriggerCondition closureCondition) {
        this.closureCondition = closureCondition;
    }

    public void setTriggerCondition(TriggerCondition triggerCondition) {
        this.triggerCondition = triggerCondition;
    }

    public void setTriggerConfigurationId(int triggerConfigurationId) {
        this.triggerConfigurationId = triggerConfigurationId;
    }
}
