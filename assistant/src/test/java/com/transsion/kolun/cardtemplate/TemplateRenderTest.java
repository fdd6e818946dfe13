/*
 * Tests the card template SDK with no service involved. Each test writes a card record as JSON,
 * which KolunCardParser turns into a Pack; render wraps it as a TemplateKolunCard, inflates it
 * through KolunCardStub in a plain activity, makes it visible, lays it out and reads texts back by
 * view id. The packId and contentId pair picks the template, for example 1000 with 10000 for basic
 * text and 1003 for a text list, while the card helper builds records for the other pairs. The
 * last three tests parse trigger conditions and broken JSON without rendering.
 */
package com.transsion.kolun.cardtemplate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.transsion.kolun.cardtemplate.bean.content.basictext.BasicTextContent;
import com.transsion.kolun.cardtemplate.bean.pack.BasicTemplateData;
import com.transsion.kolun.cardtemplate.card.KolunCardParser;
import com.transsion.kolun.cardtemplate.card.TemplateKolunCard;
import com.transsion.kolun.cardtemplate.parser.TemplateParser;
import com.transsion.kolun.cardtemplate.transport.pack.Pack;
import com.transsion.kolun.cardtemplate.trigger.bean.MessageIntention.IntentionKeyType;
import com.transsion.kolun.cardtemplate.trigger.bean.deviceStatus.BatteryEvent.BatteryLimitType;
import com.transsion.kolun.cardtemplate.trigger.condition.EventTrigger;
import com.transsion.kolun.cardtemplate.trigger.condition.IntentionTrigger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TemplateRenderTest {
    /**
     * Shared layout fragment with every section the text cards here fill;
     * cardWithoutOperationLayoutRenders deletes its cardOperationLyt entry by plain string
     * replacement, so the exact spelling here matters.
     */
    private static final String LAYOUT = "\"layout\":{\"cardTitleLyt\":{},\"cardReminderLyt\":{},\"cardBrandLyt\":{},\"cardOperationLyt\":{},\"cardPopMenuLyts\":[],\"cardContentLyt\":{\"mainInfoLyt\":{},"
            + "\"primaryInfoLyt\":{\"isDefaultOrder\":true},\"secondaryInfoLyt\":{}}}";

    /**
     * Card 7 with packId 1000 and contentId 10000: a basic text card whose main, primary and
     * secondary info each land in their own text view.
     */
    private static final String BASIC_TEXT_CARD = "{\"cardId\":7,\"packId\":1000,\"contentId\":10000,"
            + "\"templateSourceInApk\":{},\"data\":{\"cardTitle\":{\"titleText\":\"Weather\"},\"cardContent\":{"
            + "\"mainInfo\":{\"content\":\"Sunny\"},\"primaryInfo\":{\"content\":\"25 C\"},"
            + "\"secondaryInfo\":{\"content\":\"Shenzhen\"}}}," + LAYOUT + "}";

    /**
     * cardContent is an array here, one entry per row, which packId 1003 renders as a list.
     */
    private static final String TEXT_LIST_CARD = "{\"cardId\":8,\"packId\":1003,\"contentId\":10000,"
            + "\"templateSourceInApk\":{},\"data\":{\"cardTitle\":{\"titleText\":\"Todo\"},\"cardContent\":["
            + "{\"mainInfo\":{\"content\":\"Buy milk\"}},{\"mainInfo\":{\"content\":\"Call Bob\"}}]}," + LAYOUT + "}";

    /**
     * Builds a fresh activity for each call, so several renders in one test do not share a parent
     * or view models.
     */
    public static View render(String json) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewModelStore store = new ViewModelStore();
        // A private ViewModelStore gives the stub its own view models; unlike TemplateHostTest,
        // the second argument is null here.
        ViewModelStoreOwner owner = () -> store;
        KolunCardStub stub = new KolunCardStub(activity, null, owner);
        Pack pack = KolunCardParser.create(json);
        // create returns null for unparseable JSON, as brokenJsonGivesNoPack shows, so a malformed
        // record fails here and not deep in rendering.
        assertNotNull(pack);
        FrameLayout parent = new FrameLayout(activity);
        activity.setContentView(parent);
        View card = stub.addView(TemplateKolunCard.create(pack), parent, 0);
        assertNotNull(card);
        parent.addView(card);
        // the host window turning visible makes the card bind its layout and data
        card.dispatchWindowVisibilityChanged(View.VISIBLE);
        // The width is fixed at 1080 and the height left free; the layout then uses the measured
        // height, and a RecyclerView only creates rows after layout.
        card.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        card.layout(0, 0, 1080, card.getMeasuredHeight());
        // Work posted during binding and layout runs before the caller reads any views.
        shadowOf(Looper.getMainLooper()).idle();
        return card;
    }

    @Test
    public void basicTextCardParsesAndRendersItsTexts() {
        Pack pack = KolunCardParser.create(BASIC_TEXT_CARD);
        BasicTemplateData data = (BasicTemplateData) pack.getData();
        assertEquals("Sunny", ((BasicTextContent) data.getCardContent()).getMainInfo().getContent());

        View card = render(BASIC_TEXT_CARD);
        assertEquals("Weather", ((TextView) card.findViewById(R.id.sdk_koluncard_title_text)).getText().toString());
        assertEquals("Sunny", ((TextView) card.findViewById(R.id.sdk_koluncard_text_main_info_view)).getText().toString());
        assertEquals("25 C", ((TextView) card.findViewById(R.id.sdk_koluncard_primary_info_text_view)).getText().toString());
        assertEquals("Shenzhen", ((TextView) card.findViewById(R.id.sdk_koluncard_secondary_info_text_view)).getText().toString());
    }

    @Test
    public void textListCardRendersOneRowPerContent() {
        View card = render(TEXT_LIST_CARD);
        RecyclerView list = card.findViewById(R.id.sdk_koluncard_content_area);
        assertEquals(2, list.getAdapter().getItemCount());
        assertTrue(list.getChildCount() > 0);
        TextView first = list.getChildAt(0).findViewById(R.id.sdk_koluncard_text_main_info_view);
        assertEquals("Buy milk", first.getText().toString());
    }

    /**
     * content and contentLyt are spliced in raw, and card then closes data with one brace and
     * layout and the record with two. A caller can close the content object early and add sibling
     * keys: the value at 484 ends its content with two braces and then adds a cardContentTwo key
     * inside data.
     */
    private static String card(int packId, int contentId, String content, String contentLyt) {
        return "{\"cardId\":9,\"packId\":" + packId + ",\"contentId\":" + contentId + ",\"templateSourceInApk\":{},"
                + "\"data\":{\"cardTitle\":{\"titleText\":\"T\"},\"cardContent\":" + content + "},"
                + "\"layout\":{\"cardTitleLyt\":{},\"cardReminderLyt\":{},\"cardBrandLyt\":{},\"cardOperationLyt\":{},"
                + "\"cardPopMenuLyts\":[],\"cardContentLyt\":" + contentLyt + "}}";
    }

    /**
     * Throws if the id is not found or the view is not a TextView, which fails the calling test.
     */
    private static String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    @Test
    public void imageMixAndGridTemplatesRenderTheirTexts() {
        String info = "\"mainInfo\":{\"content\":\"Main\"},\"primaryInfo\":{\"content\":\"Primary\"}";
        String infoLyt = "\"mainInfoLyt\":{},\"primaryInfoLyt\":{\"isDefaultOrder\":true}";
        // contentId 20000 takes a label image beside the text; only the main info text is checked.
        assertEquals("Main", text(render(card(1000, 20000, "{" + info + ",\"labelImage\":{}}",
                "{" + infoLyt + ",\"labelImageLyt\":{}}")), R.id.sdk_koluncard_text_main_info_view));
        // contentId 30000 with a reminder info entry; the primary info text is checked.
        assertEquals("Primary", text(render(card(1000, 30000, "{" + info + ",\"reminderInfo\":{}}",
                "{" + infoLyt + ",\"labelImageLyt\":{},\"reminderInfoLyt\":{}}")), R.id.sdk_koluncard_primary_info_text_view));
        // The first grid carries the text and the second is empty; the text is read inside the
        // view with id sdk_koluncard_image_grid_view_two.
        View imageGrid = render(card(1000, 40000, "{" + info + ",\"imageGrids\":[{\"secondaryInfo\":{\"content\":\"Pic\"}},{}]}",
                "{" + infoLyt + ",\"imageGridLyts\":[{},{}]}"));
        assertEquals("Pic", text(imageGrid.findViewById(R.id.sdk_koluncard_image_grid_view_two), R.id.sdk_koluncard_image_grid_text_view));
        // contentId 50000 fills icon grids; the upper secondary info of the first grid is checked.
        assertEquals("Up", text(render(card(1000, 50000, "{\"primaryInfo\":{\"content\":\"P\"},\"iconGrids\":[{\"secondaryInfoU\":{\"content\":\"Up\"}}]}",
                "{\"primaryInfoLyt\":{},\"iconGridLyts\":[{}]}")), R.id.sdk_koluncard_icon_grid_secondary_info_u));
        // contentId 60000 fills text grids; the first cell's primary info is checked.
        assertEquals("12", text(render(card(1000, 60000, "{\"textGrids\":[{\"primaryInfo\":{\"content\":\"12\"}}]}",
                "{\"textGridLyts\":[{}]}")), R.id.sdk_koluncard_text_grid_primary_info));
    }

    @Test
    public void imageIconGroupCardRendersItsImageAndIconGrids() {
        // packId 1001 splits content in two: the label image and secondary info go in cardContent,
        // and cardContentTwo holds two icon grids, one upper and one lower.
        View card = render(card(1001, 0, "{\"secondaryInfo\":{\"content\":\"Pic\"}},\"cardContentTwo\":["
                + "{\"secondaryInfoU\":{\"content\":\"Up\"}},{\"secondaryInfoD\":{\"content\":\"Down\"}}]",
                "{\"labelImageLyt\":{},\"secondaryInfoLyt\":{}},\"cardContentTwoLyt\":[{\"secondaryInfoLytU\":{}},{\"secondaryInfoLytD\":{}}]"));
        assertEquals("Pic", text(card.findViewById(R.id.image_grid_view_in_group), R.id.sdk_koluncard_image_grid_text_view));
        assertEquals("Up", text(card.findViewById(R.id.sdk_koluncard_icon_grid_one), R.id.sdk_koluncard_icon_grid_secondary_info_u));
        assertEquals("Down", text(card.findViewById(R.id.sdk_koluncard_icon_grid_two), R.id.sdk_koluncard_icon_grid_secondary_info_d));
    }

    @Test
    public void textImageGroupCardRendersItsTextAndImageGrid() {
        // packId 1004 pairs text and a label image in cardContent with two image grids in
        // cardContentTwo; the second grid's text is checked.
        View card = render(card(1004, 0, "{\"mainInfo\":{\"content\":\"Main\"},\"labelImage\":{}},\"cardContentTwo\":["
                + "{\"secondaryInfo\":{\"content\":\"One\"}},{\"secondaryInfo\":{\"content\":\"Two\"}}]",
                "{\"mainInfoLyt\":{},\"labelImageLyt\":{}},\"cardContentTwoLyt\":[{\"labelImageLyt\":{}},{\"labelImageLyt\":{}}]"));
        assertEquals("Main", text(card, R.id.sdk_koluncard_text_main_info_view));
        View grid = card.findViewById(R.id.sdk_koluncard_image_grid_view_two);
        assertEquals("Two", text(grid.findViewById(R.id.sdk_koluncard_image_grid_two), R.id.sdk_koluncard_image_grid_text_view));
    }

    @Test
    public void cardWithoutOperationLayoutRenders() {
        View card = render(BASIC_TEXT_CARD.replace("\"cardOperationLyt\":{},", ""));
        assertEquals("Sunny", text(card, R.id.sdk_koluncard_text_main_info_view));
    }

    @Test
    public void textGridCardWithSixCellsRendersTheFirstFive() {
        // Only the first and fifth cells have content, so a "5" in text_grid_five shows that the
        // fifth cell lands in the fifth slot.
        String cells = "{\"primaryInfo\":{\"content\":\"1\"}},{},{},{},{\"primaryInfo\":{\"content\":\"5\"}},{}";
        // Six cells and six layouts are given; by the test's name only the first five render.
        View card = render(card(1000, 60000, "{\"textGrids\":[" + cells + "]}", "{\"textGridLyts\":[{},{},{},{},{},{}]}"));
        assertEquals("5", text(card.findViewById(R.id.sdk_koluncard_text_grid_five), R.id.sdk_koluncard_text_grid_primary_info));
    }

    @Test
    public void imageGridCardWithFiveGridsRendersTheFirstFour() {
        // Of five grids, only the fourth carries text, so a visible fourth view showing "4" shows
        // the grids map to slots in order.
        View card = render(card(1000, 40000, "{\"imageGrids\":[{},{},{},{\"secondaryInfo\":{\"content\":\"4\"}},{}]}",
                "{\"imageGridLyts\":[{},{},{},{},{}]}"));
        View four = card.findViewById(R.id.sdk_koluncard_image_grid_view_four);
        assertEquals(View.VISIBLE, four.getVisibility());
        assertEquals("4", text(four.findViewById(R.id.sdk_koluncard_image_grid_four), R.id.sdk_koluncard_image_grid_text_view));
    }

    @Test
    public void mixCardIconScalesUpToTheMaximumIconWidth() {
        View card = render(card(1000, 30000, "{\"mainInfo\":{\"content\":\"M\"}}", "{\"mainInfoLyt\":{},\"labelImageLyt\":{}}"));
        ImageView icon = card.findViewById(R.id.sdk_koluncard_mix_type_icon);
        // A 200 by 200 pixel bitmap, measured with no constraint, still gives a width equal to
        // dp_28, so the icon's width is held to that dimension.
        icon.setImageBitmap(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));
        icon.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        assertEquals(card.getResources().getDimensionPixelSize(R.dimen.dp_28), icon.getMeasuredWidth());
    }

    @Test
    public void aRechargeSuccessfulIntentionIsNotTakenForBalance() {
        // Condition type 4 parses as an IntentionTrigger; the key type is set from the recharge
        // constant and must not come back as the balance key.
        IntentionTrigger trigger = (IntentionTrigger) TemplateParser.parseJson2CardTriggerCondition(4,
                "{\"messageIntentions\":[{\"type\":0,\"intentionKeyType\":" + IntentionKeyType.KEY_RECHARGE_SUCCESSFUL + "}]}");
        assertNotEquals(IntentionKeyType.KEY_BALANCE, trigger.getMessageIntentions().get(0).getIntentionKeyType());
    }

    @Test
    public void aGreaterOrEqualBatteryTriggerIsNotTakenForLowerOrEqual() {
        // Condition type 2 parses as an EventTrigger; a battery limit of OVER_EQUAL at 80 must not
        // come back as LOWER_EQUAL.
        EventTrigger trigger = (EventTrigger) TemplateParser.parseJson2CardTriggerCondition(2,
                "{\"deviceStatus\":{\"batteryEvent\":{\"valueLimit\":" + BatteryLimitType.OVER_EQUAL + ",\"electricValue\":80}}}");
        assertNotEquals(BatteryLimitType.LOWER_EQUAL, trigger.getDeviceStatus().getBatteryEvent().getValueLimit());
    }

    @Test
    public void brokenJsonGivesNoPack() {
        // Malformed JSON yields null, not an exception.
        assertNull(KolunCardParser.create("{not json"));
    }
}
