/*
 * Tags each notice request so one shared callback can tell results apart.
 */
package net.api;

public enum ApiType {
    teacherNoticeList, noticeList, noticeDelete, noticeDetail, noticeRelease
}
