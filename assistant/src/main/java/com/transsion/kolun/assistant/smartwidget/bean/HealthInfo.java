/*
 * Holds a step count and a calorie count as a mutable pair that is compared and hashed by those
 * two ints alone.
 */
package com.transsion.kolun.assistant.smartwidget.bean;

import androidx.annotation.Nullable;

/**
 * Step and calorie counts for the health display.
 */
public class HealthInfo {

    private int stepCount;
    private int calorieCount;

    public HealthInfo(int stepCount, int calorieCount) {
        this.stepCount = stepCount;
        this.calorieCount = calorieCount;
    }

    /**
     * Equality depends only on the step count and the calorie count.
     */
    @Override
    public boolean equals(@Nullable Object obj) {
        // A null argument fails this check and returns false, and a subclass instance can still
        // pass it.
        if (!(obj instanceof HealthInfo)) {
            return false;
        }
        return this.stepCount == ((HealthInfo) obj).getStepCount()
                && this.calorieCount == ((HealthInfo) obj).getCalorieCount();
    }

    @Override
    public int hashCode() {
        // For 100 steps and 5 calories this gives 31 * 100 + 5 = 3105; very large counts wrap
        // around silently.
        return 31 * stepCount + calorieCount;
    }

    public int getCalorieCount() {
        return calorieCount;
    }

    public int getStepCount() {
        return stepCount;
    }

    /**
     * Both setters change the hash, so an instance already stored in a hash set or map will no
     * longer be found there.
     */
    public void setCalorieCount(int calorieCount) {
        this.calorieCount = calorieCount;
    }

    public void setStepCount(int stepCount) {
        this.stepCount = stepCount;
    }

    @Override
    public String toString() {
        return "HealthInfo{" +
                "stepCount=" + stepCount +
                ", calorieCount=" + calorieCount +
                '}';
    }

}
