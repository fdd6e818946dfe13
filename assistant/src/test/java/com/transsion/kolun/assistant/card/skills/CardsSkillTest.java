/*
 * Checks the app-skill card (id 18) and two pieces it relies on. installSkillApp registers a
 * package whose activity carries a JSON skill description under SkillController.APP_ACTION_FILTER,
 * and makes that activity resolve the skill's deep link. The first test then starts the
 * controller, reads the card's content text and sends the button intent through
 * CardOperateService. The other two tests use no controller: one checks that BitmapCache returns
 * the same Bitmap object for a repeated resource, and one that KolunCardView applies a content
 * color when no sub text is set.
 */
package com.transsion.kolun.assistant.card.skills;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.transsion.kolun.assistant.card.Card;
import com.transsion.kolun.assistant.card.CardController;
import com.transsion.kolun.assistant.card.CardOperateService;
import com.transsion.kolun.assistant.card.CardsTestSupport;
import com.transsion.kolun.assistant.card.KolunCardView;
import com.transsion.kolun.assistant.card.R;
import com.transsion.kolun.assistant.card.base.CardOperator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.BitmapCache;

/**
 * The app-skill card (id 18): an installed app declares a skill in its manifest meta-data; the card
 * shows the skill, and its "experience" button opens the skill's deep link in that app.
 */
@RunWith(RobolectricTestRunner.class)
public class CardsSkillTest {

    /**
     * Package of the skill app, used in its manifest data, in the expected intent and in the card
     * view builder.
     */
    private static final String SKILL_APP = "com.example.splitscreen";

    @Test
    public void aDeclaredSkillShowsAndItsButtonOpensTheApp() throws Exception {
        Application app = CardsTestSupport.device("ke");
        installSkillApp(app);
        CardController controller = CardsTestSupport.startController(app);
        // Idles once more after start before card 18 is read.
        CardsTestSupport.idle();

        Card card = controller.getCard(18);
        // The card must be in the available list, not only returned by getCard.
        assertTrue(controller.getAvailableCardList(true).contains(card));
        View view = card.getKolunCard(CardController.getClientController().getHost()).views.get(0)
                .remoteViews.apply(app, new FrameLayout(app));
        // Matches cardContent.mainInfo.content in the skill JSON.
        assertEquals("Split the screen",
                ((TextView) view.findViewById(R.id.default_content_text)).getText().toString());

        Intent button = CardOperator.create(18).createIntent(CardController.getClientController().getHost(), 18,
                null, null, CardOperateService.class);
        Robolectric.buildService(CardOperateService.class, button).create().startCommand(0, 1);
        CardsTestSupport.idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(SKILL_APP, started.getPackage());
        assertEquals("split", started.getData().getHost());
        assertTrue(started.getBooleanExtra(SkillCard.FROM_SKILL_CARD, false));
    }

    @Test
    public void aSkillImageIsDecodedOnceThenTakenFromTheCache() {
        Application app = RuntimeEnvironment.getApplication();
        int image = app.getResources().getIdentifier("ic_battery_10", "drawable", app.getPackageName());
        // assertSame compares object identity, so a second decode would fail even if it gave equal
        // pixels.
        assertSame(BitmapCache.getInstance().getBitmap(app, image), BitmapCache.getInstance().getBitmap(app, image));
    }

    @Test
    public void theContentTextTakesItsColorWithoutASubText() {
        Application app = RuntimeEnvironment.getApplication();
        // Sets content and then a color, with no sub text, and the applied content view must show
        // that red.
        RemoteViews card = new KolunCardView.Builder(app, SKILL_APP, 18).setContent("Hi").setContentTextColor(Color.RED).build().getView();
        TextView content = card.apply(app, new FrameLayout(app)).findViewById(R.id.default_content_text);
        assertEquals(Color.RED, content.getCurrentTextColor());
    }

    private static void installSkillApp(Application app) {
        PackageInfo info = new PackageInfo();
        info.packageName = SKILL_APP;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = SKILL_APP;
        info.applicationInfo.enabled = true;
        ActivityInfo skill = new ActivityInfo();
        skill.packageName = SKILL_APP;
        skill.name = SKILL_APP + ".SkillActivity";
        skill.applicationInfo = info.applicationInfo;
        skill.exported = true;
        skill.metaData = new Bundle();
        // The JSON gives the main and primary texts, a resource source of type 1 naming the skill
        // package with prefix "@", and one deep-link action with one button title "Try".
        skill.metaData.putString(SkillController.APP_ACTION_FILTER, "{\"data\":{"
                + "\"cardContent\":{\"mainInfo\":{\"content\":\"Split the screen\"},"
                + "\"primaryInfo\":{\"content\":\"Swipe up with three fingers\"}},"
                + "\"cardResSource\":{\"type\":1,\"packageName\":\"" + SKILL_APP + "\",\"prefixes\":\"@\"},"
                + "\"cardOperation\":{\"actions\":[{\"deeplink\":{\"appPackage\":\"" + SKILL_APP + "\","
                + "\"url\":\"skills://split\"}}],\"buttonTitles\":[\"Try\"]}}}");
        info.activities = new ActivityInfo[]{skill};
        shadowOf(app.getPackageManager()).installPackage(info);

        ResolveInfo skillScreen = new ResolveInfo();
        skillScreen.activityInfo = skill;
        // Registers the skill activity for ACTION_VIEW on the skill URL with a currentLanguage
        // query from SkillCard.getSystemLocale, limited to the skill package, so resolving that
        // intent finds the activity.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW,
                Uri.parse("skills://split?currentLanguage=" + SkillCard.getSystemLocale(app))).setPackage(SKILL_APP),
                skillScreen);
    }
}
