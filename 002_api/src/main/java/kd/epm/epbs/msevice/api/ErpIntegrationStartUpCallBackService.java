/*
 * Declares eight callback methods, a success and a failure pair for each of the Tar, Src, Src 2Rpt
 * and Tar 2Rpt cases; each takes one string-keyed map, returns an Object and may throw any
 * Exception.
 */
package kd.epm.epbs.msevice.api;

import java.util.Map;

public interface ErpIntegrationStartUpCallBackService {

    Object successTarCallback(Map<String,Object> tarCBJson) throws Exception;

    Object failedTarCallback(Map<String,Object> tarCBJson) throws Exception;

    Object successSrcCallback(Map<String,Object> srcCBJson) throws Exception;

    Object failedSrcCallback(Map<String,Object> srcCBJson) throws Exception;

    Object successSrcCallback2Rpt(Map<String,Object> srcCBJson) throws Exception;

    Object failedSrcCallback2Rpt(Map<String,Object> srcCBJson) throws Exception;

    Object successTarCallback2Rpt(Map<String,Object> srcCBJson) throws Exception;

    Object failedTarCallback2Rpt(Map<String,Object> srcCBJson) throws Exception;

}
