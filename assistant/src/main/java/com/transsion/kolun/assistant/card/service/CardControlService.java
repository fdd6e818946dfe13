/*
 * Gives access to one CardControlService instance, held by a nested holder class; the service
 * implements IApiService and adds no members.
 */
package com.transsion.kolun.assistant.card.service;

import com.transsion.apiinvoke.IApiService;

public class CardControlService implements IApiService {

    public static CardControlService getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public static final class SingletonHolder {
        public static final CardControlService INSTANCE = new CardControlService();

        private SingletonHolder() {
            //constructor
        }
    }

}
