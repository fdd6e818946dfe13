/*
 * Carries one order request (shipper and consignee contact and address fields, customer and
 * platform identifiers, a totals entity and an item list), with Bean Validation constraints that a
 * validator checks on the object. Lombok @Data supplies accessors, equals, hashCode and toString.
 * Each braced message key is resolved through message interpolation. @Valid makes validation
 * descend into the nested entity and into each item.
 */
package com.brivitro.intl.common.facade.bo.req.bc;

import java.io.Serializable;
import java.util.List;

import javax.validation.Valid;
import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotNull;

import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.Range;

import lombok.Data;

@Data
public class IntlBcOrderReqBO implements Serializable {
    private static final long serialVersionUID = 227256699894105947L;
    @NotBlank(message = "{zto.intl.logisticsId.must.not.be.blank}")
    @Length(max = 50, message = "{zto.intl.logisticsId.must.match.length}")
    private String logisticsId;

    @NotBlank(message = "{zto.intl.orderNo.must.not.be.blank}")
    @Length(max = 50, message = "{zto.intl.orderNo.must.match.length}")
    private String orderNo;

    @NotBlank(message = "{zto.intl.shipper.must.not.be.blank}")
    @Length(max = 20, message = "{zto.intl.shipper.must.match.length}")
    private String shipper;

    @NotBlank(message = "{zto.intl.shipperCompany.must.not.be.blank}")
    @Length(max = 40, message = "{zto.intl.shipperCompany.must.match.length}")
    private String shipperCompany;

    @NotBlank(message = "{zto.intl.shipperCountry.must.not.be.blank}")
    @Length(max = 20, message = "{zto.intl.shipperCountry.must.match.length}")
    private String shipperCountry;

    @NotBlank(message = "{zto.intl.shipperProv.must.not.be.blank}")
    @Length(max = 20, message = "{zto.intl.shipperProv.must.match.length}")
    private String shipperProv;

    @NotBlank(message = "{zto.intl.shipperCity.must.not.be.blank}")
    @Length(max = 20, message = "{zto.intl.shipperCity.must.match.length}")
    private String shipperCity;

    @NotBlank(message = "{zto.intl.shipperAddress.must.not.be.blank}")
    @Length(max = 200, message = "{zto.intl.shipperAddress.must.match.length}")
    private String shipperAddress;

    @NotBlank(message = "{zto.intl.shipperZipCode.must.not.be.blank}")
    @Length(max = 40, message = "{zto.intl.shipperZipCode.must.match.length}")
    private String shipperZipCode;

    @NotBlank(message = "{zto.intl.shipperMobile.must.not.be.blank}")
    @Length(max = 20, message = "{zto.intl.shipperMobile.must.match.length}")
    private String shipperMobile;

    @NotBlank(message = "{zto.intl.consignee.must.not.be.blank}")
    @Length(max = 20, message = "{zto.intl.consignee.must.match.length}")
    private String consignee;

    @NotBlank(message = "{zto.intl.consigneeMobile.must.not.be.blank}")
    @Length(max = 50, message = "{zto.intl.consigneeMobile.must.match.length}")
    private String consigneeMobile;

    @NotBlank(message = "{zto.intl.consigneeProv.must.not.be.blank}")
    @Length(max = 20, message = "{zto.intl.consigneeProv.must.match.length}")
    private String consigneeProv;

    @NotBlank(message = "{zto.intl.consigneeCity.must.not.be.blank}")
    @Length(max = 20, message = "{zto.intl.consigneeCity.must.match.length}")
    private String consigneeCity;

    @NotBlank(message = "{zto.intl.consigneeDistrict.must.not.be.blank}")
    @Length(max = 20, message = "{zto.intl.consigneeDistrict.must.match.length}")
    private String consigneeDistrict;

    @NotBlank(message = "{zto.intl.consigneeAddress.must.not.be.blank}")
    @Length(max = 200, message = "{zto.intl.consigneeAddress.must.match.length}")
    private String consigneeAddress;

    @NotBlank(message = "{zto.intl.consigneeZipCode.must.not.be.blank}")
    @Length(max = 10, message = "{zto.intl.consigneeZipCode.must.match.length}")
    private String consigneeZipCode;

    @Length(max = 20, message = "{zto.intl.productId.must.match.length}")
    private String productId;

    @NotBlank(message = "{zto.intl.customerId.must.not.be.blank}")
    @Length(max = 20, message = "{zto.intl.customerId.must.match.length}")
    private String customerId;

    @NotNull(message = "{zto.intl.platformSource.must.not.be.null}")
    @Range(max = 9999999999L, message = "{zto.intl.platformSource.must.match.range}")
    private Long platformSource;

    @Length(max = 30, message = "{zto.intl.warehouseCode.must.match.length}")
    private String warehouseCode;

    @NotNull(message = "{zto.intl.orderEntity.must.not.be.null}")
    @Valid
    private OrderEntity orderEntity;

    /**
     * A missing list is rejected but an empty list passes. Each element is validated, so one
     * invalid item fails the whole request.
     */
    @NotNull(message = "{zto.intl.intlOrderItemList.must.not.be.null}")
    @Valid
    private List<IntlBcOrderItemReqBO> intlOrderItemList;

    /**
     * Lombok's generated equals asks the other object's canEqual to accept this one, so equality
     * holds only between instances this check admits.
     */
    public boolean canEqual(Object o) {
        return o instanceof IntlBcOrderReqBO;
    }

}
