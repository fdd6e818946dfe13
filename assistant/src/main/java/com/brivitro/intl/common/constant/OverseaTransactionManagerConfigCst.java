package com.brivitro.intl.common.constant;

/**
 * @Description: 海外数据库事务管理器（多数据源分布式事务用）
 */
public class OverseaTransactionManagerConfigCst {
    /**
     * Mybatis海外库事务管理器
     */
    public static final String OVERSEA_MYBATIS_TRANSACTION_MANAGER = "zto_intl_omsTransactionManager";

    /**
     * 海外Orcle事务管理器
     */
    public static final String VN_K9_ORACLE_TRANSACTION_MANAGER = "vn_k9_oracleTransactionManager";
}
