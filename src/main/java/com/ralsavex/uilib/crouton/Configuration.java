package com.ralsavex.uilib.crouton;

/**
 * Configurations define how long a Crouton should be visible
 * and its animation properties.
 */
public class Configuration {

    /**
     * Shared default of 3000 ms. Both animation ids stay 0, since the builder only exposes the
     * duration.
     */
    public static final Configuration DEFAULT = new Builder()
            .durationInMilliseconds(3000).build();

    /**
     * How long should the Crouton be shown?
     */
    final int durationInMilliseconds;

    /**
     * Resource Id for the in animation
     */
    final int inAnimationResId;

    /**
     * Resource Id for the out animation
     */
    final int outAnimationResId;


    /**
     * The fields are primitives copied from the builder, so later builder calls do not change a
     * built Configuration.
     */
    private Configuration(Builder builder) {
        this.durationInMilliseconds = builder.durationInMilliseconds;
        this.inAnimationResId = builder.inAnimationResId;
        this.outAnimationResId = builder.outAnimationResId;
    }

    @Override
    public String toString() {
        return "Configuration{" +
                "durationInMilliseconds=" + durationInMilliseconds +
                ", inAnimationResId=" + inAnimationResId +
                ", outAnimationResId=" + outAnimationResId +
                '}';
    }

    // Builder for Configurations
    public static class Builder {

        /**
         * These defaults match DEFAULT. 0 is never a valid Android resource id, so it marks an
         * animation that was not given.
         */
        private int durationInMilliseconds = 3000;

        private int inAnimationResId = 0;

        private int outAnimationResId = 0;

        /**
         * Set the display duration of the Crouton
         *
         * @param milliseconds How long the Crouton should be displayed
         */
        public Builder durationInMilliseconds(int milliseconds) {
            this.durationInMilliseconds = milliseconds;
            return this;
        }


        /**
         * Build the Configuration object
         */
        public Configuration build() {
            return new Configuration(this);
        }

    }


}
