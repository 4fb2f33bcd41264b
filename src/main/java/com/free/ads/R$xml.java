/*
 * Holds integer identifiers for XML resources as compile-time constants, so other code can refer
 * to each resource by field name rather than by raw number.
 */
package com.free.ads;

public final class R$xml {

    public static final int global_tracker = 0x7f150000;

    public static final int image_share_filepaths = 0x7f150001;

    public static final int standalone_badge = 0x7f150004;

    public static final int standalone_badge_gravity_bottom_end = 0x7f150005;

    public static final int standalone_badge_gravity_bottom_start = 0x7f150006;

    public static final int standalone_badge_gravity_top_start = 0x7f150007;

    public static final int standalone_badge_offset = 0x7f150008;

    /**
     * A private constructor stops instances from being made, since only the static fields are
     * used.
     */
    private R$xml() {}
}
