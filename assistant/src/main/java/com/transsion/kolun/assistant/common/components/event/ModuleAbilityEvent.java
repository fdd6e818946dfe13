/*
 * Event carrying a module id, an ability id and a string payload, all set once in the constructor
 * and exposed through getters.
 */
package com.transsion.kolun.assistant.common.components.event;

public class ModuleAbilityEvent extends EventBus.Event {

    private int mModuleId;
    private int mAbilityId;
    private String mData;

    public ModuleAbilityEvent(int moduleId, int abilityId, String data) {
        super();
        mModuleId = moduleId;
        mAbilityId = abilityId;
        mData = data;
    }

    public int getAbilityId() {
        return mAbilityId;
    }

    public String getData() {
        return mData;
    }

    public int getModuleId() {
        return mModuleId;
    }

    /**
     * Formats all three fields for logs and quotes the payload, e.g.
     * ModuleAbilityEvent{mModuleId=1, mAbilityId=2, mData='x'}.
     */
    @Override
    public String toString() {
        return "ModuleAbilityEvent{" +
                "mModuleId=" + mModuleId +
                ", mAbilityId=" + mAbilityId +
                ", mData='" + mData + '\'' +
                '}';
    }
}
