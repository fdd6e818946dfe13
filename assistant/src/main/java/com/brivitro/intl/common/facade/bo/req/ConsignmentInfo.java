package com.brivitro.intl.common.facade.bo.req;

import java.util.List;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

import lombok.Data;
import lombok.ToString;

/**
 * 托运物品信息(ConsignmentInfo)
 */
@Data
@ToString
public class ConsignmentInfo {

    /**
     * 申报商品包装信息.
     */
    @Valid
    @NotNull(message = "{申报商品包装信息不能为空}")
    private GoodsSummary goodsSummary;

    /**
     * 商品申报信息.
     */
    @Valid
    @NotNull(message = "{商品申报信息不能为空}")
    private List<GoodDeclaration> goodsDeclarationList;

}
