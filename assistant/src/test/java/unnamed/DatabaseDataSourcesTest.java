/*
 * Reaches each card data store through DataSourceLocator by its interface class, then saves,
 * queries, updates and deletes through it against the Room-backed KolunRoomDatabase. Each test
 * checks one store's rules, such as which saves replace a row and which add one. After each test
 * the shared database is closed.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.transsion.kolun.assistant.koluncommon.database.KolunRoomDatabase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Each data store as the cards reach it: looked up in DataSourceLocator, backed by its Room DAO.
 */
@RunWith(RobolectricTestRunner.class)
public class DatabaseDataSourcesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void closeDatabase() {
        // Closes the shared Room database after each test and clears the static field, so no later
        // test is handed a database closed here.
        if (KolunRoomDatabase.INSTANCE != null) {
            KolunRoomDatabase.INSTANCE.close();
            KolunRoomDatabase.INSTANCE = null;
        }
    }

    /**
     * Returns the store registered in the DataSourceLocator singleton under the given interface
     * class.
     */
    private static <T> T store(Class<T> type) {
        return DataSourceLocator.getInstance().getService(type);
    }

    @Test
    public void subscriptionsByLanguageAndCard() {
        LocalCardStore subscriptions = store(LocalCardStore.class);
        // Saves three rows: card 5 in English, card 5 in French and card 6 in English.
        subscriptions.saveItems(context, subscription(5, "en"), subscription(5, "fr"), subscription(6, "en"));

        List<CardSubscriptionItem> english = subscriptions.queryItemsByLanguage(context, "en");
        // Only the two English rows match, one from card 5 and one from card 6.
        assertEquals(2, english.size());
        english.forEach(item -> item.setSubscribed(true));
        subscriptions.updateItems(context, english);

        List<CardSubscriptionItem> card5 = subscriptions.queryItems(context, Collections.singletonList(5L));
        assertEquals(2, card5.size());
        // Card 5 has two rows, and only its English one was marked subscribed.
        assertEquals(1, card5.stream().filter(CardSubscriptionItem::isSubscribed).count());
        // Card 5 has two rows but appears once, so the ids come back without duplicates as [5, 6].
        assertEquals(Arrays.asList(5L, 6L), subscriptions.queryCardIds(context));
    }

    private static CardSubscriptionItem subscription(long cardId, String language) {
        CardSubscriptionItem item = new CardSubscriptionItem();
        item.setCardId(cardId);
        item.setLanguage(language);
        item.setDetail("{}");
        return item;
    }

    @Test
    public void templatesSaveUpdateAndDelete() {
        TemplateDao templates = store(TemplateDao.class);
        CardEntity card = new CardEntity();
        card.setCardId(3);
        card.setLanguageTag("en");
        card.setData("v1");
        templates.insert(context, card);

        CardEntity stored = templates.queryById(context, 3, "en");
        stored.setData("v2");
        templates.update(context, stored);
        // One row for card 3 in English means the update replaced the stored row instead of adding
        // another.
        assertEquals(1, templates.query(context, "en").size());
        assertEquals("v2", templates.queryById(context, 3, "en").getData());

        // The delete goes straight through the Room DAO, and the store's query must reflect it.
        KolunRoomDatabase.getInstance(context).getCardTemplateDao().delete(stored);
        assertTrue(templates.query(context, "en").isEmpty());
    }

    @Test
    public void timeReminderDaysByCountry() {
        TimeReminderDao days = store(TimeReminderDao.class);
        TimeReminderItem mine = reminder("Birthday", "");
        int id = days.insert(context, mine);
        // insert returns the new row's id, which is positive.
        assertTrue(id > 0);
        days.insertList(context, Arrays.asList(reminder("New Year", "NG"), reminder("Labour Day", "NG")));

        // The generated id must be set on the object so the update targets the stored row.
        mine.setId(id);
        mine.setTitle("My birthday");
        days.update(context, mine);
        // Country "" selects the personal entry, which sits apart from the two NG rows.
        assertEquals("My birthday", days.query(context, "").get(0).getTitle());

        List<TimeReminderItem> nigeria = days.query(context, "NG");
        assertEquals(2, nigeria.size());
        days.deleteList(context, nigeria);
        days.delete(context, mine);
        assertTrue(days.query(context, "NG").isEmpty());
        assertTrue(days.query(context, "").isEmpty());
    }

    private static TimeReminderItem reminder(String title, String country) {
        TimeReminderItem item = new TimeReminderItem();
        item.setTitle(title);
        item.setCountry(country);
        item.setOriginalDate("2026-01-01");
        return item;
    }

    @Test
    public void walletCards() {
        WalletDao wallet = store(WalletDao.class);
        WalletEntity entity = new WalletEntity();
        entity.setId(2);
        entity.setRechargeTime(99);
        wallet.insert(context, entity);
        // The recharge time read back must be the 99 that was stored.
        assertEquals(99, wallet.queryAll(context).get(0).getRechargeTime());
        wallet.deleteById(context, 2);
        assertTrue(wallet.queryAll(context).isEmpty());
    }

    @Test
    public void logisticsParcelsByBillCode() {
        LogisticsDao parcels = store(LogisticsDao.class);
        parcels.save(context, new TrackingInfo("ZT1", "IN_TRANSIT", "left Lagos", "10:00", false));
        // A second save for the same bill code replaces the first, updating the status and the
        // sent flag.
        parcels.save(context, new TrackingInfo("ZT1", "SIGNED", "delivered", "12:00", true));
        parcels.save(context, new TrackingInfo("ZT2", "IN_TRANSIT", "picked up", "09:00", false));

        List<TrackingInfo> all = parcels.loadAll(context);
        // The two bill codes give two rows, even though three saves were made.
        assertEquals(2, all.size());
        TrackingInfo first = all.stream().filter(t -> "ZT1".equals(t.getBillCode())).findFirst().get();
        assertEquals("SIGNED", first.getBillStatus());
        assertTrue(first.isNotificationSent());
        parcels.delete(context, "ZT1");
        assertEquals("ZT2", parcels.loadAll(context).get(0).getBillCode());
    }

    @Test
    public void skillsUpdateOnlyKnownIds() {
        SkillAppDb skills = store(SkillAppDb.class);
        skills.saveAll(context, Arrays.asList(skill("a", 1), skill("b", 2)));
        skills.update(context, skill("a", 7));
        // Updating an id with no stored row does not add one.
        skills.update(context, skill("unknown", 9));

        List<SkillAppInfo> all = skills.queryAll(context);
        assertEquals(2, all.size());
        // The known id "a" now holds the updated count of 7.
        assertEquals(7, all.stream().filter(s -> "a".equals(s.getId())).findFirst().get().getTimes());
        skills.clearTable(context);
        assertTrue(skills.queryAll(context).isEmpty());
    }

    private static SkillAppInfo skill(String id, int times) {
        SkillAppInfo info = new SkillAppInfo();
        info.setId(id);
        info.setPackageName("com.example." + id);
        info.setTimes(times);
        return info;
    }

    @Test
    public void skillBlackList() {
        SkillConfigDB config = store(SkillConfigDB.class);
        BlackConfigItem item = new BlackConfigItem();
        item.setTitle("Maps");
        item.setPackageName("com.example.maps");
        // The same object inserted twice yields two rows.
        config.insertAll(context, Arrays.asList(item, item));
        assertEquals(2, config.queryAll(context).size());
        config.deleteAll(context);
        assertTrue(config.queryAll(context).isEmpty());
    }

    @Test
    public void memoryGalleryAlbums() {
        IMemoryDB gallery = store(IMemoryDB.class);
        GalleryInfo info = new GalleryInfo("album-1");
        info.setCardId(4);
        info.setCreatedTimestamp(1234);
        gallery.insert(context, info);
        GalleryInfo loaded = gallery.loadAll(context).get(0);
        assertEquals("album-1", loaded.albumId);
        // The timestamp set with setCreatedTimestamp is read back through getCreateTime.
        assertEquals(1234, loaded.getCreateTime());
        gallery.delete(context, loaded);
        assertTrue(gallery.loadAll(context).isEmpty());
    }

    @Test
    public void cardSwitches() {
        CardDatabase switches = store(CardDatabase.class);
        // A card with no stored switch returns null, not a default pair.
        assertNull(switches.query(context, 8));
        switches.save(context, new MutableIntPair(8, 1));
        MutableIntPair pair = switches.query(context, 8);
        pair.setSecond(0);
        // Saving again for card 8 replaces its row, leaving one row whose second value is 0.
        switches.save(context, pair);
        assertEquals(1, switches.queryAll(context).size());
        assertEquals(0, switches.query(context, 8).getSecond());
    }

    @Test
    public void loans() {
        PluginRegistry loans = store(PluginRegistry.class);
        LoanInfo loan = new LoanInfo();
        loan.setId(1);
        loan.setLender("Bank");
        loans.initAll(context, loan);
        loan.setRepaymentStatus("paid");
        // initOne with the same id overwrites the row stored by initAll.
        loans.initOne(context, loan);
        assertEquals("paid", loans.getRegistered(context).get(0).getRepaymentStatus());
        loans.destroyAll(context, loan);
        // destroyAll leaves the registry empty, checked through its iterator.
        assertFalse(loans.getRegistered(context).iterator().hasNext());
    }

    @Test
    public void localCardsMergeIntoTheirStoredRows() {
        LocalCardStorage storage = LocalCardStorage.getInstance();
        storage.saveLocalCard(context, localCard(21, "v1"), "com.example.app");
        // Card 21 is saved again with "v2" alongside the new card 22.
        storage.saveLocalCards(context, Arrays.asList(localCard(21, "v2"), localCard(22, "w1")), "com.example.app");

        List<CardUpdateEvent> cards = storage.loadLocalCards(context, "com.example.app");
        // Two cards remain: the second save of card 21 replaced its row, and card 22 was added.
        assertEquals(2, cards.size());
        assertEquals("v2", store(CardDao.class).queryCard(context, 21, "com.example.app").getCardData());
        // Cards are stored per package, so another package loads none.
        assertTrue(storage.loadLocalCards(context, "com.example.other").isEmpty());
    }

    private static CardUpdateEvent localCard(long cardId, String data) {
        CardUpdateEvent card = new CardUpdateEvent();
        card.setCardId(cardId);
        card.setPackageName("com.example.app");
        card.setLanguage("en");
        card.setCardData(data);
        return card;
    }
}
