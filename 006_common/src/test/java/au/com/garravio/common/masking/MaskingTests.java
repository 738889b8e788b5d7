/*
 * Checks credit card masking. The strategy from MaskingStrategyFactory and
 * CreditCardMaskingStrategy mask Luhn-valid digit runs in text: they keep the first six and last
 * four digits and write x for each digit in between. The stream loggers pass bytes through
 * unchanged while recording a masked copy. A fresh class loader shows the defaults when
 * MaskingStrategy.properties names no keys.
 */
package au.com.garravio.common.masking;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertFalse;
import static org.testng.Assert.assertTrue;
import static org.testng.Assert.expectThrows;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

public class MaskingTests {

    private static final String TEXT = "pan=4111111111111111;exp=1230";
    /**
     * Sixteen digits become six kept digits, six x and four kept digits.
     */
    private static final String MASKED = "pan=411111xxxxxx1111;exp=1230";

    @Test
    public void factoryStrategyMasksCardNumbersInText() {
        MaskingStrategy strategy = MaskingStrategyFactory.getMaskingStrategy();
        StringBuffer text = new StringBuffer(TEXT);
        strategy.maskValues(text);
        assertEquals(text.toString(), MASKED);
    }

    /** Loads the masking classes afresh with a MaskingStrategy.properties that holds neither key. */
    @Test
    public void propertiesWithoutKeysGiveTheDefaultMaskAndAFailingFactory() throws Exception {
        File dir = Files.createTempDirectory("masking").toFile();
        // The file holds only a comment line. The platform parent loader cannot see the masking
        // classes, so they load again with this file and fresh static state.
        Files.write(new File(dir, "MaskingStrategy.properties").toPath(), "# no keys".getBytes());
        URLClassLoader loader = new URLClassLoader(new URL[] {dir.toURI().toURL(),
            MaskingStrategy.class.getProtectionDomain().getCodeSource().getLocation()},
            ClassLoader.getPlatformClassLoader());
        ClassLoader previous = Thread.currentThread().getContextClassLoader();
        try {
            Thread.currentThread().setContextClassLoader(loader);
            Class<?> strategy = Class.forName(CreditCardMaskingStrategy.class.getName(), true, loader);
            // Without keys the strategy still masks the default way. The factory's static setup
            // fails instead, and that surfaces as ExceptionInInitializerError.
            assertEquals(strategy.getMethod("mask", String.class)
                .invoke(strategy.getConstructor().newInstance(), "4111111111111111"), "411111xxxxxx1111");
            expectThrows(ExceptionInInitializerError.class,
                () -> Class.forName(MaskingStrategyFactory.class.getName(), true, loader));
        } finally {
            Thread.currentThread().setContextClassLoader(previous);
            loader.close();
        }
    }

    @Test
    public void streamLoggersPassBytesThroughAndLogThemMasked() throws Exception {
        byte[] bytes = TEXT.getBytes(StandardCharsets.US_ASCII);
        MaskingInputStreamLogger in = new MaskingInputStreamLogger(new ByteArrayInputStream(bytes));
        assertEquals(in.readAllBytes(), bytes);
        // Reading passes the bytes on unchanged; only the logged contents are masked.
        assertEquals(in.getStreamContents(), MASKED);

        ByteArrayOutputStream sink = new ByteArrayOutputStream();
        MaskingOutputStreamLogger out = new MaskingOutputStreamLogger(sink);
        out.write(bytes);
        assertEquals(sink.toByteArray(), bytes);
        assertEquals(out.getStreamContents(), MASKED);
        // A second call returns empty text, so reading the contents also clears them.
        assertEquals(out.getStreamContents(), "");
    }

    @DataProvider
    public Object[][] texts() {
        // Thirteen digits keep six and four with three x between them, and fifteen digits keep six
        // and four with five x. A final digit that breaks the Luhn check leaves the run as it is,
        // as do runs of twenty or twelve digits. Two valid runs in one text are each masked.
        return new Object[][] {
            {"4111111111111111", "411111xxxxxx1111"},
            {"4111111111111112", "4111111111111112"},
            {"4222222222222 x", "422222xxx2222 x"},
            {"x 378282246310005", "x 378282xxxxx0005"},
            {"a 4111111111111111 5555555555554444 b", "a 411111xxxxxx1111 555555xxxxxx4444 b"},
            {"a 41111111111111110000 b", "a 41111111111111110000 b"},
            {"a 411111111111 b", "a 411111111111 b"},
        };
    }

    @Test(dataProvider = "texts")
    public void masksOnlyLuhnValidRunsOfThirteenToNineteenDigits(String aText, String anExpected) {
        StringBuffer text = new StringBuffer(aText);
        new CreditCardMaskingStrategy().maskValues(text);
        assertEquals(text.toString(), anExpected);
    }

    @Test
    public void wholeValueAndContainedValueChecksDiffer() {
        MaskingStrategy strategy = new CreditCardMaskingStrategy();
        assertTrue(strategy.isMaskable("4111111111111111"));
        // isMaskable and mask work on the whole value, so surrounding text stops the masking.
        // containsMaskableValue finds a number inside text.
        assertFalse(strategy.isMaskable("a 4111111111111111"));
        assertEquals(strategy.mask("a 4111111111111111"), "a 4111111111111111");
        assertTrue(strategy.containsMaskableValue("a 4111111111111111 b"));
        assertFalse(strategy.containsMaskableValue("a 4111111111111112 b"));
    }
}
