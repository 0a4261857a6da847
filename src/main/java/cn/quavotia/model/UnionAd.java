package cn.quavotia.model;

/**
 * The ad-network part of AdControl; nothing reads its fields.
 */
public class UnionAd {
}
