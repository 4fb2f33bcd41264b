/*
 * Encodes text as an Aztec barcode with ZXing and draws it into a BitMatrix at least as large as
 * requested. encode reads the charset, error-correction percent and layer count from the hints,
 * falling back to ISO-8859-1, 33 and 0. encodeAztec rejects any format but AZTEC, converts the
 * text to bytes and runs the ZXing Encoder. renderMatrix then enlarges the symbol and centres it.
 */
package app.aztec;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.Writer;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import com.google.zxing.aztec.encoder.AztecCode;
import com.google.zxing.aztec.encoder.Encoder;
import com.google.zxing.common.BitMatrix;

public final class AztecWriter implements Writer {

    private static BitMatrix encodeAztec(String contents, BarcodeFormat format, int width, int height, Charset charset, int eccPercent, int layers) {
        if (format != BarcodeFormat.AZTEC) {
            throw new IllegalArgumentException("Can only encode AZTEC, but got " + format);
        }
        return renderMatrix(Encoder.encode(contents.getBytes(charset), eccPercent, layers), width, height);
    }


    // Scales the code by a whole factor and centres it in the target area
    private static BitMatrix renderMatrix(AztecCode code, int targetWidth, int targetHeight) {
        BitMatrix inputMatrix = code.getMatrix();
        if (inputMatrix == null) {
            throw new IllegalStateException();
        }
        int inputWidth = inputMatrix.getWidth();
        int inputHeight = inputMatrix.getHeight();

        // A target smaller than the symbol is raised to the symbol's size, so multiple is at least
        // 1 and the output is never cropped.
        int targetW = Math.max(targetWidth, inputWidth);
        int targetH = Math.max(targetHeight, inputHeight);

        // Example: a 15×15 symbol drawn into 100×80 gives multiple min(6, 5) = 5 and a 75×75
        // drawing. Left padding is (100-75)/2 = 12 and top padding (80-75)/2 = 2, and any odd
        // leftover pixel goes to the right or bottom.
        int multiple = Math.min(targetW / inputWidth, targetH / inputHeight);
        int leftPadding = (targetW - (inputWidth * multiple)) / 2;
        int topPadding = (targetH - (inputHeight * multiple)) / 2;

        BitMatrix outputMatrix = new BitMatrix(targetW, targetH);

        // Input cell (x, y) lands at (padding + index × multiple). Only set cells are drawn there,
        // as a setRegion square whose side is multiple.
        for (int inputY = 0, outputY = topPadding; inputY < inputHeight; inputY++, outputY += multiple) {
            for (int inputX = 0, outputX = leftPadding; inputX < inputWidth; inputX++, outputX += multiple) {
                if (inputMatrix.get(inputX, inputY)) {
                    outputMatrix.setRegion(outputX, outputY, multiple, multiple);
                }
            }
        }

        return outputMatrix;
    }

    @Override
    public BitMatrix encode(String contents,
                      BarcodeFormat format,
                      int width,
                      int height,
                      Map<EncodeHintType, ?> hints) {
        Charset charset = StandardCharsets.ISO_8859_1;
        int eccPercent = 33;
        // A layer count of 0 lets the ZXing encoder choose the number of layers.
        int layers = 0;
        if (hints != null) {
            if (hints.containsKey(EncodeHintType.CHARACTER_SET)) {
                // Hint values are read through toString, so String and Integer values both work.
                // An unknown charset name or a non-numeric value throws from Charset.forName or
                // Integer.parseInt.
                charset = Charset.forName(hints.get(EncodeHintType.CHARACTER_SET).toString());
            }
            if (hints.containsKey(EncodeHintType.ERROR_CORRECTION)) {
                eccPercent = Integer.parseInt(hints.get(EncodeHintType.ERROR_CORRECTION).toString());
            }
            if (hints.containsKey(EncodeHintType.AZTEC_LAYERS)) {
                layers = Integer.parseInt(hints.get(EncodeHintType.AZTEC_LAYERS).toString());
            }
        }
        return encodeAztec(contents, format, width, height, charset, eccPercent, layers);
    }

}
