/*
 * Handles integration-service callbacks for two-layer ERP data exchange by turning each callback
 * map into an IscResult and updating local records from its failure and success counts. Target
 * callbacks for notices either run the matching notices or delete them. Source callbacks set the
 * scheme record status, and the report variants sync execution records through syncStatus2Rpt or
 * update recon schemes by trigger id. Failed target callbacks only log, and every callback returns
 * the string ok.
 */
package kd.epm.epbs.mservice.impl;

import com.alibaba.fastjson.JSON;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.epm.epbs.business.erp.bean.McSchemeNoticeBean;
import kd.epm.epbs.business.erp.enums.McSchemeRecordStatusEnum;
import kd.epm.epbs.business.erp.report.bean.McRecSchemeBean;
import kd.epm.epbs.business.erp.report.bean.McRptSchemeBean;
import kd.epm.epbs.business.erp.report.bean.McRptSchemeExecuteRecordBean;
import kd.epm.epbs.business.erp.report.service.ErpMcPRtCommonIscService;
import kd.epm.epbs.business.erp.report.service.ErpMcRptSchemeExecRecordService;
import kd.epm.epbs.business.erp.report.service.McRecSchemeService;
import kd.epm.epbs.business.erp.report.service.McRptSchemeService;
import kd.epm.epbs.business.erp.service.CommonErpMcNoticeService;
import kd.epm.epbs.business.erp.service.ErpIscIntegrateService;
import kd.epm.epbs.business.erp.service.McSchemeNoticeService;
import kd.epm.epbs.business.erp.service.McSchemeRecordService;
import kd.epm.epbs.business.spi.ISpiService;
import kd.epm.epbs.business.spi.SpiServiceFactory;
import kd.epm.epbs.common.annotation.SDKMsService;
import kd.epm.epbs.common.cache.model.ModelCacheHelper;
import kd.epm.epbs.common.enums.AppTypeEnum;
import kd.epm.epbs.common.thirdapp.isc.bean.IscResult;
import kd.epm.epbs.common.util.CollectionUtils;
import kd.epm.epbs.common.util.LongUtil;
import kd.epm.epbs.common.util.Pair;
import kd.epm.epbs.msevice.api.ErpIntegrationStartUpCallBackService;

/**
 * 触发日常集成任务的回调方法
 */
@SDKMsService
public class ErpIntegrationStartUpCallBackServiceImpl implements ErpIntegrationStartUpCallBackService {
    private static final Log log = LogFactory.getLog(ErpIntegrationStartUpCallBackService.class);

    /**
     * (目标系统)集成通知单管理成功回调
     */
    @Override
    public Object successTarCallback(Map<String, Object> data) throws Exception {
        log.info("双层ERP集成任务成功触发目标回调：" + JSON.toJSONString(data));

        IscResult iscResult = new IscResult(data);

        // The trigger number is split into a batch id (p1) and a source tenant value (p2), which
        // key all of the lookups below.
        Pair<Long, String> batchIdAndSrcCstyTenantId = ErpIscIntegrateService.getBatchIdAndSrcCstyTenantId(iscResult.getTriggerNumber());

        // tenantinfo is matched as a colon-delimited list: for p2 1001, the pattern %:1001:% finds
        // :998:1001: but not :11001:.
        QFilter qf = new QFilter("batchid", "=", batchIdAndSrcCstyTenantId.p1)
                .and("status", "=", "0")  //状态是未处理
                .and("tenantinfo", "like", "%:" + batchIdAndSrcCstyTenantId.p2 + ":%");  //租户编码存在
        List<McSchemeNoticeBean> beans = McSchemeNoticeService.getInstance().queryList(qf, -1);

        if (CollectionUtils.isEmpty(beans)) {
            log.info("未找到可用通知单：" + JSON.toJSONString(data));
            return "ok";
        }

        // 没有失败的，并且成功的数量不为0，说明成功；
        McSchemeNoticeBean noticeBean = beans.get(0);
        // Fail 0 with success 5 runs the notices, while fail 1 with success 5, or fail 0 with
        // success 0, deletes them.
        if (iscResult.getFailCount().intValue() == 0L && iscResult.getSuccessCount().intValue() != 0L) {

            // The first notice's target model supplies the source app number, which selects the
            // notice service by app type, with CommonErpMcNoticeService::new passed to the
            // factory; every found notice is then handed over in one call.
            String srcAppNum = ModelCacheHelper.getModel(beans.get(0).getTarModelId()).getSrcAppNum();

            ISpiService erpMcNoticeService = SpiServiceFactory.getInstance(AppTypeEnum.getEnumByAppnum(srcAppNum),
                    "ErpMcNoticeService", CommonErpMcNoticeService::new);

            erpMcNoticeService.execute(beans);
        } else { // 否则视为失败，删除通知单数据

            // The filter keys only on the batch id and the first notice's tenant code, so every
            // epbs_mc_todolist row for that pair is removed regardless of its status.
            QFilter qFilter = new QFilter("batchid", "=", batchIdAndSrcCstyTenantId.p1)
                    .and("tenant", "=", noticeBean.getTenantCode());

            DeleteServiceHelper.delete("epbs_mc_todolist", qFilter.toArray());
        }


        return "ok";
    }

    /**
     * (目标系统)集成通知单管理失败回调
     */
    @Override
    public Object failedTarCallback(Map<String, Object> data) throws Exception {
        // Only logs the payload; no record is changed.
        log.info("双层ERP集成任务失败触发目标回调：" + data.toString());
        return "ok";
    }

    /**
     * 双层ERP集成任务成功触发源回调
     */
    @Override
    public Object successSrcCallback(Map<String, Object> data) throws Exception {
        log.info("双层ERP集成任务成功触发源回调：" + data.toString());

        IscResult iscResult = new IscResult(data);
        // The status defaults to WAIT_RECEIVE with a null message and is downgraded when any row
        // failed or none succeeded, so fail 0 with success 0 is recorded as a failure even on this
        // success callback.
        McSchemeRecordStatusEnum statusEnum = McSchemeRecordStatusEnum.WAIT_RECEIVE;
        String msg = null;

        // 根据集成结果，更新触发记录
        if (iscResult.getFailCount().intValue() > 0L
                || iscResult.getSuccessCount().intValue() == 0L) {
            statusEnum = McSchemeRecordStatusEnum.INTEGRATION_FAIL;
            log.info("双层ERP集成任务成功触发源回调（实际失败）。");
            msg = ResManager.loadKDString("数据集成失败:数据同步存在差异数据。", "ErpIntegrationStartUpCallBackServiceImpl_1",
                    "epm-epbs-mservice", new Object[0]);
        }

        Pair<Long, String> batchIdAndSrcCstyTenantId = ErpIscIntegrateService.getBatchIdAndSrcCstyTenantId(iscResult.getTriggerNumber());

        // The tenant value is converted to a long before the record for that batch is updated.
        McSchemeRecordService.getInstance().upStatusByCtsyTenantId(batchIdAndSrcCstyTenantId.p1, LongUtil.toLong(batchIdAndSrcCstyTenantId.p2), statusEnum, msg);

        return "ok";
    }

    /**
     * 双层ERP集成任务失败触发源回调
     */
    @Override
    public Object failedSrcCallback(Map<String, Object> data) throws Exception {
        log.info("双层ERP集成任务失败触发源回调：" + data.toString());

        IscResult iscResult = new IscResult(data);

        // 将方案记录状态置为集成失败
        {
            // No counts are checked here: the record is always set to INTEGRATION_FAIL with the
            // integration message.
            Pair<Long, String> batchIdAndSrcCstyTenantId = ErpIscIntegrateService.getBatchIdAndSrcCstyTenantId(iscResult.getTriggerNumber());

            McSchemeRecordService.getInstance().upStatusByCtsyTenantId(batchIdAndSrcCstyTenantId.p1, LongUtil.toLong(batchIdAndSrcCstyTenantId.p2),
                    McSchemeRecordStatusEnum.INTEGRATION_FAIL, iscResult.getMessage());
        }

        return "ok";
    }


    /**
     * 双层ERP上报-集成任务成功触发源回调
     */
    @Override
    public Object successSrcCallback2Rpt(Map<String, Object> data) throws Exception {
        log.info("双层ERP上报源-成功回调：" + data.toString());
        IscResult iscResult = new IscResult(data);
        syncStatus2Rpt(iscResult, McSchemeRecordStatusEnum.WAIT_RECEIVE);
        // Whatever is stored under the trigger id is deleted through ErpMcPRtCommonIscService
        // after the sync, whatever status the sync settled on.
        ErpMcPRtCommonIscService.delete(iscResult.getTriggerId());
        return "ok";
    }

    /**
     * 双层ERP上报-集成任务失败触发源回调
     */
    @Override
    public Object failedSrcCallback2Rpt(Map<String, Object> data) throws Exception {
        log.info("双层ERP上报源-失败触发源回调：" + data.toString());

        IscResult iscResult = new IscResult(data);
        // The caller's map has success set to false when the result reports success; the IscResult
        // was already built before this change.
        if (iscResult.isSuccess()) {
            data.put("success", false);
        }
        // 将方案记录状态置为集成失败
        {
            syncStatus2Rpt(iscResult, McSchemeRecordStatusEnum.INTEGRATION_FAIL);
        }

        return "ok";
    }


    /**
     * 双层ERP上报-集成任务成功触发目标回调
     */
    @Override
    public Object successTarCallback2Rpt(Map<String, Object> data) throws Exception {
        log.info("双层ERP数据上报-集成任务标服务成功触发目标回调：" + JSON.toJSONString(data));
        IscResult iscResult = new IscResult(data);
        // 没有失败的，并且成功的数量大于0，说明成功
        if (iscResult.getFailCount().intValue() != 0L || iscResult.getSuccessCount().intValue() <= 0L) {
            // Any failure, or a success count of zero or less, ends the callback here without
            // touching the recon scheme.
            return "ok";
        }
        // The trigger id is the key of the McRecSchemeBean; a missing bean is ignored, otherwise
        // the bean is moved to waiting through updateStatus2WaitByIsc.
        Long batchId = iscResult.getTriggerId();
        McRecSchemeBean bean = McRecSchemeService.getInstance().get(batchId);
        if (bean != null) {
            McRecSchemeService.getInstance().updateStatus2WaitByIsc(bean);
        }
        return "ok";
    }

    /**
     * 双层ERP数据上报-集成任务失败触发目标回调
     */
    @Override
    public Object failedTarCallback2Rpt(Map<String, Object> data) throws Exception {
        log.info("双层ERP数据上报-集成任务目标服务成功触发目标回调：" + JSON.toJSONString(data));
        return "ok";
    }


    /**
     * 执行状态同步
     *
     * @param iscResult iscResult
     * @param schemeRecordStatus 方案记录状态
     */
    public static void syncStatus2Rpt(IscResult iscResult, McSchemeRecordStatusEnum schemeRecordStatus) {
        // Nothing happens when no execution record exists for the trigger id.
        McRptSchemeExecuteRecordBean bean = ErpMcRptSchemeExecRecordService.getInstance().get(iscResult.getTriggerId());
        if (bean != null) {
            String msg = null;

            // With total 10, success 10 and fail 0 the scheme is synced as successful; with total
            // 10 and success 9, the given status is replaced by INTEGRATION_FAIL with a difference
            // message.
            if (!(iscResult.getFailCount().intValue() <= 0L && bean.getTotalCount().compareTo(iscResult.getSuccessCount()) == 0)) {
                schemeRecordStatus = McSchemeRecordStatusEnum.INTEGRATION_FAIL;
                log.info("双层ERP上报发源回调（实际失败）。");
                msg = ResManager.loadKDString("数据集成失败:数据同步存在差异数据。", "ErpIntegrationStartUpCallBackServiceImpl_1",
                        "epm-epbs-mservice", new Object[0]);

                ErpMcRptSchemeExecRecordService.getInstance().updateStatus(bean, schemeRecordStatus, msg);
            } else {
                // The record's scheme is loaded, given the record as its detail, and passed on to
                // mark the integration as succeeded.
                McRptSchemeBean schemeBean = McRptSchemeService.getInstance().query(bean.getSchemeId());
                schemeBean.setDetail(bean);
                ErpMcRptSchemeExecRecordService.getInstance().syncIscIntegerationSuccess(schemeBean);
            }
        }
    }
}
