/*
 * Integer constants gathered in the nested LayoutIds class, one per named entry, so other code can
 * refer to each value by name rather than by literal. Because the fields are static final
 * primitives with constant initializers, the compiler copies their values into any code that reads
 * them, so changing a value here means recompiling every user. The values rise in the listed
 * order, and no two fields share one.
 */
package com.dortefen.resource;

public final class ResourceIds {
    /**
     * Holder for all the constants; the outer class is final and declares nothing else.
     */
    public static final class LayoutIds {
        public static final int d1001_gradient = 2131623937;
        public static final int d1003_danya = 2131623938;
        public static final int d1004_m_ziran_curves = 2131623939;
        public static final int d1005_1012_portraitbeauty = 2131623940;
        public static final int d1007_susan = 2131623941;
        public static final int d1008_shishang = 2131623942;
        public static final int d1009_abaofilter = 2131623943;
        public static final int d1010_warmfilter = 2131623944;
        public static final int d1011_yangguangwuyu = 2131623945;
        public static final int d1014_huanxiang = 2131623946;
        public static final int d1015_gudian = 2131623947;
        public static final int fastshutter2 = 2131623948;
        public static final int filterinfos = 2131623949;
        public static final int flash = 2131623950;
        public static final int focus_failed = 2131623951;
        public static final int focus_success = 2131623952;
        public static final int focusing = 2131623953;
        public static final int groupinfos = 2131623954;
        public static final int m_fb_curves1_2 = 2131623956;
        public static final int m_fb_curves1_3 = 2131623957;
        public static final int m_fb_curves6_1 = 2131623958;
        public static final int m_fb_curves6_2 = 2131623959;
        public static final int m_fb_curves6_3 = 2131623960;
        public static final int m_fb_curves_0 = 2131623961;
        public static final int m_fb_curves_6 = 2131623962;
        public static final int m_fb_curves_b = 2131623963;
        public static final int m_fb_face_curves_a = 2131623964;
        public static final int people = 2131623966;
        public static final int sdkconfig = 2131623967;
    }
}
