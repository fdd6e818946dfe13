package com.brivitro.intl.common.facade.bo.req;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

import lombok.Data;
import lombok.ToString;

/**
 * 联系人信息(ContactInfo)
 *
 */
@Data
@ToString
public class ContactInfo {

    /**
     * 发货人信息.
     */
    @Valid
    @NotNull(message = "{发货人信息不能为空}")
    private ExportOperationShipper shipper;

    /**
     * 收货人信息.
     */
    @Valid
    @NotNull(message = "{收货人信息不能为空}")
    private ExportOperationConsignee consignee;

}
