// Stand-in for the Gprinter SDK (Bluetooth receipt/label printer): builds TSPL label commands
// (text lines ended by CR LF). Text is encoded in GBK, as Chinese label printers expect.
package com.gprinter.command;

import java.nio.charset.Charset;
import java.util.Vector;

public class LabelCommand {
    // the ordinal is the TSPL argument
    public enum DIRECTION {
        FORWARD, BACKWARD
    }

    public enum MIRROR {
        NORMAL, MIRROR
    }

    public enum FONTTYPE {
        FONT_1("1"), FONT_2("2"), FONT_3("3"), SIMPLIFIED_CHINESE("TSS24.BF2");

        private final String name;

        FONTTYPE(String name) {
            this.name = name;
        }
    }

    public enum ROTATION {
        ROTATION_0, ROTATION_90, ROTATION_180, ROTATION_270
    }

    // MUL_n magnifies n times
    public enum FONTMUL {
        MUL_1, MUL_2, MUL_3, MUL_4
    }

    public enum BARCODETYPE {
        CODE128("128"), CODE39("39"), EAN13("EAN13");

        private final String name;

        BARCODETYPE(String name) {
            this.name = name;
        }
    }

    // DISABLE hides the human-readable line under a barcode, EANBEL prints it
    public enum READABEL {
        DISABLE, EANBEL
    }

    // the cash drawer pin: F2 = pin 2, F5 = pin 5
    public enum FOOT {
        F2, F5
    }

    private final Vector<Byte> command = new Vector<>();

    private void add(String line) {
        for (byte b : (line + "\r\n").getBytes(Charset.forName("GBK"))) {
            command.add(b);
        }
    }

    public void clrCommand() {
        command.clear();
    }

    public void addSize(int width, int height) {
        add("SIZE " + width + " mm," + height + " mm");
    }

    public void addGap(int gap) {
        add("GAP " + gap + " mm,0 mm");
    }

    public void addDirection(DIRECTION direction, MIRROR mirror) {
        add("DIRECTION " + direction.ordinal() + "," + mirror.ordinal());
    }

    public void addReference(int x, int y) {
        add("REFERENCE " + x + "," + y);
    }

    public void addCls() {
        add("CLS");
    }

    public void addText(int x, int y, FONTTYPE font, ROTATION rotation, FONTMUL xMul, FONTMUL yMul,
                        String text) {
        add("TEXT " + x + "," + y + ",\"" + font.name + "\"," + rotation.ordinal() * 90 + ","
                + (xMul.ordinal() + 1) + "," + (yMul.ordinal() + 1) + ",\"" + text + "\"");
    }

    public void add1DBarcode(int x, int y, BARCODETYPE type, int height, READABEL readable,
                             ROTATION rotation, String content) {
        add("BARCODE " + x + "," + y + ",\"" + type.name + "\"," + height + "," + readable.ordinal()
                + "," + rotation.ordinal() * 90 + ",2,2,\"" + content + "\"");
    }

    public void addPrint(int sets) {
        add("PRINT " + sets);
    }

    public void addPrint(int sets, int copies) {
        add("PRINT " + sets + "," + copies);
    }

    public void addSound(int level, int interval) {
        add("SOUND " + level + "," + interval);
    }

    /** ON cuts after every label. */
    public void addCutter(EscCommand.ENABLE enable) {
        add(enable == EscCommand.ENABLE.ON ? "SET CUTTER 1" : "SET CUTTER OFF");
    }

    /** Cuts once at the end of the print job. */
    public void addCutterBatch() {
        add("SET CUTTER BATCH");
    }

    public void addCashdrwer(FOOT foot, int onTime, int offTime) {
        add("CASHDRAWER " + foot.ordinal() + "," + onTime + "," + offTime);
    }

    public Vector<Byte> getCommand() {
        return command;
    }
}
