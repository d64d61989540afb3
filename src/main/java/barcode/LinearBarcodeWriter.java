/*
 * The base for one-dimensional barcode writers built on the ZXing Writer interface. A subclass
 * turns the contents into bar modules in encodeBits. encode checks the input and takes the
 * quiet-zone margin from the MARGIN hint or from getDefaultMargin. renderResult then scales the
 * modules into a centered BitMatrix. appendPattern lets subclasses write alternating bar and space
 * runs into their module array.
 */
package barcode;

import java.util.Map;

public abstract class LinearBarcodeWriter implements com.google.zxing.Writer {

    /**
     * Writes each pattern entry as a run of that many modules, alternating colors from startColor,
     * and returns the total written. For example, {2,1} at pos 0 with true gives true, true, false
     * and returns 3. The caller must size target to fit.
     */
    protected static int appendPattern(boolean[] target, int pos, int[] pattern, boolean startColor) {
        boolean color = startColor;
        int numAdded = 0;
        for (int len : pattern) {
            for (int j = 0; j < len; j++) {
                target[pos] = color;
                pos += 1;
            }
            numAdded += len;
            color = !color; // flip color after each segment
        }
        return numAdded;
    }

    private static com.google.zxing.common.BitMatrix renderResult(boolean[] code, int width, int height, int sidesMargin) {
        int inputWidth = code.length;
        // Add quiet zone on both sides.
        int fullWidth = inputWidth + sidesMargin;
        int outputWidth = Math.max(width, fullWidth);
        // Even a requested height of 0 gives one row.
        int outputHeight = Math.max(1, height);

        // Each module is drawn `multiple` pixels wide and the result is centered. For 95 modules,
        // margin 10 and width 300: fullWidth 105, multiple 2, leftPadding (300-190)/2 = 55.
        int multiple = outputWidth / fullWidth;
        int leftPadding = (outputWidth - (inputWidth * multiple)) / 2;

        com.google.zxing.common.BitMatrix output = new com.google.zxing.common.BitMatrix(outputWidth, outputHeight);
        for (int inputX = 0, outputX = leftPadding; inputX < inputWidth; inputX++, outputX += multiple) {
            if (code[inputX]) {
                // Each bar module fills a block `multiple` pixels wide over the full output
                // height.
                output.setRegion(outputX, 0, multiple, outputHeight);
            }
        }

        return output;
    }

    @Override
    public com.google.zxing.common.BitMatrix encode(String contents,
                                             com.google.zxing.BarcodeFormat format,
                                             int width,
                                             int height,
                                             Map<com.google.zxing.EncodeHintType, ?> hints) throws com.google.zxing.WriterException {

        if (contents.isEmpty()) {
            throw new IllegalArgumentException("Found empty contents");
        }

        if (width < 0 || height < 0) {
            throw new IllegalArgumentException(
                    "Negative size is not allowed. Input: " + width + 'x' + height);
        }

        int sidesMargin = getDefaultMargin();
        if (hints != null && hints.containsKey(com.google.zxing.EncodeHintType.MARGIN)) {
            // The hint value is parsed from its string form, so any object whose toString gives an
            // integer is accepted.
            sidesMargin = Integer.parseInt(hints.get(com.google.zxing.EncodeHintType.MARGIN).toString());
        }

        boolean[] code = encodeBits(contents);
        return renderResult(code, width, height, sidesMargin);
    }

    /**
     * @param contents barcode contents to encode
     * @return a {@code boolean[]} of horizontal modules, {@code true} where a bar is drawn
     */
    public abstract boolean[] encodeBits(String contents);

    /**
     * The quiet zone in modules when no MARGIN hint is given. Subclasses can override it.
     */
    public int getDefaultMargin() {
        return 10;
    }
}
