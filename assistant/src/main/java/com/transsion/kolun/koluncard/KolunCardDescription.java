/*
 * Holds the display data for one card type together with a binder to its toggle service, and
 * carries both across processes. The Parcel constructor must read fields in the order
 * writeToParcel writes them. locale is not written but rebuilt as the first entry of locales, and
 * the binder comes back as a proxy from CardToggleService.Stub.asInterface. Each extras accessor
 * falls back to a fixed default, including when extras itself is null.
 */
package com.transsion.kolun.koluncard;

import android.content.Intent;
import android.os.Bundle;
import android.os.LocaleList;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import java.util.Locale;

/**
 * Describes one card type with its title, summary, locales and launch intent. Enable state is read
 * and changed through the CardToggleService binder.
 */
public class KolunCardDescription implements Parcelable {

    public final int cardType;
    public final String title;
    public final String summary;
    public final String category;
    public final LocaleList locales;

    public final Locale locale;
    public final int flags;
    public Intent launchIntent;
    /**
     * all extra data:
     * <ul>
     *     <li>"key_isSmart_card"</li>
     *     <li>"key_subscription_priority"</li>
     *     <li>"key_title_icon"</li>
     *     <li>"invisible"</li>
     * <li>"key_preview_img"</li>
     * </ul>
     */
    public final Bundle extras;

    public final CardToggleService toggleService;

    public KolunCardDescription(int cardType,
                                String title, String summary,
                                LocaleList locales, String category, int flags,
                                Intent launchIntent, CardToggleService toggleService, Bundle extras) {
        this.cardType = cardType;
        this.title = title;
        this.summary = summary;
        // locales must be non-null, because its first entry is read here.
        this.locale = locales.get(0);
        this.locales = locales;
        this.category = category;
        this.flags = flags;
        this.launchIntent = launchIntent;
        this.toggleService = toggleService;
        this.extras = extras;
    }

    public boolean isSmartCard() {
        boolean isSmartCard = true;
        // card types 12 and 18 default to non-smart cards
        if (cardType == 12 || cardType == 18) {
            isSmartCard = false;
        }
        if (extras != null) {
            return extras.getBoolean("key_isSmart_card", isSmartCard);
        }
        // With no extras bundle, every type reports false, so the type-based default above only
        // applies when a bundle is present.
        return false;
    }

    public int getSubscriptionPriority() {
        if (extras != null) {
            // Returns 0 both when the key is absent and when there is no bundle.
            return extras.getInt("key_subscription_priority", 0);
        }
        return 0;
    }

    public String getTitleIcon() {
        if (extras != null) {
            return extras.getString("key_title_icon", null);
        }
        return null;
    }

    public String getPreviewImage() {
        if (extras != null) {
            return extras.getString("key_preview_img", null);
        }
        return null;
    }

    public boolean isInvisible() {
        if (extras != null) {
            return extras.getBoolean("invisible", false);
        }
        return false;
    }

    public KolunCardDescription(Parcel in) {
        this.cardType = in.readInt();
        this.title = in.readString();
        this.summary = in.readString();
        this.locales = (LocaleList) in.readParcelable(LocaleList.class.getClassLoader());
        this.category = in.readString();
        this.flags = in.readInt();
        this.launchIntent = in.readParcelable(Intent.class.getClassLoader());
        this.locale = locales.get(0);
        // Wraps the binder read from the parcel, so calls on toggleService from the receiving side
        // go back to the process that wrote it.
        this.toggleService = CardToggleService.Stub.asInterface(in.readStrongBinder());
        this.extras = in.readBundle(this.getClass().getClassLoader());
    }

    public boolean isEnabled() {
        try {
            // A RemoteException, such as one raised when the service process has died, is
            // swallowed and the card is reported as disabled.
            return toggleService.isEnabled(cardType);
        } catch (RemoteException re) {
        }
        return false;
    }

    public @Override
    int describeContents() {
        return 0;
    }

    public boolean toggle(boolean enabled) {
        try {
            // The card's state after the toggle; a remote failure reports the card as disabled.
            return toggleService.toggle(cardType, enabled);
        } catch (RemoteException re) {
        }
        return false;
    }

    @Override
    public String toString() {
        return "KolunCardDescription{"
                + cardType + " " + title + ": "
                + summary + " in " + locale + "}";
    }

    public @Override
    void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(cardType);
        dest.writeString(title);
        dest.writeString(summary);
        dest.writeParcelable(locales, flags);
        dest.writeString(category);
        // this.flags is needed because the parameter named flags shadows the field; the parameter
        // only carries the parceling flags.
        dest.writeInt(this.flags);
        dest.writeParcelable(launchIntent, flags);
        // toggleService must be non-null here, since asBinder is called on it directly.
        dest.writeStrongBinder(toggleService.asBinder());
        dest.writeBundle(extras);
    }

    public static final
    Parcelable.Creator<KolunCardDescription> CREATOR
            = new Parcelable.Creator<KolunCardDescription>() {
        public KolunCardDescription createFromParcel(Parcel in) {
            return new KolunCardDescription(in);
        }

        public KolunCardDescription[] newArray(int size) {
            return new KolunCardDescription[size];
        }
    };
}
