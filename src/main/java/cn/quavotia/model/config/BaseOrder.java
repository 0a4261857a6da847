package cn.quavotia.model.config;

/** A paid VIP order; checkVip lists them and any one means VIP. */
public class BaseOrder {
}
