/*
 * Resolves a domain and returns the IPv4 address that first accepts a TCP connection on
 * parserPort. parser starts one CheckHostRunnble thread per IPv4 address, and each thread tries an
 * 8-second connect. The first success writes the static parserIp under the class lock, while
 * parser polls that field every 100 ms. It returns the winning address, or an empty string when
 * the name does not resolve or nothing connects in time.
 */
package com.Player.web.websocket;

import android.text.TextUtils;

import com.Player.Source.LogOut;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;

public class DomainParser {
   /**
    * Shared by every instance; this is the port each candidate address is probed on.
    */
   public static int parserPort = 8888;

   /** The answer of the current parser call; each call clears it first. */
   public static volatile String parserIp = "";

    String domain = "";
    public String parser(String domain){
        this.domain = domain;
        parserIp = "";
        try {
            InetAddress[]  allByName = getAllByName(domain);
            for (int i = 0; i< allByName.length; i++){
                if(allByName[i] instanceof Inet4Address) {
                    new Thread(new CheckHostRunnble(allByName[i].getHostAddress(), parserPort)).start();
                }else
                    LogOut.d("DomainParser", "存在ipv6地址："+allByName[i]+" 丢弃");
            }

            // 等待最先连通的IP，最多约10秒
            int times = 0;
            // times runs from 0 to 100, so there are at most 101 sleeps of 100 ms, about 10.1
            // seconds; connects that finish later are not returned by this call.
            while (TextUtils.isEmpty(parserIp) && times <= 100){
                times++;
                Thread.sleep(100);
            }
        } catch (UnknownHostException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return parserIp;
    }

    public static InetAddress[] getAllByName(String domain) throws UnknownHostException {
        return InetAddress.getAllByName(domain);
    }

    class CheckHostRunnble implements Runnable{

        String ip;
        int port;

        public CheckHostRunnble(String ip, int port) {
            this.ip = ip;
            this.port = port;
        }

        @Override
        public void run() {
            Socket socket = new Socket();
            try {
                long temp = System.currentTimeMillis();
                socket.connect(new InetSocketAddress(ip, port),8000);
                LogOut.d("DomainParser", "连接"+ip+"耗时:"+ (System.currentTimeMillis() - temp)+"毫秒");
                // The check and the write share the class lock, so only the first connected
                // address is kept and later ones leave parserIp unchanged.
                synchronized (DomainParser.class) {
                    if(TextUtils.isEmpty(parserIp)) {
                        LogOut.d("DomainParser", "域名解析到连接速度最快的IP:" + ip);
                        parserIp = ip;
                    }
                }
            } catch (IOException e) {
                LogOut.w("DomainParser", "连接"+ip+"超时！ "+e.toString());
                e.printStackTrace();
            } finally {
                // The socket is closed whether or not the connect succeeded.
                try {
                    socket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
    }
}
