package rti.business;

import static org.junit.Assert.assertEquals;

import org.robolectric.RuntimeEnvironment;

import java.util.LinkedList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NotificationDataSourceTest {
    @Test
    public void notificationsAreListedNewestFirstMarkedReadAndDeletedById() {
        NotificationDataSource db = new NotificationDataSource(RuntimeEnvironment.getApplication());
        db.openDB();
        db.insertNotif("2024-01-02 09:00", "Alert", "BBCA above 9000");
        db.insertNotif("2024-01-03 09:00", "News", "Market opens higher");
        db.insertNotif("2024-01-01 09:00", "Promo", "Try premium");
        db.insertNotif("2023-12-31 09:00", "Old", "Year end");

        LinkedList<NotificationRecord> list = new LinkedList<>();
        db.getAllNotif(list);
        assertEquals(4, list.size());
        assertEquals("News", list.get(0).notif_header);
        assertEquals("Alert", list.get(1).notif_header);
        assertEquals("Market opens higher", list.get(0).notif_story);
        assertEquals(0, list.get(0).notif_read);           // unread until marked

        db.updateNotif(list.get(1).notif_id, 1);
        db.deleteNotif(list.get(2).notif_id + "," + list.get(3).notif_id);   // several ids at once
        db.getAllNotif(list);
        assertEquals(2, list.size());
        assertEquals("News", list.get(0).notif_header);
        assertEquals(0, list.get(0).notif_read);
        assertEquals("Alert", list.get(1).notif_header);
        assertEquals(1, list.get(1).notif_read);
        db.closeDB();
    }
}
