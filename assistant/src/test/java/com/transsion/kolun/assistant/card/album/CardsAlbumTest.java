/*
 * Tests the memory album card end to end on an OS 13 device. The test application sets the OS
 * version property in a static block, so the app's version check sees 13. The test grants image
 * access, installs a gallery with a story album provider and an album screen, and starts the card
 * controller. It sends the new-album broadcast for an album the provider lacks, then inserts a
 * real album. The card's remote views are inflated to read the title. Its button intent is run
 * through CardOperateService to confirm the gallery's album screen is launched with the album's
 * id.
 */
package com.transsion.kolun.assistant.card.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.gallery20.StoryAlbumProvider;
import com.transsion.kolun.assistant.AssistantApplication;
import com.transsion.kolun.assistant.card.Card;
import com.transsion.kolun.assistant.card.CardController;
import com.transsion.kolun.assistant.card.CardOperateService;
import com.transsion.kolun.assistant.card.CardsTestSupport;
import com.transsion.kolun.assistant.card.R;
import com.transsion.kolun.assistant.card.base.CardOperator;
import com.transsion.kolun.assistant.common.components.utils.CommonUtils;
import com.transsion.kolun.assistant.host.OtherApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.File;
import java.io.FileOutputStream;

import unnamed.StoryAlbumHelper;

/**
 * The memory album card (id 8492, OS 13 and later): the gallery (its story album provider a
 * stand-in) announces a new album with its broadcast; the card shows the album's title and images,
 * and its button opens the album in the gallery.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CardsAlbumTest.Os13Application.class)
public class CardsAlbumTest {

    /** The app on an OS 13 device: the version is read once, when the app first checks it. */
    public static class Os13Application extends AssistantApplication {
        static {
            // The static block runs when Robolectric loads this application class, ahead of the
            // app's first read of the version.
            ShadowSystemProperties.override("ro.tranos.version", "13.0.0");
        }
    }

    @Test
    public void aNewAlbumShowsAndItsButtonOpensTheAlbum() throws Exception {
        // Guards the set-up: if the override came too late, the card checks below would fail for
        // an unrelated reason.
        assertTrue(CommonUtils.isVersionAboveThirteen);
        Application app = CardsTestSupport.device("ke");
        // The card reads the album's image files, so media image access is granted before the
        // gallery is installed.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        StoryAlbumProvider provider = installGallery(app);
        CardController controller = CardsTestSupport.startController(app);

        // a broadcast naming an album the gallery doesn't hold shows no card
        app.sendBroadcast(new Intent(StoryAlbumHelper.ACTION_NEW_STORY_ALBUM).setPackage(app.getPackageName())
                .putExtra(StoryAlbumHelper.EXTRA_STORY_ID, "story-9"));
        CardsTestSupport.idle();
        // The broadcast names story-9, which the provider does not hold, so no MemoryGalleryCard
        // appears.
        assertTrue(controller.getAvailableCardList(true).stream().noneMatch(c -> c instanceof MemoryGalleryCard));

        // the gallery adds an album and announces it with its broadcast
        ContentValues album = new ContentValues();
        // holiday_id story-7 is the id the album screen is later expected to open with.
        album.put("holiday_id", "story-7");
        album.put("title", "Weekend at the lake");
        album.put("date_text", "12 Dec");
        album.put("type", 130);
        album.put("image_uris", image(app, "a") + "," + image(app, "b"));
        provider.insert(Uri.parse("content://" + StoryAlbumProvider.AUTHORITY + "/album"), album);
        // Idling lets the controller and background threads read the new album and build the card
        // before it is looked up.
        CardsTestSupport.idle();

        // findFirst().get() throws when no MemoryGalleryCard is listed, so the test fails here in
        // that case.
        Card card = controller.getAvailableCardList(true).stream()
                .filter(c -> c instanceof MemoryGalleryCard).findFirst().get();
        // The card's first RemoteViews are applied into a throwaway FrameLayout, giving real views
        // whose text can be read.
        View view = card.getKolunCard(CardController.getClientController().getHost()).views.get(0)
                .remoteViews.apply(app, new FrameLayout(app));
        assertEquals("Weekend at the lake",
                ((TextView) view.findViewById(R.id.tv_album_content_title)).getText().toString());

        // The intent targets CardOperateService as the card's button would, so running it through
        // the service carries out the click.
        Intent button = CardOperator.create(card.getId()).createIntent(CardController.getClientController().getHost(),
                17, null, null, CardOperateService.class);
        // startCommand(0, 1) passes flags 0 and start id 1, as the system would for a first start.
        Robolectric.buildService(CardOperateService.class, button).create().startCommand(0, 1);
        CardsTestSupport.idle();
        // getNextStartedActivity returns null when nothing was started, hence the assertNotNull
        // before reading the intent.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals("transsion.gallery.intent.action.open.STORYALBUM", started.getAction());
        // The id carried by the intent is the holiday_id inserted above, story-7.
        assertEquals("story-7", started.getStringExtra("media-story-id"));
    }

    /** The gallery with its story album provider (stand-in) and its album screen. */
    private static StoryAlbumProvider installGallery(Application app) throws Exception {
        // The gallery package is installed with its provider registered under
        // StoryAlbumProvider.AUTHORITY, so the card's content queries reach this instance.
        StoryAlbumProvider provider = OtherApp.installWithProvider(app, MemoryGalleryPretreatment.AI_GALLERY, 10500,
                StoryAlbumProvider.class, StoryAlbumProvider.AUTHORITY);
        ApplicationInfo gallery = app.getPackageManager().getApplicationInfo(MemoryGalleryPretreatment.AI_GALLERY, 0);
        ResolveInfo albumScreen = new ResolveInfo();
        albumScreen.activityInfo = new ActivityInfo();
        albumScreen.activityInfo.packageName = gallery.packageName;
        albumScreen.activityInfo.name = "com.gallery20.StoryAlbumActivity";
        albumScreen.activityInfo.applicationInfo = gallery;
        // Registering an activity for the open-album action in the gallery package lets the launch
        // intent resolve to the album screen.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent("transsion.gallery.intent.action.open.STORYALBUM").setPackage(gallery.packageName),
                albumScreen);
        return provider;
    }

    private static String image(Application app, String name) throws Exception {
        File file = new File(app.getFilesDir(), name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A 400x300 ARGB bitmap written as PNG; PNG is lossless, so the quality argument of
            // 100 has no effect.
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file).toString();
    }
}
