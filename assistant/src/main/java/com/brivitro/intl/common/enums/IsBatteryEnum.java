/*
 * Pairs a battery flag byte with a message string, and getName returns the message for a given
 * byte.
 */
package com.brivitro.intl.common.enums;

public enum IsBatteryEnum {
    YES( (byte) 1,"36864515a9a64f45a0a5cc61df21efd7" ),NO( (byte) 0,"ef3d881471674e5bb2ceb446855c8e10" ),FILE( (byte) 3,"67406554c84747a19060ffe65f1e7db4" ),

    ;
    private Byte code;
    private String message;

    /**
     * Returns null when no constant has the byte, for example 2. The argument must not be null,
     * since equals is called on it.
     */
    public static String getName(Byte bs){
        for (IsBatteryEnum source : IsBatteryEnum.values()) {
            if (bs.equals(source.getCode())) {
                return source.getMessage();
            }
        }
        return null;
    }

    IsBatteryEnum(Byte code, String message){
        this.code = code;
        this.message = message;
    }

    public Byte getCode(){
        return code;
    }
    public String getMessage(){
        return message;
    }
}
