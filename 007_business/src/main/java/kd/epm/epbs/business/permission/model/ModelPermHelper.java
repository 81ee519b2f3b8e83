/*
 * Reads and deletes rows of epbs_modelperm, each of which ties an application, a user, a model and
 * a permission item together.
 */
package kd.epm.epbs.business.permission.model;

import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.epm.epbs.common.enums.AppTypeEnum;

/**
 * 模型权限（epbs_modelperm：应用、用户、模型、权限项）
 */
public class ModelPermHelper {

    /**
     * 用户在应用下拥有该权限项的模型；用户为空取当前用户
     */
    public static Collection<Long> getModelPermByUser(AppTypeEnum app, Long userId, String permItemId) {
        // A null user id falls back to the current request user. The result is a set, so a model
        // granted more than once appears only once.
        long user = userId == null ? RequestContext.get().getCurrUserId() : userId;
        return QueryServiceHelper.query("epbs_modelperm", "model", new QFilter("app", "=", app.getAppNum())
                .and("user", "=", user).and("permitem", "=", permItemId).toArray())
                .stream().map(r -> r.getLong("model")).collect(Collectors.toSet());
    }

    public static void delete(List<Long> modelIds) {
        // Removes rows for the listed models across all applications and users, unlike
        // AuthSetUtils.deleteModelPerm, which is limited to one application.
        DeleteServiceHelper.delete("epbs_modelperm", new QFilter("model", "in", modelIds).toArray());
    }
}
