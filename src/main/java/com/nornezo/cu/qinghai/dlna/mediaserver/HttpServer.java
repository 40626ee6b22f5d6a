package com.nornezo.cu.qinghai.dlna.mediaserver;

import com.nornezo.cu.qinghai.utils.MyLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.teleal.cling.support.model.Res;

/**
 * Serves the media server's files over HTTP on every address of the device (a TV on the network
 * fetches them at the address the media server announces): GET or HEAD /{item id} sends the local
 * file of that {@link ContentTree} item, with the MIME type of its resource; anything else is 404.
 */
public class HttpServer implements Runnable {
    private static final String TAG = "HttpServer";
    private final ServerSocket mSocket;

    public HttpServer(int port) throws IOException {
        mSocket = new ServerSocket();
        mSocket.setReuseAddress(true);
        mSocket.bind(new java.net.InetSocketAddress(port));
        Thread t = new Thread(this, "dlna-httpserver");
        t.setDaemon(true);
        t.start();
    }

    public int getPort() {
        return mSocket.getLocalPort();
    }

    public void stop() {
        try {
            mSocket.close();
        } catch (IOException e) {
            MyLog.Loge(TAG, "stop: " + e);
        }
    }

    @Override
    public void run() {
        while (!mSocket.isClosed()) {
            try {
                final Socket s = mSocket.accept();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        serve(s);
                    }
                }, "dlna-httpserver-conn").start();
            } catch (IOException e) {
                MyLog.Logd(TAG, "accept ended: " + e);
            }
        }
    }

    private void serve(Socket s) {
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.ISO_8859_1));
            String[] request = String.valueOf(in.readLine()).split(" ");
            while (true) {
                String header = in.readLine();
                if (header == null || header.isEmpty()) {
                    break;
                }
            }
            OutputStream out = s.getOutputStream();
            ContentNode node = request.length > 1 ? ContentTree.getNode(request[1].substring(1)) : null;
            File file = node != null && node.isItem() ? new File(node.getFullPath()) : null;
            if (file == null || !file.isFile()) {
                out.write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n"
                        .getBytes(StandardCharsets.ISO_8859_1));
            } else {
                Res res = node.getItem().getFirstResource();
                String type = res != null && res.getProtocolInfo() != null
                        ? res.getProtocolInfo().getContentFormat() : "application/octet-stream";
                out.write(("HTTP/1.1 200 OK\r\nContent-Type: " + type + "\r\nContent-Length: " + file.length()
                        + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
                if (!"HEAD".equals(request[0])) {
                    InputStream f = new FileInputStream(file);
                    byte[] buf = new byte[8192];
                    for (int n; (n = f.read(buf)) > 0; ) {
                        out.write(buf, 0, n);
                    }
                    f.close();
                }
            }
            out.flush();
        } catch (IOException e) {
            MyLog.Loge(TAG, "serve: " + e);
        } finally {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }
}
