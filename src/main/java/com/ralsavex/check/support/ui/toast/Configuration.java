/*
 * Immutable toast settings: a display duration in milliseconds plus enter and exit animation
 * resource ids. Instances come only from ConfigurationBuilder, whose build hands itself to the
 * private constructor that copies the three values. DEFAULT is a shared instance built with 3000
 * ms. The builder offers no animation setters, so both ids stay 0 in every instance built here.
 */
package com.ralsavex.check.support.ui.toast;

/**
 * 调节Toast显示时间与动画类
 */
public class Configuration {

    public static final Configuration DEFAULT = new
            ConfigurationBuilder()
            .setDurationInMilliseconds(3000)
            .build();

    final int durationInMilliseconds;
    final int inAnimationResId;
    final int outAnimationResId;

    private Configuration(ConfigurationBuilder builder) {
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

    /**
     * 配置Toast显示时间以及动画的构造器
     */
    public static class ConfigurationBuilder {

        /**
         * Starts at 3000, so a builder used without setDurationInMilliseconds yields the same
         * duration as DEFAULT.
         */
        private int durationInMilliseconds = 3000;
        private int inAnimationResId = 0;
        private int outAnimationResId = 0;

        public ConfigurationBuilder() {
        }


        public ConfigurationBuilder setDurationInMilliseconds(int durationInMilliseconds) {
            this.durationInMilliseconds = durationInMilliseconds;
            return this;
        }


        /**
         * 创建配置类
         *
         * @return {@link com.ralsavex.check.support.ui.toast.Configuration}
         */
        public Configuration build() {
            return new Configuration(this);
        }
    }
}
