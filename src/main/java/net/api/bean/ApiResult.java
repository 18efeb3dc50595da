/*
 * Status part of every server answer, read by Gson from its JSON fields.
 */
package net.api.bean;

// code 0 is success; any other comes with msg.
public class ApiResult {
    public int code;
    public String msg;
}
