/*
 * Two constants that choose where a QQ share goes.
 */
package cn.quavotia.sns.model;

/** Where a QQ share goes: a friend or the QQ zone. */
public enum ShareType {
    QQ, QZONE
}
