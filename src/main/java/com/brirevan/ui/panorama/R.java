package com.brirevan.ui.panorama;

public final class R {
    private R() { }

    /**
     * Attribute declarations.
     */
    public static final class attr {
        private attr() { }

        /**
         * <p>Format: integer</p>
         */
        public static final int display_mode = 0x7f0300c9;
    }

    /**
     * Small pieces of drawn data.
     */
    public static final class drawable {
        private drawable() { }

        public static final int pi_ball_grass = 0x7f07016d;
        public static final int pi_ball_technology = 0x7f07016e;
        public static final int pi_preview = 0x7f070170;
    }

    /**
     * Control ID values.
     */
    public static final class id {
        private id() { }

        public static final int iv_mask = 0x7f0800f9;
        public static final int view_panorama_crystal = 0x7f0802b7;
    }

    /**
     * Integer values.
     */
    public static final class integer {
        private integer() { }

        public static final int crystal_ball_display_normal = 0x7f090005;
        public static final int crystal_ball_display_preview = 0x7f090006;
    }

    /**
     * Layout definitions.
     */
    public static final class layout {
        private layout() { }

        public static final int layout_crystal_ball = 0x7f0a005a;
    }

    /**
     * Raw resources.
     */
    public static final class raw {
        private raw() { }

        public static final int crystal_ball_sliding = 0x7f0b0002;
        public static final int mask_vertex_shader = 0x7f0b0007;
        public static final int sphere_vertex_shader = 0x7f0b0014;
        public static final int texture_fragment_shader = 0x7f0b0015;
        public static final int wheel_rotation = 0x7f0b0016;
    }

    /**
     * Plain text strings.
     */
    public static final class string {
        private string() { }

        public static final int app_name = 0x7f0c0030;
    }

    /**
     * Styled attribute declarations.
     */
    public static final class styleable {
        private styleable() { }

        /**
         * <p>Includes the following attributes:</p>
         * 
         * <table summary="">
         *         <tr>
         *         <td>{@link #CrystalBallLayout_display_mode com.brirevan.ui.panorama:display_mode}</td>
         *         <td></td>
         *         </tr>
         *         </table>
         * @see #CrystalBallLayout_display_mode
         */
        public static final int[] CrystalBallLayout = {
            0x7f0300c9
        };
        /**
         * 显示模式
         *
         * <p>Format: integer</p>
         * @attr ref com.brirevan.ui.panorama.R.styleable#CrystalBallLayout_display_mode
         */
        public static final int CrystalBallLayout_display_mode = 0;
    }
}
