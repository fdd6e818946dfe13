package com.brivitro.intl.common.exception;

public class BusinessException extends RuntimeException {
    private static final long serialVersionUID = -6812447177635989253L;
    /**
     * This field is public and final, so callers may read it directly, and it never changes after
     * construction.
     */
    public final String code;
    /**
     * Constructs a {@code BusinessException} from the given error code.
     *
     * @param errorCode IErrorCode
     */
    public BusinessException(IErrorCode errorCode) {
        // A null errorCode throws NullPointerException here, before the superclass constructor
        // runs.
        this(errorCode.getCode(), errorCode.getMessage());
    }

    /**
     * Constructs a {@code BusinessException} with the specified code and detail message.
     *
     * @param code String
     * @param message String
     */
    public BusinessException(String code, String message) {
        super(message);
        this.code = code;
    }

    /**
     * Constructs a {@code BusinessException} with the specified code, detail message,
     * and cause.
     *
     * @param code String
     * @param message String
     * @param cause Throwable
     */
    public BusinessException(String code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public String getCode() {
        return this.code;
    }
}
