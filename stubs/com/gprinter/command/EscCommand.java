// Stand-in for the Gprinter SDK (Bluetooth receipt/label printer): builds ESC/POS receipt
// commands. Text is encoded in GBK, as Chinese receipt printers expect.
package com.gprinter.command;

import java.nio.charset.Charset;
import java.util.Vector;

public class EscCommand {
    private static final byte ESC = 0x1B;
    private static final byte GS = 0x1D;
    private static final byte LF = 0x0A;

    public enum ENABLE {
        OFF, ON
    }

    public enum FONT {
        FONTA, FONTB
    }

    // the ordinal is the ESC a argument
    public enum JUSTIFICATION {
        LEFT, CENTER, RIGHT
    }

    private final Vector<Byte> command = new Vector<>();

    private void add(byte... bytes) {
        for (byte b : bytes) {
            command.add(b);
        }
    }

    /** ESC @ */
    public void addInitializePrinter() {
        add(ESC, (byte) '@');
    }

    /** ESC d n: print and feed n lines */
    public void addPrintAndFeedLines(byte lines) {
        add(ESC, (byte) 'd', lines);
    }

    /** ESC a n */
    public void addSelectJustification(JUSTIFICATION justification) {
        add(ESC, (byte) 'a', (byte) justification.ordinal());
    }

    /** ESC ! n: bit 0 font B, bit 3 bold, bit 4 double height, bit 5 double width, bit 7 underline */
    public void addSelectPrintModes(FONT font, ENABLE bold, ENABLE doubleHeight, ENABLE doubleWidth,
                                    ENABLE underline) {
        int mode = 0;
        if (font == FONT.FONTB) mode |= 0x01;
        if (bold == ENABLE.ON) mode |= 0x08;
        if (doubleHeight == ENABLE.ON) mode |= 0x10;
        if (doubleWidth == ENABLE.ON) mode |= 0x20;
        if (underline == ENABLE.ON) mode |= 0x80;
        add(ESC, (byte) '!', (byte) mode);
    }

    public void addText(String text) {
        if (text != null) {
            add(text.getBytes(Charset.forName("GBK")));
        }
    }

    /** LF */
    public void addPrintAndLineFeed() {
        add(LF);
    }

    /** GS P x y */
    public void addSetHorAndVerMotionUnits(byte x, byte y) {
        add(GS, (byte) 'P', x, y);
    }

    /** ESC $ nL nH: position counted in horizontal motion units */
    public void addSetAbsolutePrintPosition(short position) {
        add(ESC, (byte) '$', (byte) (position & 0xFF), (byte) ((position >> 8) & 0xFF));
    }

    /** ESC p m t1 t2: pulse to the cash drawer on pin 2 (m=0) or pin 5 (m=1) */
    public void addGeneratePlus(LabelCommand.FOOT foot, byte onTime, byte offTime) {
        add(ESC, (byte) 'p', (byte) foot.ordinal(), onTime, offTime);
    }

    /** GS V 1: partial cut */
    public void addCutPaper() {
        add(GS, (byte) 'V', (byte) 1);
    }

    public Vector<Byte> getCommand() {
        return command;
    }
}
