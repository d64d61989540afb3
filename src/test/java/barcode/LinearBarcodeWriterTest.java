/*
 * Checks the shared row drawing of LinearBarcodeWriter through a subclass whose bit pattern is
 * simply the input string, so each expected row can be read off the contents. The tests cover the
 * default quiet zone, whole-module scaling with padding, the margin hint replacing the default
 * quiet zone, and the input checks. The three-argument encode only forwards to the five-argument
 * one with no hints, so every case runs through the base class.
 */
package barcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.Collections;
import java.util.Map;

import org.junit.Test;

public class LinearBarcodeWriterTest {

    /** Draws a bar for each '1' and a space for each '0'. */
    static class BinaryWriter extends LinearBarcodeWriter {
        /**
         * Maps each character to one module: '1' becomes a bar and any other character a space, so
         * "101" gives bar, space, bar.
         */
        @Override
        public boolean[] encodeBits(String contents) {
            boolean[] code = new boolean[contents.length()];
            for (int i = 0; i < code.length; i++) {
                code[i] = contents.charAt(i) == '1';
            }
            return code;
        }

        /**
         * Passing null hints leaves the writer on its default quiet zone; the margin test uses the
         * five-argument form directly.
         */
        @Override
        public BitMatrix encode(String contents, BarcodeFormat format, int width, int height)
                throws WriterException {
            return encode(contents, format, width, height, null);
        }
    }

    /**
     * Renders one pixel row as '1' for set and '0' for clear, so whole rows can be compared as
     * strings.
     */
    private static String row(BitMatrix matrix, int y) {
        StringBuilder sb = new StringBuilder();
        for (int x = 0; x < matrix.getWidth(); x++) {
            sb.append(matrix.get(x, y) ? '1' : '0');
        }
        return sb.toString();
    }

    @Test
    public void encodesRowWithQuietZoneAndWholeModuleScaling() throws Exception {
        BitMatrix narrow = new BinaryWriter().encode("101", BarcodeFormat.CODE_128, 0, 0);
        // 3 modules plus a 10-module quiet zone, split to both sides; a zero height gives one row.
        assertEquals(1, narrow.getHeight());
        assertEquals("0000010100000", row(narrow, 0));

        // Traced: 3 modules plus 10 quiet gives 13; 29 / 13 = 2 pixels each, or 26 pixels, leaving
        // 3; the row shows 11 zeros on the left and 12 on the right, so the left side gets the
        // smaller share.
        BitMatrix wide = new BinaryWriter().encode("101", BarcodeFormat.CODE_128, 29, 3);
        // 29 / 13 gives 2 pixels per module; the left-over pixels pad both sides.
        assertEquals(29, wide.getWidth());
        for (int y = 0; y < 3; y++) {
            assertEquals("00000000000110011000000000000", row(wide, y));
        }
    }

    @Test
    public void marginHintReplacesDefaultQuietZone() throws Exception {
        // With MARGIN 2 the width is 2 modules plus 2 quiet modules, one on each side, which gives
        // "0110".
        Map<EncodeHintType, ?> hints = Collections.singletonMap(EncodeHintType.MARGIN, 2);
        BitMatrix matrix = new BinaryWriter().encode("11", BarcodeFormat.CODE_128, 0, 1, hints);
        assertEquals("0110", row(matrix, 0));
    }

    @Test
    public void rejectsEmptyContentsAndNegativeSize() {
        BinaryWriter writer = new BinaryWriter();
        assertThrows(IllegalArgumentException.class,
                () -> writer.encode("", BarcodeFormat.CODE_128, 10, 10));
        // The width of -1 is rejected, and the message reports both sizes as width x height.
        IllegalArgumentException negative = assertThrows(IllegalArgumentException.class,
                () -> writer.encode("1", BarcodeFormat.CODE_128, -1, 10));
        assertEquals("Negative size is not allowed. Input: -1x10", negative.getMessage());
    }
}
