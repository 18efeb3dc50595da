package net.api.bean;

// The server's answer: code 0 is success, any other code comes with msg.
public class ApiResult {
    public int code;
    public String msg;
}
