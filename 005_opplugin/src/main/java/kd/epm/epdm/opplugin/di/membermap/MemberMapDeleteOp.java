/*
 * Checks member mappings before they are deleted and cleans up after they are deleted. A validator
 * passes the selected entities to DIMemberMapOpValidateHelper and reports each returned message
 * against its entity. At the end of the operation transaction, the Long primary keys of the
 * deleted records go to DIMemberMapHelper.deleteMemberMap.
 */
package kd.epm.epdm.opplugin.di.membermap;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.args.EndOperationTransactionArgs;
import kd.bos.entity.validate.AbstractValidator;
import kd.epm.epdm.business.di.membermap.DIMemberMapHelper;
import kd.epm.epdm.business.di.membermap.DIMemberMapOpValidateHelper;

/**
 * 成员映射删除操作插件
 */
public class MemberMapDeleteOp extends AbstractOperationServicePlugIn {
    @Override
    public void onAddValidators(AddValidatorsEventArgs e) {
        e.getValidators().add(new AbstractValidator() {
            @Override
            public void validate() {
                // The LinkedHashMap keeps the helper's insertion order, so messages are added in
                // the order the helper produced them.
                LinkedHashMap<ExtendedDataEntity, String> errorMsgs = DIMemberMapOpValidateHelper.get().deleteValidate(getDataEntities());
                errorMsgs.entrySet().forEach(errorMsg -> addErrorMessage(errorMsg.getKey(),errorMsg.getValue()));
            }
        });
    }

    @Override
    public void endOperationTransaction(EndOperationTransactionArgs e) {
        super.endOperationTransaction(e);
        //删除的成员映射
        List<Long> ids = Arrays.stream(e.getDataEntities()).map(dyn -> (Long) dyn.getPkValue()).collect(Collectors.toList());
        //同步清理成员映射
        DIMemberMapHelper.get().deleteMemberMap(ids);
    }
}
