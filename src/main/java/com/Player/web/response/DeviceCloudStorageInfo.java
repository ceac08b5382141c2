/*
 * Describes one cloud storage file entry with its id, stream, size, channel, event, mode, times,
 * name and URL, plus the local flag haveDownLoad.
 */
package com.Player.web.response;

import java.io.Serializable;

public class DeviceCloudStorageInfo implements Serializable {

    public int id;
    public int stream;
    public int file_size;
    public int channel;
    public int alarm_event;
    public int create_mode;
    public String create_time;
    public String start_time;
    public String end_time;
    public String file_name;
    public String file_time;
    public String file_url;
    public String upload_time;
    public boolean haveDownLoad; //用于标记是否下载完成观看
}
