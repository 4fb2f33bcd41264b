package app.aztec;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.Writer;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import t5.a_2;
import t5.c_2;
import u5.b_2;

/**
 * Writer that accepts only BarcodeFormat.AZTEC. Options come from hints, and anything not given
 * falls back to the defaults set in encode.
 */
public final class AztecWriter implements Writer {

    private static b_2 encodeAztec(String contents, BarcodeFormat format, int width, int height, Charset charset, int eccPercent, int layers) {
        if (format != BarcodeFormat.AZTEC) {
            throw new IllegalArgumentException("Can only encode AZTEC, but got " + format);
        }
        // The text is turned into bytes using the chosen charset before it is passed on, so the
        // charset decides the byte content.
        return renderMatrix(c_2.d(contents.getBytes(charset), eccPercent, layers), width, height);
    }


    // Scales the code by a whole factor and centres it in the target area
    private static b_2 renderMatrix(a_2 code, int targetWidth, int targetHeight) {
        b_2 inputMatrix = code.a();
        if (inputMatrix == null) {
            throw new IllegalStateException();
        }
        int inputWidth = inputMatrix.f();
        int inputHeight = inputMatrix.e();

        // The target is never smaller than the code, so multiple is at least 1. A target that is
        // too small gives an unscaled code.
        int targetW = Math.max(targetWidth, inputWidth);
        int targetH = Math.max(targetHeight, inputHeight);

        // Input 21x21 into 100x80: multiple = min(4, 3) = 3, leftPadding = (100 - 63) / 2 = 18,
        // topPadding = (80 - 63) / 2 = 8. Odd leftovers go to the right and bottom.
        int multiple = Math.min(targetW / inputWidth, targetH / inputHeight);
        int leftPadding = (targetW - (inputWidth * multiple)) / 2;
        int topPadding = (targetH - (inputHeight * multiple)) / 2;

        b_2 outputMatrix = new b_2(targetW, targetH);

        // Input cell (x, y) lands at (padding + index × multiple). Only cells where d is true get
        // an h call there, with width and height both equal to multiple.
        for (int inputY = 0, outputY = topPadding; inputY < inputHeight; inputY++, outputY += multiple) {
            for (int inputX = 0, outputX = leftPadding; inputX < inputWidth; inputX++, outputX += multiple) {
                if (inputMatrix.d(inputX, inputY)) {
                    outputMatrix.h(outputX, outputY, multiple, multiple);
                }
            }
        }

        return outputMatrix;
    }

    @Override
    public b_2 encode(String contents,
                      BarcodeFormat format,
                      int width,
                      int height,
                      Map<EncodeHintType, ?> hints) {
        // These defaults apply when hints is null or a key is missing.
        Charset charset = StandardCharsets.ISO_8859_1;
        int eccPercent = 33;
        int layers = 0;
        if (hints != null) {
            if (hints.containsKey(EncodeHintType.CHARACTER_SET)) {
                // Charset.forName throws on an unknown name. Hint values are read through
                // toString, so Strings and boxed numbers both work.
                charset = Charset.forName(hints.get(EncodeHintType.CHARACTER_SET).toString());
            }
            if (hints.containsKey(EncodeHintType.ERROR_CORRECTION)) {
                // parseInt throws NumberFormatException on a non-numeric value.
                eccPercent = Integer.parseInt(hints.get(EncodeHintType.ERROR_CORRECTION).toString());
            }
            if (hints.containsKey(EncodeHintType.AZTEC_LAYERS)) {
                layers = Integer.parseInt(hints.get(EncodeHintType.AZTEC_LAYERS).toString());
            }
        }
        return encodeAztec(contents, format, width, height, charset, eccPercent, layers);
    }

}
