/*
 * Builder-made envelope that holds the raw result of a platform call together with a success flag,
 * an error code and an error message. Null fields are dropped when Jackson writes it as JSON.
 */
package com.brivitro.intl.common.response;

import com.fasterxml.jackson.annotation.JsonInclude;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.io.Serializable;
import java.util.List;

@Data
@JsonInclude(JsonInclude.Include.NON_NULL)
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class PddResponseEnvelope<T> implements Serializable {
    private static final long serialVersionUID = -4007097166769091742L;

    private boolean success;
    private String errorCode;
    private String errorMsg;

    /**
     * 调用平台返回的原始结果
     */
    private T result;
    private List wbAccountList;
}
