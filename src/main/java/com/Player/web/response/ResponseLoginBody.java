/*
 * Holds the phone, email, name and avatar address from a login response, and serializes them to
 * JSON with fastjson.
 */
package com.Player.web.response;

import com.alibaba.fastjson.JSON;

public class ResponseLoginBody {
    public String user_phone; //注册过的手机号
    public String user_email; //绑定的邮箱
    public String user_name; //用户名
    public String img; //头像图片地址（绝对地址）
    public String toJsonString(){
        return JSON.toJSONString(this);
    }
}
