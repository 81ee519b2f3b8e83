/*
 * Rejects on save each entity whose number breaks a code rule. The number must start with a letter
 * or digit, and may then hold only letters, digits, underscores, dots or hyphens, with no two dots
 * side by side. Each entity that breaks the rule gets one error message.
 */
package kd.epm.epbs.opplugin;

import java.util.regex.Pattern;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;

/**
 *@description : 所有epbs插件编码校验
 */
public class BaseSaveValidator extends AbstractValidator {

    /**
     * Example: "A1.b-c_2" matches. "_a1" fails on its first character. "a..b" passes the pattern
     * but is stopped by the separate double-dot check that follows.
     */
    public static final String regex = "^[A-Za-z0-9][\\w.-]*$";

    @Override
    public void validate() {
        ExtendedDataEntity[] extendedDataEntities = this.getDataEntities();
        for (ExtendedDataEntity extendedDataEntity : extendedDataEntities) {

            DynamicObject dataEntity = extendedDataEntity.getDataEntity();

            String number = dataEntity.getString("number");

            if (!Pattern.compile(regex).matcher(number).matches() || number.contains("..")) {
                this.addErrorMessage(extendedDataEntity, ResManager.loadKDString("编码："
                        + "1、只能使用半角字符；"
                        + "2、只能由数字、字母、小数点、下划线和减号组成，且只能由数字、字母开头，字母需要区分大小写；"
                        + "3、两个小数点之间必须由其他字符隔开；"
                        + "4、最多录入50个字符。", "BaseSaveValidator_1", "epm-epbs-opplugin", new Object[0]));
            }

        }
    }
}
