// Stand-in of the kd.bos host platform: only the members that the project calls.
package kd.bos.dataentity.resource;

/** Returns the text itself, formatted when arguments are given. */
public class ResManager {
    public static String loadKDString(String text, String key, String project, Object... args) {
        return args == null || args.length == 0 ? text : String.format(text, args);
    }
}
