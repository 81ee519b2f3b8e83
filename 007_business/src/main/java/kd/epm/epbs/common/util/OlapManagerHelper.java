package kd.epm.epbs.common.util;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import kd.epm.epbs.common.ds.DatasourceModel;

public class OlapManagerHelper {

    /**
     * 连接数据源地址（主机:端口），3秒内连上为在线
     */
    public static boolean testIsOnline(DatasourceModel model) {
        String url = model.getUrl() == null ? "" : model.getUrl();
        int pos = url.lastIndexOf(':');
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(url.substring(0, Math.max(pos, 0)), Integer.parseInt(url.substring(pos + 1))), 3000);
            return true;
        } catch (IOException | IllegalArgumentException e) {
            return false;
        }
    }
}
