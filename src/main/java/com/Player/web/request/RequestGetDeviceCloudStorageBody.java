/*
 * Holds the query fields for a cloud storage log lookup: dev_umid, time range, page index and
 * size, channel, alarm event and creation mode. toJsonString serializes them with fastjson.
 */
package com.Player.web.request;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;

/**
 * 云存储日志查询
 */
public class RequestGetDeviceCloudStorageBody implements Serializable {

    public String dev_umid;
    public String start_time;
    public String end_time;
    public int page_index;
    public int page_size;
    public int channel;
    public int alarm_event;
    public int create_mode;

    public String toJsonString() {
        return JSON.toJSONString(this);
    }
}
