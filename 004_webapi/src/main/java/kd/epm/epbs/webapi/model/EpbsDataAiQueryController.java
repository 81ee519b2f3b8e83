/*
 * Answers model metadata queries chosen by opType. "1" reads the epbs_model table for the models
 * the current user may access. Every other value reads one model from EpbsModelCacheHelper under
 * the EMR app number and, for dimension members, a member cache keyed by that model's id and a
 * dimension number. Each result is built as a list of plain string-keyed HashMaps wrapped in
 * CustomApiResult.success. Related values are flattened into dotted keys such as "dimType.name",
 * except that dimensions, fields, views and members are nested as lists.
 */
package kd.epm.epbs.webapi.model;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.openapi.common.custom.annotation.ApiController;
import kd.bos.openapi.common.custom.annotation.ApiMapping;
import kd.bos.openapi.common.custom.annotation.ApiParam;
import kd.bos.openapi.common.custom.annotation.ApiPostMapping;
import kd.bos.openapi.common.result.CustomApiResult;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.epm.epbs.business.permission.model.ModelPermHelper;
import kd.epm.epbs.common.enums.AppTypeEnum;
import kd.epm.epbs.common.model.bean.BizModelBean;
import kd.epm.epbs.common.model.bean.BizModelDomainBean;
import kd.epm.epbs.common.model.bean.DimensionBean;
import kd.epm.epbs.common.model.bean.MemberBean;
import kd.epm.epbs.common.model.bean.ViewBean;
import kd.epm.epbs.common.model.cache.EpbsMemberCache;
import kd.epm.epbs.common.model.cache.EpbsMemberCacheHelper;
import kd.epm.epbs.common.model.cache.EpbsModelCache;
import kd.epm.epbs.common.model.cache.EpbsModelCacheHelper;
import kd.epm.epbs.common.util.StringUtils;

@ApiController(value = "modeldata", desc = "体系模型数据查询接口")
@ApiMapping("modeldata")
public class EpbsDataAiQueryController {

    /** 体系查询的模型权限项 */
    private static final String MODEL_PERM_ITEM = "47150e89000000ac";

    @ApiPostMapping(value = "/query", desc = "查询")
    public CustomApiResult<Object> execute(@ApiParam(value = "操作类型", required = true, example = "1:查询体系；2:查询体系下业务模型；3：查询体系下模型清单；3:查询模型的字段") String opType,
                                           @ApiParam(value = "通用参数") String params) {
        // A null or empty params string leaves an empty JSONObject, so every getString below
        // returns null.
        JSONObject paramsMap = new JSONObject();
        if (StringUtils.isNotEmpty(params)) {
            paramsMap = JSONObject.parseObject(params);
        }
        // 查询体系以外的操作只能查询有权限的体系
        if (!"1".equals(opType) && !ModelPermHelper.getModelPermByUser(AppTypeEnum.EMR, null, MODEL_PERM_ITEM).contains(
                EpbsModelCacheHelper.get(paramsMap.getString("modelNumber"), AppTypeEnum.EMR.getAppNum()).getModel().getId())) {
            // For every opType except "1", the model found for modelNumber must have its id in the
            // user's permitted collection; otherwise this failure names the requested modelNumber.
            return CustomApiResult.fail("modeldata-noperm", String.format(ResManager.loadKDString("没有体系%s的权限。",
                    "EpbsDataAiQueryController_1", "epm-epbs-webapi", new Object[0]), paramsMap.getString("modelNumber")));
        }
        // Any opType other than "1" to "6", including null, falls through to the member detail
        // query, which reads modelNumber, dimNumber, viewNumber and memberNumber from params.
        if ("1".equals(opType)) {
            return CustomApiResult.success(queryModel());
        } else if ("2".equals(opType)) {
            return CustomApiResult.success(queryBizModels(paramsMap.getString("modelNumber")));
        }else if ("3".equals(opType)) {
            return CustomApiResult.success(querySmallModels(paramsMap.getString("modelNumber")));
        }else if ("4".equals(opType)) {
            return CustomApiResult.success(queryBizModel2Fields(paramsMap.getString("modelNumber"), paramsMap.getString("bizModelNumber")));
        }else if ("5".equals(opType)) {
            return CustomApiResult.success(queryModel2Dims(paramsMap.getString("modelNumber")));
        }else if ("6".equals(opType)) {
            return CustomApiResult.success(queryModel2Members(paramsMap.getString("modelNumber"),paramsMap.getString("dimNumber")));
        }else {
            return CustomApiResult.success(queryModel2MemberDetail(paramsMap.getString("modelNumber"),paramsMap.getString("dimNumber"),paramsMap.getString("viewNumber"),paramsMap.getString("memberNumber")));
        }

    }

    /**
     * 查询体系清单（2层ERP）
     */
    protected  List<Map<String, Object>> queryModel(){
       // The same permission item as the check in execute, so the listed models match those the
       // other queries accept.
       Collection<Long> modelPermByUser = ModelPermHelper.getModelPermByUser(AppTypeEnum.EMR, null, MODEL_PERM_ITEM);
        // Only ids in the permitted collection are selected, through an "in" filter.
        final DynamicObjectCollection models = QueryServiceHelper.query("epbs_model", "id,name,shownumber",
                new QFilter[]{new QFilter("id", "in", modelPermByUser)});

        // The raw List cast lets the stream of HashMaps be returned as List<Map<String, Object>>.
        // For example, a row with id 10, name "A" and shownumber "M01" becomes {id=10, name=A,
        // number=M01}.
        return (List) models.stream().map(e->{
            HashMap<String, Object> map = new HashMap<>();
            map.put("id",e.get("id"));
            map.put("name",e.getString("name"));
            map.put("number",e.getString("shownumber"));
            return  map;
        }).collect(Collectors.toList());
    }

    /**
     * 查询体系下业务模型清单（2层ERP）
     * @return 回参结果中业务模型没有字段信息
     */
    protected  List<Map<String, Object>> queryBizModels(String modelNumber){
        EpbsModelCache epbsModelCache = EpbsModelCacheHelper.get(modelNumber, AppTypeEnum.EMR.getAppNum());
        Collection<BizModelDomainBean> bizModelDomainCollection = epbsModelCache.getBizModelDomainCollection();
        // One map per business model domain, each with its dimensions resolved from id to
        // DimensionBean through the same model cache.
        return bizModelDomainCollection.stream().map(e->{
            Map<String, Object> map = new HashMap<>(16);
            map.put("id", e.getId());
            map.put("name",e.getNameString());
            map.put("number",e.getNumber());
            List<Long> dimensions = e.getDimensions();
            // Dimensions keep the order of the domain's id list.
            List<Map<String, Object>> dims = dimensions.stream().map(a -> {
                DimensionBean dim = epbsModelCache.getDimensionById(a);
                Map<String, Object> dimMap = new HashMap<>(16);
                dimMap.put("id", dim.getId());
                dimMap.put("name",dim.getNameString());
                dimMap.put("number",dim.getNumber());
                dimMap.put("dimType.number",dim.getDimType().getNumber());
                dimMap.put("dimType.name",dim.getDimType().getNameString());
                // dimType.type carries the value of the dimension type enum rather than its name.
                dimMap.put("dimType.type",dim.getDimType().getDimTypeEnum().getValue());
                dimMap.put("shortNumber",dim.getShortNumber());
                return dimMap;
            }).collect(Collectors.toList());
            map.put("dimensions", dims);

            return map;
        }).collect(Collectors.toList());
    }

    /**
     * 查询体系下小模型清单（不含业务模型字段信息）
     * @return 回参结果中业务模型没有字段信息
     */
    protected  List<Map<String, Object>> querySmallModels(String modelNumber){

        EpbsModelCache epbsModelCache = EpbsModelCacheHelper.get(modelNumber, AppTypeEnum.EMR.getAppNum());
        Map<Long, BizModelBean> bizModelMap = epbsModelCache.getBizModelMap();

        // Lists the cached business models with their model-kind flags, in the map's value order,
        // without any field entries.
        return bizModelMap.values().stream().map(e->{
            Map<String, Object> map = new HashMap<>(16);
            map.put("id", e.getId());
            map.put("name",e.getNameString());
            map.put("number",e.getNumber());
            map.put("isExtMultiModel",e.isExtMultiModel());
            map.put("isRelationModel",e.isRelationModel());
            map.put("isMultiModel",e.isMultiModel());

            return map;
        }).collect(Collectors.toList());
    }

    /**
     * 查询模型和其业务模型的字段
     */
    protected  List<Map<String, Object>> queryBizModel2Fields(String modelNumber,String biznumber){

        EpbsModelCache epbsModelCache = EpbsModelCacheHelper.get(modelNumber, AppTypeEnum.EMR.getAppNum());
        // The business model is located by its number within the model given by modelNumber.
        BizModelBean bizModelBean = epbsModelCache.getBizModelByNum(biznumber);

        Map<String, Object> map = new HashMap<>(16);
        map.put("id", bizModelBean.getId());
        map.put("name", bizModelBean.getNameString());
        map.put("number", bizModelBean.getNumber());
        map.put("isExtMultiModel", bizModelBean.isExtMultiModel());
        map.put("isRelationModel", bizModelBean.isRelationModel());
        map.put("isMultiModel", bizModelBean.isMultiModel());

        List<Map<String, Object>> fields = new ArrayList<>(16);
        // Each dimension of the business model becomes one entry in "fields", with its data type
        // reported as a code.
        bizModelBean.getBizModelDimCollection().forEach(e->{
            Map<String, Object> cmap = new HashMap<>(16);

            cmap.put("id",e.getId());
            cmap.put("name",e.getNameString());
            cmap.put("number",e.getNumber());
            cmap.put("dataType",e.getDataType().getCode());
            // Fields whose dimension id is 0 get no dim.* keys; otherwise the dimension's id, name
            // and number are added.
            if(e.getDimensionId() != 0){
                cmap.put("dim.id",e.getDimensionId());
                cmap.put("dim.name",e.getDimensionBean().getNameString());
                cmap.put("dim.number",e.getDimensionBean().getNumber());
            }
            fields.add(cmap);
        });
        map.put("fields", fields);

        // The single model is wrapped in a one-element list so the response has the same list
        // shape as the other queries.
        return Collections.singletonList(map);

    }

    /**
     * 查询模型下的维度
     */
    protected  List<Map<String, Object>> queryModel2Dims(String modelNumber){

        EpbsModelCache cache = EpbsModelCacheHelper.get(modelNumber, AppTypeEnum.EMR.getAppNum());
        // All dimensions of the model, with the same type keys as those nested under business
        // models.
        Collection<DimensionBean> dimensionCollection = cache.getDimensionCollection();
        return dimensionCollection.stream().map(e->{
            Map<String, Object> map = new HashMap<>(16);
            map.put("id", e.getId());
            map.put("name",e.getNameString());
            map.put("number",e.getNumber());
            map.put("dimType.number",e.getDimType().getNumber());
            map.put("dimType.name",e.getDimType().getNameString());
            map.put("dimType.type",e.getDimType().getDimTypeEnum().getValue());
            map.put("shortNumber",e.getShortNumber());
            return map;
        }).collect(Collectors.toList());
    }

    /**
     * 查询模型下的某个维度的所有视图所有成员
     */
    protected  List<Map<String, Object>> queryModel2Members(String modelNumber,String dimNumber){

        EpbsModelCache cache = EpbsModelCacheHelper.get(modelNumber, AppTypeEnum.EMR.getAppNum());
        // One member cache for the dimension is fetched once and reused for every view below.
        EpbsMemberCache epbsMemberCache = EpbsMemberCacheHelper.get(cache.getModel().getId(), dimNumber);
        Collection<ViewBean> viewCollection = cache.getViewCollection();
        // Every view of the model is listed, each carrying the members that the dimension's cache
        // holds for that view's id.
        return viewCollection.stream().map(viewBean -> {
            Map<String, Object> map = new HashMap<>(16);
            map.put("id", viewBean.getId());
            map.put("name", viewBean.getNameString());
            map.put("number", viewBean.getNumber());
            // 每个视图下的成员
            List<Map<String, Object>> mems = epbsMemberCache.getMembers(viewBean.getId())
                    .stream()
                    .map(e -> {
                        Map<String, Object> memMap = new HashMap<>(16);
                        memMap.put("id", e.getId());
                        memMap.put("name", e.getNameString());
                        memMap.put("number", e.getNumber());
                        // Only the parent id is given, so a caller rebuilds the member tree from
                        // the flat list.
                        memMap.put("parent", e.getParentId());
                        return memMap;
                    })
                    .collect(Collectors.toList());
            map.put("members", mems);
            return map;
        }).collect(Collectors.toList());
    }

    /**
     * 查询模型下的某个维度的某个视图的某个成员的详细信息
     */
    protected  List<Map<String, Object>> queryModel2MemberDetail(String modelNumber,String dimNumber,String viewNumber,String memberNumber){

        EpbsModelCache cache = EpbsModelCacheHelper.get(modelNumber, AppTypeEnum.EMR.getAppNum());
        EpbsMemberCache epbsMemberCache = EpbsMemberCacheHelper.get(cache.getModel().getId(), dimNumber);

        // The member is looked up by view number and member number inside the member cache for the
        // chosen dimension.
        MemberBean member = epbsMemberCache.getMember(viewNumber, memberNumber);

        Map<String, Object> map = new HashMap<>(16);
        map.put("id",member.getId());
        map.put("name",member.getNameString());
        map.put("number",member.getNumber());
        map.put("parent",member.getParentId());
        map.put("dimensionId",member.getDimensionId());
        map.put("level",member.getLevel());
        map.put("aggoprt",member.getAggoprt());
        map.put("dataType",member.getDataType());
        map.put("enumId",member.getEnumId());
        map.put("longNumber",member.getLongNumber());
        map.put("sourceType",member.getSourceType());
        map.put("storageType",member.getStorageType());
        // These two keys start with a capital letter, unlike the rest, and callers must match them
        // exactly.
        map.put("ViewGpId",member.getViewGpId());
        map.put("ViewId",member.getViewId());

        return Collections.singletonList(map);
    }


}
