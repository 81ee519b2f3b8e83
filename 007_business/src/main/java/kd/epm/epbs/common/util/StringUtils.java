package kd.epm.epbs.common.util;

/**
 * 字符串工具，同平台StringUtils
 */
public class StringUtils extends kd.bos.util.StringUtils {
}
