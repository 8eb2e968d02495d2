package com.solmero.android.network;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * JSON keys with no matching field are skipped instead of failing the parse.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ContentWrapper<T> implements Entity {
    public static final String RESULT_SUCCESS = "success";

    private int code;
    private String errors[], message, result;
    private T content;
    /**
     * The JSON key contains a hyphen, so it is mapped by name explicitly.
     */
    @JsonProperty("message-args")
    private String messageArgs;

    public int getCode() {
        return code;
    }

    public T getContent(){
        return content;
    }

    public String[] getErrors(){
        return errors;
    }

    public String getMessage() {
        return message;
    }

    public String getMessageArgs() {
        return messageArgs;
    }

    public String getResult(){
        return result;
    }

    /**
     * Success depends only on result being exactly "success". A null result gives false, and code
     * is not checked.
     */
    public boolean isSuccessful(){
        return RESULT_SUCCESS.equals(getResult());
    }
}
