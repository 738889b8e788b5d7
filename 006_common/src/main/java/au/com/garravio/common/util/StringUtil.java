package au.com.garravio.common.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

/**
 * The StringUtil class can be used for miscellaneous operations on Strings, including the ability to convert a list of
 * strings to and from comma separated lists.
 *
 */
public class StringUtil {

    /**
     * Append details on to a number of entries in a Collection
     *
     * @param result The collection to receive the results. Must not be null.
     * @param input the entries to be appended. Must not be null.
     * @param text the text to be appended to each entry. Can be null.
     */
    public static void appendToEntriesInCollection(Collection result, Collection input, String text) {
        Iterator it = input.iterator();
        while (it.hasNext()) {
            // String concatenation turns a null text into the literal "null". Example: "A" + " =
            // ?" gives "A = ?".
            String current = it.next() + text;
            result.add(current);
        }
    }

    /**
     * Append text to a number of entries in a List.
     *
     * @param result The collection to receive the results. Must not be null.
     * @param input the entries to be appended. Must not be null.
     * @param text the text to be appended to each entry, one per input entry. Must not be null.
     */
    public static void appendToEntriesInCollection(Collection result, List input, List text) {
        for (int i = 0; i < input.size(); i++) {
            // text is matched to input by index and must have at least as many entries.
            // String.valueOf writes null entries as "null".
            String current = String.valueOf(input.get(i)) + String.valueOf(text.get(i));
            result.add(current);
        }
    }

    /**
     * Prepend details on to a number of entries in a Collection
     *
     * @param result The collection to receive the results. Must not be null.
     * @param input the entries to be prepended. Must not be null.
     * @param text the text to be prepended to each entry. Can be null.
     */
    public static void prependToEntriesInCollection(Collection result, Collection input, String text) {
        Iterator it = input.iterator();
        while (it.hasNext()) {
            // A null text becomes the prefix "null".
            String current = (text + it.next());
            result.add(current);
        }
    }

    /**
     * Build a seperated list out of the supplied entries.
     *
     * @param buff The buffer to write into. Must not be null.
     * @param entries The entries to be placed into the list. Must not be null.
     * @param seperator The seperator between each input entry. Must not be null.
     */
    public static void convertToSeperatedList(StringBuffer buff, Collection entries, String seperator) {
        // The separator goes only between entries. An empty collection appends nothing, and null
        // entries are written as "null".
        Iterator it = entries.iterator();
        while (it.hasNext()) {
            Object current = it.next();
            buff.append(current);
            if (it.hasNext()) {
                buff.append(seperator);
            }
        }
    }

    /**
     * Build a seperated list out of the supplied entries and return the result.
     *
     * @param entries The entries to be placed into the list. Must not be null.
     * @param seperator The seperator between each input entry. Must not be null.
     *
     * @return the seperated list in a StringBuffer.
     */
    public static StringBuffer convertToSeperatedList(Collection entries, String seperator) {
        StringBuffer result = new StringBuffer();
        convertToSeperatedList(result, entries, seperator);
        return result;
    }

    /**
     * Turn a String containing a list of comma seperated text into an actual list. For example if listAsString =
     * "A,B,C,,D" then it would produce the following list:
     *
     * list[0] = A list[1] = B list[2] = C list[3] = "" list[4] = D
     *
     * If listAsString starts with a comma, an empty string will be added first.
     *
     * @param list the list to add into. Must not be null.
     * @param listAsString the String to be turned into a list. Must not be null.
     * @param seperator a list seperator (comma in above example). Must be a non-empty String
     */
    public static void convertToList(Collection list, String listAsString, String seperator) {

        // StringTokenizer treats the separator as a set of single delimiter characters and returns
        // each one as its own token. The equals test below therefore only matches when the
        // separator is one character.
        StringTokenizer tok = new StringTokenizer(listAsString, seperator, true);

        // Starting as true makes a leading separator produce an empty first entry. ",A" gives ["",
        // "A"] and "A,,B" gives ["A", "", "B"]. A trailing separator adds nothing, so "A," gives
        // ["A"].
        boolean lastWasSeperator = true;
        while (tok.hasMoreElements()) {
            String current = tok.nextToken();
            if (seperator.equals(current)) {
                if (lastWasSeperator) {
                    list.add("");
                } else {
                    lastWasSeperator = true;
                }
            } else {
                list.add(current);
                lastWasSeperator = false;
            }
        }

    }

    /**
     * Encode a String by replacing occurrences of a character to encode by an encoded text. For example if we pass in
     * abcdefghij for:
     * <ul>
     * <li>charToEncode = 'c'
     * <li>replacementChar = 'e'
     * <li>escapeChar = 'z'
     * </ul>
     *
     * Then the result will be abzedefghij
     *
     * @param text The text to turn into variable digit per field format. Must not be null.
     * @param charToEncode The character to encode, e.g. a comma
     * @param replacementChar The character to replace the encoded character with, e.g. "c"
     * @param escapeChar The character to replace escape characters with, e.g. "s"
     *
     * @return the encoded text
     *
     * @see #decodeCharacter
     */
    public static String encodeCharacter(String text, char charToEncode, char replacementChar, char escapeChar) {
        StringBuffer buff = new StringBuffer();

        for (int i = 0; i < text.length(); i++) {
            final char current = text.charAt(i);

            // Checks run in this order, so the replacement char is kept literally even if it
            // equals charToEncode. The three characters must be distinct for decodeCharacter to
            // reverse the result. Example with ',', 'c', 'z': "a,z" becomes "azczz".
            if (current == replacementChar) {
                // replacement char is kept as is
                buff.append(replacementChar);
            } else if (current == escapeChar) {
                // escape char is doubled
                buff.append(escapeChar);
                buff.append(escapeChar);
            } else
            // CHAR TO ENCODE
            if (current == charToEncode) {
                // becomes escape char followed by replacement char
                buff.append(escapeChar);
                buff.append(replacementChar);
            } else {
                buff.append(current);
            }
        }

        return buff.toString();
    }

    /**
     * Encode Strings by replacing occurrences of a character to encode by an encoded text. For example if we pass in
     * abcdefghij for:
     * <ul>
     * <li>charToEncode = 'c'
     * <li>replacementChar = 'e'
     * <li>escapeChar = 'z'
     * </ul>
     *
     * Then the result will be abzedefghij
     *
     * @param texts a list of texts which will be encoded. Assumption: all entries must be an instance of String
     * @param charToEncode The character to encode, e.g. a comma
     * @param replacementChar The character to replace the encoded character with, e.g. "c"
     * @param escapeChar The character to replace escape characters with, e.g. "s"
     *
     * @return a list of the encoded texts
     *
     * @see #encodeCharacter(String, char, char, char)
     */
    public static List encodeCharacter(Collection texts, char charToEncode, char replacementChar, char escapeChar) {
        List result = new ArrayList(texts.size());

        Iterator it = texts.iterator();
        while (it.hasNext()) {
            String current = (String) it.next();
            result.add(encodeCharacter(current, charToEncode, replacementChar, escapeChar));
        }

        return result;
    }

    /**
     * Decode Strings by replacing occurrences of a replacmentChar who is preceeded by a escape character with an actual
     * character.
     *
     * @param texts a list of texts which will be decoded. Assumption: all entries must be an instance of String
     * @param charToEncode The character which was encoded, e.g. a comma
     * @param replacementChar The character to replace the encoded character with, e.g. "c"
     * @param escapeChar The character to replace escape characters with, e.g. "s"
     *
     * @return a list of the decoded texts
     *
     * @throws IllegalArgumentException if the supplied text is not properly encoded. For example the following is not
     *           allowed: :e e.g. "abc:e" where ":" is the escape character and "e" is the replacementChar
     */
    public static List decodeCharacter(Collection texts, char charToEncode, char replacementChar, char escapeChar) {
        List result = new ArrayList(texts.size());

        Iterator it = texts.iterator();
        while (it.hasNext()) {
            String current = (String) it.next();
            result.add(decodeCharacter(current, charToEncode, replacementChar, escapeChar));
        }

        return result;
    }

    /**
     * Decode a String by replacing occurences of a replacmentChar who is preceeded by a escape character with an actual
     * character.
     *
     * @param text The text to be decoded. Assumption: must not be null. Assumption: encoded using the encodeCharacter
     *          method.
     * @param encodedChar The actual character which was encoded by the replacement character
     * @param replacementChar The character to replace the encoded character with, e.g. "c"
     * @param escapeChar The character to replace escape characters with, e.g. "s"
     *
     * @return the decoded text
     *
     * @throws IllegalArgumentException if the supplied text is not properly encoded. For example the following is not
     *           allowed: :e e.g. "abc:e" where ":" is the escape character and "e" is the replacementChar
     *
     * @see #encodeCharacter(String, char, char, char)
     */
    public static String decodeCharacter(String text, char encodedChar, char replacementChar, char escapeChar) {
        StringBuffer buff = new StringBuffer();
        for (int i = 0; i < text.length(); i++) {
            final char current = text.charAt(i);

            // A replacement char that is not after an escape char is a literal. Example: "azczz"
            // decodes back to "a,z".
            if (current == replacementChar) {
                // NOT PRECEEDED BY ESCAPE CHAR => JUST APPEND
                buff.append(current);
            } else
            // FOUND POSSIBLE REPLACEMENT WHICH NEEDS TO BE RESTORED
            if (current == escapeChar) {
                // REPLACEMENT CHAR
                if (i + 1 < text.length() && text.charAt(i + 1) == replacementChar) {
                    // ESCAPED TO REPLACEMENT
                    buff.append(encodedChar);
                } else
                // ESCAPE CHAR
                if (i + 1 < text.length() && text.charAt(i + 1) == escapeChar) {
                    // ESCAPE TO ESCAPE CHAR
                    buff.append(escapeChar);
                } else {
                    // INVALID REPLACEMNT
                    throw new IllegalArgumentException("Supplied text is not properly encoded, escape character is not followed by escape character or replacement character \""
                                                       + text + "\"");
                }
                // Skips the second character of the escape pair just consumed.
                i++;
            // NOT ESCAPE CHAR, APPEND
            } else {
                buff.append(current);
            }
        }
        return buff.toString();
    }

    /**
     * Crop a String if it exceeds a certain number of characters.
     *
     * @param aSource the String to be cropped. Can be null.
     * @param aMaxLength an optional maximum length of the String. Can be null. If aSource exceeds this length then it
     *          will be cropped.
     *
     * @return the cropped string if aSource exceeds aMaxLength. Otherwise aSource is returned.
     *
     * @see #crop(String, int)
     */
    public static String crop(String aSource, Integer aMaxLength) {
        // A null limit returns the source unchanged.
        return aMaxLength != null ? crop(aSource, aMaxLength.intValue()) : aSource;
    }

    /**
     * Crop a String if it exceeds a certain number of characters.
     *
     * @param aSource the String to be cropped
     * @param aMaxLength maximum length of the String. If aSource exceeds this length then it will be cropped.
     *
     * @return the cropped string if aSource exceeds aMaxLength. Otherwise aSource is returned.
     *
     * @see #crop(String, Integer)
     */
    public static String crop(String aSource, int aMaxLength) {
        String result;
        // Example: ("abcdef", 4) gives "abcd". A negative limit with a non-null source makes
        // substring throw.
        if (aSource != null && aSource.length() > aMaxLength) {
            result = aSource.substring(0, aMaxLength);
        } else {
            result = aSource;
        }

        return result;
    }

    /**
     * Pad a String to a certain length using a specific padding character.
     *
     * @param text the String to be padded. Assumption: not empty or null
     * @param paddingCharacter the character to pad the String with
     * @param noOfDigits desired padded string length
     * @param leftPad whether the padding actual be added at the beginning of the String instead of end.
     *
     * @return the padded string. If String is already of lenght required or exceeds desired length, then no
     *         padding is performed.
     */
    public static String padString(String text, char paddingCharacter, int noOfDigits, boolean leftPad) {
        StringBuffer buff = new StringBuffer();
        // Example: ("42", '0', 5, true) gives "00042". Text at or over the length is returned as
        // is, never shortened. A null text throws NullPointerException.
        int noOfCharsToPad = noOfDigits - text.length();
        if (noOfCharsToPad > 0) {
            if (!leftPad) {
                buff.append(text);
            }
            for (int i = 0; i < noOfCharsToPad; i++) {
                buff.append(paddingCharacter);
            }
            if (leftPad) {
                buff.append(text);
            }
        } else {
            buff.append(text);
        }
        return buff.toString();
    }

    /**
     * Trims the text by removing all the padded characters at the end or beginning of teh string.
     *
     * @param text the String to be trimmed. Assumption: not null
     * @param paddingCharacter the padding character to remove
     * @param leftTrim whether the padding is removed from the beginning of the String instead of the end.
     *
     * @return the trimmed string, null if the text consists only of padding characters.
     */
    public static String trimPaddedString(String text, char paddingCharacter, boolean leftTrim) {

        // The result stays null when every character is padding, including for an empty text.
        String result = null;

        if (leftTrim) {

            // Example: ("00420", '0', true) gives "420". A right trim of "4200" gives "42".
            for (int i = 0; (i < text.length()); i++) {
                if (text.charAt(i) != paddingCharacter) {
                    result = text.substring(i, text.length());
                    break;
                }
            }

        } else {
            // LOOP FROM LAST CHARACTER
            for (int i = (text.length() - 1); (i >= 0); i--) {
                if (text.charAt(i) != paddingCharacter) {
                    result = text.substring(0, i + 1);
                    break;
                }
            }
        }
        return result;
    }

/**
 * Preceeds Table Name to the colum definitions
 *
 *
 * @param buff The buffer to write into. Must not be null.
 * @param entries The entries to be placed into the list. Must not be null.
 * @param tableName Table name
 * @param seperator The seperator between each input entry. Must not be null.
 */
public static void convertToSeperatedListWithTableName(String tableName, StringBuffer buff, Collection entries, String seperator) {
    Iterator it = entries.iterator();
    while (it.hasNext()) {
        Object current = it.next();
        // Every entry must be a ColumnDefinition. Example: table T with columns A and B gives
        // "T.A, T.B".
        buff.append(tableName +"." +((ColumnDefinition)current).getColumnName());
        if (it.hasNext()) {
            buff.append(seperator);
        }
    }
}

}
