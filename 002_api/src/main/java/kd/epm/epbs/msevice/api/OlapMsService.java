/*
 * Declares three operations that each take one string: a query returning an MDResultSet, a save
 * returning nothing, and a lookup returning string lists keyed by string.
 */
package kd.epm.epbs.msevice.api;

import java.util.List;
import java.util.Map;

import kd.epm.epbs.business.olap.bean.MDResultSet;

public interface OlapMsService {

    MDResultSet queryData(String queryDSL);

    void saveData(String saveDataDS);

    Map<String, List<String>> queryExistMembers(String queryExistMembersDSL);
}
