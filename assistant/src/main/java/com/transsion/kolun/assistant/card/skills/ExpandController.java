/*
 * Relays KolunCardConfig updates to the listeners registered here. Each listener is held through a
 * WeakReference, so this list does not keep it reachable. The instance from getInstance, made by
 * double-checked locking on a volatile field, registers itself with KolunCardConfig when
 * constructed. onCardConfigUpdated then calls every live listener while holding the list's lock.
 * getExpand passes straight through to KolunCardConfig.
 */
package com.transsion.kolun.assistant.card.skills;

import com.transsion.kolun.assistant.card.KolunCardConfig;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class ExpandController implements KolunCardConfig.KolunCardConfigListener {

    private static volatile ExpandController mSelf;

    public static final int KEY_EXPAND_CONFIG_SKILL_CARD_CONTROL = 1;

    private List<WeakReference<KolunCardConfig.KolunCardConfigListener>> weakReferenceList = new ArrayList<>();

    public ExpandController() {
        KolunCardConfig.getInstance().registerListener(this);
    }

    public static ExpandController getInstance() {
        if (mSelf == null) {
            synchronized (ExpandController.class) {
                if (mSelf == null) {
                    mSelf = new ExpandController();
                }
            }
        }
        return mSelf;
    }

    /**
     * Removes every entry that refers to this exact listener object. References that have already
     * been cleared stay in the list.
     */
    private void unregisterListener(KolunCardConfig.KolunCardConfigListener listener) {
        synchronized (weakReferenceList) {
            List<WeakReference<KolunCardConfig.KolunCardConfigListener>> removeNull = weakReferenceList.stream()
                    .filter(weakListener -> weakListener.get() != null && weakListener.get() == listener)
                    .collect(Collectors.toList());
            if (removeNull.size() < 1) {
                return;
            }
            for (WeakReference<KolunCardConfig.KolunCardConfigListener> weakListener : removeNull) {
                weakReferenceList.remove(weakListener);
            }
        }
    }

    @Override
    public void onCardConfigUpdated() {
        // Cleared references are skipped here, not removed.
        synchronized (weakReferenceList) {
            weakReferenceList.forEach(weakListener -> {
                if (weakListener.get() != null) {
                    weakListener.get().onCardConfigUpdated();
                }
            });
        }
    }

    /**
     * Adds the listener only when no live entry already refers to the same object, so registering
     * twice keeps one entry. orElseGet is used only for its side effect, and the null it returns
     * is discarded.
     */
    public void registerListener(KolunCardConfig.KolunCardConfigListener listener) {
        if (listener == null) {
            return;
        }
        synchronized (weakReferenceList) {
            weakReferenceList.stream()
                    .filter(weakListener -> weakListener.get() != null && weakListener.get() == listener)
                    .findFirst().orElseGet(() -> {
                        weakReferenceList.add(new WeakReference<>(listener));
                        return null;
                    });
        }
    }

    public List<String> getExpand(int key, int value) {
        return KolunCardConfig.getInstance().getExpand(key, value);
    }

}
