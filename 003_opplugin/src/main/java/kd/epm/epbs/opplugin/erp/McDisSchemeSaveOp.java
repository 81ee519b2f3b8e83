/*
 * Hooks the save operation so that, after the base plug-in's setup, McDisSchemeSaveValidator is
 * added to the validators run on save.
 */
package kd.epm.epbs.opplugin.erp;

import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.epm.epbs.opplugin.erp.validator.McDisSchemeSaveValidator;

public class McDisSchemeSaveOp extends AbstractOperationServicePlugIn {

    @Override
    public void onAddValidators(final AddValidatorsEventArgs e) {
        super.onAddValidators(e);
        e.addValidator(new McDisSchemeSaveValidator());
    }
}
