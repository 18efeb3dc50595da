/*
 * Gson shape of a list answer: the status fields plus the notices under data; isread 0 means
 * unread.
 */
package net.dalretec.parents.bean;

import java.util.ArrayList;

import net.api.bean.ApiResult;

public class NoticeList extends ApiResult {
    public ArrayList<SubNotice> data;

    public static class SubNotice {
        public String notice_id, title, content;
        public int isread;
    }
}
