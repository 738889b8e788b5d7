package au.com.garravio.common.util;

import au.com.garravio.common.logging.Trace;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;

import org.apache.commons.lang.StringUtils;

/**
 * Utility class to perform file operations
 */
public class FileUtil {
    // constants to avoid magic numbers
    /* constant zero */
    private static final int ZERO = 0;

    /* constant one */
    private static final int ONE = 1;

    /* constant 1024 (bytes in a kilobyte) */
    private static final int BYTES_PER_KILOBYTE = 1024;

    /* constant 1024 (kilobytes in a megabyte) */
    private static final int KILOBYTES_PER_MEGABYTE = 1024;

    /** Constant for windows separator */
    private static final String WINDOWS_SEPARATOR = "\\";

    /** Constant for unix separator */
    private static final String UNIX_SEPARATOR = "/";

    /** Array of separators to be used when parsing */
    private static final String[] FILE_SEPARATORS = {
        UNIX_SEPARATOR, WINDOWS_SEPARATOR
    };

    /* Constant holding the Trace for this class */
    private static final Trace LOG = Trace.getTrace(FileUtil.class);

    /**
     * JPEG - file extension
     */
    public static final String JPEG = "jpeg";

    /**
     * JPG - file extension
     */
    public static final String JPG = "jpg";

    /**
     * GIF - file extension
     */
    public static final String GIF = "gif";

    /**
     * TIFF - file extension
     */
    public static final String TIFF = "tiff";

    /**
     * TIF - file extension
     */
    public static final String TIF = "tif";

    /**
     * PNG - file extension
     */
    public static final String PNG = "png";

    /**
     * TXT - file extension
     */
    public static final String TXT = "txt";

    /**
     * RTF - file extension
     */
    public static final String RTF = "rtf";

    /**
     * XML - file extension
     */
    public static final String XML = ".xml";

    /**
     * Constant for Megabytes
     */
    public static final String MB = "MB";
    
    /**
     * Constant for Kilobytes
     */
    public static final String KB = "kB";

    /**
     * Get a file extension where the extension is everything after the last '.'
     * 
     * @param aFile The content of this param is un-touched and left open for the caller to close.
     * @return extension
     */
    public static String getExtension(File aFile) {

        String extension = null;

        String filename = aFile.getName();
        int dotIndex = filename.lastIndexOf('.');
        // No extension for names starting or ending with a dot or without one, e.g. ".profile"
        // gives null; the result is lower case, e.g. "Photo.JPG" gives "jpg".
        if (dotIndex > ZERO && dotIndex < (filename.length() - ONE)) {
            extension = filename.substring(dotIndex + ONE).toLowerCase();
        }

        return extension;
    }

    /**
     * Gets the file name by parsing out the full path for the file name
     * 
     * @param aFileName
     *            String
     * @return String
     */
    public static String getFileName(String aFileName) {
        // Both separators count on every platform; with none the index is -1 and the whole string
        // is returned, e.g. "dir\sub/a.txt" gives "a.txt".
        int index = StringUtils.lastIndexOfAny(aFileName, FILE_SEPARATORS);
        return aFileName.substring(index + 1);
    }

    /**
     * Converts a byte count to the equivalent number of kilobytes.
     * 
     * @param aNumberOfDecimalPoints
     *            defines the number of decimal places in the answer after
     *            rounding has been applied.
     */
    public static double convertBytesToKilobytes(double bytes, int aNumberOfDecimalPoints) {
        // new BigDecimal(double) holds the exact binary value, and dividing that by 1024 always
        // ends, so divide without a scale does not throw.
        BigDecimal bd = new BigDecimal(bytes);
        bd = bd.divide(new BigDecimal(BYTES_PER_KILOBYTE));
        // HALF_UP, e.g. 1536 bytes to 1 place gives 1.5 and 1000 bytes to 2 places gives 0.98.
        bd = bd.setScale(aNumberOfDecimalPoints, RoundingMode.HALF_UP);
        return bd.doubleValue();
    }

    /**
     * Converts a kilobyte count to the equivalent number of megabytes.
     * 
     * @param aNumberOfDecimalPoints
     *            defines the number of decimal places in the answer after
     *            rounding has been applied.
     */
    public static double convertKilobytesToMegabytes(double kilobytes, int aNumberOfDecimalPoints) {
        BigDecimal bd = new BigDecimal(kilobytes);
        bd = bd.divide(new BigDecimal(KILOBYTES_PER_MEGABYTE));
        bd = bd.setScale(aNumberOfDecimalPoints, RoundingMode.HALF_UP);
        return bd.doubleValue();
    }

    /**
     * Converts a byte count to the equivalent number of megabytes.
     * 
     * @param aNumberOfDecimalPoints
     *            defines the number of decimal places in the answer after
     *            rounding has been applied.
     */
    public static double convertBytesToMegabytes(double bytes, int aNumberOfDecimalPoints) {
        BigDecimal bd = new BigDecimal(bytes);
        bd = bd.divide(new BigDecimal(BYTES_PER_KILOBYTE));
        // Two divisions by 1024, e.g. 1048576 bytes gives 1.0.
        bd = bd.divide(new BigDecimal(KILOBYTES_PER_MEGABYTE));
        bd = bd.setScale(aNumberOfDecimalPoints, RoundingMode.HALF_UP);
        return bd.doubleValue();
    }

}
