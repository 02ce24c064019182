package com.mellario.pay;

public class PluginException extends Exception {
    private final int code;

    public PluginException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
