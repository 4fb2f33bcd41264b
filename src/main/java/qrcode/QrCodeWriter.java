package qrcode;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.Writer;
import com.google.zxing.WriterException;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import com.google.zxing.qrcode.encoder.ByteMatrix;
import com.google.zxing.qrcode.encoder.QRCode;
import com.google.zxing.qrcode.encoder.Encoder;

import com.google.zxing.common.BitMatrix;

import java.util.Map;

/**
 * Writer for QR_CODE only. Defaults are error correction L and a 4-module quiet zone unless hints
 * override them.
 */
public final class QrCodeWriter implements Writer {
    @Override
    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Map<EncodeHintType, ?> hints) throws WriterException {

        if (contents.isEmpty()) {
            throw new IllegalArgumentException("Found empty contents");
        }

        if (format != BarcodeFormat.QR_CODE) {
            throw new IllegalArgumentException("Can only encode QR_CODE, but got " + format);
        }

        // Zero is accepted for either dimension. The output then grows to the code plus its quiet
        // zone.
        if (width < 0 || height < 0) {
            throw new IllegalArgumentException(
                    "Requested dimensions are too small: " + width + 'x' + height);
        }

        ErrorCorrectionLevel errorCorrectionLevel = ErrorCorrectionLevel.L;
        int quietZone = 4;
        if (hints != null) {
            if (hints.containsKey(EncodeHintType.ERROR_CORRECTION)) {
                // The hint can be the enum itself or its name, since both go through toString().
                // An unknown name throws IllegalArgumentException.
                errorCorrectionLevel =
                        ErrorCorrectionLevel.valueOf(hints.get(EncodeHintType.ERROR_CORRECTION).toString());
            }
            if (hints.containsKey(EncodeHintType.MARGIN)) {
                // The margin hint is parsed from text. A non-numeric value throws
                // NumberFormatException.
                quietZone = Integer.parseInt(hints.get(EncodeHintType.MARGIN).toString());
            }
        }

        QRCode code = Encoder.encode(contents, errorCorrectionLevel, hints);
        return renderMatrix(code, width, height, quietZone);
    }

    /**
     * Scales the encoded matrix up to the requested size and centres it inside the quiet zone.
     */
    private static BitMatrix renderMatrix(QRCode repr, int width, int height, int quietZone) {
        ByteMatrix matrix = repr.getMatrix();
        if (matrix == null) {
            throw new IllegalStateException();
        }

        int matrixWidth = matrix.getWidth();
        int matrixHeight = matrix.getHeight();
        // The output is never smaller than the code plus a quiet zone on each side. For example,
        // 25 modules with a margin of 4 give at least 33.
        int outputWidth = Math.max(width, matrixWidth + (quietZone << 1));
        int outputHeight = Math.max(height, matrixHeight + (quietZone << 1));

        // Whole-number scale that fits both axes. It is at least 1 because of the max() above. For
        // example, a 21-module code in 100x50 gives min(100/29, 50/29) = 1.
        int multiple = Math.min(outputWidth / (matrixWidth + (quietZone << 1)),
                outputHeight / (matrixHeight + (quietZone << 1)));

        // Padding includes both the quiet zone and the extra white pixels to accommodate the requested
        // dimensions. For example, if input is 25x25 the QR will be 33x33 including the quiet zone.
        // If the requested size is 200x160, the multiple will be 4, for a QR of 132x132. These will
        // handle all the padding from 100x100 (the actual QR) up to 200x160.
        int leftPadding = (outputWidth - (matrixWidth * multiple)) / 2;
        // Any odd leftover pixel from the halving ends up on the right or bottom edge.
        int topPadding = (outputHeight - (matrixHeight * multiple)) / 2;

        BitMatrix output = new BitMatrix(outputWidth, outputHeight);

        for (int inputY = 0, outputY = topPadding; inputY < matrixHeight; inputY++, outputY += multiple) {
            // Write the contents of this row of the barcode
            for (int inputX = 0, outputX = leftPadding; inputX < matrixWidth; inputX++, outputX += multiple) {
                // Only dark modules (value 1) are painted. Every other pixel stays unset.
                if (matrix.get(inputX, inputY) == 1) {
                    output.setRegion(outputX, outputY, multiple, multiple);
                }
            }
        }

        return output;
    }
}
