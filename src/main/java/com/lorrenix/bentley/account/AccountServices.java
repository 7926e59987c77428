/*
 * Static accessors that ask the ServiceFactory singleton for the three API interfaces through
 * three different create methods, so AccountApi, HomePageApi and AnnouncementApi may each get
 * their own factory setup.
 */
package com.lorrenix.bentley.account;

import com.lorrenix.bentley.basic.service.service.ServiceFactory;

/**
 * APIs of account module
 *
 */

public class AccountServices {

    /**
     * @return AccountApi
     */
    public static AccountApi accountApi() {
        return ServiceFactory.getInstance().createService(AccountApi.class);
    }
    public static HomePageApi homePageApi() {
        return ServiceFactory.getInstance().createPageService(HomePageApi.class);
    }
    public static AnnouncementApi announcementApi() {
        return ServiceFactory.getInstance().createAnnouncementService(AnnouncementApi.class);
    }
    
}
