/*
 * Checks input validation, number formatting and URL building under Robolectric. JUnit builds a
 * new instance per test method, so each test gets a fresh layout and edit text, and error
 * assertions follow the latest check call in that test.
 */
package com.calsavik.android.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.TextInputLayout;
import android.widget.EditText;

import com.calsavik.android.lib.tools.CheckUtility;
import com.calsavik.android.lib.tools.NumberUtility;
import com.calsavik.android.lib.tools.UrlBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The rules of the form checks, number formatting and URL building.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ToolsTest {

    /**
     * The TextInputLayout is built on a created AppCompatActivity rather than the bare application
     * context.
     */
    private final TextInputLayout layout = new TextInputLayout(
            Robolectric.buildActivity(android.support.v7.app.AppCompatActivity.class)
                    .create().get());
    private final EditText edit = new EditText(RuntimeEnvironment.getApplication());

    @Test
    public void checkStringTrimsAndShowsTheErrorOnlyForABlankField() {
        edit.setText("   ");
        // Three spaces count as blank: null is returned and the error text is set.
        assertNull(CheckUtility.checkString(layout, edit, "required"));
        assertEquals("required", layout.getError().toString());
        edit.setText("  ann ");
        // Surrounding spaces are trimmed from a valid value.
        assertEquals("ann", CheckUtility.checkString(layout, edit, "required"));
        // A valid value also turns the error display off.
        assertFalse(layout.isErrorEnabled());
    }

    @Test
    public void checkIntegerTellsEmptyFromUnparsable() {
        edit.setText(" 42 ");
        assertEquals(Integer.valueOf(42), CheckUtility.checkInteger(layout, edit, "empty", "bad"));
        // The String overload does not trim, so " 5" fails to parse and gets the bad-value
        // message, while the EditText overload accepted " 42 ".
        assertNull(CheckUtility.checkInteger(layout, " 5", "empty", "bad"));
        assertEquals("bad", layout.getError().toString());
        // 3000000000 exceeds Integer.MAX_VALUE, 2147483647, so it is rejected too.
        assertNull(CheckUtility.checkInteger(layout, "3000000000", "empty", "bad"));
        assertNull(CheckUtility.checkInteger(layout, "", "empty", "bad"));
        // An empty string is reported with the empty message, not the bad-value one.
        assertEquals("empty", layout.getError().toString());
        // check returns true for a blank value.
        assertTrue(CheckUtility.check(layout, " ", "empty"));
    }

    @Test
    public void numbersFormatWithFixedDecimalsAndArabicDigitsConvert() {
        assertEquals("2.50", NumberUtility.formatNumber(2.5f, NumberUtility.TWO));
        // Without a count the format uses three decimals, so 1.25 becomes 1.250.
        assertEquals("1.250", NumberUtility.formatNumber(1.25f));
        assertEquals("12.5", NumberUtility.convertNumberFromArabicToEnglish("١٢.٥"));
        // Digits are mapped one by one; the ASCII 7 and the letter pass through unchanged.
        assertEquals("07a", NumberUtility.convertNumberFromArabicToEnglish("٠7a"));
    }

    @Test
    public void urlsSkipNullParametersAndEncodeValues() {
        String url = new UrlBuilder().setSchema("http").setIpAddress("127.0.0.1").setPort("8081")
                .appendPath("api").addQueryPram("skip", null).addQueryPram("q", "a b&c").addQueryPram("n", 5).build();
        // The null parameter is dropped, a space becomes %20 and & becomes %26, and the integer is
        // written as 5.
        assertEquals("http://127.0.0.1:8081/api?q=a%20b%26c&n=5", url);
    }

    @Test
    public void theServerUrlComesFromTheStoredAddress() {
        // MyUrlBuilder reads the host from this stored key and supplies the http scheme, port 8081
        // and api path itself.
        new AppPreferences(RuntimeEnvironment.getApplication()).putStringPreferences(R.string.key_server_ip, "127.0.0.1");
        assertEquals("http://127.0.0.1:8081/api/mobile/getItem/X1",
                new UrlBuilder.MyUrlBuilder(RuntimeEnvironment.getApplication()).appendPath("mobile")
                        .appendPath("getItem").appendPath("X1").build());
    }
}
