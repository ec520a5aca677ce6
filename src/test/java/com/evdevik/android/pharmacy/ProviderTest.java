/*
 * Exercises the app's content provider through the application's ContentResolver under
 * Robolectric, then reads back through DAO's static helpers. insertItem adds an items row with a
 * code, the English name "Item <code>" and the price 1.5. The checks cover several things. Both
 * tables accept rows, and inserting the same item code twice throws SQLException. An observer is
 * told of insert, bulkInsert and delete. Two unsupported URIs give exceptions naming the problem.
 * The class does not extend AppTest, so no server is involved.
 */
package com.evdevik.android.pharmacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.ContentObserver;
import android.database.SQLException;
import android.net.Uri;

import com.evdevik.android.pharmacy.database.Contract.PrescriptionOrderImageTable;
import com.evdevik.android.pharmacy.database.Contract.PrescriptionOrderItemsTable;
import com.evdevik.android.pharmacy.database.DAO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 14: the order store's provider serves both tables, refuses a second row for an item code,
 * notifies on insert and delete and rejects unknown URIs; DAO reads the rows.
 */
@RunWith(RobolectricTestRunner.class)
public class ProviderTest {

    /**
     * Taken each time JUnit builds the test instance, once per test, from the application
     * Robolectric sets up for that test.
     */
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    private void insertItem(String code) {
        ContentValues values = new ContentValues();
        values.put(PrescriptionOrderItemsTable.ITEM_CODE, code);
        values.put(PrescriptionOrderItemsTable.NAME_EN, "Item " + code);
        values.put(PrescriptionOrderItemsTable.PRICE, 1.5f);
        resolver.insert(PrescriptionOrderItemsTable.CONTENT_URI, values);
    }

    @Test
    public void bothTablesAreServedAndReadBack() {
        insertItem("A1");
        insertItem("B2");
        ContentValues image = new ContentValues();
        image.put(PrescriptionOrderImageTable.IMAGE_PATH, "/pictures/rx.png");
        Uri uri = resolver.insert(PrescriptionOrderImageTable.CONTENT_URI, image);

        assertEquals(2, DAO.getItemEntityList(RuntimeEnvironment.getApplication()).size());
        assertEquals("Item B2", DAO.getItemEntity(RuntimeEnvironment.getApplication(), "B2").getNameEn());
        // An item code with no row gives null, not an exception.
        assertNull(DAO.getItemEntity(RuntimeEnvironment.getApplication(), "C3"));
        assertEquals("/pictures/rx.png", DAO.getImageEntityList(RuntimeEnvironment.getApplication()).get(0).getImagePath());
        // The insert's returned URI ends in the new row id, which must equal the id DAO reports;
        // for example "/1" must match getId() 1.
        assertEquals(Long.parseLong(uri.getLastPathSegment()), DAO.getImageEntityList(RuntimeEnvironment.getApplication()).get(0).getId());
    }

    @Test(expected = SQLException.class)
    public void aSecondRowForAnItemCodeIsRefused() {
        insertItem("A1");
        // The second insert of code "A1" must throw out of resolver.insert, which satisfies the
        // expected SQLException.
        insertItem("A1");
    }

    @Test
    public void insertAndDeleteNotifyObservers() {
        // A one-element array lets the anonymous observer set a flag, since captured locals must
        // be effectively final.
        final boolean[] notified = {false};
        // With a null Handler, onChange runs on the notifying thread, so the flag can be checked
        // right after each call.
        resolver.registerContentObserver(PrescriptionOrderItemsTable.CONTENT_URI, true, new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange) {
                notified[0] = true;
            }
        });
        insertItem("A1");
        assertTrue(notified[0]);
        // The flag is reset after every step, so each assert covers only the operation just before
        // it.
        notified[0] = false;
        ContentValues row = new ContentValues();
        row.put(PrescriptionOrderItemsTable.ITEM_CODE, "B2");
        // bulkInsert returns how many rows went in, here 1 for a row that holds only an item code.
        assertEquals(1, resolver.bulkInsert(PrescriptionOrderItemsTable.CONTENT_URI, new ContentValues[]{row}));
        assertTrue(notified[0]);
        notified[0] = false;
        // The selection "itemCode = ? " with "A1" deletes exactly one row, which leaves "B2" first
        // in DAO's list.
        assertEquals(1, resolver.delete(PrescriptionOrderItemsTable.CONTENT_URI, "itemCode = ? ", new String[]{"A1"}));
        assertTrue(notified[0]);
        assertEquals("B2", DAO.getItemEntityList(RuntimeEnvironment.getApplication()).get(0).getItemCode());
    }

    @Test
    public void unknownUrisAreRejected() {
        // The real authority with the made-up path "Nothing" must fail on query, with the path in
        // the message.
        Uri unknown = Uri.parse("content://" + com.evdevik.android.pharmacy.database.Constant.CONTENT_AUTHORITY + "/Nothing");
        try {
            resolver.query(unknown, null, null, null, null);
            fail();
        } catch (UnsupportedOperationException expected) {
            assertTrue(expected.getMessage().contains("Nothing"));
        }
        try {
            // A single-row URI from buildUri(1) is refused by delete with an "Unknown uri"
            // message.
            resolver.delete(new PrescriptionOrderItemsTable().buildUri(1), null, null);
            fail();
        } catch (UnsupportedOperationException expected) {
            assertTrue(expected.getMessage().contains("Unknown uri"));
        }
    }
}
