/*
 * Helpers shared by the operation tests. load empties the entity store before handing a JSON
 * fixture to Host, so fixtures never pile up across tests. run looks up stored objects by entity
 * and id, runs the named operation with the single given plugin, and flattens the result's error
 * infos into their messages in the order reported.
 */
package kd.epm.epdm.opplugin;

import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import com.alibaba.fastjson.JSON;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.host.Host;
import kd.bos.orm.EntityStore;

final class OpRun {
    static void load(String data) {
        EntityStore.clear();
        Host.load(JSON.parseObject(data));
    }

    static List<String> run(String op, AbstractOperationServicePlugIn plugin, String entity, long... ids) {
        return run(op, plugin, Arrays.stream(ids).mapToObj(id -> get(entity, id)).toArray(DynamicObject[]::new));
    }

    static List<String> run(String op, AbstractOperationServicePlugIn plugin, DynamicObject... objects) {
        return Host.operate(op, List.of(plugin), List.of(), objects).getAllErrorInfo().stream().map(e -> e.getMessage()).collect(Collectors.toList());
    }

    static DynamicObject get(String entity, long id) {
        return EntityStore.table(entity).get(id);
    }

    static Set<Long> ids(String entity) {
        return EntityStore.table(entity).keySet();
    }
}
