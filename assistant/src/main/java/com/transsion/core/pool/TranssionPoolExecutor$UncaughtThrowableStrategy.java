/*
 * Enumerates three ways to treat uncaught throwables, IGNORE, LOG and THROW, and DEFAULT points at
 * LOG.
 */
package com.transsion.core.pool;

public enum TranssionPoolExecutor$UncaughtThrowableStrategy {
    IGNORE,
    LOG {
    },
    THROW {
    };

    public static final TranssionPoolExecutor$UncaughtThrowableStrategy DEFAULT = LOG;

}
