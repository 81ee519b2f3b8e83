/*
 * Singleton that loads epbs_mc_todolist objects matching a filter and wraps each one as a notice
 * bean.
 */
package kd.epm.epbs.business.erp.service;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.epm.epbs.business.erp.bean.McSchemeNoticeBean;

/**
 * 集成通知单（epbs_mc_todolist）
 */
public class McSchemeNoticeService {
    private static final McSchemeNoticeService INSTANCE = new McSchemeNoticeService();

    public static McSchemeNoticeService getInstance() {
        return INSTANCE;
    }

    /**
     * 符合条件的通知单，最多limit条，-1不限
     */
    public List<McSchemeNoticeBean> queryList(QFilter filter, int limit) {
        // The limit is applied in memory after all matches are loaded, and only the id field is
        // requested. A negative limit means no limit, and 0 gives an empty list.
        return Arrays.stream(BusinessDataServiceHelper.load("epbs_mc_todolist", "id", filter.toArray()))
                .limit(limit < 0 ? Long.MAX_VALUE : limit).map(McSchemeNoticeBean::new).collect(Collectors.toList());
    }
}
