/*
 * Renders one loan record as an assistant card and keeps its visibility in step with how close the
 * repayment date is. Each time-tick or time-change reruns the interval classification. Only a
 * change of interval triggers activation, inactivation or deletion, followed by a push of the
 * record through the parent LoanCardSet and a client refresh. getKolunCardInner rebuilds the
 * RemoteViews per client, and the content build sets mIsCleared before the button choice reads it.
 * Clearing arrives as operation 17, marks the record "T" and ignores the clearing client forever
 * unless it is the host. Both priorities come from the parent set's sub-priority, so the parent
 * must already hold its LoanController.
 */
package com.transsion.kolun.assistant.card.loan;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.format.DateUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.transsion.kolun.assistant.card.Card;
import com.transsion.kolun.assistant.card.CardBundle;
import com.transsion.kolun.assistant.card.CardClient;
import com.transsion.kolun.assistant.card.CardController;
import com.transsion.kolun.assistant.card.ClientController;
import com.transsion.kolun.assistant.card.CardRemoteViewsHelper;
import com.transsion.kolun.assistant.card.CardSet;
import com.transsion.kolun.assistant.card.KolunCardView;
import com.transsion.kolun.assistant.card.NotificationCard;
import com.transsion.kolun.assistant.card.R;
import com.transsion.kolun.assistant.card.base.CardOperator;
import com.transsion.kolun.assistant.card.base.IEventDispatcher;
import com.transsion.kolun.koluncard.KolunCard;

import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.AnalyticsManager;
import unnamed.CardClickEvent;
import unnamed.DebugOverrides;
import unnamed.LoanInfo;
import unnamed.Logger;

public class LoanCard extends NotificationCard {
    private static final boolean DEBUG = DebugOverrides.isDebuggable("LoanCard");
    private static final String TAG = "LoanCard";

    private static final int CARD_OUTSIDE_PADDING_DIP = 16;
    /**
     * Text size handed to TextView.setTextSize, so it is read in sp; it is used only to measure
     * the tip line.
     */
    private static final int REPAYMENT_DATE_TIP_SIZE = 10;
    /**
     * Lower bound, in dp, for the deadline label's max width, so the label is never squeezed below
     * this.
     */
    private static final int REPAYMENT_DATE_BLANK_INTERVAL = 63;

    private static final int LOAN_INTERVAL_ILLEGAL   = 0;
    private static final int LOAN_INTERVAL_2_TO_7_DAYS = 2;
    private static final int LOAN_INTERVAL_TOMORROW = 3;
    private static final int LOAN_INTERVAL_TODAY = 4;
    private static final int LOAN_INTERVAL_EXPIRED = 5;

    private static final long MILLIS_PER_DAY = 86400000L;

    /**
     * Last classified interval; updateRepaymentDateIntervalStatus compares a fresh classification
     * against it to detect transitions.
     */
    private int mCurrentIntervalStatus;
    /**
     * Written by generateContentView and read right after by getCardView to choose between the
     * clear button and the cleared subscript.
     */
    private boolean mIsCleared = false;

    private final LoanInfo mLoanInfo;
    private final KolunCard mKolunCard;

    public LoanCard(final CardSet parent, final LoanInfo loanInfo) {
        super(parent);
        mLoanInfo = loanInfo;
        mKolunCard = new KolunCard(getId(), getPriority(), TAG, new Bundle());
        // The sub-priority is fetched from the parent LoanCardSet's controller, so the set must be
        // enabled before cards are built.
        setHotPriority();
        // The initial classification skips the transition handling, so a new card is neither
        // activated nor deleted here. mLoanInfo must be non-null because it is dereferenced.
        mCurrentIntervalStatus = calculateCurrentIntervalStatus(System.currentTimeMillis());
    }

    // Shrinks the deadline label when the whole tip line does not fit into the card width.
    private void adaptRepaymentTipMaxWidth(RemoteViews view, String repaymentDateStr) {
        final Context context = getApplication();
        final Resources resources = context.getResources();
        final int screenWidth = resources.getDisplayMetrics().widthPixels;
        final int cardOutsidePadding = dip2px(CARD_OUTSIDE_PADDING_DIP) * 2;
        final int cardInsidePadding = resources.getDimensionPixelSize(R.dimen.card_base_panel_lr_padding) * 2;
        // Usable width is the screen width minus 16 dp of outer margin and the panel padding, each
        // taken twice. For example, 1080 px at density 3 gives 1080 - 96 - both inner paddings.
        final int mainContainerWidth = screenWidth - cardOutsidePadding - cardInsidePadding;

        final String repaymentTip = context.getString(R.string.loan_card_repayment_deadline);
        final String lenderTip = context.getString(R.string.loan_card_lender);
        final String repaymentTipText = repaymentTip + repaymentDateStr;
        final String lenderTipText = lenderTip + mLoanInfo.getLender();

        // A throwaway TextView supplies a TextPaint at the tip text size; it is never attached to
        // the card.
        final TextView textView = new TextView(getApplication());
        textView.setTextSize(REPAYMENT_DATE_TIP_SIZE);
        textView.setText(repaymentTip);
        final TextPaint textPaint = textView.getPaint();
        // Width of the deadline label alone, which is the only part allowed to shrink.
        final float repaymentTipTextTotalWidth = Layout.getDesiredWidth(textView.getText().toString(), 0, textView.getText().length(), textPaint);

        textView.setText(repaymentTipText + lenderTipText);
        // Width of the label, the date, the lender label and the lender name, measured as one
        // string.
        final float allTextWidth = Layout.getDesiredWidth(textView.getText().toString(), 0, textView.getText().length(), textPaint);

        final int dataIntervalMarginStart = resources.getDimensionPixelSize(R.dimen.loan_data_interval_marginStart);
        final int dataIntervalInnerMarginStart = resources.getDimensionPixelSize(R.dimen.loan_data_interval_inner_marginStart) * 2;
        final int dataIntervalTotalWidth = dataIntervalMarginStart + dataIntervalInnerMarginStart;
        final int allTextTotalWidth = dataIntervalTotalWidth + (int) allTextWidth;

        if (allTextTotalWidth > mainContainerWidth) {
            // The label gives up exactly the overflow. With a 900 px container, 1000 px of text
            // and a 200 px label, the max width becomes 100 px; at density 3 the 63 dp floor (189
            // px) then replaces it.
            int repaymentTipMaxWidth = (int) repaymentTipTextTotalWidth - (allTextTotalWidth - mainContainerWidth);
            final int repaymentTipTestWidth = dip2px(REPAYMENT_DATE_BLANK_INTERVAL);

            if (repaymentTipMaxWidth < repaymentTipTestWidth) {
                repaymentTipMaxWidth = repaymentTipTestWidth;
            }

            if (DEBUG) {
                Logger.info(TAG, "allText set max width : " + repaymentTipMaxWidth);
            }

            // Applied reflectively through TextView.setMaxWidth. When the line fits, nothing is
            // set and the layout's own width stays.
            view.setInt(R.id.tv_loan_repayment_deadline, "setMaxWidth", repaymentTipMaxWidth);
        }
    }

    /**
     * Fills the tip, amount, deadline and lender texts; isCleared only decides whether the date
     * inside the tip is highlighted.
     */
    private void buildContent(final RemoteViews view, final boolean isCleared) {
        final String repaymentDateStr = getRepaymentDateStr();
        final String fullAmountTipWithRepaymentDateStr = getApplication().getString(R.string.loan_card_tips, repaymentDateStr);
        CharSequence fullTipStr = fullAmountTipWithRepaymentDateStr;
        if (!isCleared) {
            // Locates the formatted date inside the localized tip so that only that span gets the
            // platform colour.
            final int repaymentStartIndex = fullAmountTipWithRepaymentDateStr.indexOf(repaymentDateStr);
            final int repaymentEndIndex = repaymentStartIndex + repaymentDateStr.length();

            final SpannableString ss = new SpannableString(fullTipStr);
            ss.setSpan(new ForegroundColorSpan(mApplication.getColor(R.color.platform_color)), repaymentStartIndex, repaymentEndIndex, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            fullTipStr = ss;
        }
        view.setTextViewText(R.id.tv_loan_tip, fullTipStr);

        // The negated class matches the first run of characters other than digits, '+', '.' and
        // '?'. For "USD 1500.50" it yields "USD " with its trailing space; for "1500" it yields
        // null, which leaves the unit view's visibility untouched.
        final String amountUnit = getSubStrByPattern(mLoanInfo.getAmount(), "[^\\d+\\.?\\d+]+");
        if (amountUnit != null) {
            view.setViewVisibility(R.id.tv_loan_amount_unit, View.VISIBLE);
            view.setTextViewText(R.id.tv_loan_amount_unit, getApplication().getString(R.string.loan_card_amount_unit, amountUnit));
        }

        // The pattern needs at least two digits. "1500.50" is found as is, while a lone "5" does
        // not match, so the whole amount string is shown instead.
        final String amountValue = getSubStrByPattern(mLoanInfo.getAmount(), "\\d+\\.?\\d+");
        final String amountNum = amountValue != null ? amountValue : mLoanInfo.getAmount();

        // The width is adapted with the same date string that is written into the deadline view
        // below.
        adaptRepaymentTipMaxWidth(view, repaymentDateStr);

        view.setTextViewText(R.id.tv_loan_amount_num, amountNum);
        view.setTextViewText(R.id.tv_loan_repayment_deadline_data, repaymentDateStr);
        view.setTextViewText(R.id.tv_loan_lender_data, mLoanInfo.getLender());
    }

    /**
     * Entry point for both time callbacks; a card without a loan record does nothing.
     */
    private void checkDataStatus() {
        if (mLoanInfo == null) {
            return;
        }
        updateRepaymentDateIntervalStatus();
    }

    private RemoteViews generateContentView() {
        if (mLoanInfo == null) {
            return null;
        }

        final RemoteViews view = new RemoteViews(getApplication().getPackageName(), R.layout.card_loan_content);
        // Only the exact string "T" counts as cleared; any other value, null included, keeps the
        // normal styling.
        mIsCleared = "T".equals(mLoanInfo.getClearStatus());
        buildContent(view, mIsCleared);

        // Cleared cards are greyed by overriding each text colour after the content has been
        // filled.
        if (mIsCleared) {
            setTextColorCleared(view);
        }

        return view;
    }

    /**
     * Builds the per-client card shell: title, icon, brand and the loan content, plus either a
     * clear button or a cleared subscript.
     */
    private KolunCard.Views getCardView(CardClient client) {
        final KolunCardView.Builder cardViewBuilder = new KolunCardView.Builder(getApplication(), client.packageName, getId());
        cardViewBuilder.setTitle(R.string.loan_card_title)
                .setIcon(R.drawable.svg_loan_card);
        cardViewBuilder.setBrand(getApplication().getString(R.string.card_brand_content,
                getApplication().getString(R.string.loan_brand_name)))
                .setCustomContentView(generateContentView());
        // Relies on generateContentView, called inside the builder chain above, having just
        // refreshed mIsCleared.
        if (!mIsCleared) {
            // The intent carries operation 17, which onEvent routes to onLoanCardCleared. The
            // request code also depends on the client and the card id, so each client gets its own
            // PendingIntent.
            final Intent intent = CardOperator.create(getId())
                    .createIntent(client, 17, null, getButtonTrackingBundle(1), Card.DEFAULT_OPERATION_SERVICE);
            final PendingIntent onCreditButtonClick = PendingIntent.getService(getApplication(), CardOperator.getRequestCode(client, 17, getId()), intent, CardOperator.getPendingIntentFlag());
            cardViewBuilder.setNeutralButton(R.string.loan_card_button, onCreditButtonClick);
        } else {
            // Once cleared, the same label is shown as a subscript that carries no PendingIntent.
            cardViewBuilder.setRightSubscript(R.string.loan_card_button);
        }
        Bundle bundle = new Bundle();
        final KolunCard.Views views = new KolunCard.Views(0, -1, 90,
                bundle, cardViewBuilder.build().getView());
        // Attaches the menu with default operation 1 and the tracking bundle from
        // getButtonTrackingBundle(1, true).
        CardRemoteViewsHelper.addMenuView(getApplication(), views,
                CardOperator.create(getId()).createDefaultOperationPendingIntent(client, 1, getButtonTrackingBundle(1,true)), 1);
        return views;
    }

    /**
     * Returns today's day of the year from the default calendar; there is no time argument.
     */
    public static int getDayByMillis() {
        final Calendar calendar = Calendar.getInstance();
        final int currentDay = calendar.get(Calendar.DAY_OF_YEAR);
        return currentDay;
    }

    /**
     * TODAY and TOMORROW use the localized words. Every other interval, expired included, shows
     * the repayment date formatted by DateUtils with FORMAT_SHOW_DATE.
     */
    private String getRepaymentDateStr() {
        String dateStr = null;
        switch (mCurrentIntervalStatus) {
            case LOAN_INTERVAL_TODAY:
                dateStr = getApplication().getString(R.string.today);
                break;
            case LOAN_INTERVAL_TOMORROW:
                dateStr = getApplication().getString(R.string.tomorrow);
                break;
            default:
                dateStr = DateUtils.formatDateTime(getApplication(), mLoanInfo.getRepaymentDate(), DateUtils.FORMAT_SHOW_DATE);
                break;
        }

        return dateStr;
    }

    /**
     * Looks up the sub-priority by loan id; the cast requires the parent to be a LoanCardSet.
     */
    private int getSubPriorityByRepaymentDate() {
        return ((LoanCardSet)getParent()).getSubPriorityByRepaymentDate(mLoanInfo.getId());
    }

    /**
     * Returns the first match anywhere in src, or null when nothing matches; the pattern is
     * compiled on every call.
     */
    private String getSubStrByPattern(String src, String regx) {
        final Pattern pattern = Pattern.compile(regx);
        final Matcher matcher = pattern.matcher(src);
        if (matcher.find()) {
            return matcher.group();
        }

        return null;
    }

    /**
     * Called only after the interval has actually changed.
     */
    private void handleIntervalStatusUpdate(long now) {
        switch (mCurrentIntervalStatus) {
            // Beyond the eight-day window the card is withdrawn if it was showing.
            case LOAN_INTERVAL_ILLEGAL:
                if (isActive()) {
                    inActive();
                }
                break;
            case LOAN_INTERVAL_2_TO_7_DAYS:
            case LOAN_INTERVAL_TOMORROW:
            case LOAN_INTERVAL_TODAY:

                // Any interval from two days out down to today shows the card and lifts the ignore
                // recorded for operation 17.
                if (!isActive()) {
                    active();
                }
                cancelIgnore(17);
                break;
            case LOAN_INTERVAL_EXPIRED:
                // EXPIRED is reached only when the repayment's 24 value is before now.
                // needCardDelete tests the same condition with the same now, so an expired card is
                // always deleted here.
                if (needCardDelete(now)) {
                    Logger.info(TAG,"delete loan card : " + this);
                    deleteCard();
                }
                break;
            default:
                break;
        }
        // Runs for every interval, including after a deletion, pushing the record to the parent
        // and refreshing clients.
        updateCard();
    }

    /**
     * Classifies the gap between LoanController.get24MillsByTimeMillis of the repayment date and
     * now: [2,8) days is 2_TO_7_DAYS, [1,2) is TOMORROW, [0,1) is TODAY, a negative gap is
     * EXPIRED, and 8 days or more is ILLEGAL. For example, a 36-hour gap is TOMORROW and a
     * 200-hour gap is ILLEGAL.
     */
    private int calculateCurrentIntervalStatus(long now) {
        int currentIntervalStatus;
        final long repaymentDate24Mills = LoanController.get24MillsByTimeMillis(mLoanInfo.getRepaymentDate());
        final long diffMills = repaymentDate24Mills - now;
        final long day2Mills = 2 * MILLIS_PER_DAY;
        final long maxIntervalMills = 8 * MILLIS_PER_DAY;
        if (day2Mills <= diffMills && diffMills < maxIntervalMills) {
            currentIntervalStatus = LOAN_INTERVAL_2_TO_7_DAYS;
        } else if (MILLIS_PER_DAY <= diffMills && diffMills < day2Mills) {
            currentIntervalStatus = LOAN_INTERVAL_TOMORROW;
        } else if (0 <= diffMills && diffMills < MILLIS_PER_DAY) {
            currentIntervalStatus = LOAN_INTERVAL_TODAY;
        } else  if (diffMills < 0) {
            currentIntervalStatus = LOAN_INTERVAL_EXPIRED;
        } else {
            currentIntervalStatus = LOAN_INTERVAL_ILLEGAL;
        }
        return currentIntervalStatus;
    }

    /**
     * A repeating loan also qualifies once now reaches the 24 value of its end time, whatever its
     * repayment date.
     */
    private boolean needCardDelete(long now) {
        final long repaymentMills = LoanController.get24MillsByTimeMillis(mLoanInfo.getRepaymentDate());
        final long repaymentEndMills = LoanController.get24MillsByTimeMillis(mLoanInfo.getEndTime());
        final boolean isRepeatCard = mLoanInfo.isRepeat();
        return (repaymentMills < now || (isRepeatCard && now >= repaymentEndMills));
    }

    /**
     * Setting "T" makes the next content build grey the card. The host keeps the card; any other
     * client that pressed clear is ignored forever.
     */
    private void onLoanCardCleared(CardClient client) {
        final CardClient host = CardController.getClientController().getHost();
        mLoanInfo.setClearStatus("T");
        if (!host.token.equals(client.token)) {
            ignoreClient(client, ClientController.IGNORE_TYPE_FOREVER);
        }

        updateCard();
    }

    private void setHotPriority() {
        // Offset 5500000 plus the sub-priority. This is recomputed on every getKolunCardInner, so
        // later sub-priority changes are picked up.
        final int priority = getSubPriorityByRepaymentDate() + 5500000;
        mKolunCard.setHotPriority(priority);
    }

    /**
     * Three opacity levels: the tip and the amount number use the 20 colour, the labels and data
     * the 16 colour, and the brand the 10 colour.
     */
    private void setTextColorCleared(final RemoteViews view) {
        view.setTextColor(R.id.tv_loan_tip, getColor(R.color.loan_cleared_opacity_20_000000));
        view.setTextColor(R.id.tv_loan_amount_title, getColor(R.color.loan_cleared_opacity_16_000000));
        view.setTextColor(R.id.tv_loan_amount_unit, getColor(R.color.loan_cleared_opacity_16_000000));
        view.setTextColor(R.id.tv_loan_amount_num, getColor(R.color.loan_cleared_opacity_20_000000));
        view.setTextColor(R.id.tv_loan_repayment_deadline, getColor(R.color.loan_cleared_opacity_16_000000));
        view.setTextColor(R.id.tv_loan_repayment_deadline_data, getColor(R.color.loan_cleared_opacity_16_000000));
        view.setTextColor(R.id.tv_loan_lender, getColor(R.color.loan_cleared_opacity_16_000000));
        view.setTextColor(R.id.tv_loan_lender_data, getColor(R.color.loan_cleared_opacity_16_000000));
        view.setTextColor(R.id.card_brand_info, getColor(R.color.loan_cleared_opacity_10_000000));
    }

    /**
     * The parent stores the record first; only then are clients told to refresh.
     */
    private void updateCard() {
        ((LoanCardSet)getParent()).updateCard(mLoanInfo);
        notifyClientUpdate();
    }

    /**
     * Also writes the new interval into the LoanInfo before handling, so the stored record matches
     * the state being acted on.
     */
    private void updateRepaymentDateIntervalStatus() {
        final long now = System.currentTimeMillis();
        final int newIntervalStatus = calculateCurrentIntervalStatus(now);
        if (mCurrentIntervalStatus != newIntervalStatus) {
            final int oldInterStatus = mCurrentIntervalStatus;
            mCurrentIntervalStatus = newIntervalStatus;
            Logger.debug(TAG, "RepaymentDateIntervalStatus changed  : " + oldInterStatus + " ==> " + newIntervalStatus);
            mLoanInfo.setIntervalStatus(mCurrentIntervalStatus);

            handleIntervalStatusUpdate(now);
        }
    }

    /**
     * Dismisses the card, removes its record through the parent's controller and drops the ignore
     * kept for operation 17.
     */
    public void deleteCard() {
        dismiss();
        ((LoanCardSet)getParent()).deleteCard(mLoanInfo);
        cancelIgnore(17);
    }

    @Override
    public KolunCard getKolunCardInner(CardClient client) {
        KolunCard.Views kolunCardView = getCardView(client);

        if (kolunCardView != null) {
            mKolunCard.putViews(kolunCardView, true);
        }
        // Refreshed per call because the parent's sub-priority can change between builds.
        setHotPriority();
        return mKolunCard;
    }

    @Override
    public int getSubId() {
        return mLoanInfo.getId();
    }

    /**
     * Ignores every client whose token differs from the host's, using the default ignore type; a
     * null or empty list does nothing.
     */
    public void ignoreAllRemoteClient() {
        final List<CardClient> cardClientList = CardController.getClientController().getClientList();
        final CardClient host = CardController.getClientController().getHost();
        if (cardClientList != null && !cardClientList.isEmpty()) {
            for(CardClient item : cardClientList) {
                if (host.token.equals(item.token)) {
                    continue;
                }

                ignoreClient(item);
            }
        }

    }

    @Override
    public IEventDispatcher getEventDispatcher() {
        return null;
    }

    @Override
    public boolean isIntervalIn24H() {
        if (mLoanInfo == null) {
            return false;
        }
        // The window starts one day before the raw repayment timestamp but ends at its 24 value,
        // so the two ends use different bases.
        final long intervalStartTime = mLoanInfo.getRepaymentDate() - MILLIS_PER_DAY;
        final long intervalEndTime = LoanController.get24MillsByTimeMillis(mLoanInfo.getRepaymentDate());

        if (intervalStartTime <= System.currentTimeMillis()
                && System.currentTimeMillis() < intervalEndTime) {
            return true;
        }
        return false;
    }

    public boolean needActive() {

        final long now = System.currentTimeMillis();

        return this.needAssistantShow(now) || this.needRemoteShow(now);
    }

    /**
     * True strictly inside the eight days before the repayment's 24 value. For a repeating loan,
     * now must also be before the end time's 24 value.
     */
    public boolean needAssistantShow(long now) {
        if (mLoanInfo == null) {
            return false;
        }
        final long repaymentDateTimeMills24 = LoanController.get24MillsByTimeMillis(mLoanInfo.getRepaymentDate());
        final long loanEndTimeMills24 = LoanController.get24MillsByTimeMillis(mLoanInfo.getEndTime());
        final boolean isIntervalTime =
                repaymentDateTimeMills24 - 8 * MILLIS_PER_DAY < now && now < repaymentDateTimeMills24;
        boolean isLoanEffective = true;
        if (mLoanInfo.isRepeat()) {
            isLoanEffective = now < loanEndTimeMills24;
        }
        return isIntervalTime && isLoanEffective;
    }

    /**
     * Same eight-day window, but repeating loans are never shown to remote clients.
     */
    public boolean needRemoteShow(long now) {
        if (mLoanInfo == null) {
            return false;
        }
        final long repaymentDateTimeMills24 = LoanController.get24MillsByTimeMillis(mLoanInfo.getRepaymentDate());
        final boolean isIntervalTime
                = now < repaymentDateTimeMills24 && now > repaymentDateTimeMills24 - 8 * MILLIS_PER_DAY;
        final boolean isNoRepeat = !mLoanInfo.isRepeat();
        return isIntervalTime && isNoRepeat;
    }

    @Override
    public boolean needInactive(CardClient cardClient) {
        final long now = System.currentTimeMillis();
        // The host follows the assistant rule and every other client the remote rule, so a
        // repeating loan can be active on the host yet inactive everywhere else.
        if (getClientController().isHost(cardClient)) {
            return !needAssistantShow(now);
        }

        return !needRemoteShow(now);
    }

    @Override
    public void kick() {

    }

    @Override
    public boolean onDisable() {

        cancelIgnore(17);
        return true;
    }

    @Override
    public boolean onInactive() {
        // Inactivation is accepted only when neither the assistant rule nor the remote rule holds.
        return !needActive();
    }

    @Override
    public boolean onEnable() {

        return true;
    }

    @Override
    public boolean onActive() {
        // The creation event is reported only when activation is accepted.
        boolean active = needActive();
        if (active) {
            AnalyticsManager.getInstance().get(CardClickEvent.class)
                    .report("sa_repayment_create");
        }
        return active;
    }

    public void onTimeChanged() {
        checkDataStatus();
    }

    public void onTimeTick() {
        checkDataStatus();
    }

    @Override
    public void onEvent(CardBundle intent) {
        if (DEBUG) {
            Logger.debug(TAG, "onEvent intent : " + intent.bundle);
        }
        // Only operation 17 is handled; a null bundle or any other operation is ignored.
        if (intent.bundle != null) {
            final int operatorId = CardOperator.getOperation(intent.bundle);
            switch (operatorId) {
                case 17 :
                    onLoanCardCleared(CardController.getClientController().getClientFromBundle(intent.bundle));
                    AnalyticsManager.getInstance().get(CardClickEvent.class)
                            .reportWithParam("sa_repayment_create_cl", "name", "sa_repayment_clear_click");
                    break;
            }
        }

    }

    @Override
    public Handler getWorkHandler() {
        // Shares the parent's handler, which LoanCardSet supplies as CardThreadHelper's background
        // handler.
        return mParent.getWorkHandler();
    }

    @Override
    public boolean onUpdate() {
        return true;
    }

    @Override
    public int getPriority() {
        // Base 8014000 plus the sub-priority, so loans order among themselves by the controller's
        // ranking.
        final int priority = 8014000 + getSubPriorityByRepaymentDate();
        return priority;
    }

    private int getColor(int res) {
        return mApplication.getColor(res);
    }

    private long getRepayment0TimeMillis(final long nowMillis) {
        return LoanController.get0MillsByTimeMillis(nowMillis);
    }

    private long getRepaymentTimeDiff() {
        return this.mLoanInfo.getRepaymentDate() - System.currentTimeMillis();
    }

    public int dip2px(final float dpValue) {
        Context context = getApplication();
        final float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: 63 dp at density 2.75 is 173.25, plus 0.5, truncated to
        // 173.
        return (int) (dpValue * scale + 0.5f);
    }
}
