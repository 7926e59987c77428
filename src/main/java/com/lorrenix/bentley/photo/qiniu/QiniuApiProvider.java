/*
 * Returns a QiniuAuthApi implementation created by the shared ServiceFactory instance.
 */
package com.lorrenix.bentley.photo.qiniu;

import com.lorrenix.bentley.basic.service.service.ServiceFactory;

public class QiniuApiProvider {
    public static QiniuAuthApi getApi() {
       return  ServiceFactory.getInstance().create(QiniuAuthApi.class);

    }
}
