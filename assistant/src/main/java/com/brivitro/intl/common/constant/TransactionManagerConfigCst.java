package com.brivitro.intl.common.constant;

/**
 * 数据库连接池常量 - 事务管理器
 *
 */
public class TransactionManagerConfigCst {

    /**
     * oracle数据库事务管理CODE
     */
    public static final String ORACLE_TRANSACTION_MANAGER = "intldb_oracleTransactionManager";

    /**
     * mybatis数据库事务管理CODE
     */
    public static final String MYBATIS_TRANSACTION_MANAGER = "zto_intl_omsTransactionManager";

    /**
     * sharding数据库事务管理CODE
     */
    public static final String SHARDING_TRANSACTION_MANAGER = "shardingTransactionManager";

    /**
     * oracle数据库CODE
     */
    public static final String ORACLE = "intldb_oracle";

    /**
     * mybatis数据库CODE
     */
    public static final String MYBATIS = "zto_intl_oms";

    /**
     * sharding数据库CODE
     */
    public static final String SHARDING = "sharding";
}
