/*
 * Declares how callers fetch subscription abilities for a call id and slot, and how flags and
 * times are stored.
 */
package unnamed;

import com.transsion.kolun.cardtemplate.subscription.SubInfoAbility;

import java.util.Map;

public interface SubscriptionProvider {

    Map<String, SubInfoAbility> getSubInfoAbilities(int callId, int slotIndex);

    void saveFlag(String key, boolean value);

    void saveTime(String key, long value, boolean appendToSaveFlag);

}
