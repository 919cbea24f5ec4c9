// Stand-in for the Gprinter SDK (Bluetooth receipt/label printer): result codes of the print
// service. GpService methods return ERROR_CODE ordinals.
package com.gprinter.command;

public class GpCom {
    public enum ERROR_CODE {
        SUCCESS("成功"),
        FAILED("失败"),
        DEVICE_ALREADY_OPEN("设备已打开"),
        PORT_IS_NOT_OPEN("端口未打开"),
        INVALID_DEVICE_PARAMETERS("设备参数错误");

        private final String text;

        ERROR_CODE(String text) {
            this.text = text;
        }
    }

    public static String getErrorText(ERROR_CODE code) {
        return code.text;
    }
}
