package cn.quavotia.model;

/**
 * The device part of AdControl; nothing reads its fields.
 */
public class UserDevice {
}
