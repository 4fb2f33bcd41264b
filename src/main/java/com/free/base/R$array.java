/*
 * Holds integer identifiers for array resources, one static constant per resource, using the same
 * 0xPPTTEEEE layout with type byte 0x03 for every entry.
 */
package com.free.base;

public final class R$array {
    /**
     * For example, bbm = 0x7f030000 is entry 0x0000 and whatsapp = 0x7f03001d is entry 0x001d. As
     * compile-time constants, these values are inlined into callers.
     */
    public static final int bbm = 0x7f030000;
    public static final int copy = 0x7f030001;
    public static final int facebook = 0x7f030004;
    public static final int facebook_lite = 0x7f030005;
    public static final int hike = 0x7f030006;
    public static final int imo = 0x7f030007;
    public static final int invite_friends_channel_order = 0x7f030008;
    public static final int kakao = 0x7f030009;
    public static final int kik = 0x7f03000a;
    public static final int line = 0x7f03000b;
    public static final int mail = 0x7f03000d;
    public static final int messenger = 0x7f03000e;
    public static final int mms = 0x7f03000f;
    public static final int more = 0x7f030010;
    public static final int ok = 0x7f030011;
    public static final int qq = 0x7f030013;
    public static final int skype = 0x7f030014;
    public static final int snapchat = 0x7f030015;
    public static final int soma = 0x7f030016;
    public static final int telegram = 0x7f030017;
    public static final int twitter = 0x7f030018;
    public static final int twitter_messenger = 0x7f030019;
    public static final int vk = 0x7f03001a;
    public static final int wechat = 0x7f03001b;
    public static final int weibo = 0x7f03001c;
    public static final int whatsapp = 0x7f03001d;

    /**
     * The private constructor prevents instantiation of this static-only holder.
     */
    private R$array() {
    }
}
