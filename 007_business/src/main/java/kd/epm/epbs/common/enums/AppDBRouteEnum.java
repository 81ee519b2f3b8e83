/*
 * Maps an application to its database route. Each constant builds its DBRoute once, so EPM always
 * yields the route for key epm.
 */
package kd.epm.epbs.common.enums;

import kd.bos.db.DBRoute;

/**
 * 应用的数据库路由
 */
public enum AppDBRouteEnum {
    EPM("epm");

    private final DBRoute dbRoute;

    AppDBRouteEnum(String routeKey) {
        this.dbRoute = DBRoute.of(routeKey);
    }

    public DBRoute getDbRoute() {
        return dbRoute;
    }
}
