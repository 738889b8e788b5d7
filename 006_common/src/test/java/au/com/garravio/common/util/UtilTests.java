/*
 * Covers small utilities with fixed input and output pairs: password generation, Base64, file
 * names and size units, host traces, URL query handling, and integer and numeric-string range
 * parsing. Most tests call static helpers and compare exact values, including edge inputs such as
 * empty query pairs, open-ended ranges and reversed bounds.
 */
package au.com.garravio.common.util;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertFalse;
import static org.testng.Assert.assertTrue;
import static org.testng.Assert.expectThrows;

import au.com.garravio.common.util.ranges.IntRanges;
import au.com.garravio.common.util.ranges.NumericStringRange;
import au.com.garravio.common.util.ranges.NumericStringRanges;

import java.io.File;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

public class UtilTests {

    @Test
    public void passwordsAreNineToThirtyOneReadableCharacters() {
        String allowable = new String(PasswordGenerator.ALLOWABLE_CHARS);
        Set<String> passwords = new HashSet<String>();
        // Across 200 passwords, every length must be 9 to 31 and every character from the allowed
        // set. The set size of 200 also fails on any duplicate.
        for (int i = 0; i < 200; i++) {
            String password = new SimplePasswordGenerator().create();
            assertTrue(password.length() >= 9 && password.length() <= 31, password);
            for (char c : password.toCharArray()) {
                assertTrue(allowable.indexOf(c) >= 0, password);
            }
            passwords.add(password);
        }
        assertEquals(passwords.size(), 200);
    }

    @Test
    public void base64RoundTrip() throws Exception {
        byte[] raw = "hello\u00e9".getBytes(StandardCharsets.UTF_8);
        assertEquals(EncodeUtil.encodeBase64(raw), "aGVsbG/DqQ==");
        // TestNG compares byte arrays by content, so decoding must restore the exact UTF-8 bytes.
        assertEquals(EncodeUtil.decodeBase64("aGVsbG/DqQ=="), raw);
    }

    @DataProvider
    public Object[][] fileNames() {
        // The extension is lower-cased. A name that starts or ends with its only dot, or has none,
        // gives null.
        return new Object[][] {{"Photo.JPG", "jpg"}, {"a.b.txt", "txt"}, {".profile", null}, {"name.", null}, {"none", null}};
    }

    @Test(dataProvider = "fileNames")
    public void extensionIsTheLowerCaseTextAfterTheLastDot(String aName, String anExtension) {
        assertEquals(FileUtil.getExtension(new File("dir", aName)), anExtension);
    }

    @Test
    public void fileNamesAndSizes() {
        // Both backslash and slash count as separators; a name without one is returned whole.
        assertEquals(FileUtil.getFileName("c:\\dir\\sub/a.txt"), "a.txt");
        assertEquals(FileUtil.getFileName("a.txt"), "a.txt");
        // 1000 / 1024 = 0.9765… rounds to 0.98, and 1536 / 1024 = 1.5. 1101005 / 1048576 =
        // 1.05000019… rounds to 1.1.
        assertEquals(FileUtil.convertBytesToKilobytes(1000, 2), 0.98);
        assertEquals(FileUtil.convertKilobytesToMegabytes(1536, 1), 1.5);
        assertEquals(FileUtil.convertBytesToMegabytes(1048576 + 52429, 1), 1.1);
    }

    @Test
    public void hostTracesHoldTheLocalHostName() {
        // If the local host cannot be resolved, the expected trace is "UNKNOWN".
        String expected;
        try {
            expected = InetAddress.getLocalHost().getHostName();
        } catch (UnknownHostException e) {
            expected = "UNKNOWN";
        }
        assertEquals(HostNameUtil.createHostTraces(), Collections.singletonList(expected));
    }

    @Test
    public void urlQueryParameters() throws Exception {
        Map expected = new LinkedHashMap();
        expected.put("a", "1");
        expected.put("b", "x=y");
        // For a repeated name the last value wins (a=1). An empty pair is skipped, only the first
        // '=' splits (b = "x=y"), and "c", having no '=', is dropped. A URL with no query gives an
        // empty map.
        assertEquals(URLUtil.getParameterMap(new URL("http://localhost/p?a=0&a=1&&b=x=y&c")), expected);
        assertEquals(URLUtil.getParameterMap(new URL("http://localhost/p")), Collections.EMPTY_MAP);

        // Named parameters are removed. The '?' goes once nothing follows it, but a bare "/p?" is
        // returned unchanged.
        assertEquals(URLUtil.truncateQueryParameters("/p?a=1&b=2&c", Arrays.asList("a")), "/p?b=2");
        assertEquals(URLUtil.truncateQueryParameters("/p?a=1", Arrays.asList("a")), "/p");
        assertEquals(URLUtil.truncateQueryParameters("/p?", Arrays.asList("a")), "/p?");

        // '?' or '&' is added as needed. An empty map still leaves a trailing '?'.
        assertEquals(URLUtil.appendQueryParametersToURL("/p", expected), "/p?a=1&b=x=y");
        assertEquals(URLUtil.appendQueryParametersToURL("/p?", expected), "/p?a=1&b=x=y");
        assertEquals(URLUtil.appendQueryParametersToURL("/p?z=0", expected), "/p?z=0&a=1&b=x=y");
        assertEquals(URLUtil.appendQueryParametersToURL("/p", Collections.EMPTY_MAP), "/p?");
    }

    @Test
    public void intRangesParseOpenAndClosedRanges() {
        // "5..1" is stored as 1..5, the empty item between commas is skipped, and "10.." runs up
        // to Integer.MAX_VALUE. So 6 and 0 fall outside.
        IntRanges ranges = IntRanges.parseIntRanges("5..1, 7,, 10..");
        assertTrue(ranges.contains(3) && ranges.contains(7) && ranges.contains(Integer.MAX_VALUE));
        assertFalse(ranges.contains(6) || ranges.contains(0));
        assertEquals(ranges.min(), 1);
        assertEquals(ranges.max(), Integer.MAX_VALUE);
        // The separators can be given: '|' between items and ".." within a range. "..5" starts at
        // Integer.MIN_VALUE.
        assertEquals(IntRanges.parseIntRanges("..5|8", "\\|", "..").min(), Integer.MIN_VALUE);
        // 1..3 and 3..1 become the same range and are kept once.
        assertEquals(IntRanges.parseIntRanges("1..3,3..1").size(), 1);
        // Blank input parses to no ranges, and asking for the minimum of none throws.
        expectThrows(IllegalStateException.class, () -> IntRanges.parseIntRanges(" ").min());
        expectThrows(NumberFormatException.class, () -> IntRanges.parseIntRanges("1..2..3"));
    }

    @Test
    public void numericStringRangesMatchFixedLengthPrefixesAndSuffixes() {
        // A range matches strings of exactly its bound length. "04551234" starts with 0455, inside
        // 0400..0499, and "7" matches the one-digit range. "0500" is out of range, and "04a5" is
        // not numeric.
        NumericStringRanges ranges = NumericStringRanges.parseNumericStringRanges("0400..0499, 7");
        assertTrue(ranges.containsPrefixOf("04551234"));
        assertTrue(ranges.containsPrefixOf("7"));
        assertFalse(ranges.containsPrefixOf("0500"));
        assertFalse(ranges.containsPrefixOf("04a5"));
        // The suffix check reads the last four characters (0455). "455" is too short for the
        // four-digit range and does not end in 7.
        assertTrue(ranges.containsSuffixOf("12340455"));
        assertFalse(ranges.containsSuffixOf("455"));
        assertEquals(ranges.getMaximumLength(), 4);

        // Reversed bounds are swapped, but the length counts: 400..499 differs from 0400..0499.
        assertEquals(NumericStringRange.parseNumericStringRange("0499..0400"), new NumericStringRange("0400", "0499"));
        assertFalse(NumericStringRange.parseNumericStringRange("400..499").equals(new NumericStringRange("0400", "0499")));
        assertEquals(NumericStringRanges.parseNumericStringRanges("01..02,01..02").size(), 1);
        // Bounds of different lengths, or a missing bound, are rejected.
        expectThrows(IllegalArgumentException.class, () -> NumericStringRange.parseNumericStringRange("1..10"));
        expectThrows(IllegalArgumentException.class, () -> NumericStringRange.parseNumericStringRange("..5"));
    }
}
